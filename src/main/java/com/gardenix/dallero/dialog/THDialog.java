/*
 * Edits a four-part condition held in params: a comparison sign, a numeric threshold string, a
 * detection type index and a port code. initdata replays the saved values as performClick calls on
 * the matching buttons, so the click listeners both set the fields and mark the chosen button as
 * selected. The threshold is typed on an on-screen keypad that builds mValue. A TextWatcher on the
 * display rolls back any result that breaks the length or decimal-point rule. dosure writes the
 * four fields back in the same order and hands params to mOnSaveParamsListener.
 */
package com.gardenix.dallero.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenix.dallero.R;

public class THDialog extends BaseDialog {

    private RelativeLayout mRl_judge;
    private RelativeLayout mRl_dectype;
    private LinearLayout mLl_value;
    private RelativeLayout mRl_port;
    /**
     * Threshold as typed, starting at "0"; the keypad treats exactly "0" as the empty state.
     */
    private String mValue = "0";
    private TextView mTv_var_11;
    private TextView mTv_clear;
    private TextView mTv_judge;
    /**
     * Detection type as the index of the chosen button in mRl_dectype: 0 or 1.
     */
    private int mDectypeValue;
    private String mJudgeValue;
    /**
     * Port code "4", "5" or "6", set by PortClickListener; null until a port button is clicked.
     */
    private String mPortValue;

    public THDialog(Context context, int type) {
        super(context, type);
    }

    @Override
    protected View generateView() {
        return LayoutInflater.from(mContext).inflate(R.layout.dialog_th, null);
    }

    @Override
    protected void initSelfView() {
        mIb_play.setVisibility(View.GONE);
        mRl_dectype = (RelativeLayout) findViewById(R.id.rl_dectype);
        mRl_judge = (RelativeLayout) findViewById(R.id.rl_judge);
        mLl_value = (LinearLayout) findViewById(R.id.ll_value);
        mRl_port = (RelativeLayout) findViewById(R.id.rl_port);
        mTv_clear = (TextView) findViewById(R.id.tv_clear);
        mTv_var_11 = (TextView) findViewById(R.id.tv_var_11);
        mTv_var_11.addTextChangedListener(new TextWatcher() {
            private String mLastStr;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mLastStr = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Rolls back only when the new text breaks the rule and the old one met it, so the
                // setText in resetStr, which runs this watcher again, passes through unchanged.
                if(!isMeetStandard(str) && isMeetStandard(mLastStr)){
                    resetStr();
                }
            }

            private boolean isMeetStandard(String str) {
                int len = str.length();
                // Since && binds before ||, the text must be shorter than five characters, or
                // exactly five with a point, and have at most one point overall: "1234" and
                // "12.34" pass, "12345" and "1.2.3" fail.
                return len <= 5
                        && (len == 5 && str.contains(".") || len < 5)
                        && str.indexOf(".") == str.lastIndexOf(".");
            }

            private void resetStr() {
                // mValue is reset along with the display because the keypad appends to mValue
                // before showing it; without this the next key would build on the rejected text.
                mValue = mLastStr;
                mTv_var_11.setText(mValue);
            }
        });
        mTv_judge = (TextView) findViewById(R.id.tv_judge);
    }

    @Override
    protected void initSeleListener() {
        DetectTypeListener detectTypeListener = new DetectTypeListener();
        mRl_dectype.getChildAt(0).setOnClickListener(detectTypeListener);
        mRl_dectype.getChildAt(1).setOnClickListener(detectTypeListener);

        JudgeClickListener judgeClickListener = new JudgeClickListener();
        for (int i = 0; i < mRl_judge.getChildCount(); i++) {
            mRl_judge.getChildAt(i).setOnClickListener(judgeClickListener);
        }

        ValueClickListener valueClickListener = new ValueClickListener();
        for (int i = 0; i < mLl_value.getChildCount(); i++) {
            for (int j = 0; j < ((LinearLayout) mLl_value.getChildAt(i)).getChildCount(); j++) {
                ((LinearLayout) mLl_value.getChildAt(i)).getChildAt(j).setOnClickListener(valueClickListener);
            }
        }

        PortClickListener portClickListener = new PortClickListener();
        for (int i = 0; i < mRl_port.getChildCount(); i++) {
            mRl_port.getChildAt(i).setOnClickListener(portClickListener);
        }

        mTv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes back to "0" rather than empty, so the keypad's leading-zero rule
                // applies again.
                mValue = "0";
                mTv_var_11.setText(mValue);
            }
        });
    }

    @Override
    protected void initdata() {
        // performClick only fills mJudgeValue, mDectypeValue and mPortValue if initSeleListener
        // has already attached the listeners; a sign or port code not in these switches selects
        // nothing.
        switch (params[0]){
            case ">":
                mRl_judge.getChildAt(0).performClick();
                break;
            case "<":
                mRl_judge.getChildAt(1).performClick();
                break;
            case "=":
                mRl_judge.getChildAt(2).performClick();
                break;
            case "≠":
                mRl_judge.getChildAt(3).performClick();
                break;
        }
        mValue = params[1];
        mTv_var_11.setText(mValue);
        // params[2] is used directly as a child index, so it must be "0" or "1".
        mRl_dectype.getChildAt(Integer.valueOf(params[2])).performClick();
        // Port codes map to children in reverse order: "4" clicks child 2 and "6" clicks child 0.
        switch (params[3]){
            case "4":
                mRl_port.getChildAt(2).performClick();
                break;
            case "5":
                mRl_port.getChildAt(1).performClick();
                break;
            case "6":
                mRl_port.getChildAt(0).performClick();
                break;
        }
    }


    @Override
    protected void doPlay() {

    }

    @Override
    protected void dosure() {
        dismiss();
        // Same order that initdata reads: sign, value, detection type, port.
        params[0] = mJudgeValue;
        params[1] = mValue;
        params[2] = String.valueOf(mDectypeValue);
        params[3] = mPortValue;
        mOnSaveParamsListener.onSaveParams(id, blockId, params);
    }

    private class DetectTypeListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Both type buttons are cleared first so only the clicked one ends up selected.
            mRl_dectype.getChildAt(0).setSelected(false);
            mRl_dectype.getChildAt(1).setSelected(false);
            switch (v.getId()){
                case R.id.ib_type1:
                    mDectypeValue = 0;
                    break;
                case R.id.ib_type2 :
                    mDectypeValue = 1;
                    break;
            }
            // The dialog title follows the detection type, so it changes whenever a type is
            // picked, including the replayed click from initdata.
            mTv_title.setText(mContext.getText(mDectypeValue == 0 ? R.string.string_94 : R.string.string_95));
            v.setSelected(true);
        }
    }

    private class JudgeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Every sign button is deselected before the clicked one is marked, and mTv_judge
            // shows the same sign that is stored in mJudgeValue.
            for (int i = 0; i < mRl_judge.getChildCount(); i++) {
                mRl_judge.getChildAt(i).setSelected(false);
            }
            switch (v.getId()){
                case R.id.ib_judge_1:
                    mTv_judge.setText(">");
                    mJudgeValue = ">";
                    break;
                case R.id.ib_judge_2:
                    mTv_judge.setText("<");
                    mJudgeValue = "<";
                    break;
                case R.id.ib_judge_3:
                    mTv_judge.setText("=");
                    mJudgeValue = "=";
                    break;
                case R.id.ib_judge_4:
                    mTv_judge.setText("≠");
                    mJudgeValue = "≠";
                    break;
            }
            v.setSelected(true);
        }
    }

    private class ValueClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // With mValue at "0", a digit replaces it ("0" then 7 gives "7"), a point appends to
            // it ("0."), and minus is ignored so "-0" cannot be built.
            if(TextUtils.equals(mValue, "0")
                    && (id != R.id.point_ibtn && id != R.id.minus_ibtn)
                    ){
                mValue = "";
            }else if(TextUtils.equals(mValue, "0") && id == R.id.minus_ibtn){
                return;
            }
            switch (v.getId()){
                case R.id.one_ibtn:
                    mValue += "1";
                    break;
                case R.id.two_ibtn:
                    mValue += "2";
                    break;
                case R.id.three_ibtn:
                    mValue += "3";
                    break;
                case R.id.four_ibtn:
                    mValue += "4";
                    break;
                case R.id.five_ibtn:
                    mValue += "5";
                    break;
                case R.id.six_ibtn:
                    mValue += "6";
                    break;
                case R.id.seven_ibtn:
                    mValue += "7";
                    break;
                case R.id.eight_ibtn:
                    mValue += "8";
                    break;
                case R.id.nine_ibtn:
                    mValue += "9";
                    break;
                case R.id.zero_ibtn:
                    mValue += "0";
                    break;
                case R.id.point_ibtn:
                    mValue += ".";
                    break;
                case R.id.minus_ibtn:
                    // Minus toggles a leading sign and adds a character, so "1234" becomes
                    // "-1234", five characters with no point, which the display watcher then rolls
                    // back to "1234".
                    if(mValue.startsWith("-")){
                        mValue = mValue.substring(1);
                    }else
                        mValue = "-" + mValue;
                    break;

            }
            mTv_var_11.setText(mValue);
        }
    }

    private class PortClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // All port buttons are cleared, then only the clicked one is marked, keeping a single
            // selection.
            for (int i = 0; i < mRl_port.getChildCount(); i++) {
                mRl_port.getChildAt(i).setSelected(false);
            }
            switch (v.getId()){
                case R.id.ib_port3 :
                    mPortValue = "6";
                    break;
                case R.id.ib_port2 :
                    mPortValue = "5";
                    break;
                case R.id.ib_port1 :
                    mPortValue = "4";
                    break;
            }
            v.setSelected(true);
        }
    }
}

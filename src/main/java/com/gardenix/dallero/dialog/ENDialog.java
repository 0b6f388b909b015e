/*
 * Edits a three-part condition held in params[0..2]: a comparison symbol, a number typed on an
 * on-screen keypad, and a port code. initdata replays the stored symbol and port by clicking the
 * matching child views, so the click listeners fill mJudgeValue and mPortValue. The keypad
 * listener builds mValue, and the TextWatcher on mTv_var_11 undoes any edit that breaks the length
 * and decimal-point rule by restoring the previous text. dosure copies the three fields into
 * params and hands them to the save listener; the play button is hidden and doPlay does nothing.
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

public class ENDialog extends BaseDialog {

	private LinearLayout mLl_value;
	private RelativeLayout mRl_judge, mRl_port;
	private TextView mTv_clear, mTv_var_11, mTv_judge;

	/**
	 * 存储value
	 */
	private String mValue = "0";

	/**
	 * Set only by JudgeClickListener and PortClickListener; each stays null until a matching
	 * button is clicked, and dosure copies it as it is.
	 */
	private String mJudgeValue, mPortValue;

	public ENDialog(Context context, int type) {
		super(context, type);
	}

	@Override
	protected View generateView() {
		return LayoutInflater.from(mContext).inflate(R.layout.dialog_en, null);
	}

	@Override
	protected void initSelfView() {
		this.mIb_play.setVisibility(View.GONE);
		// judge
		this.mRl_judge = (RelativeLayout) findViewById(R.id.rl_judge);
		// value
		this.mLl_value = (LinearLayout) findViewById(R.id.ll_value);
		// port
		this.mRl_port = (RelativeLayout) findViewById(R.id.rl_port);
		// clear
		this.mTv_clear = (TextView) findViewById(R.id.tv_clear);
		this.mTv_var_11 = (TextView) findViewById(R.id.tv_var_11);
		this.mTv_var_11.addTextChangedListener(new TextWatcher() {

			private String mLastStr;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Keeps the text from before the change so afterTextChanged can put it back.
				this.mLastStr = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// Restores only when the old text was valid. The restored text then passes the
				// check, so the second afterTextChanged caused by setText does not restore again.
				// Example: "1234" plus the five key gives "12345", which fails, so mValue and the
				// view go back to "1234".
				if (!isMeetStandard(str)) {
					if (isMeetStandard(this.mLastStr)) {
						resetStr();
					}
				}
			}

			private boolean isMeetStandard(String str) {
				// A string passes when it has at most 5 characters, contains a point if it has
				// exactly 5, and has at most one point. indexOf equals lastIndexOf also when there
				// is no point, since both are -1. "12.34" passes, while "12345" and "1.2.3" fail;
				// a leading minus counts toward the length.
				int length = str.length();
				if (length <= 5
						&& (length != 5 || str.contains("."))
						&& (str.indexOf(".")) == (str.lastIndexOf("."))) {
					return true;
				}
				return false;
			}

			private void resetStr() {
				ENDialog.this.mValue = this.mLastStr;
				ENDialog.this.mTv_var_11.setText(ENDialog.this.mValue);
			}
		});
		this.mTv_judge = (TextView) findViewById(R.id.tv_judge);
		if (this.mType == 30) {
			this.mTv_title.setText(this.mContext.getString(R.string.string_96));
		} else if (this.mType == 31) {
			this.mTv_title.setText(this.mContext.getString(R.string.string_97));
		} else if (this.mType == 34) {
			this.mTv_title.setText(this.mContext.getString(R.string.string_98));
		}
	}

	@Override
	protected void initSeleListener() {
		// judge
		JudgeClickListener judgeClickListener = new JudgeClickListener();
		for (int i = 0; i < this.mRl_judge.getChildCount(); i++) {
			this.mRl_judge.getChildAt(i).setOnClickListener(judgeClickListener);
		}
		// value
		ValueClickListener valueClickListener = new ValueClickListener();
		// Each child of mLl_value is cast to LinearLayout, so the value area must hold rows of
		// keys; every key shares one listener that switches on the view id.
		for (int i = 0; i < this.mLl_value.getChildCount(); i++) {
			for (int j = 0; j < ((LinearLayout) this.mLl_value.getChildAt(i))
					.getChildCount(); j++) {
				((LinearLayout) this.mLl_value.getChildAt(i)).getChildAt(j)
						.setOnClickListener(valueClickListener);
			}
		}
		// port
		PortClickListener portClickListener = new PortClickListener();
		for (int i = 0; i < this.mRl_port.getChildCount(); i++) {
			this.mRl_port.getChildAt(i).setOnClickListener(portClickListener);
		}
		// clear
		this.mTv_clear.setOnClickListener(new View.OnClickListener() {
			// 清空按钮的点击事件
			@Override
			public void onClick(View v) {
				ENDialog.this.mValue = "0";
				ENDialog.this.mTv_var_11.setText(ENDialog.this.mValue);
			}
		});
	}

	@Override
	protected void initdata() {
		// 通过performClick()来复现选中状态
		switch (this.params[0]) {
		case ">":
			this.mRl_judge.getChildAt(0).performClick();
			break;
		case "<":
			this.mRl_judge.getChildAt(1).performClick();
			break;
		case "=":
			this.mRl_judge.getChildAt(2).performClick();
			break;
		case "≠":
			this.mRl_judge.getChildAt(3).performClick();
			break;
		}
		this.mValue = this.params[1];
		this.mTv_var_11.setText(this.mValue);

		// Ports are matched the same way: "6" clicks child 0, "5" child 1 and "4" child 2; any
		// other value leaves mPortValue null.
		switch (this.params[2]) {// 存储的是端口值
		case "6":// 端口3
			this.mRl_port.getChildAt(0).performClick();
			break;
		case "5":// 端口2
			this.mRl_port.getChildAt(1).performClick();
			break;
		case "4":// 端口1
			this.mRl_port.getChildAt(2).performClick();
			break;
		}

	}

	@Override
	protected void doPlay() {
	}

	@Override
	protected void dosure() {
		// Dismisses first, then writes all three fields into the shared params array before
		// passing it to the save listener.
		dismiss();
		this.params[0] = this.mJudgeValue;
		this.params[1] = this.mValue;
		this.params[2] = this.mPortValue;
		this.mOnSaveParamsListener.onSaveParams(this.id, this.blockId,
				this.params);
	}

	private class PortClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < ENDialog.this.mRl_port.getChildCount(); i++) {
				ENDialog.this.mRl_port.getChildAt(i).setSelected(false);
			}
			switch (v.getId()) {
			case R.id.ib_port3:
				ENDialog.this.mPortValue = "6";
				break;
			case R.id.ib_port2:
				ENDialog.this.mPortValue = "5";
				break;
			case R.id.ib_port1:
				ENDialog.this.mPortValue = "4";
				break;
			}
			v.setSelected(true);
		}
	}

	private class ValueClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// When mValue is "0", minus is ignored and point keeps the zero to give "0.". Any
			// other key clears the zero so the digit replaces it, e.g. "0" then seven gives "7".
			if (TextUtils.equals(ENDialog.this.mValue, "0")) {
				if (id == R.id.minus_ibtn) {
					return;
				} else if (id != R.id.point_ibtn) {
					ENDialog.this.mValue = "";
				}
			}
			switch (id) {
			case R.id.one_ibtn:
				ENDialog.this.mValue += "1";
				break;
			case R.id.two_ibtn:
				ENDialog.this.mValue += "2";
				break;
			case R.id.three_ibtn:
				ENDialog.this.mValue += "3";
				break;
			case R.id.four_ibtn:
				ENDialog.this.mValue += "4";
				break;
			case R.id.five_ibtn:
				ENDialog.this.mValue += "5";
				break;
			case R.id.six_ibtn:
				ENDialog.this.mValue += "6";
				break;
			case R.id.seven_ibtn:
				ENDialog.this.mValue += "7";
				break;
			case R.id.eight_ibtn:
				ENDialog.this.mValue += "8";
				break;
			case R.id.nine_ibtn:
				ENDialog.this.mValue += "9";
				break;
			case R.id.zero_ibtn:
				ENDialog.this.mValue += "0";
				break;
			case R.id.point_ibtn:
				ENDialog.this.mValue += ".";
				break;
			case R.id.minus_ibtn:
				// Minus toggles a leading sign: "12" becomes "-12" and "-12" becomes "12".
				if (ENDialog.this.mValue.startsWith("-")) {
					ENDialog.this.mValue = ENDialog.this.mValue.substring(1);
				} else {
					ENDialog.this.mValue = "-" + ENDialog.this.mValue;
				}
				break;
			}
			// Setting the text runs the watcher, which may undo this key press.
			ENDialog.this.mTv_var_11.setText(ENDialog.this.mValue);
		}
	}

	private class JudgeClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Deselects every comparison button; the clicked one is reselected after its symbol is
			// stored and shown in mTv_judge.
			for (int i = 0; i < ENDialog.this.mRl_judge.getChildCount(); i++) {
				ENDialog.this.mRl_judge.getChildAt(i).setSelected(false);
			}
			switch (v.getId()) {
			case R.id.ib_judge_1:
				ENDialog.this.mTv_judge.setText(">");
				ENDialog.this.mJudgeValue = ">";
				break;
			case R.id.ib_judge_2:
				ENDialog.this.mTv_judge.setText("<");
				ENDialog.this.mJudgeValue = "<";
				break;
			case R.id.ib_judge_3:
				ENDialog.this.mTv_judge.setText("=");
				ENDialog.this.mJudgeValue = "=";
				break;
			case R.id.ib_judge_4:
				ENDialog.this.mTv_judge.setText("≠");
				ENDialog.this.mJudgeValue = "≠";
				break;
			}
			v.setSelected(true);
		}
	}
}

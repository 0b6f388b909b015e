/*
 * Edits a non-negative repeat count shown in a text view and stored as a string in params[0]. A
 * tap on the minus or plus button changes the count by one. A long press posts RepeatRunnable on
 * mHandler, which keeps stepping every 100 ms until the touch listener sees the finger lift or the
 * gesture cancelled. Confirming writes the count back into params and passes it to
 * mOnSaveParamsListener.
 */
package com.gardenix.dallero.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gardenix.dallero.R;

public class RepeatDialog extends BaseDialog {

    private ImageButton mIb_minus;
    private ImageButton mIb_plius;
    private TextView mTv_input;
    /**
     * Current count; the minus paths never take it below zero, while plus has no upper bound.
     */
    private int mRepeat;
    private RepeatRunnable mRepeatRunnable;

    public RepeatDialog(Context context, int type) {
        super(context, type);
    }

    @Override
    protected View generateView() {
        return LayoutInflater.from(mContext).inflate(R.layout.dialog_repeat, null);
    }

    @Override
    protected void initSelfView() {
        mTv_input = (TextView) findViewById(R.id.tv_input);
        mIb_minus = (ImageButton) findViewById(R.id.ib_minus);
        mIb_plius = (ImageButton) findViewById(R.id.ib_plius);
        mTv_title.setText(mContext.getString(R.string.string4));
        mIb_play.setVisibility(View.GONE);
    }

    @Override
    protected void initSeleListener() {
        RepeatListener repeatListener = new RepeatListener();
        mIb_minus.setOnClickListener(repeatListener);
        mIb_plius.setOnClickListener(repeatListener);

        RepeatTouchEvent repeatTouchEvent = new RepeatTouchEvent();
        mIb_minus.setOnTouchListener(repeatTouchEvent);
        mIb_plius.setOnTouchListener(repeatTouchEvent);

        RepeatLongClickListener repeatLongClickListener = new RepeatLongClickListener();
        mIb_minus.setOnLongClickListener(repeatLongClickListener);
        mIb_plius.setOnLongClickListener(repeatLongClickListener);

        // One shared runnable serves both buttons; setView picks the direction before each post,
        // and removeCallbacks can stop it because this same instance is what gets posted and
        // reposted.
        mRepeatRunnable = new RepeatRunnable();
        
    }

    @Override
    protected void initdata() {
        mTv_input.setText(params[0]);
        // params[0] must hold a decimal integer, otherwise Integer.valueOf throws
        // NumberFormatException.
        mRepeat = Integer.valueOf(params[0]);
    }

    @Override
    protected void doPlay() {

    }

    @Override
    protected void dosure() {
        dismiss();
        // The count is turned back into a string so params keeps the same form that initdata read.
        params[0] = String.valueOf(mRepeat);
        mOnSaveParamsListener.onSaveParams(id, blockId, params);
    }

    private class RepeatListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ib_minus){
                // At zero a minus tap does nothing, so the shown value stays "0".
                if (mRepeat > 0){
                    mRepeat--;
                }
            }else {
                mRepeat++;
            }
            mTv_input.setText(String.valueOf(mRepeat));
        }
    }

    private class RepeatLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            mRepeatRunnable.setView(v);
            mHandler.post(mRepeatRunnable);
            // Returning false leaves the long press unconsumed, so the framework still performs a
            // click on release, adding one more step after the repetition stops.
            return false;
        }
    }

    private class RepeatRunnable implements Runnable {

        View mView;

        public void setView(View view) {
            mView = view;
        }

        @Override
        public void run() {
            // The direction comes from the button that started the long press, so holding minus
            // from 3 shows 2, 1, 0 and then stays at 0 while still reposting.
            if (mView.getId() == R.id.ib_minus){
                if (mRepeat > 0){
                    mRepeat--;
                }
            }else {
                mRepeat++;
            }
            mTv_input.setText(String.valueOf(mRepeat));
            // Repeats every 100 ms, about 10 steps per second, until ACTION_UP or ACTION_CANCEL
            // removes it.
            mHandler.postDelayed(this, 100);
        }
    }

    private class RepeatTouchEvent implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                // The release, or a cancelled gesture, stops the repetition.
                mHandler.removeCallbacks(mRepeatRunnable);
            }
            // Returning false lets the same touch events go on to the click and long-click
            // handling.
            return false;
        }
    }
}

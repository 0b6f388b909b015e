/*
 * Builds a horizontal slider control from an inflated layout: a SeekBar between minus and plus
 * image buttons, a label that slides along the track, and a background image. Each change of the
 * seek bar's value goes through its change callback into mProgress and then change(), which sets
 * the button states, moves the label and notifies the OnSeekListener. A long press sets longTouch
 * and starts a Handler message chain that steps the value every 100 ms until a release, a cancel
 * or an end of the range clears longTouch. The Handler binds to the constructing thread's Looper,
 * so the object must be built on a thread that has one, normally the UI thread.
 */
package com.gardenix.dallero.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gardenix.dallero.R;
import com.gardenix.dallero.activity.MainActivity;
import com.gardenix.dallero.utils.ScreenUtil;

public class HorizontalProgress {

    private Handler mHandler;
    private Context mContext;
    private View mView;
    private TextView mTextView;
    /**
     * One params object is reused for every label move; updatePosition rewrites its leftMargin and
     * sets it on mTextView again so the new margin takes effect.
     */
    private LinearLayout.LayoutParams mTextLayoutParams;

    /**
     * Mirror of the seek bar's value, stepped by add() and sub() before being written back to the
     * seek bar.
     */
    private int mProgress;
    private SeekBar mSeekBar;
    private ImageView mSubImageView;
    private ImageView mAddImageView;
    private ImageView mProgressBg;

    private OnSeekListener mOnSeekListener;

    public HorizontalProgress(Context context) {
        this.mContext = context;
        this.mView = View.inflate(mContext, R.layout.view_horizontal_progress, null);
        initView();
    }

    private void initView() {
        mTextView = (TextView) mView.findViewById(R.id.text);
        mSubImageView = (ImageView) mView.findViewById(R.id.sub);
        mAddImageView = (ImageView) mView.findViewById(R.id.add);
        mProgressBg = (ImageView) mView.findViewById(R.id.progress_bg);

        mSeekBar = (SeekBar) mView.findViewById(R.id.seekbar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                // Updating mProgress here keeps it equal to the seek bar's value for drags and
                // button steps alike.
                mProgress = progress;
                change();
            }
        });

        mSubImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps step the value only when the control sits in a MainActivity; in any other
                // context the buttons do nothing.
                if (mContext instanceof MainActivity) {
                    sub();
                }
            }
        });
        mAddImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mContext instanceof MainActivity) {
                    add();
                }
            }
        });

        mSubImageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Release or cancel ends any repeat; returning false leaves the event to the view,
                // so click and long-click detection still run.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        longTouch = 0;
                        break;
                }
                return false;
            }
        });
        mSubImageView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Outside a MainActivity longTouch keeps its current value, normally 0, so the
                // message sent below does nothing.
                if (mContext instanceof MainActivity) {
                    longTouch = -1;
                }
                mHandler.sendEmptyMessage(0);
                // Returning false leaves the long press unhandled, so the framework also delivers
                // a normal click on release, giving one more step.
                return false;
            }
        });
        mAddImageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        longTouch = 0;
                        break;
                }
                return false;
            }
        });
        mAddImageView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (mContext instanceof MainActivity) {
                    longTouch = 1;
                }
                mHandler.sendEmptyMessage(0);
                return false;
            }
        });
        // Repeats add/sub every 100 ms while a button is held down
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A tick schedules the next one only while longTouch is still 1 or -1, so once it
                // is set to 0 the pending message stops the chain. Example: max 10, value 8,
                // holding plus gives 9, then 10, where change() clears longTouch and the next tick
                // does nothing.
                if (longTouch == 1) {
                    add();
                    mHandler.sendEmptyMessageDelayed(0, 100L);

                } else if (longTouch == -1) {
                    sub();
                    mHandler.sendEmptyMessageDelayed(0, 100L);
                }
            }
        };

        mTextLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Repeat direction for a held button: 1 steps up, -1 steps down, 0 stops the Handler chain.
     */
    private int longTouch;

    /**
     * Clamps the decremented value at 0 before writing it to the seek bar; a changed value then
     * comes back through onProgressChanged into change().
     */
    private void sub() {
        mProgress--;
        if (mProgress < 0) {
            mProgress = 0;
        }
        mSeekBar.setProgress(mProgress);
    }

    /**
     * Clamps at the seek bar's max, so holding plus at the top leaves the value there.
     */
    private void add() {
        mProgress++;
        if (mProgress > mSeekBar.getMax()) {
            mProgress = mSeekBar.getMax();
        }
        mSeekBar.setProgress(mProgress);
    }

    private void change() {
        // Button states follow the position: at 0 minus is disabled with its active image, at max
        // plus is, and in between both are enabled. With a max of 0 the first branch applies.
        if (mProgress == 0) {
            // A disabled button gets no release, so a repeat ends at either end.
            longTouch = 0;
            mSubImageView.setEnabled(false);
            mSubImageView.setImageResource(R.drawable.popul_minus_active);
            mAddImageView.setEnabled(true);
            mAddImageView.setImageResource(R.drawable.popul_plius);
        } else {
            if (mProgress == mSeekBar.getMax()) {
                longTouch = 0;
                mSubImageView.setEnabled(true);
                mSubImageView.setImageResource(R.drawable.popul_minus);

                mAddImageView.setEnabled(false);
                mAddImageView.setImageResource(R.drawable.popul_plius_active);
            } else {
                mSubImageView.setEnabled(true);
                mSubImageView.setImageResource(R.drawable.popul_minus);
                mAddImageView.setEnabled(true);
                mAddImageView.setImageResource(R.drawable.popul_plius);
            }
        }
        updatePosition();
        // The listener receives the same value the seek bar just reported.
        if (mOnSeekListener != null) {
            mOnSeekListener.onChanged(mProgress);
        }
    }

    /**
     * Places the label's left edge at (width − 20 dp) × progress / max in integer math; for
     * example a 300 px bar at a density where 20 dp is 40 px, with progress 5 of 10, gives 260 × 5
     * / 10 = 130 px. It needs a nonzero max and a laid-out seek bar, since before layout
     * getWidth() returns 0.
     */
    private void updatePosition() {
        mTextLayoutParams.leftMargin = ((mSeekBar.getWidth() - ScreenUtil.dpToPxInt(20))
                * mProgress) / mSeekBar.getMax();
        mTextView.setLayoutParams(mTextLayoutParams);
    }

    /**
     * Neither the label nor the buttons move here; they update on the next value change.
     */
    public void setMax(int max) {
        mSeekBar.setMax(max);
    }

    /**
     * Moving the label directly also covers a value equal to the current one, for which the seek
     * bar sends no change callback.
     */
    public void setProgress(int progress) {
        mSeekBar.setProgress(progress);
        updatePosition();
    }

    public View getView() {
        return mView;
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setOnSeekListener(OnSeekListener pListener) {
        this.mOnSeekListener = pListener;
    }

    public SeekBar getSeekBar() {
        return mSeekBar;
    }

    public void setProgressBg(int resId) {
        mProgressBg.setImageResource(resId);
    }

    public interface OnSeekListener {
        void onChanged(int progress);
    }
}

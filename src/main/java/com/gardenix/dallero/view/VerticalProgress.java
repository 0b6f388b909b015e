/*
 * Builds a vertical slider control: a VerticalSeekBar between minus and plus image buttons, a
 * value label on each side of which only one is shown, and a background image. Seek bar changes go
 * into mProgress and change(), which sets the button states, moves the label and notifies a
 * listener of the HorizontalProgress.OnSeekListener type. Holding a button sets longTouch and
 * starts a Handler chain that steps the value every 100 ms until a release, a cancel or an end of
 * the range clears it. setDiraction picks the label side, padding and thumb image, and the Handler
 * needs a Looper on the constructing thread.
 */
package com.gardenix.dallero.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gardenix.dallero.R;
import com.gardenix.dallero.activity.MainActivity;
import com.gardenix.dallero.utils.ScreenUtil;

public class VerticalProgress {

    private Handler mHandler;
    private Context mContext;
    private View mView;
    private TextView mLeftTextView;
    private TextView mRightTextView;
    /**
     * A single params object shared by both labels; updatePosition rewrites its topMargin and
     * applies it to the right label and, when visible, the left one.
     */
    private RelativeLayout.LayoutParams mTextLayoutParams;

    /**
     * Mirror of the seek bar's value, stepped by add() and sub() and written back to the seek bar.
     */
    private int mProgress;
    private VerticalSeekBar mSeekBar;
    private ImageView mSubImageView;
    private ImageView mAddImageView;
    private ImageView mProgressBg;

    private HorizontalProgress.OnSeekListener mOnSeekListener;

    public VerticalProgress(Context context) {
        this.mContext = context;
        this.mView = View.inflate(mContext, R.layout.view_vertical_progress, null);
        initView();
    }

    private void initView() {
        mLeftTextView = (TextView) mView.findViewById(R.id.lefttext);
        mRightTextView = (TextView) mView.findViewById(R.id.righttext);
        mSubImageView = (ImageView) mView.findViewById(R.id.sub);
        mAddImageView = (ImageView) mView.findViewById(R.id.add);
        mProgressBg = (ImageView) mView.findViewById(R.id.progress_bg);

        mSeekBar = (VerticalSeekBar) mView.findViewById(R.id.seekbar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                // Keeping mProgress in step here lets drags and button steps share the same
                // clamping in add() and sub().
                mProgress = progress;
                change();
            }
        });

        mSubImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps step the value only inside a MainActivity; in any other context they do
                // nothing.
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
                // Release or cancel ends any repeat; returning false lets the view go on detecting
                // clicks and long clicks.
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
                // In any other context longTouch stays as it is, normally 0, so the message below
                // does nothing.
                if (mContext instanceof MainActivity) {
                    longTouch = -1;
                }
                mHandler.sendEmptyMessage(0);
                // Returning false leaves the long press unhandled, so a normal click also arrives
                // on release and steps once more.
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
                // Each tick reschedules only while longTouch is 1 or -1; for example from 1 of max
                // 3, holding minus gives 0, change() then sets longTouch to 0 and the next tick
                // ends the chain.
                if (longTouch == 1) {
                    add();
                    mHandler.sendEmptyMessageDelayed(0, 100L);

                } else if (longTouch == -1) {
                    sub();
                    mHandler.sendEmptyMessageDelayed(0, 100L);
                }
            }
        };

        mTextLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Repeat direction for a held button: 1 up, -1 down, 0 stopped.
     */
    private int longTouch;

    /**
     * Clamps at 0, then writes to the seek bar, whose callback runs change() when the value
     * differs.
     */
    private void sub() {
        mProgress--;
        if (mProgress < 0) {
            mProgress = 0;
        }
        mSeekBar.setProgress(mProgress);
    }

    /**
     * Clamps at the seek bar's max before writing the value back.
     */
    private void add() {
        mProgress++;
        if (mProgress > mSeekBar.getMax()) {
            mProgress = mSeekBar.getMax();
        }
        mSeekBar.setProgress(mProgress);
    }

    private void change() {
        // At 0 minus is disabled, at max plus is, in between both are enabled; a max of 0 falls
        // into the first branch.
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
        if (mOnSeekListener != null) {
            mOnSeekListener.onChanged(mProgress);
        }
    }

    /**
     * Moves the label from 138 dp at 0 up to 38 dp at max, 100 dp of travel scaled by progress /
     * max in integer math; at a density where 1 dp is 2 px, progress 5 of 10 gives 276 − 200 × 5 /
     * 10 = 176 px. It needs a nonzero max.
     */
    private void updatePosition() {
        mTextLayoutParams.topMargin = ScreenUtil.dpToPxInt(138)
                - ((ScreenUtil.dpToPxInt(100) * mProgress) / mSeekBar.getMax());
        mRightTextView.setLayoutParams(mTextLayoutParams);
        if (mLeftTextView.getVisibility() == View.VISIBLE) {
            // The left label reuses the same params with ALIGN_PARENT_RIGHT added; as the object
            // is shared, the rule stays on it for later moves of the right label too.
            mTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            mLeftTextView.setLayoutParams(mTextLayoutParams);
        }
    }

    /**
     * Neither the label nor the buttons move here; they update on the next value change.
     */
    public void setMax(int max) {
        mSeekBar.setMax(max);
    }

    public View getView() {
        return mView;
    }

    public void setText(String text) {
        mLeftTextView.setText(text);
        mRightTextView.setText(text);
    }

    /**
     * INVISIBLE keeps the hidden label's space in the layout. The left variant pads the seek bar 5
     * dp at the bottom and uses the popul_mpoint thumb, the right one pads 5 dp at the top and
     * uses popul_mpoint_down, with 10 dp side padding in both.
     */
    public void setDiraction(boolean isLeft) {
        if (isLeft) {
            mLeftTextView.setVisibility(View.VISIBLE);
            mRightTextView.setVisibility(View.INVISIBLE);
            mSeekBar.setPadding(ScreenUtil.dpToPxInt(10), 0, ScreenUtil.dpToPxInt(10), ScreenUtil.dpToPxInt(5));
            mSeekBar.setThumb(mContext.getResources().getDrawable(R.drawable.popul_mpoint));
        } else {
            mLeftTextView.setVisibility(View.INVISIBLE);
            mRightTextView.setVisibility(View.VISIBLE);
            mSeekBar.setPadding(ScreenUtil.dpToPxInt(10), ScreenUtil.dpToPxInt(5), ScreenUtil.dpToPxInt(10), 0);
            mSeekBar.setThumb(mContext.getResources().getDrawable(R.drawable.popul_mpoint_down));
        }
    }

    public void setOnSeekListener(HorizontalProgress.OnSeekListener pListener) {
        this.mOnSeekListener = pListener;
    }

    public void setProgressBg(int resId) {
        mProgressBg.setImageResource(resId);
    }

    /**
     * Running change() here too refreshes the buttons, label and listener even when p equals the
     * current value and the seek bar reports no change.
     */
    public void setProgress(int p) {
        mSeekBar.setProgress(p);
        change();
    }
}

/*
 * Sets the parameters of a two-motor move block. Two vertical sliders, each 0 to 200, are offset
 * by 100 into left and right values from -100 to 100. Each change relabels its slider with a speed
 * band and lights the direction arrow that matches the pair. initdata loads the stored values from
 * params, and they are pushed onto the sliders when window focus changes. Play sends the pair over
 * BLE, and dosure writes it back into params for the listener.
 */
package com.gardenix.dallero.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gardenix.dallero.R;
import com.gardenix.dallero.view.HorizontalProgress;
import com.gardenix.dallero.view.VerticalProgress;

/**
 * 移动面板参数设置
 */

public class BaseMoveDialog extends BaseDialog {
    private RelativeLayout mLeftContent;
    private RelativeLayout mRightContent;
    private VerticalProgress mLeftVerticalProgress;
    private VerticalProgress mRightVerticalProgress;

    //移动方向组件显示
    private ImageView mUpImageView;
    private ImageView mDownImageView;
    private ImageView mLeftImageView;
    private ImageView mRightImageView;
    private ImageView mUpLeftImageView;
    private ImageView mUpRightImageView;
    private ImageView mDownLeftImageView;
    private ImageView mDownRightImageView;

    /**
     * Signed values from -100 to 100. At 0 a slider gets neither speed band but the fallback label
     * string_37 or string_38.
     */
    private int mLeftProgress, mRightProgress;

    public BaseMoveDialog(Context context, int type) {
        super(context, type);
    }

    @Override
    protected View generateView() {
        return LayoutInflater.from(mContext).inflate(R.layout.dialog_basemove, null);
    }

    @Override
    protected void initSelfView() {
        mLeftContent = (RelativeLayout) mView.findViewById(R.id.left_content);
        // The left slider uses setDiraction(true) and the right one false. A max of 200 gives 100
        // steps on each side of the midpoint.
        mLeftVerticalProgress = new VerticalProgress(mContext);
        mLeftVerticalProgress.setDiraction(true);
        mLeftVerticalProgress.setMax(200);
        mLeftContent.addView(mLeftVerticalProgress.getView());

        mRightContent = (RelativeLayout) mView.findViewById(R.id.right_content);
        mRightVerticalProgress = new VerticalProgress(mContext);
        mRightVerticalProgress.setDiraction(false);
        mRightVerticalProgress.setMax(200);
        mRightContent.addView(mRightVerticalProgress.getView());

        mUpImageView = (ImageView) mView.findViewById(R.id.up);
        mDownImageView = (ImageView) mView.findViewById(R.id.down);
        mLeftImageView = (ImageView) mView.findViewById(R.id.left);
        mRightImageView = (ImageView) mView.findViewById(R.id.right);
        mUpLeftImageView = (ImageView) mView.findViewById(R.id.up_left);
        mUpRightImageView = (ImageView) mView.findViewById(R.id.up_right);
        mDownLeftImageView = (ImageView) mView.findViewById(R.id.down_left);
        mDownRightImageView = (ImageView) mView.findViewById(R.id.down_right);

        mTv_title.setText(mContext.getString(R.string.string_111));
    }

    @Override
    protected void initSeleListener() {
        mLeftVerticalProgress.setOnSeekListener(new HorizontalProgress.OnSeekListener() {
            @Override
            public void onChanged(int progress) {
                // Example: progress 150 gives 50, the medium band with the clockwise string, and
                // progress 20 gives -80, the high band with c_clockwise. The boundaries are -66 in
                // medium, -33 in low, 33 in medium and 66 in high.
                mLeftProgress = progress - 100;
                String content;
                if (mLeftProgress < -66) {
                    content = mContext.getString(R.string.left_highspeed) + "\n" + mContext.getString(R.string.c_clockwise);
                } else if (mLeftProgress >= -66 && mLeftProgress < -33) {
                    content = mContext.getString(R.string.left_mediumspeed) + "\n" + mContext.getString(R.string.c_clockwise);
                } else if (mLeftProgress >= -33 && mLeftProgress < 0) {
                    content = mContext.getString(R.string.left_lowspeed) + "\n" + mContext.getString(R.string.c_clockwise);
                } else if (mLeftProgress > 0 && mLeftProgress < 33) {
                    content = mContext.getString(R.string.left_lowspeed) + "\n" + mContext.getString(R.string.clockwise);
                } else if (mLeftProgress >= 33 && mLeftProgress < 66) {
                    content = mContext.getString(R.string.left_mediumspeed) + "\n" + mContext.getString(R.string.clockwise);
                } else if (mLeftProgress >= 66) {
                    content = mContext.getString(R.string.left_highspeed) + "\n" + mContext.getString(R.string.clockwise);
                } else {
                    // Reached only when the value is exactly 0, since every nonzero value matches
                    // one band above.
                    content = mContext.getString(R.string.string_37);
                }
                mLeftVerticalProgress.setText(content);
                refreshContent();
            }
        });
        mRightVerticalProgress.setOnSeekListener(new HorizontalProgress.OnSeekListener() {
            @Override
            public void onChanged(int progress) {
                // The same mapping as the left slider, using the right-side strings.
                mRightProgress = progress - 100;
                String content;
                if (mRightProgress < -66) {
                    content = mContext.getString(R.string.righthighspeed) + "\n" + mContext.getString(R.string.c_clockwise);
                } else if (mRightProgress >= -66 && mRightProgress < -33) {
                    content = mContext.getString(R.string.right_mediumspeed) + "\n" + mContext.getString(R.string.c_clockwise);
                } else if (mRightProgress >= -33 && mRightProgress < 0) {
                    content = mContext.getString(R.string.right_lowspeed) + "\n" + mContext.getString(R.string.c_clockwise);
                } else if (mRightProgress > 0 && mRightProgress < 33) {
                    content = mContext.getString(R.string.right_lowspeed) + "\n" + mContext.getString(R.string.clockwise);
                } else if (mRightProgress >= 33 && mRightProgress < 66) {
                    content = mContext.getString(R.string.right_mediumspeed) + "\n" + mContext.getString(R.string.clockwise);
                } else if (mRightProgress >= 66) {
                    content = mContext.getString(R.string.righthighspeed) + "\n" + mContext.getString(R.string.clockwise);
                } else {
                    content = mContext.getString(R.string.string_38);
                }
                mRightVerticalProgress.setText(content);
                refreshContent();
            }
        });
        // Both sliders start at the midpoint, which is a value of 0.
        mLeftVerticalProgress.setProgress(100);
        mRightVerticalProgress.setProgress(100);
    }

    /**
     * Clears every arrow to its unlit image, so refreshContent can light just one arrow or one
     * pair of turn arrows for the current values.
     */
    private void resetContent() {
        mUpImageView.setImageResource(R.drawable.arrow_u);
        mDownImageView.setImageResource(R.drawable.arrow_d);
        mLeftImageView.setImageResource(R.drawable.arrow_tlno);
        mRightImageView.setImageResource(R.drawable.arrow_trno);
        mUpLeftImageView.setImageResource(R.drawable.arrow_ul);
        mUpRightImageView.setImageResource(R.drawable.arrow_ur);
        mDownLeftImageView.setImageResource(R.drawable.arrow_dl);
        mDownRightImageView.setImageResource(R.drawable.arrow_dr);
    }

    /**
     * Lights arrows from the sign and order of the two values. Examples: left 50 and right 80
     * light up_left; 50 and 50 light up; 50 and 20 light up_right; 50 and -30 light the tul/tdr
     * pair; 0 and 0 light nothing; -40 and 30 light the tdl/tur pair.
     */
    private void refreshContent() {
        resetContent();
        if (mLeftProgress > 0) {
            if (mRightProgress > mLeftProgress) {
                mUpLeftImageView.setImageResource(R.drawable.arrow_ul_light);
            } else if (mRightProgress == mLeftProgress) {
                mUpImageView.setImageResource(R.drawable.arrow_u_light);
            } else if (mRightProgress >= 0) {
                mUpRightImageView.setImageResource(R.drawable.arrow_ur_light);
            } else {
                // The left value is positive and the right one negative, so the two turn arrows
                // light together.
                mLeftImageView.setImageResource(R.drawable.arrow_tul_light);
                mRightImageView.setImageResource(R.drawable.arrow_tdr_light);
            }
        } else if (mLeftProgress == 0) {
            if (mRightProgress > 0) {
                mUpLeftImageView.setImageResource(R.drawable.arrow_ul_light);
            } else if (mRightProgress == 0) {
                //两侧均停止时不高亮任何方向
            } else {
                mDownLeftImageView.setImageResource(R.drawable.arrow_dl_light);
            }
        } else {
            // Mirrors the positive branch with the comparisons reversed: a right value more
            // negative than the left lights down_left, equal lights down, and between left and 0
            // lights down_right.
            if (mRightProgress < mLeftProgress) {
                mDownLeftImageView.setImageResource(R.drawable.arrow_dl_light);
            } else if (mRightProgress == mLeftProgress) {
                mDownImageView.setImageResource(R.drawable.arrow_d_light);
            } else if (mRightProgress <= 0) {
                mDownRightImageView.setImageResource(R.drawable.arrow_dr_light);
            } else {
                mLeftImageView.setImageResource(R.drawable.arrow_tdl_light);
                mRightImageView.setImageResource(R.drawable.arrow_tur_light);
            }
        }
    }

    @Override
    protected void initdata() {
        // Expects decimal integers from -100 to 100; a non-numeric string throws
        // NumberFormatException. Only the fields are set here; the sliders pick the values up in
        // onWindowFocusChanged.
        mLeftProgress = Integer.valueOf(params[0]);
        mRightProgress = Integer.valueOf(params[1]);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Adds 100 to turn the signed values back into slider positions. This runs on both gaining
        // and losing focus.
        mLeftVerticalProgress.setProgress(mLeftProgress + 100);
        mRightVerticalProgress.setProgress(mRightProgress + 100);
    }

    @Override
    protected void doPlay() {
        // When not connected, only the string_27 toast is shown and nothing is sent.
        if (mBleClient.isConnected()) {
            // The motors run with the current values and a stop is sent 2000 ms later. Dismissing
            // does not cancel the pending stop, and each press replaces the one queued before.
            mDataController.move(mLeftProgress, mRightProgress);
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDataController.stop();
                }
            }, 2000);
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.string_27), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void dosure() {
        dismiss();
        // Written after dismiss into the array given to setParams, so the caller's array changes
        // too. A listener must have been set before confirm.
        params[0] = String.valueOf(mLeftProgress);
        params[1] = String.valueOf(mRightProgress);
        mOnSaveParamsListener.onSaveParams(id, blockId, params);
    }
}

/*
 * Edits a move block's distance and speed, stored as integers in params[0] and params[1], through
 * two HorizontalProgress bars whose maxima come from Config. Types 2 and 3 share the dialog and
 * differ only in the title and in the sign of the wheel speed that doPlay sends. initdata parses
 * params and onWindowFocusChanged pushes the values into the bars. The seek listeners keep
 * mDistance and mSpeed current, and dosure writes them back.
 */
package com.gardenix.dallero.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gardenix.dallero.R;
import com.gardenix.dallero.constant.Config;
import com.gardenix.dallero.view.HorizontalProgress;

public class MoveDialog extends BaseDialog {

    private RelativeLayout mDistanceLayout, mSpeedLayout;

    private HorizontalProgress mDistanceProgress, mSpeedProgress;

    /**
     * Raw progress values; distance is in tenths of the displayed unit, so 25 shows as 2.5.
     */
    private int mDistance, mSpeed;

    public MoveDialog(Context context, int type) {
        super(context, type);
    }

    @Override
    protected View generateView() {
        return LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_move, null);
    }

    @Override
    protected void initSelfView() {
        mDistanceLayout = (RelativeLayout) mView
                .findViewById(R.id.rl_distance);
        mSpeedLayout = (RelativeLayout) mView
                .findViewById(R.id.rl_speed);

        mDistanceProgress = new HorizontalProgress(mContext);
        mDistanceProgress.setMax(Config.MAX_DISTANCE);
        mDistanceLayout.addView(mDistanceProgress.getView());

        mSpeedProgress = new HorizontalProgress(mContext);
        mSpeedProgress.setMax(Config.MAX_SPEED);
        mSpeedLayout.addView(mSpeedProgress.getView());

        if (mType == 2) {
            mTv_title.setText(mContext.getString(R.string.string1));
        } else if (mType == 3) {
            mTv_title.setText(mContext.getString(R.string.string2));
        }
    }

    @Override
    protected void initSeleListener() {
        mDistanceProgress
                .setOnSeekListener(new HorizontalProgress.OnSeekListener() {

                    @Override
                    public void onChanged(int progress) {
                        mDistance = progress;
                        // The label is the prefix string followed by progress / 10, so progress 25
                        // appends 2.5.
                        String text = mContext.getString(R.string.string_35_2)
                                + progress / 10f;
                        mDistanceProgress.setText(text);
                    }
                });

        mSpeedProgress
                .setOnSeekListener(new HorizontalProgress.OnSeekListener() {

                    @Override
                    public void onChanged(int progress) {
                        mSpeed = progress;

                        // Speed labels: below 33 is low, 33 to 65 is medium, and 66 and up is
                        // high.
                        if (progress < 33) {
                            mSpeedProgress.setText(mContext
                                    .getString(R.string.lowspeed));
                        } else if (progress >= 33 && progress < 66) {
                            mSpeedProgress.setText(mContext
                                    .getString(R.string.mediumspeed));
                        } else {
                            mSpeedProgress.setText(mContext
                                    .getString(R.string.highspeed));
                        }
                    }
                });
    }

    @Override
    protected void initdata() {
        // Integer.valueOf throws NumberFormatException on a param that is not numeric.
        mDistance = Integer.valueOf(params[0]);
        mSpeed = Integer.valueOf(params[1]);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        mDistanceProgress.setProgress(mDistance);
        mSpeedProgress.setProgress(mSpeed);
    }

    @Override
    protected void doPlay() {
        if (mBleClient.isConnected()) {
            // Nothing is sent if either value is zero.
            if (mDistance != 0&& mSpeed!= 0) {
                // Distance 25 gives 2.5, so time is 2500 ms.
                final long time = (long) (mDistance / 10f * 1000);
                if (mType == 2) {
                    // The first argument is distance times speed over 2: distance 25 and speed 40
                    // give 2.5 * 40 / 2 = 50. Type 2 passes the speed as it is; every other type
                    // negates it.
                    mDataController.setWheel(
                            (int) (mDistance / 10f * mSpeed / 2), mSpeed);
                } else {
                    mDataController.setWheel(
                            (int) (mDistance / 10f * mSpeed / 2), -mSpeed);
                }
                // stop() is posted after the computed time, even when that time is 0. A stop that
                // an earlier press posted is dropped, so it cannot cut this run short.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mDataController.stop();
                    }
                }, time);
            }
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.string_27),Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    protected void dosure() {
        // Dismisses, then stores both values as strings in params for the save listener.
        dismiss();
        params[0] = String.valueOf(mDistance);
        params[1] = String.valueOf(mSpeed);
        mOnSaveParamsListener.onSaveParams(id, blockId, params);
    }
}

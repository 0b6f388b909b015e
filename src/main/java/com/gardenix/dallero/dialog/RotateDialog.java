/*
 * Picks an angle from 0 to 360 on a HorizontalProgress bar, can send it straight to the connected
 * device as a rotation, and on confirm stores it in params[0]. mType 4 or 5 chooses the title, and
 * type 4 sends the angle negated.
 */
package com.gardenix.dallero.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gardenix.dallero.R;
import com.gardenix.dallero.view.HorizontalProgress;

public class RotateDialog extends BaseDialog {
    private HorizontalProgress mRoundProgress;
    private RelativeLayout mRoundLayout;

    private int mRotate;

    public RotateDialog(Context context, int type) {
        super(context, type);
    }

    @Override
    protected View generateView() {
        return LayoutInflater.from(mContext).inflate(R.layout.dialog_rotate, null);
    }

    @Override
    protected void initSelfView() {
        mRoundLayout = (RelativeLayout) mView.findViewById(R.id.rl_round);
        mRoundProgress = new HorizontalProgress(mContext);
        mRoundProgress.setMax(360);
        mRoundLayout.addView(mRoundProgress.getView());

        // Only types 4 and 5 get a title set here.
        if (mType == 4) {
            mTv_title.setText(mContext.getString(R.string.string3));
        } else if (mType == 5){
            mTv_title.setText(mContext.getString(R.string.string_109));
        }

    }

    @Override
    protected void initSeleListener() {
        mRoundProgress.setOnSeekListener(new HorizontalProgress.OnSeekListener() {
            @Override
            public void onChanged(int progress) {
                mRotate = progress;
                String text = mContext.getString(R.string.string_39) + mRotate + "°";
                mRoundProgress.setText(text);
            }
        });
    }

    @Override
    protected void initdata() {
        // params[0] must be a decimal integer; the bar only shows it when onWindowFocusChanged
        // next runs with focus.
        mRotate = Integer.valueOf(params[0]);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus){
            // Reapplied on each gain of focus, so the bar moves to mRotate, which also holds the
            // user's latest drag.
            mRoundProgress.setProgress(mRotate);
        }
    }

    @Override
    protected void doPlay() {
        if (mBleClient.isConnected()) {
            if (mType == 4) {
                // Type 4 turns the other way: an angle of 90 is sent as rotate(-90), while any
                // other type sends rotate(90).
                mDataController.rotate(-mRotate);
            } else {
                mDataController.rotate(mRotate);
            }
        }else {
            Toast.makeText(mContext, mContext.getString(R.string.string_27), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void dosure() {
        dismiss();
        // The angle is stored unsigned; the sign for type 4 is applied only in doPlay.
        params[0] = String.valueOf(mRotate);
        mOnSaveParamsListener.onSaveParams(id, blockId, params);
    }
}

/*
 * Sets a colour value for one of four LEDs chosen by the dialog type: types 10 to 13 pick the
 * title and LED number mType - 9, that is 1 to 4. The slider position is mirrored into colorH.
 * colorH is loaded from params[0] each time the dialog starts, sent when play is pressed, and
 * written back to params[0] on confirm.
 */
package com.gardenix.dallero.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.gardenix.dallero.R;
import com.gardenix.dallero.view.ColorProgressView;

/**
 * LED灯光颜色面板参数设置
 */
public class ColorDialog extends BaseDialog {

    /**
     * Holds the raw slider progress; no range check is done here.
     */
    private int colorH; //参数颜色
    //LED灯光颜色进度显示
    private RelativeLayout mContent;
    private ColorProgressView mColorProgressView;

    public ColorDialog(Context context, int type) {
        super(context, type);
    }

    @Override
    protected View generateView() {
        return LayoutInflater.from(mContext).inflate(R.layout.dialog_color, null);
    }

    @Override
    protected void initSelfView() {
        mContent = (RelativeLayout) mView.findViewById(R.id.content);
        mColorProgressView = new ColorProgressView(mContext);
        mContent.addView(mColorProgressView.getView());

        // Any other type keeps whatever title the layout supplies.
        if (mType == 10) {
            mTv_title.setText(mContext.getString(R.string.string_12));
        } else if (mType == 11) {
            mTv_title.setText(mContext.getString(R.string.string_13));
        } else if (mType == 12) {
            mTv_title.setText(mContext.getString(R.string.string_14));
        } else if (mType == 13) {
            mTv_title.setText(mContext.getString(R.string.string_15));
        }
    }

    @Override
    protected void initSeleListener() {
        mColorProgressView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updated on every change, whether from the user or from code, including the
                // setProgress call in initdata.
                colorH = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected void initdata() {
        colorH = Integer.valueOf(params[0]);
        mColorProgressView.setProgress(colorH);
    }

    @Override
    protected void doPlay() {
        if (mBleClient.isConnected()) {
            // Example: type 12 sends led(2, colorH).
            mDataController.led(mType - 9, colorH);
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // LED selector 0 with colour 0 is sent 1000 ms later. Each press replaces the
                    // call that an earlier press queued.
                    mDataController.led(0, 0);
                }
            }, 1000);
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.string_27), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void dosure() {
        dismiss();
        // Overwrites the first entry of the caller's array in place before passing it to the
        // listener.
        params[0] = String.valueOf(colorH);
        mOnSaveParamsListener.onSaveParams(id, blockId, params);
    }

}

/*
 * Picks a port for a detect block from the buttons inside rl_port. The shared click listener
 * leaves exactly the tapped child selected and maps the three port buttons to the values 4, 5 and
 * 6. initdata restores the stored value by clicking the matching child, and confirm writes
 * mPortValue back to params[0].
 */
package com.gardenix.dallero.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.gardenix.dallero.R;

/**
 * 侦测系列参数面板布局
 */

public class DetectDialog extends BaseDialog{
    private int mPortValue;
    private RelativeLayout mRl_port;

    public DetectDialog(Context context, int type) {
        super(context, type);
    }

    @Override
    protected View generateView() {
        return LayoutInflater.from(mContext).inflate(R.layout.dialog_detect, null);
    }

    @Override
    protected void initSelfView() {
        mTv_title.setText(mContext.getText(R.string.string_93));
        mIb_play.setVisibility(View.GONE);
        mRl_port = (RelativeLayout) findViewById(R.id.rl_port);
    }

    @Override
    protected void initSeleListener() {
        // One listener instance serves every child of rl_port, so it can clear the other
        // children's selection on each click.
        PortClickListener portClickListener = new PortClickListener();
        for (int i = 0; i < mRl_port.getChildCount(); i++) {
            mRl_port.getChildAt(i).setOnClickListener(portClickListener);
        }
    }

    @Override
    protected void initdata() {
        mPortValue = Integer.valueOf(params[0]);
        // Index 6 - value maps 6 to child 0, 5 to child 1 and 4 to child 2, so the children must
        // be ordered ib_port3, ib_port2, ib_port1. performClick runs the listener, which sets both
        // the selection and mPortValue. A value outside 4 to 6 matches no child.
        mRl_port.getChildAt(6 - mPortValue).performClick();
    }

    @Override
    protected void doPlay() {

    }

    @Override
    protected void dosure() {
        dismiss();
        params[0] = String.valueOf(mPortValue);
        mOnSaveParamsListener.onSaveParams(id, blockId, params);
    }

    private class PortClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            for (int i = 0; i < mRl_port.getChildCount(); i++) {
                mRl_port.getChildAt(i).setSelected(false);
            }
            // A child with any other id is selected but leaves mPortValue unchanged.
            switch (v.getId()) {
                case R.id.ib_port1:
                    mPortValue = 4;
                    break;
                case R.id.ib_port2:
                    mPortValue = 5;
                    break;
                case R.id.ib_port3:
                    mPortValue = 6;
                    break;
            }
            v.setSelected(true);

        }
    }
}

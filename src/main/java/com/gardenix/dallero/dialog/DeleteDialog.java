/*
 * Asks the user to confirm a delete. The play button is hidden, and confirm only sets willDelete
 * and dismisses, without calling the save listener, so the caller reads isWillDelete after the
 * dialog closes.
 */
package com.gardenix.dallero.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gardenix.dallero.R;

public class DeleteDialog extends BaseDialog {

    /**
     * Stays false when the dialog is closed by a touch outside the panel.
     */
    private boolean willDelete;

    public DeleteDialog(Context context, int type) {
        super(context, type);
    }

    @Override
    protected View generateView() {
        return LayoutInflater.from(mContext).inflate(R.layout.dialog_local, null);
    }

    @Override
    protected void initSelfView() {
        mTv_title.setText(mContext.getString(R.string.string_55));
        mIb_play.setVisibility(View.GONE);

        TextView tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_tip.setText(mContext.getString(R.string.string_52));
    }

    @Override
    protected void initSeleListener() {

    }

    @Override
    protected void initdata() {

    }

    @Override
    protected void doPlay() {

    }

    @Override
    protected void dosure() {
        willDelete = true;
        dismiss();
    }

    public boolean isWillDelete() {
        return willDelete;
    }
}

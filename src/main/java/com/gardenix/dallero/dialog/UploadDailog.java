/*
 * Asks the user to confirm an upload and records only whether confirm was pressed; the caller
 * reads isWillUplaod after the dialog closes.
 */
package com.gardenix.dallero.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.gardenix.dallero.R;

public class UploadDailog extends BaseDialog {

    private boolean willUplaod;

    public UploadDailog(Context context, int type) {
        super(context, type);
    }

    public boolean isWillUplaod() {
        return willUplaod;
    }

    @Override
    protected View generateView() {
        return LayoutInflater.from(mContext).inflate(R.layout.dialog_upload, null);
    }

    @Override
    protected void initSelfView() {
        mTv_title.setText(mContext.getString(R.string.string_51));
        mIb_play.setVisibility(View.GONE);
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
        // Set before dismiss so code reacting to the dismissal already sees true; nothing here
        // clears it, so it stays true for this instance.
        willUplaod = true;
        dismiss();
    }
}

/*
 * Shows or collects a share id. Type 0 displays shareId in a non-focusable field, and any other
 * type asks for input; the play button is hidden. The result is read through getShareId and isOP
 * after the dialog closes.
 */
package com.gardenix.dallero.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gardenix.dallero.R;

public class KeyDialog extends BaseDialog {

	private EditText mEditText;
	private TextView mTv_tip;

	private String shareId;
	/**
	 * Becomes true only when a type 1 dialog is confirmed.
	 */
	private boolean isOP;

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public String getShareId() {
		return shareId;
	}

	public boolean isOP() {
		return isOP;
	}

	public KeyDialog(Context context, int type) {
		super(context, type);
	}


	@Override
	protected View generateView() {
		return LayoutInflater.from(mContext).inflate(R.layout.dialog_key, null);
	}

	@Override
	protected void initSelfView() {
		this.mEditText = (EditText) findViewById(R.id.et_input);
		this.mTv_tip = (TextView) findViewById(R.id.tv_tip);
		if (this.mType == 0) {
			this.mTv_title.setText(this.mContext.getString(R.string.string_49));
			this.mTv_tip.setText(this.mContext.getString(R.string.string_50));
			mEditText.setFocusable(false);
		} else {
			this.mTv_title.setText(this.mContext.getString(R.string.string_57));
			this.mTv_tip.setText(this.mContext.getString(R.string.string_67));
			mEditText.setFocusable(true);
		}
		this.mTv_title.setTextColor(this.mContext.getResources().getColor(
				R.color.color_change));
		this.mIb_play.setVisibility(View.GONE);
	}

	@Override
	protected void initSeleListener() {

	}

	@Override
	protected void initdata() {
		// Shows whatever shareId holds when initdata runs, so setShareId has to come first.
		if (mType == 0) {
			mEditText.setText(shareId);
		}
	}

	@Override
	protected void doPlay() {
	}

	@Override
	protected void dosure() {
		// Only type 1 takes the trimmed input; every other type just closes.
		if (mType == 1) {
			shareId = mEditText.getText().toString().trim();
			isOP = true;
		}
		dismiss();
	}

}

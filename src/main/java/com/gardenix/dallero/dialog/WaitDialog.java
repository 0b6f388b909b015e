/*
 * Lets the user pick a wait value from two rows of text buttons: the first row stands for 1 upward
 * and the second for 6 upward. initdata restores the saved value from params[0] by clicking the
 * matching button. That way the shared WaitListener both sets waitTime and draws the highlight.
 * dosure writes waitTime back into params[0] and hands it to the save listener.
 */
package com.gardenix.dallero.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenix.dallero.R;

public class WaitDialog extends BaseDialog{
	private LinearLayout mLl_btns1;
	private LinearLayout mLl_btns2;
	private int waitTime;

	public WaitDialog(Context context, int type) {
		super(context, type);
	}

	@Override
	protected View generateView() {
		return LayoutInflater.from(mContext).inflate(R.layout.dialog_wait, null);
	}

	@Override
	protected void initSelfView() {
		mLl_btns1 = (LinearLayout) findViewById(R.id.ll_btns1);
		mLl_btns2 = (LinearLayout) findViewById(R.id.ll_btns2);

		mTv_title.setText(mContext.getString(R.string.string_25));
	}

	@Override
	protected void initSeleListener() {
		WaitListener waitListener = new WaitListener();
		for (int i = 0; i < mLl_btns1.getChildCount(); i++) {
			mLl_btns1.getChildAt(i).setOnClickListener(waitListener);
		}
		for (int i = 0; i < mLl_btns2.getChildCount(); i++) {
			mLl_btns2.getChildAt(i).setOnClickListener(waitListener);
		}

		mIb_play.setVisibility(View.GONE);
	}

	@Override
	protected void initdata() {
		waitTime = Integer.valueOf(params[0]);
		// Values up to 5 map to row 1 at index value − 1, and larger values map to row 2 at index
		// value − 6; for example 7 clicks the second child of row 2.
		if (waitTime <= 5) {
			mLl_btns1.getChildAt(waitTime - 1).performClick();
		} else {
			mLl_btns2.getChildAt(waitTime - 6).performClick();
		}
	}

	@Override
	protected void doPlay() {
	}

	@Override
	protected void dosure() {
		dismiss();
		params[0] = String.valueOf(waitTime);
		mOnSaveParamsListener.onSaveParams(id, blockId, params);
	}

	private class WaitListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Buttons are matched by view id, not by reference. Every button in both rows is
			// restyled on each tap, so only the tapped one ends up highlighted, and waitTime
			// changes only when an id matches.
			for (int i = 0; i < mLl_btns1.getChildCount(); i++) {
				TextView tv = (TextView) mLl_btns1.getChildAt(i);
				if (v.getId() == tv.getId()) {
					waitTime = i + 1;
					tv.setBackgroundResource(R.drawable.waitsec_active);
					tv.setTextColor(Color.WHITE);
				} else {
					tv.setBackgroundResource(R.drawable.waitsec);
					tv.setTextColor(mContext.getResources().getColor(R.color.color_tip));
				}
			}
			for (int i = 0; i < mLl_btns2.getChildCount(); i++) {
				TextView tv = (TextView) mLl_btns2.getChildAt(i);
				if (v.getId() == tv.getId()) {
					waitTime = i + 6;
					tv.setBackgroundResource(R.drawable.waitsec_active);
					tv.setTextColor(Color.WHITE);
				} else {
					tv.setBackgroundResource(R.drawable.waitsec);
					tv.setTextColor(mContext.getResources().getColor(R.color.color_tip));
				}
			}
		}
	}
}

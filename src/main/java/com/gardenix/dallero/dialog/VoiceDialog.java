package com.gardenix.dallero.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenix.dallero.R;

public class VoiceDialog extends BaseDialog {

	private int mNote;
	private int mBeat;

	private LinearLayout mLl_voice1, mLl_voice2;

	public VoiceDialog(Context context, int type) {
		super(context, type);
	}

	@Override
	protected View generateView() {
		return LayoutInflater.from(mContext).inflate(R.layout.dialog_voice, null);
	}

	@Override
	protected void initSelfView() {
		mLl_voice1 = (LinearLayout) findViewById(R.id.ll_voice1);
		mLl_voice2 = (LinearLayout) findViewById(R.id.ll_voice2);

		mTv_title.setText(mContext.getString(R.string.string_45));
	}

	@Override
	protected void initSeleListener() {

		VoiceListener1 voiceListener1 = new VoiceListener1();
		VoiceListener2 voiceListener2 = new VoiceListener2();
		for (int i = 0; i < mLl_voice1.getChildCount(); i++) {
			View view = mLl_voice1.getChildAt(i);
			// Only nested LinearLayout rows receive the listener. Other direct children are
			// skipped.
			if (view instanceof LinearLayout) {
				for (int j = 0; j < ((LinearLayout) view).getChildCount(); j++) {
					((LinearLayout) view).getChildAt(j).setOnClickListener(voiceListener1);
				}
			}
		}

		for (int i = 0; i < mLl_voice2.getChildCount(); i++) {
			mLl_voice2.getChildAt(i).setOnClickListener(voiceListener2);
		}

		mIb_play.setVisibility(View.GONE);
	}

	@Override
	protected void initdata() {
		// Both params must parse as ints, or Integer.valueOf throws. mBeat is used directly as a
		// child index of mLl_voice2.
		mNote = Integer.valueOf(params[0]);
		mBeat = Integer.valueOf(params[1]);
		// Notes 0–6 live in row 0 of mLl_voice1, and 7 and up live in row 1 offset by 7. For
		// example, mNote 9 clicks row 1, child 2. performClick routes through VoiceListener1, so
		// the highlight and mNote are set exactly as by a tap.
		if (mNote < 7) {
			LinearLayout noteRow = (LinearLayout) mLl_voice1.getChildAt(0);
			noteRow.getChildAt(mNote).performClick();
		} else {
			LinearLayout noteRow = (LinearLayout) mLl_voice1.getChildAt(1);
			noteRow.getChildAt(mNote - 7).performClick();
		}
		mLl_voice2.getChildAt(mBeat).performClick();
	}

	@Override
	protected void doPlay() {

	}

	@Override
	protected void dosure() {
		// Written back as strings into the same slots initdata reads.
		params[0] = String.valueOf(mNote);
		params[1] = String.valueOf(mBeat);
		mOnSaveParamsListener.onSaveParams(id, blockId, params);
		dismiss();
	}

	private class VoiceListener1 implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Both rows are reset first, then the tapped view is found in one of them. Row 0 child
			// i gives note i, and row 1 child i gives note i + 7.
			int index = -1;
			int i = ((LinearLayout) mLl_voice1.getChildAt(0)).indexOfChild(v);
			for (int j = 0; j < ((LinearLayout) mLl_voice1.getChildAt(0)).getChildCount(); j++) {
				TextView tv = (TextView) ((LinearLayout) mLl_voice1.getChildAt(0)).getChildAt(j);
				if (j < 3) {
					tv.setBackgroundResource(R.drawable.pop_voice3_1);
				} else {
					tv.setBackgroundResource(R.drawable.pop_voice1_1);
				}
				tv.setTextColor(mContext.getResources().getColor(R.color.color_voice1));
			}
			if (i != -1) index = i;
			i = ((LinearLayout) mLl_voice1.getChildAt(1)).indexOfChild(v);
			for (int j = 0; j < ((LinearLayout) mLl_voice1.getChildAt(1)).getChildCount(); j++) {
				TextView tv = (TextView) ((LinearLayout) mLl_voice1.getChildAt(1)).getChildAt(j);
				if (j < 3) {
					tv.setBackgroundResource(R.drawable.pop_voice1_1);
				} else {
					tv.setBackgroundResource(R.drawable.pop_voice4_1);
				}

				tv.setTextColor(mContext.getResources().getColor(R.color.color_voice1));
			}
			if (i != -1) index = i + 7;

			// The highlight group follows the combined note. 0–2, 3–9 and 10 and up each have
			// their own drawable, matching the reset colours above (row 0 j < 3, row 1 j >= 3).
			if (index < 3) {
				v.setBackgroundResource(R.drawable.pop_voice3_2);
			} else if (index >= 3 && index < 10) {
				v.setBackgroundResource(R.drawable.pop_voice1_2);
			} else {
				v.setBackgroundResource(R.drawable.pop_voice4_2);
			}
			((TextView) v).setTextColor(Color.WHITE);

			mNote = index;
		}
	}

	private class VoiceListener2 implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Exactly one beat view stays highlighted, and its position becomes mBeat.
			int index = mLl_voice2.indexOfChild(v);
			for (int i = 0; i < mLl_voice2.getChildCount(); i++) {
				TextView tv = (TextView) mLl_voice2.getChildAt(i);
				tv.setBackgroundResource(R.drawable.pop_voice2_1);

				tv.setTextColor(mContext.getResources().getColor(R.color.color_voice1));
			}
			v.setBackgroundResource(R.drawable.pop_voice2_2);
			((TextView) v).setTextColor(Color.WHITE);

			mBeat = index;
		}
	}

}

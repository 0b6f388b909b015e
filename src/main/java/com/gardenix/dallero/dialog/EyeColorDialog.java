/*
 * Edits an eye-light setting: an on/off flag for each of EyeCircle.EYE_NUM eyes and a hue slider
 * value. params[0] holds the flags as comma-separated 0/1 values and params[1] holds the progress.
 * initdata parses params into mEyes and mProgress, onWindowFocusChanged pushes them into the
 * views, and slider moves recolor the circle live. doPlay sends the pattern to the device for one
 * second, and dosure writes the state back.
 */
package com.gardenix.dallero.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.gardenix.dallero.R;
import com.gardenix.dallero.view.ColorProgressView;
import com.gardenix.dallero.view.Eye;
import com.gardenix.dallero.view.EyeCircle;

import java.util.ArrayList;

public class EyeColorDialog extends BaseDialog {

	private RelativeLayout mContent;

	private ColorProgressView mColorProgressView;
	private EyeCircle mEyeCircle;

	/**
	 * One Eye per circle slot; initdata sets each one's enabled flag from params.
	 */
	private ArrayList<Eye> mEyes;

	private int mProgress;

	private String eyeString;

	public EyeColorDialog(Context context, int type) {
		super(context, type);
	}

	@Override
	protected View generateView() {
		return LayoutInflater.from(mContext).inflate(R.layout.dialog_eye_color,
				null);
	}

	@Override
	protected void initSelfView() {
		mContent = (RelativeLayout) mView.findViewById(R.id.content);
		mColorProgressView = new ColorProgressView(mContext);
		mContent.addView(mColorProgressView.getView());
		mEyeCircle = (EyeCircle) mView.findViewById(R.id.eyecircle);

		mEyes = new ArrayList<Eye>();
		for (int i = 0; i < EyeCircle.EYE_NUM; i++) {
			Eye eye = new Eye();
			mEyes.add(eye);
		}

		mTv_title.setText(mContext.getString(R.string.string_112));
	}

	@Override
	protected void initSeleListener() {
		mColorProgressView
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						mProgress = progress;
						// Hue is progress times 2 at full saturation and value, so progress 60
						// gives hue 120.
						int color = Color
								.HSVToColor(new float[] { mProgress * 2, 1, 1 });
						mEyeCircle.setEyeColor(color);
					}
				});
	}

	@Override
	protected void initdata() {
		eyeString = params[0];
		mProgress = Integer.valueOf(params[1]);

		StringBuffer stringBuffer = new StringBuffer();
		// Strips commas, so "1,0,1" becomes "101" and enables eyes 0 and 2; any character other
		// than '0' enables an eye. More flags than EYE_NUM makes mEyes.get throw.
		for (int i = 0; i < eyeString.length(); i++) {
			char c = eyeString.charAt(i);
			if (c != ',')
				stringBuffer.append(c);
		}
		String newEyes = stringBuffer.toString();
		for (int i = 0; i < newEyes.length(); i++) {
			mEyes.get(i).setEnable(newEyes.charAt(i) == '0' ? false : true);
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The views are filled here, on each focus change, rather than in initdata.
		mEyeCircle.setEyes(mEyes);
		mColorProgressView.setProgress(mProgress);
	}

	@Override
	protected void doPlay() {
		if (mBleClient.isConnected()) {
			StringBuffer sb = new StringBuffer();
			for (Eye eye : mEyes)
				sb.append(eye.isEnable() ? 1 : 0);
			// The device string has no commas, e.g. "101".
			mDataController.coustomLed(sb.toString(), mProgress);

			// Drops a pending turn-off from an earlier press, so each press gets its full second
			// before led(0, 0).
			mHandler.removeCallbacksAndMessages(null);
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mDataController.led(0, 0);
				}
			}, 1000l);
		} else {
			Toast.makeText(mContext, mContext.getString(R.string.string_27),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void dosure() {
		dismiss();
		StringBuffer sb = new StringBuffer();
		for (Eye eye : mEyes) {
			sb.append(eye.isEnable() ? 1 : 0);
			sb.append(",");
		}
		// Cuts the trailing comma, turning "1,0,1," into "1,0,1".
		params[0] = sb.substring(0, sb.length() - 1);
		params[1] = String.valueOf(mProgress);
		mOnSaveParamsListener.onSaveParams(id, blockId, params);
	}

}

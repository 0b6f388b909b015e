/*
 * Inflates a layout holding a SeekBar and forwards progress and listener calls to it. It is not
 * itself a View, so callers must add getView() to their own hierarchy.
 */
package com.gardenix.dallero.view;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import com.gardenix.dallero.R;

public class ColorProgressView {

    private Context mContext;
    private SeekBar mSeekBar;
    private View mView;

    public ColorProgressView(Context context) {
        this.mContext = context;
        // Inflated with no parent; the layout must contain R.id.seekbar or the SeekBar calls fail.
        mView = View.inflate(mContext, R.layout.view_color_progress, null);
        initView();
    }

    private void initView() {
        mSeekBar = (SeekBar) mView.findViewById(R.id.seekbar);
    }

    public void setProgress(int progress) {
        mSeekBar.setProgress(progress);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener pListener) {
        mSeekBar.setOnSeekBarChangeListener(pListener);
    }

    public View getView() {
        return mView;
    }
}

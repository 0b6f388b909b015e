package com.bigkoo.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bigkoo.svprogresshud.listener.OnDismissListener;

/**
 * A small working replacement for the SVProgressHUD library, which no reachable registry serves,
 * with only the members the app calls. The status text is shown in a TextView over the activity's
 * content; the progress notice stays until dismissed, the info, success and error notices go by
 * themselves after a short time.
 */
public class SVProgressHUD {

    private static final long DISMISS_DELAY = 1500;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mTvStatus;
    private OnDismissListener mOnDismissListener;

    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public SVProgressHUD(Context context) {
        mContext = context;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    public void showWithStatus(String status) {
        show(status);
    }

    public void showInfoWithStatus(String status) {
        show(status);
        mHandler.postDelayed(mDismissRunnable, DISMISS_DELAY);
    }

    /**
     * Success and error notices here are the same plain text as the info notice, with no icon,
     * unlike the library, which shows a separate image for each kind.
     */
    public void showSuccessWithStatus(String status) {
        showInfoWithStatus(status);
    }

    public void showErrorWithStatus(String status) {
        showInfoWithStatus(status);
    }

    private void show(String status) {
        mHandler.removeCallbacks(mDismissRunnable);
        if (mTvStatus == null) {
            mTvStatus = new TextView(mContext);
            mTvStatus.setBackgroundColor(0xCC000000);
            mTvStatus.setTextColor(Color.WHITE);
            mTvStatus.setPadding(40, 30, 40, 30);
            ViewGroup content = (ViewGroup) ((Activity) mContext).findViewById(android.R.id.content);
            content.addView(mTvStatus, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        mTvStatus.setText(status);
    }

    public boolean isShowing() {
        return mTvStatus != null;
    }

    /**
     * Dismissing here removes the text at once, the same as dismissImmediately, unlike the
     * library, which animates the notice out first.
     */
    public void dismiss() {
        dismissImmediately();
    }

    public void dismissImmediately() {
        mHandler.removeCallbacks(mDismissRunnable);
        if (mTvStatus == null) return;
        ((ViewGroup) mTvStatus.getParent()).removeView(mTvStatus);
        mTvStatus = null;
        if (mOnDismissListener != null) mOnDismissListener.onDismiss(this);
    }
}

/*
 * Wires LocalActivity's layout into its fields at bind time and undoes that in unbind. Each
 * required view is found by id inside source and cast to its field's type. Back and order also get
 * a debouncing listener that forwards to target.onClick, and are kept privately so unbind can
 * detach them.
 */
package com.gardenix.dallero.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardenix.dallero.R;
import com.gardenix.dallero.view.HorizontalGridview;

/**
 * Binds LocalActivity's views to its fields and routes clicks on back and order to onClick.
 */
public class LocalActivity_ViewBinding<T extends LocalActivity> implements Unbinder {
  /**
   * Null after unbind; that null is what makes a second unbind throw.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the listener; the target's mIvBack is cleared on its own.
   */
  private View backView;

  private View orderView;

  @UiThread
  public LocalActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClick'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    backView = view;
    // Debounced, so a rapid double tap reaches onClick once; back and order share the same onClick
    // and differ by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Display-only views are looked up and cast in one step, with no private reference kept.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_order, "field 'mIvOrder' and method 'onClick'");
    target.mIvOrder = Utils.castView(view, R.id.iv_order, "field 'mIvOrder'", ImageView.class);
    orderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRlHeader = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'mRlHeader'", RelativeLayout.class);
    target.mHorizontalGridview = Utils.findRequiredViewAsType(source, R.id.horizontal_gridview, "field 'mHorizontalGridview'", HorizontalGridview.class);
    target.mRlNull = Utils.findRequiredViewAsType(source, R.id.rl_null, "field 'mRlNull'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a repeated unbind instead of dereferencing the null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvTime = null;
    target.mIvOrder = null;
    target.mRlHeader = null;
    target.mHorizontalGridview = null;
    target.mRlNull = null;

    // Detaching listeners first means the views no longer reference the target once the fields are
    // nulled.
    backView.setOnClickListener(null);
    backView = null;
    orderView.setOnClickListener(null);
    orderView = null;

    // Marks the bindings cleared for the guard above.
    this.target = null;
  }
}

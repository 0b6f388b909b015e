/*
 * Wires CloudActivity's layout into its fields at bind time and undoes that in unbind. The
 * constructor finds each required view by id inside source, casts it to the field's type and
 * stores it on the target. The six clickable views also get a debouncing listener that forwards to
 * target.onClick, and are kept in private fields so unbind can detach those listeners later.
 * unbind clears everything once; a second call throws.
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
 * Binds CloudActivity's views to its fields and routes clicks on the four tabs, order and back to
 * onClick.
 */
public class CloudActivity_ViewBinding<T extends CloudActivity> implements Unbinder {
  /**
   * Set by the constructor and nulled at the end of unbind; null means the bindings are already
   * cleared.
   */
  protected T target;

  /**
   * This and the five view fields below exist only so unbind can remove their click listeners. The
   * target's own fields are nulled separately.
   */
  private View backView;

  private View orderView;

  private View allView;

  private View hotView;

  private View myView;

  private View odevView;

  @UiThread
  public CloudActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from source; the description string names the
    // field and method for that failure's message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClick'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    backView = view;
    // The debouncing listener drops a second tap that arrives before the first click has been
    // handled, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six clickable views share target.onClick, which has to tell them apart by the
        // clicked view's id.
        target.onClick(p0);
      }
    });
    // Views without a click handler are found and cast in one step and need no private reference.
    target.mRlEdit = Utils.findRequiredViewAsType(source, R.id.rl_edit, "field 'mRlEdit'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_order, "field 'mIvOrder' and method 'onClick'");
    target.mIvOrder = Utils.castView(view, R.id.iv_order, "field 'mIvOrder'", ImageView.class);
    orderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_all, "field 'mTvAll' and method 'onClick'");
    target.mTvAll = Utils.castView(view, R.id.tv_all, "field 'mTvAll'", TextView.class);
    allView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hot, "field 'mTvHot' and method 'onClick'");
    target.mTvHot = Utils.castView(view, R.id.tv_hot, "field 'mTvHot'", TextView.class);
    hotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my, "field 'mTvMy' and method 'onClick'");
    target.mTvMy = Utils.castView(view, R.id.tv_my, "field 'mTvMy'", TextView.class);
    myView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_odev, "field 'mTvOdev' and method 'onClick'");
    target.mTvOdev = Utils.castView(view, R.id.tv_odev, "field 'mTvOdev'", TextView.class);
    odevView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Like the other fields here, these four must exist in the layout with these types or binding
    // fails.
    target.mTvOrder = Utils.findRequiredViewAsType(source, R.id.tv_order, "field 'mTvOrder'", TextView.class);
    target.mHorizontalGridview = Utils.findRequiredViewAsType(source, R.id.horizontal_gridview, "field 'mHorizontalGridview'", HorizontalGridview.class);
    target.mRlNull = Utils.findRequiredViewAsType(source, R.id.rl_null, "field 'mRlNull'", RelativeLayout.class);
    target.mRlNet = Utils.findRequiredViewAsType(source, R.id.rl_net, "field 'mRlNet'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind: target is null only after an earlier call finished.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mIvBack = null;
    target.mRlEdit = null;
    target.mIvOrder = null;
    target.mTvAll = null;
    target.mTvHot = null;
    target.mTvMy = null;
    target.mTvOdev = null;
    target.mTvOrder = null;
    target.mHorizontalGridview = null;
    target.mRlNull = null;
    target.mRlNet = null;

    // Listeners are removed before the references are dropped so the views stop holding listeners
    // that reference the target.
    backView.setOnClickListener(null);
    backView = null;
    orderView.setOnClickListener(null);
    orderView = null;
    allView.setOnClickListener(null);
    allView = null;
    hotView.setOnClickListener(null);
    hotView = null;
    myView.setOnClickListener(null);
    myView = null;
    odevView.setOnClickListener(null);
    odevView = null;

    // Marks the bindings as cleared for the guard above.
    this.target = null;
  }
}

/*
 * Finds each of ConnectActivity's layout views by id, stores it in the matching field and sends
 * clicks on back, refresh and rename to target.onClick. unbind undoes all of this.
 */
package com.gardenix.dallero.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardenix.dallero.R;

public class ConnectActivity_ViewBinding<T extends ConnectActivity> implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  protected T target;

  /**
   * Views that carry click listeners are kept so unbind can remove those listeners.
   */
  private View backView;

  private View refreshView;

  private View renameView;

  @UiThread
  public ConnectActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the layout lacks the id.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIv_Back' and method 'onClick'");
    target.mIv_Back = Utils.castView(view, R.id.iv_back, "field 'mIv_Back'", ImageView.class);
    backView = view;
    // The debouncing listener drops rapid repeat clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIv_Phone = Utils.findRequiredViewAsType(source, R.id.iv_phone, "field 'mIv_Phone'", ImageView.class);
    target.mIv_Circle = Utils.findRequiredViewAsType(source, R.id.iv_circle, "field 'mIv_Circle'", ImageView.class);
    target.mRl_Connect = Utils.findRequiredViewAsType(source, R.id.rl_connect, "field 'mRl_Connect'", RelativeLayout.class);
    target.mTv_Connectstate = Utils.findRequiredViewAsType(source, R.id.tv_connectstate, "field 'mTv_Connectstate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_refresh, "field 'mIv_refresh' and method 'onClick'");
    target.mIv_refresh = Utils.castView(view, R.id.iv_refresh, "field 'mIv_refresh'", ImageView.class);
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTv_Connecttip = Utils.findRequiredViewAsType(source, R.id.tv_connecttip, "field 'mTv_Connecttip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_rename, "field 'mIv_rename' and method 'onClick'");
    target.mIv_rename = Utils.castView(view, R.id.iv_rename, "field 'mIv_rename'", ImageView.class);
    renameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLl_btn_container = Utils.findRequiredViewAsType(source, R.id.ll_btn_container, "field 'mLl_btn_container'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mIv_Back = null;
    target.mIv_Phone = null;
    target.mIv_Circle = null;
    target.mRl_Connect = null;
    target.mTv_Connectstate = null;
    target.mIv_refresh = null;
    target.mTv_Connecttip = null;
    target.mIv_rename = null;
    target.mLl_btn_container = null;

    // Removing the listeners stops the views from calling into the activity after unbind.
    backView.setOnClickListener(null);
    backView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;
    renameView.setOnClickListener(null);
    renameView = null;

    this.target = null;
  }
}

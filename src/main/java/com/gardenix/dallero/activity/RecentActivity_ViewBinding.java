/*
 * Wires the views of a RecentActivity layout into that activity's fields and sends clicks on
 * eleven of them to the activity's single onClick method. The constructor searches the given
 * source view for each id, casts the view to the field's type and stores it on the target. It also
 * keeps every clickable view in a private field, so that unbind can later detach its listener.
 * unbind clears all forty target fields and the eleven listeners, then drops the target; it may
 * run only once per binding, since a second call throws.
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
import com.gardenix.dallero.view.RotateTextView;

/**
 * T is bounded by RecentActivity and its fields are assigned directly, so those fields must stay
 * visible to this class in the same package, and each must have the type it is cast to below.
 */
public class RecentActivity_ViewBinding<T extends RecentActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled at the end of unbind; unbind checks for null to detect a
   * second call.
   */
  protected T target;

  /**
   * Each private view field holds one clickable view, needed only so unbind can remove its
   * listener; adding a click binding means adding a field here and a clear step in unbind.
   */
  private View view2131427459;

  private View view2131427462;

  private View view2131427464;

  private View view2131427471;

  private View view2131427474;

  private View view2131427477;

  private View view2131427484;

  private View view2131427489;

  private View view2131427494;

  private View view2131427469;

  private View view2131427482;

  @UiThread
  public RecentActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view, because the view is needed after the cast, both to keep it
    // for unbind and to attach its listener.
    View view;
    // findRequiredView throws rather than returning null, so a layout lacking this id fails at
    // bind time instead of later in onClick.
    view = Utils.findRequiredView(source, R.id.iv_logo, "field 'mIvLogo' and method 'onClick'");
    target.mIvLogo = Utils.castView(view, R.id.iv_logo, "field 'mIvLogo'", ImageView.class);
    view2131427459 = view;
    // The debouncing listener drops clicks that arrive before the previous one has been handled,
    // so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener calls the same onClick with the clicked view, so the activity must tell
        // them apart by view id.
        target.onClick(p0);
      }
    });
    // Views with no click binding use findRequiredViewAsType, which does the lookup and the cast
    // in one step.
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", RelativeLayout.class);
    target.mTvCreat = Utils.findRequiredViewAsType(source, R.id.tv_creat, "field 'mTvCreat'", TextView.class);
    // Only the container is clickable here; the text view bound above has no listener, so taps on
    // it reach onClick only if they fall within this container.
    view = Utils.findRequiredView(source, R.id.rl_creat, "field 'mRlCreat' and method 'onClick'");
    target.mRlCreat = Utils.castView(view, R.id.rl_creat, "field 'mRlCreat'", RelativeLayout.class);
    view2131427462 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvFin = Utils.findRequiredViewAsType(source, R.id.tv_fin, "field 'mTvFin'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_find, "field 'mRlFind' and method 'onClick'");
    target.mRlFind = Utils.castView(view, R.id.rl_find, "field 'mRlFind'", RelativeLayout.class);
    view2131427464 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLlLeft = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'mLlLeft'", LinearLayout.class);
    // The recent and recommand groups follow one pattern: an image, a clickable container and a
    // text view for each of slots 1 to 3, then the LinearLayout that holds them.
    target.mIvRecent1 = Utils.findRequiredViewAsType(source, R.id.iv_recent1, "field 'mIvRecent1'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_recent1, "field 'mRlRecent1' and method 'onClick'");
    target.mRlRecent1 = Utils.castView(view, R.id.rl_recent1, "field 'mRlRecent1'", RelativeLayout.class);
    view2131427471 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvRecent1 = Utils.findRequiredViewAsType(source, R.id.tv_recent1, "field 'mTvRecent1'", TextView.class);
    target.mIvRecent2 = Utils.findRequiredViewAsType(source, R.id.iv_recent2, "field 'mIvRecent2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_recent2, "field 'mRlRecent2' and method 'onClick'");
    target.mRlRecent2 = Utils.castView(view, R.id.rl_recent2, "field 'mRlRecent2'", RelativeLayout.class);
    view2131427474 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvRecent2 = Utils.findRequiredViewAsType(source, R.id.tv_recent2, "field 'mTvRecent2'", TextView.class);
    target.mIvRecent3 = Utils.findRequiredViewAsType(source, R.id.iv_recent3, "field 'mIvRecent3'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_recent3, "field 'mRlRecent3' and method 'onClick'");
    target.mRlRecent3 = Utils.castView(view, R.id.rl_recent3, "field 'mRlRecent3'", RelativeLayout.class);
    view2131427477 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvRecent3 = Utils.findRequiredViewAsType(source, R.id.tv_recent3, "field 'mTvRecent3'", TextView.class);
    target.mLlRecent = Utils.findRequiredViewAsType(source, R.id.ll_recent, "field 'mLlRecent'", LinearLayout.class);
    target.mIvRecommand1 = Utils.findRequiredViewAsType(source, R.id.iv_recommand1, "field 'mIvRecommand1'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_recommand1, "field 'mRlRecommand1' and method 'onClick'");
    target.mRlRecommand1 = Utils.castView(view, R.id.rl_recommand1, "field 'mRlRecommand1'", RelativeLayout.class);
    view2131427484 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvRecommand1 = Utils.findRequiredViewAsType(source, R.id.tv_recommand1, "field 'mTvRecommand1'", TextView.class);
    target.mIvRecommand2 = Utils.findRequiredViewAsType(source, R.id.iv_recommand2, "field 'mIvRecommand2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_recommand2, "field 'mRlRecommand2' and method 'onClick'");
    target.mRlRecommand2 = Utils.castView(view, R.id.rl_recommand2, "field 'mRlRecommand2'", RelativeLayout.class);
    view2131427489 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvRecommand2 = Utils.findRequiredViewAsType(source, R.id.tv_recommand2, "field 'mTvRecommand2'", TextView.class);
    target.mIvRecommand3 = Utils.findRequiredViewAsType(source, R.id.iv_recommand3, "field 'mIvRecommand3'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_recommand3, "field 'mRlRecommand3' and method 'onClick'");
    target.mRlRecommand3 = Utils.castView(view, R.id.rl_recommand3, "field 'mRlRecommand3'", RelativeLayout.class);
    view2131427494 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvRecommand3 = Utils.findRequiredViewAsType(source, R.id.tv_recommand3, "field 'mTvRecommand3'", TextView.class);
    target.mLlRecommand = Utils.findRequiredViewAsType(source, R.id.ll_recommand, "field 'mLlRecommand'", LinearLayout.class);
    // The slot 0 containers and the side layouts are bound without listeners.
    target.mRlRecent0 = Utils.findRequiredViewAsType(source, R.id.rl_recent0, "field 'mRlRecent0'", RelativeLayout.class);
    target.mRlRecommand0 = Utils.findRequiredViewAsType(source, R.id.rl_recommand0, "field 'mRlRecommand0'", RelativeLayout.class);
    target.mLlRight = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'mLlRight'", LinearLayout.class);
    // The cast requires the layout to declare the custom RotateTextView class for these ids; a
    // plain TextView there makes the cast throw.
    target.mTvRecent0 = Utils.findRequiredViewAsType(source, R.id.tv_recent0, "field 'mTvRecent0'", RotateTextView.class);
    target.mTvRecommand0 = Utils.findRequiredViewAsType(source, R.id.tv_recommand0, "field 'mTvRecommand0'", RotateTextView.class);
    // The two "more" text views are the only plain text views that carry a click binding.
    view = Utils.findRequiredView(source, R.id.tv_local_more, "field 'mTvLocalMore' and method 'onClick'");
    target.mTvLocalMore = Utils.castView(view, R.id.tv_local_more, "field 'mTvLocalMore'", TextView.class);
    view2131427469 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clound_more, "field 'mTvCloundMore' and method 'onClick'");
    target.mTvCloundMore = Utils.castView(view, R.id.tv_clound_more, "field 'mTvCloundMore'", TextView.class);
    view2131427482 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The tiv and tv views close the field list; none of them has a click binding.
    target.mTiv01 = Utils.findRequiredViewAsType(source, R.id.tiv_01, "field 'mTiv01'", ImageView.class);
    target.mTiv02 = Utils.findRequiredViewAsType(source, R.id.tiv_02, "field 'mTiv02'", ImageView.class);
    target.mTiv03 = Utils.findRequiredViewAsType(source, R.id.tiv_03, "field 'mTiv03'", ImageView.class);
    target.mTv01 = Utils.findRequiredViewAsType(source, R.id.tv_01, "field 'mTv01'", TextView.class);
    target.mTv02 = Utils.findRequiredViewAsType(source, R.id.tv_02, "field 'mTv02'", TextView.class);
    target.mTv03 = Utils.findRequiredViewAsType(source, R.id.tv_03, "field 'mTv03'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy, so the null check and every clear below act on the same reference.
    T target = this.target;
    // A second unbind finds target already null and throws, since the last step below clears it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After these assignments the activity's view fields are null, so activity code that reads
    // them after unbind must handle null.
    target.mIvLogo = null;
    target.mHeader = null;
    target.mTvCreat = null;
    target.mRlCreat = null;
    target.mTvFin = null;
    target.mRlFind = null;
    target.mLlLeft = null;
    target.mIvRecent1 = null;
    target.mRlRecent1 = null;
    target.mTvRecent1 = null;
    target.mIvRecent2 = null;
    target.mRlRecent2 = null;
    target.mTvRecent2 = null;
    target.mIvRecent3 = null;
    target.mRlRecent3 = null;
    target.mTvRecent3 = null;
    target.mLlRecent = null;
    target.mIvRecommand1 = null;
    target.mRlRecommand1 = null;
    target.mTvRecommand1 = null;
    target.mIvRecommand2 = null;
    target.mRlRecommand2 = null;
    target.mTvRecommand2 = null;
    target.mIvRecommand3 = null;
    target.mRlRecommand3 = null;
    target.mTvRecommand3 = null;
    target.mLlRecommand = null;
    target.mRlRecent0 = null;
    target.mRlRecommand0 = null;
    target.mLlRight = null;
    target.mTvRecent0 = null;
    target.mTvRecommand0 = null;
    target.mTvLocalMore = null;
    target.mTvCloundMore = null;
    target.mTiv01 = null;
    target.mTiv02 = null;
    target.mTiv03 = null;
    target.mTv01 = null;
    target.mTv02 = null;
    target.mTv03 = null;

    // Each anonymous listener holds the target, so removing it stops the views from keeping the
    // activity reachable; the fields are then nulled so this binding holds no views either.
    view2131427459.setOnClickListener(null);
    view2131427459 = null;
    view2131427462.setOnClickListener(null);
    view2131427462 = null;
    view2131427464.setOnClickListener(null);
    view2131427464 = null;
    view2131427471.setOnClickListener(null);
    view2131427471 = null;
    view2131427474.setOnClickListener(null);
    view2131427474 = null;
    view2131427477.setOnClickListener(null);
    view2131427477 = null;
    view2131427484.setOnClickListener(null);
    view2131427484 = null;
    view2131427489.setOnClickListener(null);
    view2131427489 = null;
    view2131427494.setOnClickListener(null);
    view2131427494 = null;
    view2131427469.setOnClickListener(null);
    view2131427469 = null;
    view2131427482.setOnClickListener(null);
    view2131427482 = null;

    // Marks this binding as cleared for the check at the start of unbind.
    this.target = null;
  }
}

/*
 * Binds a MainActivity's view fields and click handlers to views found under a source view, and
 * later releases them. The constructor looks up each required view by id and stores it on the
 * target. For four of those views it also keeps the view in a private field and attaches a
 * debouncing click listener that forwards to a target method. unbind reverses this: it nulls the
 * target's view fields, detaches the four listeners through the kept views, then drops the target,
 * so it must follow the constructor and run only once.
 */
package com.brirator;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a repeated call.
   */
  protected T target;

  /**
   * Each of these four fields holds a view that was given a click listener, kept only so unbind
   * can detach that listener.
   */
  private View view2131296577;

  private View view2131296316;

  private View view2131296528;

  private View view2131296287;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused as a temporary for views that need both a field and a listener, so each is looked up
    // only once.
    View view;
    // findRequiredView fails at bind time if the id is absent under source, and the quoted text
    // names the binding in that failure message.
    target.view_need_offset = Utils.findRequiredView(source, R.id.view_need_offset, "field 'view_need_offset'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.main_header_lay = Utils.findRequiredViewAsType(source, R.id.main_header_lay, "field 'main_header_lay'", RelativeLayout.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", RelativeLayout.class);
    // The description names both the field and setSwitch, so a missing view reports every binding
    // that depends on it.
    view = Utils.findRequiredView(source, R.id.adswitch_butt, "field 'switch_butt' and method 'setSwitch'");
    target.switch_butt = Utils.castView(view, R.id.adswitch_butt, "field 'switch_butt'", ToggleButton.class);
    view2131296316 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to ToggleButton to match setSwitch's parameter, whereas
        // goShare and goAbout take a plain View and need no cast.
        target.setSwitch(Utils.<ToggleButton>castParam(p0, "doClick", 0, "setSwitch", 0));
      }
    });
    target.list_lay = Utils.findRequiredViewAsType(source, R.id.list_lay, "field 'list_lay'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.share_icon, "field 'share_icon' and method 'goShare'");
    target.share_icon = Utils.castView(view, R.id.share_icon, "field 'share_icon'", ImageView.class);
    view2131296528 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goShare(p0);
      }
    });
    target.ll_filter = Utils.findRequiredViewAsType(source, R.id.ll_filter, "field 'll_filter'", LinearLayout.class);
    target.iv_toward = Utils.findRequiredViewAsType(source, R.id.iv_toward, "field 'iv_toward'", ImageView.class);
    target.hint_content_tv = Utils.findRequiredViewAsType(source, R.id.hint_content_tv, "field 'hint_content_tv'", TextView.class);
    target.bg_iv = Utils.findRequiredViewAsType(source, R.id.bg_iv, "field 'bg_iv'", ImageView.class);
    target.safe_icon = Utils.findRequiredViewAsType(source, R.id.safe_icon, "field 'safe_icon'", ImageView.class);
    target.tv_already_time = Utils.findRequiredViewAsType(source, R.id.tv_already_time, "field 'tv_already_time'", TextView.class);
    target.pop_location = Utils.findRequiredViewAsType(source, R.id.pop_location, "field 'pop_location'", TextView.class);
    target.ll_test_network = Utils.findRequiredViewAsType(source, R.id.ll_test_network, "field 'll_test_network'", LinearLayout.class);
    target.ll_realtime_data = Utils.findRequiredViewAsType(source, R.id.ll_realtime_data, "field 'll_realtime_data'", LinearLayout.class);
    target.todayhot_ll = Utils.findRequiredViewAsType(source, R.id.todayhot_ll, "field 'todayhot_ll'", LinearLayout.class);
    target.ad_icon = Utils.findRequiredViewAsType(source, R.id.ad_icon, "field 'ad_icon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tip_one, "field 'tip_one' and method 'goTip'");
    target.tip_one = Utils.castView(view, R.id.tip_one, "field 'tip_one'", ImageView.class);
    view2131296577 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goTip(Utils.<ImageView>castParam(p0, "doClick", 0, "goTip", 0));
      }
    });
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.bannerContainer, "field 'bannerContainer'", ViewGroup.class);
    // This view is bound only for its click handler, and no field on the target receives it.
    view = Utils.findRequiredView(source, R.id.about_us_icon, "method 'goAbout'");
    view2131296287 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goAbout(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind nulls target at its end, so any later call stops here instead of touching
    // fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.view_need_offset = null;
    target.recyclerView = null;
    target.main_header_lay = null;
    target.empty_view = null;
    target.switch_butt = null;
    target.list_lay = null;
    target.share_icon = null;
    target.ll_filter = null;
    target.iv_toward = null;
    target.hint_content_tv = null;
    target.bg_iv = null;
    target.safe_icon = null;
    target.tv_already_time = null;
    target.pop_location = null;
    target.ll_test_network = null;
    target.ll_realtime_data = null;
    target.todayhot_ll = null;
    target.ad_icon = null;
    target.tip_one = null;
    target.bannerContainer = null;

    // Each listener is removed before its reference is dropped, so these views can no longer call
    // back into an activity whose fields are now null.
    view2131296316.setOnClickListener(null);
    view2131296316 = null;
    view2131296528.setOnClickListener(null);
    view2131296528 = null;
    view2131296577.setOnClickListener(null);
    view2131296577 = null;
    view2131296287.setOnClickListener(null);
    view2131296287 = null;

    this.target = null;
  }
}

/*
 * Wires DialogShareAppActivity to its layout. The constructor finds each required view in source,
 * attaches a listener that calls the target's method, and keeps the view in a field so unbind can
 * detach the listener later. String resources are copied into the target once and are left in
 * place by unbind. unbind may run only once per binding.
 */
package com.brirator.mvc.activity;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirator.R;

/**
 * Binder for DialogShareAppActivity: five click targets and eight strings.
 */
public class DialogShareAppActivity_ViewBinding<T extends DialogShareAppActivity> implements Unbinder {
  /**
   * Null after unbind; the guard in unbind uses this to detect a second call.
   */
  protected T target;

  /**
   * Kept only so unbind can remove this view's listener.
   */
  private View view2131296621;
  private View view2131296620;
  private View view2131296513;
  private View view2131296514;
  private View view2131296349;

  @UiThread
  public DialogShareAppActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The last argument only describes this binding, for the error raised when the view is absent
    // from source.
    view = Utils.findRequiredView(source, R.id.weixin_timeline, "method 'share2WechatFriend'");
    view2131296621 = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap triggers one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share2WechatFriend(p0);
      }
    });
    // Both views call share2WechatFriend and pass the clicked view, which is the only way the
    // target can tell them apart.
    view = Utils.findRequiredView(source, R.id.weixin_friend, "method 'share2WechatFriend'");
    view2131296620 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share2WechatFriend(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setqqfriend, "method 'setqqfriend'");
    view2131296513 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // setqqfriend and setqqzone take no parameter, so the clicked view is dropped.
        target.setqqfriend();
      }
    });
    view = Utils.findRequiredView(source, R.id.setqqzone, "method 'setqqzone'");
    view2131296514 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setqqzone();
      }
    });
    view = Utils.findRequiredView(source, R.id.closeiv, "method 'onCloseiv'");
    view2131296349 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to ImageView, the type onCloseiv declares.
        target.onCloseiv(Utils.<ImageView>castParam(p0, "doClick", 0, "onCloseiv", 0));
      }
    });

    // Strings are read once, at bind time, from the resources of the source view's context.
    Resources res = source.getResources();
    target.shareTitle = res.getString(R.string.share_title);
    target.shareContent = res.getString(R.string.share_content);
    target.installWechat = res.getString(R.string.install_wechat);
    target.installQQzone = res.getString(R.string.install_qqzone);
    target.installQQ = res.getString(R.string.install_qq);
    target.shareSuccess = res.getString(R.string.share_success);
    target.shareCancel = res.getString(R.string.share_cancel);
    target.shareFail = res.getString(R.string.share_fail);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind fails fast instead of calling methods on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131296621.setOnClickListener(null);
    view2131296621 = null;
    view2131296620.setOnClickListener(null);
    view2131296620 = null;
    view2131296513.setOnClickListener(null);
    view2131296513 = null;
    view2131296514.setOnClickListener(null);
    view2131296514 = null;
    view2131296349.setOnClickListener(null);
    view2131296349 = null;

    // Clearing the target lets the activity be collected even while this binding is still
    // referenced.
    this.target = null;
  }
}

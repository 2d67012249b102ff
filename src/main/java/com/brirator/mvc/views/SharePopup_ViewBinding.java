/*
 * Connects SharePopup to its inflated layout: the constructor finds each clickable view, attaches
 * a listener that forwards clicks to the matching popup method, and fills the popup's string
 * fields from the layout's resources. unbind later detaches those listeners and drops the
 * references, and can run only once.
 */
package com.brirator.mvc.views;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirator.R;

public class SharePopup_ViewBinding<T extends SharePopup> implements Unbinder {

    
  /**
   * Cleared by unbind; its null value is what makes a second unbind throw.
   */
  protected T target;
    
    /**
     * Each field keeps one bound view so unbind can remove its listener.
     */
    private View view2131296348;
    private View view2131296620;
    private View view2131296619;
    private View view2131296489;
    private View view2131296490;
    
    @UiThread
    public SharePopup_ViewBinding(final T target, View source) {
    this.target = target;
    
    View view;
    // findRequiredView fails if the id is absent from the layout, and the description string names
    // the method in that failure message; the debouncing listener drops clicks that come too
    // quickly after another.
    view = Utils.findRequiredView(source, R.id.close_iv, "method 'cancel'");
    view2131296348 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.weixin_friend, "method 'share2WechatFriend'");
    view2131296620 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share2WechatFriend(p0);
      }
    });
    // Both WeChat buttons reach the same method with the clicked view, whose id decides the share
    // scene there.
    view = Utils.findRequiredView(source, R.id.wechat_zone, "method 'share2WechatFriend'");
    view2131296619 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share2WechatFriend(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.qq_friend, "method 'setqqfriend'");
    view2131296489 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setqqfriend();
      }
    });
    view = Utils.findRequiredView(source, R.id.qq_zone, "method 'setqqzone'");
    view2131296490 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setqqzone();
      }
    });
    
    // Strings come from the source view's resources; unbind leaves these fields as they are.
    Resources res = source.getResources();
    target.shareTitle = res.getString(R.string.share_title);
    target.shareContent = res.getString(R.string.share_content);
    target.shareCancel = res.getString(R.string.share_cancel);
    target.shareSuccess = res.getString(R.string.share_success);
    target.shareFail = res.getString(R.string.share_fail);
    target.installWechat = res.getString(R.string.install_wechat);
    target.installSina = res.getString(R.string.install_sina);
    target.installQQ = res.getString(R.string.install_qq);
    target.installQQzone = res.getString(R.string.install_qqzone);
  }
    
    /**
     * Only listeners and references are cleared; after unbind, clicks on these views no longer
     * reach the popup.
     */
    @Override
    @CallSuper
    public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    
    view2131296348.setOnClickListener(null);
    view2131296348 = null;
    view2131296620.setOnClickListener(null);
    view2131296620 = null;
    view2131296619.setOnClickListener(null);
    view2131296619 = null;
    view2131296489.setOnClickListener(null);
    view2131296489 = null;
    view2131296490.setOnClickListener(null);
    view2131296490 = null;
    
    this.target = null;
  }
}

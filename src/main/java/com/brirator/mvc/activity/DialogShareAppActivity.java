/*
 * Runs as a dialog-styled activity that shares a fixed link to WeChat chats, the WeChat timeline,
 * QQ and QZone. onCreate binds string resources and click handlers, registers the WeChat API and
 * creates the Tencent instance with one shared result listener. Each share handler first checks
 * whether the target client is installed, using a package list cached for five minutes, and shows
 * an install prompt if it is not. The name field supplies the summary text and is switched to
 * another summary resource after each share, so the next share from the same dialog uses different
 * wording. QQ and QZone results come back through onActivityResult into MyIUiListener, which
 * closes the dialog on success.
 */
package com.brirator.mvc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirator.R;
import com.brirator.mvc.utils.Constants;
import com.brirator.mvc.utils.ImageUtils;
import com.brirator.net.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DialogShareAppActivity extends Activity {
    private IWXAPI wechatApi;
    private Activity mContext;
    private Tencent mTencent;
    /**
     * Summary text for the next share; it starts as share_summary1 and each share handler
     * reassigns it after sending.
     */
    private String name;
    private MyIUiListener mIUiListener;

    @BindString(R.string.share_title)
    String shareTitle;
    @BindString(R.string.share_content)
    String shareContent;
    @BindString(R.string.install_wechat)
    String installWechat;
    @BindString(R.string.install_qqzone)
    String installQQzone;
    @BindString(R.string.install_qq)
    String installQQ;
    @BindString(R.string.share_success)
    String shareSuccess;
    @BindString(R.string.share_cancel)
    String shareCancel;
    @BindString(R.string.share_fail)
    String shareFail;

    /**
     * One handler serves both WeChat buttons; the clicked view id picks both the analytics event
     * and the target scene.
     */
    @OnClick({R.id.weixin_timeline, R.id.weixin_friend})
    public void share2WechatFriend(View view) {
        if (!isWeixinAvailable(mContext)) {
            ToastUtils.showToast(mContext, installWechat);
            return;
        } else {
            if (view.getId() == R.id.weixin_friend) {
                MobclickAgent.onEvent(mContext, Constants.SHARE_WECHAT);
            } else {
                MobclickAgent.onEvent(mContext, Constants.SHARE_WECHAT_TIMELINE);
            }
        }

        try {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = Constants.REDIRECT_URL;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareTitle;
            msg.description = name;

            Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
            msg.thumbData = ImageUtils.bmp2ByteArray(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The timestamp makes each request's transaction id distinct.
            req.transaction = "share2wechat" + System.currentTimeMillis();
            req.message = msg;
            // weixin_friend sends to a chat session; the other button posts to the timeline.
            req.scene = view.getId() == R.id.weixin_friend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            wechatApi.sendReq(req);
            // Set after sendReq, so it changes the wording of the following share, not this one.
            name = mContext.getResources().getString(R.string.share_summary3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.setqqfriend)
    void setqqfriend() {
        if (!isQQClientAvailable(mContext)) {
            ToastUtils.showToast(mContext, installQQ);
        } else {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", shareTitle);
            params.putString("summary", name);
            params.putString("targetUrl", Constants.REDIRECT_URL);
            params.putString("imageUrl", "http://www.shareapp.example/img/icon.png");
            params.putString("appName", shareTitle);
            // The outcome reaches mIUiListener through onActivityResult.
            mTencent.shareToQQ(mContext, params, mIUiListener);
            name = mContext.getResources().getString(R.string.share_summary2);
        }
    }

    @OnClick(R.id.setqqzone)
    void setqqzone() {
        // Sharing is allowed if either the QZone app or the QQ client is installed; the prompt
        // appears only when both are missing.
        if (!isQQzoneAvailable(mContext) && !isQQClientAvailable(mContext)) {
            ToastUtils.showToast(mContext, installQQzone);
        } else {
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", shareTitle);
            params.putString("summary", name);
            params.putString("targetUrl", Constants.REDIRECT_URL);
            final ArrayList<String> imgUrlList = new ArrayList<String>();
            imgUrlList.add("http://www.shareapp.example/img/icon.png");
            params.putStringArrayList("imageUrl", imgUrlList);
            mTencent.shareToQzone(mContext, params, mIUiListener);
            name = mContext.getResources().getString(R.string.share_summary1);
        }
    }

    private boolean isWeixinAvailable(Context context) {
        return isPackageAvailable(context, "com.tencent.mm");
    }

    private boolean isQQClientAvailable(Context context) {
        return isPackageAvailable(context, "com.tencent.mobileqq");
    }

    private boolean isQQzoneAvailable(Context context) {
        return isPackageAvailable(context, "com.qzone");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which is why the title bar is dropped first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_share_backup);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Widens the window to full screen width and centers it, so the layout appears as a
        // centered dialog.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.gravity = Gravity.CENTER;
        // Binds the @BindString fields and @OnClick handlers; until this runs, the share strings
        // are null.
        ButterKnife.bind(this);
        regShare();
        // Handlers use mContext, which is set only here, after regShare; regShare uses this
        // directly.
        mContext = this;
        name = mContext.getResources().getString(R.string.share_summary1);
    }

    private void regShare() {
        //微信分享
        wechatApi = WXAPIFactory.createWXAPI(this, Constants.WECHAT_APP_ID, true);
        wechatApi.registerApp(Constants.WECHAT_APP_ID);
        //QQ分享
        mTencent = Tencent.createInstance(Constants.TENCENT_APP_ID, getApplicationContext());
        mIUiListener = new MyIUiListener();
    }

    @OnClick(R.id.closeiv)
    public void onCloseiv(ImageView imageView) {
        DialogShareAppActivity.this.finish();
    }

    /**
     * Lowercases each installed package name and compares it exactly with pkgName, so pkgName must
     * be lowercase to match.
     */
    private boolean isPackageAvailable(Context context, String pkgName) {
        List<PackageInfo> pinfo = getCachedList(context);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName.toLowerCase();
                Log.i("devdev", "应用包名为 = " + pn);
                if (pn.equals(pkgName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Cache is per activity instance, so each new dialog queries installed packages again on its
     * first check.
     */
    private List<PackageInfo> cachedList;
    private long lastDetectTime = 0;

    private List<PackageInfo> getCachedList(Context context) {
        PackageManager pm = context.getPackageManager();
        // Refetches when there is no list, the list is empty, or the last fetch is over five
        // minutes old. Example: fetched at 0 s, a check at 200 s reuses the list, while one at 301
        // s queries the PackageManager again because 301000 exceeds 300000 ms.
        if (cachedList == null || cachedList.size() == 0 || (System.currentTimeMillis() - lastDetectTime) > 5 * 60 * 1000) {
            cachedList = pm.getInstalledPackages(0);
            lastDetectTime = System.currentTimeMillis();
        }
        return cachedList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the activity result to the Tencent SDK so QQ and QZone outcomes reach
        // mIUiListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
        Tencent.handleResultData(data, mIUiListener);
    }

    /**
     * Shared by the QQ and QZone shares; only success closes the dialog, while an error or a
     * cancel shows a toast and leaves it open.
     */
    class MyIUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            ToastUtils.showToast(mContext, shareSuccess);
            DialogShareAppActivity.this.finish();
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.showToast(mContext, shareFail);
        }

        @Override
        public void onCancel() {
            ToastUtils.showToast(mContext, shareCancel);
        }
    }


}

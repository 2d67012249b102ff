/*
 * Shows a full-screen, half-transparent share sheet that posts a fixed link with a title and
 * summary to WeChat chats, the WeChat timeline, QQ friends or Qzone. The constructor binds the
 * button clicks and string resources, registers the two SDK clients and sets the first summary.
 * Each button first checks the installed package list and shows an install toast if the target app
 * is missing. The summary in name changes after every share attempt, so successive shares send
 * different text unless setMessage is called again. QQ results come back through the IUiListener
 * methods, which show a toast and, on success, close the popup.
 */
package com.brirator.mvc.views;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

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

public class SharePopup extends PopupWindow implements IUiListener {
    
    private Activity mContext;
    
    @BindString(R.string.share_title)
    String shareTitle;
    @BindString(R.string.share_content)
    String shareContent;
    @BindString(R.string.share_cancel)
    String shareCancel;
    @BindString(R.string.share_success)
    String shareSuccess;
    @BindString(R.string.share_fail)
    String shareFail;
    @BindString(R.string.install_wechat)
    String installWechat;
    @BindString(R.string.install_sina)
    String installSina;
    @BindString(R.string.install_qq)
    String installQQ;
    @BindString(R.string.install_qqzone)
    String installQQzone;
    private Tencent mTencent;
    private IUiListener listener;
    private IWXAPI wechatApi;
    private String name;
    public SharePopup(Activity context) {
        super(context);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.half_trans)));
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mContext = context;
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_share, null);
        // Binding must happen before the popup can be shown, because it fills the string fields
        // and attaches the click handlers that every share path uses.
        ButterKnife.bind(this, contentView);
        setContentView(contentView);
        // Any touch that reaches this root view's listener closes the popup; returning false
        // leaves the event unconsumed so normal touch handling still runs.
        getContentView().setOnTouchListener((view, motionEvent) -> {
            dismiss();
            return false;
        });
        regShare();
        setAnimationStyle(R.style.popup);
        name = mContext.getResources().getString(R.string.share_summary1);
    }
    
    /**
     * Replaces the summary for the next share only; that share's handler then overwrites it with
     * its own follow-up summary.
     */
    public void setMessage(String messag){
        this.name = messag;
    }
    
    /**
     * Both clients are created once per popup, and the WeChat client is registered under the app
     * id before any sendReq call can use it.
     */
    private void regShare(){
        wechatApi = WXAPIFactory.createWXAPI(mContext, Constants.WECHAT_APP_ID, true);
        wechatApi.registerApp(Constants.WECHAT_APP_ID);
        mTencent = Tencent.createInstance(Constants.TENCENT_APP_ID, mContext.getApplicationContext());
    }
    
    @OnClick(R.id.close_iv)
    void cancel(){
        this.dismiss();
    }
    
    public void show(View v){
        this.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }
    
    /**
     * Serves both WeChat buttons; the clicked view's id picks the analytics event and the target
     * scene, chat session for weixin_friend and timeline otherwise.
     */
    @OnClick({R.id.weixin_friend, R.id.wechat_zone})
    public void share2WechatFriend(View view){
        if(!isWeixinAvailable(mContext)){
            ToastUtils.showToast(mContext, installWechat);
        } else {
            if(view.getId() == R.id.weixin_friend)
                MobclickAgent.onEvent(mContext, Constants.SHARE_WECHAT);
            else
                MobclickAgent.onEvent(mContext, Constants.SHARE_WECHAT_TIMELINE);
            
            try{
                WXWebpageObject wxWebpageObject = new WXWebpageObject();
                wxWebpageObject.webpageUrl = Constants.REDIRECT_URL;
                WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);

                wxMediaMessage.title = shareTitle;
                wxMediaMessage.description = name;
                Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
                wxMediaMessage.thumbData = ImageUtils.bmp2ByteArray(thumb);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The timestamp suffix gives each request its own transaction string.
                req.transaction = "share2wechat" + System.currentTimeMillis();
                req.message = wxMediaMessage;
                req.scene = view.getId() == R.id.weixin_friend ?
                        SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
               
                wechatApi.sendReq(req);
                // Reached only when sendReq did not throw; the next share then uses
                // share_summary2.
                name = mContext.getResources().getString(R.string.share_summary2);
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    
    @OnClick(R.id.qq_friend)
    void setqqfriend(){
        if(!isQQClientAvailable(mContext)){
            ToastUtils.showToast(mContext, installQQ);
            
        } else {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", shareTitle);
            params.putString("summary", name);
            params.putString("targetUrl", Constants.REDIRECT_URL);
            params.putString("imageUrl", "http://img.sharehost.example/img/share.png");
            params.putString("appName", shareTitle);
            // The popup itself is passed as listener, so the QQ result arrives in onComplete,
            // onError or onCancel below; the summary then switches to share_summary3.
            mTencent.shareToQQ(mContext, params, this);
            name = mContext.getResources().getString(R.string.share_summary3);
        }
    }
    
    @OnClick(R.id.qq_zone)
    void setqqzone(){
        // The install toast shows only when neither package is found; either one being installed
        // lets the share go ahead.
        if(!isQQzoneAvailable(mContext) && !isQQClientAvailable(mContext)){
            ToastUtils.showToast(mContext, installQQzone);
            
        } else {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", shareTitle);
            params.putString("summary", name);
            params.putString("targetUrl", Constants.REDIRECT_URL);
            ArrayList<String> imgUrlList = new ArrayList<>();
            imgUrlList.add("http://img.sharehost.example/img/share.png");
            params.putStringArrayList("imageUrl", imgUrlList);
            mTencent.shareToQzone(mContext, params, this);
            // After a Qzone share the summary goes back to share_summary1.
            name = mContext.getResources().getString(R.string.share_summary1);
        }
    }
    
    private long lastDetectTime = 0;
    private List<PackageInfo> cachedList;
    
    /**
     * Reuses the installed-package list for up to 5 * 60 * 1000 = 300000 ms; for example, a check
     * 200000 ms after the last scan reuses the list, while one at 310000 ms scans again. A null or
     * empty list is always rescanned.
     */
    private List<PackageInfo> getCachedList(Context context){
        PackageManager pm = context.getPackageManager();
        if(cachedList == null || cachedList.size() == 0
                || System.currentTimeMillis() - lastDetectTime > 5 * 60 * 1000){
            
            cachedList = pm.getInstalledPackages(0);
            lastDetectTime = System.currentTimeMillis();
        }
        return cachedList;
    }
    
    /**
     * Installed names are lowercased before the exact comparison, so pkgName must be given in
     * lowercase to match; a null list counts as not installed.
     */
    private boolean isPackageAvailable(Context context, String pkgName){
        List<PackageInfo> pinfo = getCachedList(context);
        if(pinfo != null){
            for(int i = 0; i < pinfo.size(); i++){
                String pn = pinfo.get(i).packageName.toLowerCase();
                if(pn.equals(pkgName))
                    return true;
            }
        }
        return false;
    }
    
    private boolean isWeixinAvailable(Context context){
        return isPackageAvailable(context, "com.tencent.mm");
    }
    
    private boolean isQQClientAvailable(Context context){
        return isPackageAvailable(context, "com.tencent.mobileqq");
    }
    
    private boolean isQQzoneAvailable(Context context){
        return isPackageAvailable(context, "com.qzone");
    }
    
    /**
     * Only success closes the popup; errors and cancels show their toast and leave it open.
     */
    @Override
    public void onComplete(Object o) {
        ToastUtils.showToast(mContext, shareSuccess);
        this.dismiss();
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

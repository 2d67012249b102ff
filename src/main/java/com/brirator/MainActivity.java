/*
 * Drives the main screen of an app that runs a local VPN service (AdVpnService), keeping a switch
 * and header in step with that service's status. onCreate asks for VPN consent and sends START to
 * the service. It also loads the static config, counts launches in the "adfilter" preferences,
 * sets up the banner and ad icon, and fires network requests for the ad switch, update info and a
 * deeplink list. The deeplink list feeds a background app scan, and mHandler turns the result into
 * a grid of video apps, unless WelcomeActivity already built one. Status codes arrive through
 * AdVpnService.vpnStatus and a local broadcast and go through updateStatus, while user actions
 * from the switch and EventBus reach the service through startStopService. Network requests are
 * bound to lifecycleSubject so they end on DESTROY, and receivers and the EventBus registration
 * are paired across onCreate/onDestroy and onResume/onPause.
 */
package com.brirator;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.brirator.capture.Configuration;
import com.brirator.capture.FileHelper;
import com.brirator.capture.db.RuleDatabaseUpdateJobService;
import com.brirator.capture.vpn.AdVpnService;
import com.brirator.capture.vpn.Command;
import com.brirator.mvc.activity.AboutActivity;
import com.brirator.mvc.activity.DialogActivity;
import com.brirator.mvc.activity.DialogShareAppActivity;
import com.brirator.mvc.activity.DialogUpdateActivity;
import com.brirator.mvc.activity.NetworkTestActivity;
import com.brirator.mvc.activity.RealTimeFlowActivity;
import com.brirator.mvc.activity.TodayHotInfoActivity;
import com.brirator.mvc.activity.WelcomeActivity;
import com.brirator.mvc.adapter.AppGridAdapter;
import com.brirator.mvc.adapter.ApplistAdapter2;
import com.brirator.mvc.base.App;
import com.brirator.mvc.base.BaseAc;
import com.brirator.mvc.bean.BianXianMaoBean;
import com.brirator.mvc.bean.DTOApp;
import com.brirator.mvc.bean.DTOCategory;
import com.brirator.mvc.bean.IsOpen;
import com.brirator.mvc.utils.AppInfoProvider;
import com.brirator.mvc.utils.Constants;
import com.brirator.mvc.utils.SystemUtil;
import com.brirator.mvc.utils.TimeUtils;
import com.brirator.mvc.views.SharePopup;
import com.brirator.net.AppUtils;
import com.brirator.net.DeeplinkBean;
import com.brirator.net.NetworkUtil;
import com.brirator.net.OnOffAdBean;
import com.brirator.net.ToastUtils;
import com.brirator.net.UpdateBean;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.tencent.tauth.Tencent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainActivity extends BaseAc implements View.OnClickListener {
    /**
     * Request code for the VPN consent screen; startService also passes it when calling
     * onActivityResult directly, so both routes reach the same START branch.
     */
    public final static int REQUEST_START_VPN = 1;

    /**
     * Static, so it outlives a recreated instance in the same process; onCreate reloads it only
     * when there is no saved state or it is still null, then hands it to the rule database job
     * scheduler.
     */
    public static Configuration config;
    /**
     * Gets CREATE and DESTROY, so the requests bound to it end when this instance is destroyed.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    @BindView(R.id.adswitch_butt)
    ToggleButton switch_butt;
    @BindView(R.id.view_need_offset)
    View view_need_offset;
    @BindView(R.id.pop_location)
    TextView pop_location;
    @BindView(R.id.safe_icon)
    ImageView safe_icon;
    @BindView(R.id.share_icon)
    ImageView share_icon;
    @BindView(R.id.hint_content_tv)
    TextView hint_content_tv;
    @BindView(R.id.bg_iv)
    ImageView bg_iv;
    @BindView(R.id.iv_toward)
    ImageView iv_toward;
    @BindView(R.id.tv_already_time)
    TextView tv_already_time;
    @BindView(R.id.ll_test_network)
    LinearLayout ll_test_network;
    @BindView(R.id.ll_realtime_data)
    LinearLayout ll_realtime_data;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.todayhot_ll)
    LinearLayout todayhot_ll;
    @BindView(R.id.ll_filter)
    LinearLayout ll_filter;
    @BindView(R.id.tip_one)
    ImageView tip_one;
    @BindView(R.id.empty_view)
    RelativeLayout empty_view;
    @BindView(R.id.list_lay)
    RelativeLayout list_lay;
    @BindView(R.id.main_header_lay)
    RelativeLayout main_header_lay;

    /**
     * Start date for the counter in tv_already_time; onResume replaces it with the parsed
     * "openday" preference, and it is still null when onCreate first reaches updateStatus through
     * startService.
     */
    Date first_time;
    SimpleDateFormat sdf;

    public ApplistAdapter2 adapterMain;
    public AppGridAdapter videoadaptermain;

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * is always far more than 2000 ms later.
     */
    private long mExitTime;
    SharePopup sharePopup;
    private SharedPreferences preferences;

    private SharedPreferences.Editor editor;
    private Context context;
    private IntentFilter intentFilter;
    private HintChangeReceiver hintChangeReceiver;

    @BindView(R.id.ad_icon)
    ImageView ad_icon;
    @BindView(R.id.bannerContainer)
    ViewGroup bannerContainer;

    /**
     * Registered in onResume and unregistered in onPause, so status broadcasts reach the screen
     * only while it is in the foreground; onResume also reads AdVpnService.vpnStatus directly to
     * pick up changes made while paused.
     */
    private final BroadcastReceiver vpnServiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra falls back to a string resource id, which updateStatus acts on only
            // if it equals one of its case values.
            int status = intent.getIntExtra("VPN_STATUS", R.string.notification_stopped);
            updateStatus(status);
        }
    };

    BannerView bv;

    /**
     * Installed apps matched against the deeplink list; the background thread in
     * getApplistsAndSort replaces this list wholesale, and mHandler then reads it.
     */
    List<DTOApp> lists = new ArrayList<>();
    List<DTOCategory> categories = new ArrayList<>();
    /**
     * Accumulates the video entries that become the grid; categories holds this group only
     * briefly, between the two steps of handleMessage.
     */
    List<DTOApp> videoGroup = new ArrayList<>();
    int videoCount = 0;
    /**
     * Holds the last update response that carried a non-empty download URL; the menu's update item
     * compares against it, and its null-version check covers the case where no response has been
     * stored.
     */
    private UpdateBean updateBeanEx = new UpdateBean();
    /**
     * Reused by the menu's update item; unlike the bundle built in getVersionNetInfo, it never
     * gets "isupdate".
     */
    Bundle bundle = new Bundle();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A BehaviorSubject replays its latest value, so requests that bind later still see CREATE
        // and are ended by the DESTROY pushed in onDestroy.
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        setContentView(R.layout.activity_image_view);
        context = this;
        bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
        list_lay = (RelativeLayout) findViewById(R.id.list_lay);
        adapterMain = new ApplistAdapter2(this);
        videoCount = 0;
        lists.clear();
        categories.clear();
        videoGroup.clear();
        // Runs before first_time, the banner and the listeners are set up, so the updateStatus
        // call it may trigger sees first_time still null.
        startService();
        // The "yyb" channel never shows the ad icon or fetches its content here; getAdOnOff
        // repeats this channel check before it shows the icon.
        if (!"yyb".equals(App.ChannelName)) {
            ad_icon.setVisibility(View.VISIBLE);
            getBXM(this);
        }

        // The response arrives later and may hide or show the banner and icon that the lines below
        // set up.
        getAdOnOff();
        StatusBarUtil.setTranslucentForImageView(this, 33, view_need_offset);
        if (savedInstanceState == null || config == null)
            config = FileHelper.loadCurrentSettings(this);

        // Four vertical columns; the adapter is attached later, either from WelcomeActivity or by
        // mHandler.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        // Needs config, so it must follow the load above.
        RuleDatabaseUpdateJobService.scheduleOrCancel(this, config);
        EventBus.getDefault().register(this);
        preferences = getSharedPreferences("adfilter", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // The counter goes up on every onCreate and is written with commit, so the reads just
        // below see the new value. Example: on the second creation it becomes 2 and the share
        // dialog opens; it opens again at 6 and at no other count.
        editor.putInt("opennumber", preferences.getInt("opennumber", 0) + 1);
        editor.commit();
        Log.i("cyhcyh", "opennumber = " + preferences.getInt("opennumber", 0));
        if (preferences.getInt("opennumber", 0) == 2 || preferences.getInt("opennumber", 0) == 6) {
            startActivity(new Intent(this, DialogShareAppActivity.class));
        }

        first_time = new Date();
        // initBanner creates bv, so it must run before bv.loadAD().
        initBanner();
        bv.loadAD();
        initLisner();
        // When WelcomeActivity already built the video adapter, it is reused and no deeplink
        // request or app scan runs; the first-open tip appears only while the counter is 1.
        if (WelcomeActivity.videoadapter != null) {
            recyclerView.setAdapter(WelcomeActivity.videoadapter);
            if (preferences.getInt("opennumber", 0) == 1) {
                tip_one.setVisibility(View.VISIBLE);
            }
        } else {
            Log.i("cyh55", "videoadapter = 为空");
            getDeeplinkInfo();
        }
        // The update check runs on every creation; a newer server version opens
        // DialogUpdateActivity.
        getVersionNetInfo();
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.brirator.hint.CHANGE");
        hintChangeReceiver = new HintChangeReceiver();
        // Registered with the global registerReceiver and removed in onDestroy, so it stays live
        // for the whole life of the instance, not just while it is resumed.
        registerReceiver(hintChangeReceiver, intentFilter);
    }

    //获取开关广告的信息
    private void getAdOnOff() {
        // The channel name goes into the query, so each channel gets its own switch value.
        NetworkUtil.gdtads("?type=brirator_gdtads_" + App.ChannelName)
                .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                .subscribe(new Observer<OnOffAdBean>() {
                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, so the visibility set in onCreate stays as it
                        // is.
                        Log.i("cyh888","e.getMessage() = "+e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(OnOffAdBean isAd) {
                        Log.i("cyh888","cyh服务器字串请求成功 = "+isAd.getStatus());
                        // Three outcomes. Status true with a server appversion equal to the
                        // installed version hides the banner and the icon. Status true with any
                        // other version shows the banner, and shows the icon only outside "yyb".
                        // Status false hides both.
                        if (isAd.getStatus()){
                            if (AppUtils.getVersion(MainActivity.this).equals(isAd.getAppversion())){
                                if (bannerContainer != null){
                                    bannerContainer.setVisibility(View.INVISIBLE);//隐藏广告
                                }
                                ad_icon.setVisibility(View.GONE);
                            } else {
                                if (bannerContainer != null){
                                    bannerContainer.setVisibility(View.VISIBLE);//显示广告
                                }
                                if (!"yyb".equals(App.ChannelName)) {
                                    ad_icon.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            if (bannerContainer != null){
                                bannerContainer.setVisibility(View.INVISIBLE);//不显示广告
                            }
                            ad_icon.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void initBanner() {
        // Builds the banner view and attaches it as the only child of bannerContainer; loading
        // happens separately, in onCreate.
        bv = new BannerView(this, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID");
        bv.setRefresh(0);
        bv.clearAnimation();
        bv.setShowClose(true);
        bv.setADListener(new AbstractBannerADListener() {

            // Both callbacks only log, so a failed load leaves an empty banner in the container.
            @Override
            public void onNoAD(AdError error) {
                Log.i("AD_DEMO", String.format("Banner onNoAD，eCode = %d, eMsg = %s", error.getErrorCode(),
                        error.getErrorMsg()));
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
            }
        });
        // Clearing first keeps the container holding a single banner even if this runs again.
        if (bannerContainer.getChildCount() > 0) {
            bannerContainer.removeAllViews();
        }
        bannerContainer.addView(bv);
    }

    private void getVersionNetInfo() {
        Log.i("cyh111", "channelName = " + AnalyticsConfig.getChannel(this));
        // The channel here comes from AnalyticsConfig, not App.ChannelName as in getAdOnOff.
        NetworkUtil.appGetUpdateInfo(AnalyticsConfig.getChannel(this), "adsafe").compose(RxLifecycleAndroid.bindActivity(lifecycleSubject)).subscribe(new Observer<UpdateBean>() {
            @Override
            public void onError(Throwable e) {
                Log.i("cyh999", "update e.getMessage() = " + e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(UpdateBean isUpdate) {
                Log.i("cyh999", "isUpdate成功了---" + isUpdate.getAppversion());
                // Only a response with a download URL replaces updateBeanEx, so the menu keeps the
                // last usable one.
                if (!TextUtils.isEmpty(isUpdate.getAppurl())) {
                    updateBeanEx = isUpdate;
                }
                // The dialog opens only when compareVersion returns -1 for the installed version
                // against the server's; other results do nothing. This path passes isupdate, which
                // the menu path does not.
                if (SystemUtil.compareVersion(SystemUtil.getVersion(MainActivity.this), isUpdate.getAppversion()) == -1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("apkurl", isUpdate.getAppurl());
                    bundle.putString("updatelog", isUpdate.getUpdatelog());
                    bundle.putInt("isupdate", isUpdate.getIsupdate());
                    launchActivity(DialogUpdateActivity.class, 10010, bundle);
                }
            }
        });

    }

    private void initLisner() {
        // These four views go to onClick; the other controls use the @OnClick methods.
        ll_test_network.setOnClickListener(this);
        ll_realtime_data.setOnClickListener(this);
        todayhot_ll.setOnClickListener(this);
        ad_icon.setOnClickListener(this);
    }

    @Override
    protected void setStatusBar() {
        view_need_offset = findViewById(R.id.view_need_offset);
        // onCreate repeats this call with a status bar alpha of 33.
        StatusBarUtil.setTranslucentForImageView(this, view_need_offset);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the shared static status first, since broadcasts sent while paused were not
        // received.
        updateStatus(AdVpnService.vpnStatus);
        LocalBroadcastManager.getInstance(this).registerReceiver(vpnServiceBroadcastReceiver, new IntentFilter("com.adgreenfilter.VPN_UPDATE_STATUS"));
        // "11" is the default when "openday" was never stored; it does not parse as yyyy-MM-dd, so
        // the catch keeps the earlier first_time and the counter text is left unchanged.
        String date_start = preferences.getString("openday", "11");
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            //这里实质上时字符串生成Date对象
            first_time = sdf.parse(date_start);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (date_start.equals("11")) {
            Log.i("cyhcyh", "运行出错，首次时间丢失");
        } else {
            // Shows the gap count from the stored date to now; TimeUtils decides how the gap is
            // counted.
            tv_already_time.setText("" + TimeUtils.getGapCount(first_time, new Date(System.currentTimeMillis())));
        }
    }

    @OnClick(R.id.menu)
    void goAbout(View view) {
        showPopupMenu(this, view);
    }

    @OnClick(R.id.share_icon)
    void goShare(View view) {
        // The popup is created lazily and shared with the menu's share item; onActivityResult
        // forwards results to it only once it exists.
        if (sharePopup == null) {
            sharePopup = new SharePopup(this);
        }
        sharePopup.show(view);
    }

    @OnClick(R.id.tip_one)
    void goTip(ImageView imageView) {
        imageView.setVisibility(View.GONE);
    }

    @OnClick(R.id.adswitch_butt)
    void setSwitch(ToggleButton button) {
        // The toggle has already flipped, so current is the value after the click. It is flipped
        // back at once so that only updateStatus sets the checked state. A true value goes to
        // startStopService, and a false value opens DialogActivity.
        boolean current = button.isChecked();
        switch_butt.setChecked(!current);
        if (current/*切换后值情况*/) {
            //关闭
            MobclickAgent.onEvent(this, "002");
            startStopService();
        } else //开启
        {
            startActivityForResult(new Intent(this, DialogActivity.class), 10010);
        }
    }

    /**
     * Maps a status code to the header views. Cases 2, 5 and 6 set the same views, and 5 alone
     * also logs an event; 0 and 4 only make sure the switch is checked; any other value changes
     * nothing. The null check covers calls made before the views are bound.
     */
    public void updateStatus(int status) {
        if (switch_butt != null) {
            switch (status) {
                case 0:
                case 4:
                    if (!switch_butt.isChecked()) {
                        switch_butt.setChecked(true);
                    }
                    break;
                case 1:
                    // first_time can still be null here when onCreate reaches this case through
                    // startService; the catch keeps a failure in the gap computation from stopping
                    // the rest of this case.
                    try {
                        tv_already_time.setText("" + TimeUtils.getGapCount(first_time, new Date(System.currentTimeMillis())));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    //显示按钮
                    ll_filter.setVisibility(View.VISIBLE);
                    iv_toward.setVisibility(View.INVISIBLE);
                    hint_content_tv.setVisibility(View.INVISIBLE);
                    bg_iv.setImageDrawable(getResources().getDrawable(R.mipmap.img_head_open));
                    safe_icon.setImageResource(R.mipmap.img_select_logo);
                    switch_butt.setChecked(true);
                    MobclickAgent.onEvent(this, "003");
                    break;

                case 2:
                    //隐藏按钮
                    ll_filter.setVisibility(View.GONE);
                    iv_toward.setVisibility(View.VISIBLE);
                    hint_content_tv.setVisibility(View.VISIBLE);
                    bg_iv.setImageResource(R.mipmap.img_head_close);
                    safe_icon.setImageResource(R.mipmap.img_notselect_logo);
                    switch_butt.setChecked(false);
                    break;
                case 5:
                    ll_filter.setVisibility(View.GONE);
                    iv_toward.setVisibility(View.VISIBLE);
                    hint_content_tv.setVisibility(View.VISIBLE);
                    bg_iv.setImageResource(R.mipmap.img_head_close);
                    safe_icon.setImageResource(R.mipmap.img_notselect_logo);
                    switch_butt.setChecked(false);
                    MobclickAgent.onEvent(this, "004");
                    break;
                case 6:
                    ll_filter.setVisibility(View.GONE);
                    iv_toward.setVisibility(View.VISIBLE);
                    hint_content_tv.setVisibility(View.VISIBLE);
                    bg_iv.setImageResource(R.mipmap.img_head_close);
                    safe_icon.setImageResource(R.mipmap.img_notselect_logo);
                    switch_butt.setChecked(false);
                    break;
            }
        }

    }

    private void startService() {
        // prepare returns an intent when the user still has to approve the VPN, and null when
        // approval already exists.
        Intent intent = VpnService.prepare(getApplicationContext());
        if (intent != null) {
            // Ask for Permission
            startActivityForResult(intent, REQUEST_START_VPN);
        } else {
            // Permission already granted
            AdVpnService.vpnStatus = 1;
            // The shared status is set before the service reports, so the header switches at once;
            // the direct onActivityResult call then sends START through the same branch the
            // consent screen would use.
            updateStatus(AdVpnService.vpnStatus);
            onActivityResult(REQUEST_START_VPN, RESULT_OK, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches the share popup's Tencent handler regardless of request code,
        // including the direct call from startService with null data.
        if (sharePopup != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, sharePopup);
        }
        if (requestCode == REQUEST_START_VPN && resultCode == RESULT_CANCELED) {
            Toast.makeText(getApplicationContext(), R.string.could_not_configure_vpn_service, Toast.LENGTH_LONG).show();
        }
        if (requestCode == REQUEST_START_VPN && resultCode == RESULT_OK) {
            Log.d("MainActivity", "onActivityResult: Starting service");

            // START is sent as the enum's ordinal under "COMMAND", so the service has to map the
            // int back to a Command.
            Intent intent = new Intent(getApplicationContext(), AdVpnService.class);
            intent.putExtra("COMMAND", Command.START.ordinal());
            // The PendingIntent opens MainActivity and is handed to the service under
            // "NOTIFICATION_INTENT".
            intent.putExtra("NOTIFICATION_INTENT", PendingIntent.getActivity(getApplicationContext(), 0, new Intent(getApplicationContext(), MainActivity.class), 0));
            this.getApplication().startService(intent);
        }
        // 10010 is shared by every dialog and screen launched from here, so returning from any of
        // them hides tip_one.
        if (requestCode == 10010) {
            tip_one.setVisibility(View.GONE);
        }
    }

    private boolean startStopService() {
        // Status 6 starts the service again through startService(); any other value sends STOP.
        // The method always returns true.
        if (AdVpnService.vpnStatus != 6) {
            Intent intent = new Intent(this, AdVpnService.class);
            intent.putExtra("COMMAND", Command.STOP.ordinal());
            // This is Context.startService(Intent), not the private no-argument startService of
            // this class.
            startService(intent);
        } else {
            startService();
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(vpnServiceBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        // DESTROY ends every request composed with bindActivity, so later responses are not
        // delivered to this instance.
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
        // Each unregister pairs with a register made in onCreate.
        unregisterReceiver(hintChangeReceiver);
        EventBus.getDefault().unregister(this);
    }

    private void showPopupMenu(Context context, View ancher) {
        PopupMenu popupMenu = new PopupMenu(context, ancher);
        popupMenu.inflate(R.menu.menu_popup);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_about_safepro:
                        launchActivity(AboutActivity.class, 10010);
                        break;
                    case R.id.menu_share_safepro:
                        Log.i("cyh", "你点击了分享====");
                        if (sharePopup == null) {
                            sharePopup = new SharePopup(MainActivity.this);
                        }
                        sharePopup.show(ancher);
                        break;
                    case R.id.menu_update_safepro:
                        Log.i("fatal","appversion===="+updateBeanEx.getAppversion());
                        // The check uses getVersion from PackageManager, not the
                        // SystemUtil.getVersion that the automatic check uses. Any result other
                        // than -1, or a missing stored version, shows the up-to-date toast.
                        if (updateBeanEx != null && updateBeanEx.getAppversion() != null && SystemUtil.compareVersion(getVersion(), updateBeanEx.getAppversion()) == -1) {
                            bundle.putString("apkurl", updateBeanEx.getAppurl());
                            bundle.putString("updatelog", updateBeanEx.getUpdatelog());
                            launchActivity(DialogUpdateActivity.class, 10010, bundle);
                        } else {
                            ToastUtils.showToast(MainActivity.this, "已是最新版本");
                        }
                        break;
                }
                return true;
            }
        });

        try {
            // Reads PopupMenu's private mPopup field to force item icons on; if the field is
            // missing or blocked, the exception is printed and the menu shows without icons.
            Field field = popupMenu.getClass().getDeclaredField("mPopup");
            field.setAccessible(true);
            MenuPopupHelper helper = (MenuPopupHelper) field.get(popupMenu);
            helper.setForceShowIcon(true);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
        }
        popupMenu.show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two presses within 2000 ms open the home screen. Example: a press at 10000 ms is
            // stored; a press at 11500 is 1500 ms later and goes home, while one at 12500 shows
            // the toast again. Returning true consumes the back key, so the activity is never
            // finished here.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastUtils.showToast(this, "再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                /*调用进入手机或平板的桌面代码*/
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IsOpen event) {
        // Only type 200 toggles the service, and other events are ignored; MAIN mode delivers the
        // event on the UI thread, which startStopService needs because it may update views.
        if (event.getType() == 200) {
            startStopService();
            Log.e("MainActivity", "onEvent: " + event.isOpen());
        }
    }

    private String url = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=180818&";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_test_network:
                launchActivity(NetworkTestActivity.class, 10010);
                break;
            case R.id.ll_realtime_data:
                launchActivity(RealTimeFlowActivity.class, 10010);
                break;
            case R.id.todayhot_ll:
                launchActivity(TodayHotInfoActivity.class, 10010);
                break;
            case R.id.ad_icon:
                MobclickAgent.onEvent(this,"007");
                Intent in = new Intent(this, TodayHotInfoActivity.class);
                // redirecturl stays empty until getBXM succeeds, so an early tap opens the screen
                // with an empty url.
                in.putExtra("url", redirecturl);
                in.putExtra("fromwhere", 1);
                this.startActivityForResult(in, 10010);
                break;
        }
    }

    private String getVersion() {
        // Returns "" when package info cannot be read; the update menu then compares "" against
        // the server version.
        PackageManager pm = this.getPackageManager();
        String versionName = "";
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public void getApplistsAndSort(final List<DeeplinkBean> deeplinkBeans) {
        // Scans apps off the main thread; the result goes into the lists field, and message 0
        // tells mHandler to build the grid.
        new Thread(new Runnable() {
            @Override
            public void run() {
                lists = new AppInfoProvider(MainActivity.this).getAllApps(deeplinkBeans);
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Only packages listed in Constants.videoPackages enter videoGroup. The two
                    // named packages are inserted at index 0, so whichever comes later in lists
                    // ends up first. For example, qiyi followed by qqlive gives qqlive at 0 and
                    // qiyi at 1. videoCount counts every app added.
                    for (int i = 0; i < lists.size(); i++) {
                        DTOApp dtoApp = lists.get(i);
                        // Arrays.asList wraps the array anew for each app, and membership compares
                        // package names with equals.
                        if (Arrays.asList(Constants.videoPackages).contains(dtoApp.getPackageName())) {
                            Log.i("cyh666", "package = " + dtoApp.getPackageName());
                            if (dtoApp.getPackageName().equals("com.qiyi.video")) {
                                videoGroup.add(0, new DTOApp(1, dtoApp.getAppName(), dtoApp.getAppIcon(), dtoApp.getPackageName(), "video", dtoApp.getDeeplinkUrl()));
                                videoCount++;
                            } else if (dtoApp.getPackageName().equals("com.tencent.qqlive")) {
                                videoGroup.add(0, new DTOApp(1, dtoApp.getAppName(), dtoApp.getAppIcon(), dtoApp.getPackageName(), "video", dtoApp.getDeeplinkUrl()));
                                videoCount++;
                            } else {
                                videoGroup.add(new DTOApp(1, dtoApp.getAppName(), dtoApp.getAppIcon(), dtoApp.getPackageName(), "video", dtoApp.getDeeplinkUrl()));
                                videoCount++;
                            }
                        }
                    }
                    // videoCount rises only together with an add to videoGroup, so whenever
                    // videoCount is positive this category exists and categories.get(0) below is
                    // valid.
                    if (videoGroup.size() > 0) {
                        categories.add(new DTOCategory(1, videoGroup));
                    }

                    // categories is cleared after each use, so get(0) is the group added just
                    // above. videoCount and videoGroup are only reset in onCreate, so they keep
                    // growing across repeated loads.
                    if (videoCount > 0) {
                        // The grid adapter gets the video group's list; the first-open tip follows
                        // the same rule as the WelcomeActivity path in onCreate.
                        videoadaptermain = new AppGridAdapter(context, categories.get(0).getDtoApps());
                        if (videoadaptermain != null) {
                            recyclerView.setAdapter(videoadaptermain);
                            if (preferences.getInt("opennumber", 0) == 1) {
                                tip_one.setVisibility(View.VISIBLE);
                            }
                        }
                        categories.clear();
                    } else {
                        // With no matching video apps, empty_view replaces the list area.
                        list_lay.setVisibility(View.GONE);
                        empty_view.setVisibility(View.VISIBLE);
                    }
                    break;
            }

        }
    };
    /**
     * Filled by getBXM's success callback and read when ad_icon is tapped.
     */
    String redirecturl = "";

    public void getBXM(final Context context) {
        // The request carries JSON content with the ad position and the network state. Only
        // success is handled, so an error, a cancellation or the finish callback leaves
        // redirecturl and the icon unchanged.
        RequestParams params = new RequestParams("https://api.bianxianmao.com/adapi/adMaterialApi/getAdMaterial");
        params.setAsJsonContent(true);
        params.addBodyParameter("adPositionId", "YOUR_AD_POSITION_ID");
        params.addBodyParameter("netEnv", SystemUtil.getNetworkState(context));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String arg0) {
                Log.e("cyh", "bxm: " + arg0);
                // The redirect URL and the image both come from returnValue of the parsed body;
                // Glide loads the image into ad_icon using the caller's context.
                BianXianMaoBean bxm = new Gson().fromJson(arg0, BianXianMaoBean.class);
                redirecturl = bxm.getReturnValue().getRedirectUrl();
                Glide.with(context).load(bxm.getReturnValue().getImgUrl()).into(ad_icon);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }
        });
    }

    private void getDeeplinkInfo() {

        // On success the list is stored in deeplinkBeansEx and then scanned. On error the scan
        // runs with whatever deeplinkBeansEx holds, which is an empty list unless an earlier call
        // succeeded. Either way, mHandler ends up building the grid.
        NetworkUtil.getDeeplinkList()
                .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                .subscribe(new Observer<List<DeeplinkBean>>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.i("cyh999", "update e.getMessage() = " + e.getMessage());
                        //加载本地数据
                        getApplistsAndSort(deeplinkBeansEx);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<DeeplinkBean> deeplinkBeans) {
                        // The isEmpty check keeps get(0) from running on an empty response.
                        Log.i("cyh999", "deeplinkBeans成功了---" + (deeplinkBeans.isEmpty() ? "" : deeplinkBeans.get(0).getAppname()));
                        deeplinkBeansEx = deeplinkBeans;
                        getApplistsAndSort(deeplinkBeansEx);
                    }
                });
    }

    /**
     * Field initializers run at construction, so this list is non-null when getDeeplinkInfo's
     * callbacks read it, even though it is declared below them.
     */
    private List<DeeplinkBean> deeplinkBeansEx = new ArrayList<>();

    /**
     * Hides the first-open tip when the action is broadcast; the action check repeats the filter
     * set up in onCreate.
     */
    class HintChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.brirator.hint.CHANGE")) {
                tip_one.setVisibility(View.GONE);
            }
        }
    }

}

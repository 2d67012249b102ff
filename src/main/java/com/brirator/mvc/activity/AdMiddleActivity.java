/*
 * Shows an intermediate screen before another app is launched. The target's package name, display
 * name and optional deep link arrive as intent extras. onCreate starts two independent network
 * requests: one fetches AdMidBean items that fill a horizontally paged carousel once the stream
 * completes, and the other asks a switch endpoint whether a native express banner should be loaded
 * into the container view. Tapping the go_app button or a carousel item opens a deep link if there
 * is one, otherwise launches a package, and then finishes the activity. Both requests are bound to
 * lifecycleSubject, which receives CREATE in onCreate and DESTROY in onDestroy, so their callbacks
 * stop when the screen is destroyed.
 */
package com.brirator.mvc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirator.R;
import com.brirator.mvc.adapter.AdRecyAdapter;
import com.brirator.mvc.base.App;
import com.brirator.mvc.base.BaseAc;
import com.brirator.mvc.bean.AdMidBean;
import com.brirator.mvc.utils.SystemUtil;
import com.brirator.net.AppUtils;
import com.brirator.net.NetworkUtil;
import com.brirator.net.OnOffAdBean;
import com.jaeger.library.StatusBarUtil;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the native express ad listener itself, so refreshAd passes this and every ad callback
 * below arrives on this activity.
 */
public class AdMiddleActivity extends BaseAc implements View.OnClickListener, NativeExpressAD.NativeExpressADListener {
    private ViewGroup container;
    private RecyclerView ad_recyclerview;

    private AdRecyAdapter adRecyAdapter;
    /**
     * Starts empty and is replaced wholesale by the list from getMidAds; the adapter built in
     * initSome uses whatever list is here at that moment.
     */
    private List<AdMidBean> adMidBeansEx = new ArrayList<>();

    /**
     * Feeds RxLifecycleAndroid.bindActivity; as a BehaviorSubject it replays the latest event to
     * new subscribers, so requests subscribed after CREATE still see it.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    private String appname;
    private String apppkg;
    /**
     * Overwritten in onCreate by the extra, which may be null; TextUtils.isEmpty treats null and
     * empty alike.
     */
    private String deeplink = "";
    private TextView go_app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Emitted before the requests subscribe, so the lifecycle binding already holds CREATE
        // when getAdOnOff and getMidAds start.
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        setContentView(R.layout.admiddle_activity);

        ad_recyclerview = (RecyclerView) findViewById(R.id.ad_recyclerview);
        go_app = (TextView) findViewById(R.id.go_app);
        go_app.setOnClickListener(this);

        container = (ViewGroup) findViewById(R.id.gdt_ad);
        // apppkg decides both the carousel type requested in getMidAds and the analytics event
        // fired in onClick.
        apppkg = getIntent().getStringExtra("apppkg");
        Log.i("dev111", "apppkg = " + apppkg);
        appname = getIntent().getStringExtra("appname");
        deeplink = getIntent().getStringExtra("deeplink");
        go_app.setText("进入" + appname);

        // The two requests run independently and neither waits for the other.
        getAdOnOff();
        getMidAds();

        // The third argument is the status bar alpha passed to the library along with the gray
        // color.
        StatusBarUtil.setColor(AdMiddleActivity.this, getResources().getColor(R.color.gray), 33);


    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(AdMiddleActivity.this, "z01");
    }

    /**
     * Builds the carousel once the item list is known; it is called only from getMidAds'
     * onComplete, so if that request errors, the RecyclerView never gets a layout manager or
     * adapter.
     */
    private void initSome() {

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        ad_recyclerview.setLayoutManager(layoutManager);
        // PagerSnapHelper makes each fling settle on exactly one item, so the horizontal list
        // behaves like a pager.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(ad_recyclerview);
        adRecyAdapter = new AdRecyAdapter(AdMiddleActivity.this, adMidBeansEx);
        ad_recyclerview.setAdapter(adRecyAdapter);
        ad_recyclerview.setHasFixedSize(true);
        ad_recyclerview.scrollToPosition(0);

        adRecyAdapter.setOnItemClickListener(new AdRecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                Intent intent;
                MobclickAgent.onEvent(AdMiddleActivity.this, "z03");
                try {
                    // A per-item deep link wins; without one, the activity falls back to launching
                    // apppkg.
                    if (!TextUtils.isEmpty(adMidBeansEx.get(postion).getDeeplink())) {
                        Uri uriMy = Uri.parse(adMidBeansEx.get(postion).getDeeplink());
                        intent = new Intent(Intent.ACTION_VIEW, uriMy);
                        startActivity(intent);
                    } else {
                        SystemUtil.launchPackage(AdMiddleActivity.this, apppkg);
                    }
                    // Reached only when the launch did not throw, so a failed launch keeps this
                    // screen open and shows the toast instead.
                    finish();
                } catch (Exception e) {
                    Toast.makeText(AdMiddleActivity.this, "该应用未安装", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onLeftClick(View view, int position) {
                // Keeps the scroll target inside the list: at position 0 the left arrow does
                // nothing.
                if (position > 0) {
                    ad_recyclerview.smoothScrollToPosition(position - 1);
                }

            }

            @Override
            public void onRightClick(View view, int position) {
                // Example: with 4 items, a right click at position 3 is ignored because 3 is not
                // below 3.
                if (position < adMidBeansEx.size() - 1) {
                    ad_recyclerview.smoothScrollToPosition(position + 1);
                }

            }
        });
    }

    /**
     * Only the go_app button is handled; the extra analytics event fired depends on apppkg.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.go_app:
                Intent intent;
                Log.i("dev888", "中间页" + apppkg);
                MobclickAgent.onEvent(AdMiddleActivity.this, "z04");
                // Each of eight known package names maps to its own event id; any other package
                // gets only the generic event above.
                if ("com.youku.phone".equals(apppkg)) {
                    MobclickAgent.onEvent(AdMiddleActivity.this, "D1");
                } else if ("com.qiyi.video".equals(apppkg)) {
                    MobclickAgent.onEvent(AdMiddleActivity.this, "D2");
                } else if ("com.tencent.qqlive".equals(apppkg)) {
                    MobclickAgent.onEvent(AdMiddleActivity.this, "D3");
                } else if ("com.hunantv.imgo.activity".equals(apppkg)) {
                    MobclickAgent.onEvent(AdMiddleActivity.this, "D4");
                } else if ("com.pplive.androidphone".equals(apppkg)) {
                    MobclickAgent.onEvent(AdMiddleActivity.this, "D5");
                } else if ("com.ss.android.ugc.aweme".equals(apppkg)) {
                    Log.i("dev999", "抖音--");
                    MobclickAgent.onEvent(AdMiddleActivity.this, "D6");
                } else if ("com.ss.android.ugc.live".equals(apppkg)) {
                    MobclickAgent.onEvent(AdMiddleActivity.this, "D7");
                } else if ("com.ss.android.article.video".equals(apppkg)) {
                    MobclickAgent.onEvent(AdMiddleActivity.this, "D8");
                }
                // Without a deep link, the target package is launched directly. With one, an
                // ACTION_VIEW intent is tried first and a failure falls back to the package.
                // Either branch finishes the activity unless launchOtherPkg itself throws, in
                // which case the outer catch only logs and the screen stays.
                try {
                    if (TextUtils.isEmpty(deeplink)) {
                        Log.i("dev999", "deeplink = 为空");
                        SystemUtil.launchOtherPkg(AdMiddleActivity.this, apppkg);
                        finish();
                    } else {
                        try {
                            Log.i("dev999", "deeplink = " + deeplink);
                            Uri uriMy = Uri.parse(deeplink);
                            intent = new Intent(Intent.ACTION_VIEW, uriMy);
                            startActivity(intent);
                        } catch (Exception e) {
                            SystemUtil.launchOtherPkg(AdMiddleActivity.this, apppkg);
                        }
                        finish();
                    }
                } catch (Exception ex) {
                    Log.i("dev", "exxx = " + ex);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps apppkg to the request type: three specific package names give "1", "2" and "3", and any
     * other or empty package keeps "0". Example: apppkg equal to the second checked name sends
     * type "2".
     */
    private void getMidAds() {
        String type = "0";
        if (!TextUtils.isEmpty(apppkg)) {
            if (apppkg.equals("com.tencent.qqlive")) {
                type = "1";
            }
            if (apppkg.equals("com.qiyi.video")) {
                type = "2";
            }
            if (apppkg.equals("com.hunantv.imgo.activity")) {
                type = "3";
            }
        }
        // Bound to the activity lifecycle, so the callbacks stop after DESTROY.
        NetworkUtil.getMovielist(type).compose(RxLifecycleAndroid.bindActivity(lifecycleSubject)).subscribe(new Observer<List<AdMidBean>>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<AdMidBean> adMidBeans) {
                // Guards get(0), which would throw on an empty list.
                if (!adMidBeans.isEmpty()) {
                    Log.i("dev111", "admidbeans = " + adMidBeans.get(0).getBewrite());
                }
                // Replaces the reference rather than copying into it; initSome, run from
                // onComplete, hands this list to the adapter.
                adMidBeansEx = adMidBeans;
            }

            @Override
            public void onError(Throwable e) {
                Log.i("dev888", "e.getMessage() = " + e.getMessage());
            }

            @Override
            public void onComplete() {
                initSome();
            }
        });
    }

    /**
     * Asks the switch endpoint, keyed by the channel name, whether to show the banner.
     */
    private void getAdOnOff() {
        NetworkUtil.gdtads("?type=brirator_gdtads_" + App.ChannelName).compose(RxLifecycleAndroid.bindActivity(lifecycleSubject)).subscribe(new Observer<OnOffAdBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(OnOffAdBean isAd) {
                Log.i("dev888", "dev服务器字串请求成功 = " + isAd.getStatus());
                // Loads the banner only when the server enables it and the installed version
                // differs from the version the server names; when the versions match, no banner
                // loads.
                if (isAd.getStatus() && !AppUtils.getVersion(AdMiddleActivity.this).equals(isAd.getAppversion())) {
                    refreshAd();
                }

            }

            @Override
            public void onError(Throwable e) {
                Log.i("dev888", "e.getMessage() = " + e.getMessage());
                // A failed switch request still loads the banner, so the ad shows by default when
                // the endpoint cannot be reached.
                refreshAd();
            }

            @Override
            public void onComplete() {

            }

        });
    }

    private NativeExpressADView nativeExpressADView;
    private NativeExpressAD nativeExpressAD;

    /**
     * Creates a fresh NativeExpressAD sized full width by content height, with muted video
     * autoplay, and requests one ad; the result arrives in onADLoaded or onNoAD.
     */
    private void refreshAd() {
        try {
            nativeExpressAD = new NativeExpressAD(this, new ADSize(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT), "GDT_APP_ID", "GDT_POS_ID", this);

            nativeExpressAD.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(0)
                    .setAutoPlayMuted(true) // 自动播放时为静音
                    .build());
            // Requests a single ad, which is why onADLoaded takes only the first view.
            nativeExpressAD.loadAD(1);
        } catch (NumberFormatException e) {
            Log.i("Fatal了", "NumberFormatException = " + e);
        }

    }

    @Override
    protected void onDestroy() {
        // DESTROY goes out before super.onDestroy so bound requests stop first; the current ad
        // view is then destroyed to release it.
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
    }

    @Override
    public void onNoAD(AdError adError) {
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // A reload replaces the previous ad: the old view is destroyed and the container cleared
        // before the new one is added, so only one ad is shown at a time.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        nativeExpressADView = list.get(0);
        container.addView(nativeExpressADView);
        // render must follow addView; its outcome goes to onRenderSuccess or onRenderFail, and
        // both ignore it.
        nativeExpressADView.render();
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        MobclickAgent.onEvent(AdMiddleActivity.this, "z02");
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        // Closing the ad clears and hides the container; a later onADLoaded makes it visible
        // again.
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }
}

/*
 * Keeps the app-wide ad state in static fields. getAds loads the ad list asynchronously into
 * adInfolists. getOnOffAd fetches the on/off flag synchronously into OnOffAd and returns it. Both
 * requests use NetworkUtil's Retrofit setup and are composed with a lifecycle binding on the same
 * lifecycleSubject. Callers read the static fields directly, so they see the defaults (ads on,
 * empty list) until a request succeeds.
 */
package com.brirator.net;

import android.util.Log;

import com.brirator.mvc.base.App;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

public class AdFromServer {
    private static final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    //是否广告生效 默认生效
    public static boolean OnOffAd = true;
    /**
     * Starts empty. Each successful getAds response replaces the whole list rather than adding to
     * it.
     */
    public static List<AdInfo> adInfolists = new ArrayList<>();

    public static void getAds(String product, String appversion, String channel) {
        NetworkUtil.getAds(product, appversion, channel)
                .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                .subscribe(new Observer<List<AdInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<AdInfo> adInfos) {
                        if (adInfos != null) {
                            // NetworkUtil.getAds observes on the Android main thread, so this
                            // assignment runs there. A null list leaves the previous one in place.
                            adInfolists = adInfos;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, and adInfolists keeps what it held before.
                        Log.i("adlog", "e.getMessage() = " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // 同步请求开关并返回结果，会阻塞调用线程，需在子线程调用
    public static boolean getOnOffAd() {
        // The query-only string is used as a relative @Url, so Retrofit resolves it against
        // adOnOffUrl. No subscribeOn is applied, so the request and all callbacks run on the
        // caller's thread before blockingSubscribe returns.
        NetworkUtil.getRetrofitInstance().create(Services.Gdtads.class)
                .gdtads("?type=brirator_gdtads_" + App.ChannelName)
                .map(new HttpResultFun<>())
                .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                .blockingSubscribe(new Observer<OnOffAdBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(OnOffAdBean isAd) {
                        Log.i("adlog888", "adlog服务器字串请求成功 = " + isAd.getStatus());
                        if (isAd.getStatus()) {
                            OnOffAd = true;
                        } else {
                            OnOffAd = false;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("adlog888", "e.getMessage() = " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // onError leaves OnOffAd untouched, so after a failure this returns the previous value,
        // which is true if no request has succeeded yet.
        return OnOffAd;
    }
}

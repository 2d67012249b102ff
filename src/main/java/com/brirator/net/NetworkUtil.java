/*
 * Lazily builds one shared OkHttpClient and four Retrofit instances, one per base URL, and offers
 * one Observable factory per Services endpoint. Each factory picks the Retrofit for its base URL,
 * creates the service interface and unwraps the response envelope with map. It runs the call on
 * the IO scheduler and delivers results on the Android main thread. All instances share one 10 MB
 * disk cache. A network interceptor rewrites that cache's headers depending on whether App reports
 * the network as reachable. The two video helpers only join strings and make no request.
 */
package com.brirator.net;

import com.brirator.mvc.base.App;
import com.brirator.mvc.bean.AdMidBean;
import com.brirator.mvc.bean.BianXianMaoBean;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkUtil {


    /**
     * 10 * 1024 * 1024 = 10485760 bytes. OkHttp evicts cached responses once the cache directory
     * grows past this size.
     */
    private static final int HTTP_RESPONSE_DISK_CACHE_MAX_SIZE = 10 * 1024 * 1024;//cache的上限大小为10M
    public static final String adOnOffUrl = "https://apiios.vendor-b.example/appi/";//开关地址
    /**
     * Base for getRetrofitInstance1, used by the update-info and deeplink requests.
     */
    public static final String UpdateUrl="https://api.vendor-a.example/api/";//升级地址
    /**
     * Base for getRetrofitInstance3, used by the movie-list request.
     */
    public static final String MidAdUrl="https://api.vendor-a.example/api/brirator2/";
    public static final String baseAdUrl = "https://203.0.113.10";


    public static final String baseVideoUrl = "https://video.vendor-c.example";
    private static OkHttpClient client;
    private static Retrofit retrofit, retrofit1, retrofit2, retrofit3;
    private static String baseUrl = "https://cdn2.vendor-c.example/api";//api基地址
    /**
     * Base for getRetrofitInstance2, used by the ad-list request. Relative paths such as getappads
     * are appended after its final slash. Retrofit rejects a base URL that does not end in a
     * slash.
     */
    private static String apiUrl = "https://api.vendor-a.example/api/appadscontroller/";


    //设置cache的存放目录
    private static Cache cache() {
        // The parent directory is whatever AppUtils.getAvailableCacheDir returns. The fixed
        // subfolder name keeps HTTP responses apart from other files there.
        File baseDir = AppUtils.getAvailableCacheDir();
        File cacheDir = new File(baseDir, "HttpResponseCache");
        return new Cache(cacheDir, HTTP_RESPONSE_DISK_CACHE_MAX_SIZE);
    }

    //视频下载地址
    public static String getVideoDownloadUrl(String url) {
        // Plain concatenation with no separator added. Passing /v/1.mp4 gives baseVideoUrl
        // immediately followed by /v/1.mp4.
        return baseVideoUrl + url;
    }

    //视频预览地址
    public static String getVideoPreviewUrl(String url) {
        // Returns exactly the same string as getVideoDownloadUrl for the same input.
        return baseVideoUrl + url;
    }

    /**
     * All four Retrofit instances use this one client, so they share its connection pool, disk
     * cache and interceptor.
     */
    private static OkHttpClient getClientInstance() {
        if (client == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // building two clients.
            synchronized (NetworkUtil.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .retryOnConnectionFailure(true)//错误重联
                            .connectTimeout(20, TimeUnit.SECONDS)
                            .addNetworkInterceptor(getCacheInterceptor())//针对网络拦截器设置缓存
                            .readTimeout(20, TimeUnit.SECONDS)
                            .cache(cache())
                            .build();
                }
            }
        }
        return client;
    }

    /**
     * 获取cache控制的拦截器
     * 有网时沿用请求的Cache-Control，无网时只读缓存
     */

    private static Interceptor getCacheInterceptor() {
        return chain -> {
            Request request = chain.request();
            // The request is sent first and only the response headers are rewritten, so the
            // Cache-Control set below decides how the stored copy is treated.
            Response response = chain.proceed(request);
            Response netResponse;
            if (App.getInstance().isNetworkReachable()) {
                String cacheControl = request.cacheControl().toString();
                netResponse = response.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();
            } else {
                // 60 * 30 = 1800 seconds, written into the response's Cache-Control as
                // max-stale=1800 together with only-if-cached.
                int maxStale = 60 * 30;// 为30分钟
                netResponse = response.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .removeHeader("Pragma")
                        .build();
            }

            return netResponse;
        };
    }

    //获取retrofit实例
    public static Retrofit getRetrofitInstance() {
        // Same double-checked lazy build as getClientInstance. Each of the four getters guards its
        // own field but locks on the same class object, so the builds never run at the same time.
        if (retrofit == null) {
            synchronized (NetworkUtil.class) {
                if (retrofit == null) {
                    retrofit = new Retrofit.Builder()
                            .baseUrl(adOnOffUrl)
                            .client(getClientInstance())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                }
            }
        }
        return retrofit;
    }

    //获取retrofit实例3

    public static Retrofit getRetrofitInstance3() {
        if (retrofit3 == null) {
            synchronized (NetworkUtil.class) {
                if (retrofit3 == null) {
                    retrofit3 = new Retrofit.Builder()
                            .baseUrl(MidAdUrl)
                            .client(getClientInstance())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                }
            }
        }
        return retrofit3;
    }

    public static Retrofit getRetrofitInstance1() {
        if (retrofit1 == null) {
            synchronized (NetworkUtil.class) {
                if (retrofit1 == null) {
                    retrofit1 = new Retrofit.Builder()
                            .baseUrl(UpdateUrl)
                            .client(getClientInstance())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                }
            }
        }
        return retrofit1;
    }

    //获取retrofit实例2

    public static Retrofit getRetrofitInstance2() {
        if (retrofit2 == null) {
            synchronized (NetworkUtil.class) {
                if (retrofit2 == null) {
                    retrofit2 = new Retrofit.Builder()
                            .baseUrl(apiUrl)
                            .client(getClientInstance())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                }
            }
        }
        return retrofit2;
    }

    //获取ads地址
    public static Observable<List<AdInfo>> getAds(String product, String appversion, String channel) {
        // Each factory returns a cold Observable, so no request is sent until someone subscribes.
        // The HTTP call runs on the IO scheduler, and onNext or onError arrive on the Android main
        // thread.
        return getRetrofitInstance2()
                .create(Services.GetAds.class)
                .getAds(product, appversion, channel)
                .map(new HttpResultFun<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //获取App更新信息
    public static Observable<UpdateBean> appGetUpdateInfo(String channel, String product) {
        // Update info and the deeplink list both go through the UpdateUrl instance.
        return getRetrofitInstance1()
                .create(Services.AppGetUpdateInfo.class)
                .appGetUpdateInfo(channel, product)
                .map(new HttpResultFun<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //获取deeplink地址
    public static Observable<List<DeeplinkBean>> getDeeplinkList() {
        return getRetrofitInstance1()
                .create(Services.GetDeeplinkList.class)
                .getDeeplinkList()
                .map(new HttpResultFun<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //获取广告开关
    public static Observable<OnOffAdBean> gdtads(String url) {
        // The same switch request as AdFromServer.getOnOffAd, but asynchronous. url is resolved
        // against adOnOffUrl.
        return getRetrofitInstance()
                .create(Services.Gdtads.class)
                .gdtads(url)
                .map(new HttpResultFun<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //获取变现猫地址
    public static Observable<BianXianMaoBean> getBXM(String url) {
        // The only factory that unwraps with HttpResultFunBXM, since Services.GetBXM returns the
        // HttpResultBXM envelope instead of HttpResult.
        return getRetrofitInstance()
                .create(Services.GetBXM.class)
                .getBXM(url)
                .map(new HttpResultFunBXM<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //获取MidAd列表
    public static Observable<List<AdMidBean>> getMovielist(String type) {
        // Calls getMovielist under MidAdUrl. type x becomes the request getMovielist?type=x.
        return getRetrofitInstance3()
                .create(Services.GetMovielist.class)
                .getMovielist(type)
                .map(new HttpResultFun<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}

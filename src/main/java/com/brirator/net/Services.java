/*
 * Retrofit interfaces, one per endpoint. Each method returns an Observable of a response envelope,
 * which NetworkUtil unwraps with map. NetworkUtil decides which Retrofit instance, and so which
 * base URL, each interface is created from.
 */
package com.brirator.net;

import com.brirator.mvc.bean.AdMidBean;
import com.brirator.mvc.bean.BianXianMaoBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 接口api
 */
public interface Services {

    //获取广告
    interface GetAds {
        @GET("getappads")
        Observable<HttpResult<List<AdInfo>>> getAds(@Query("product") String appname, @Query("appversion") String appversion, @Query("channel") String scode);
    }

    //app升级版本更新信息
    interface AppGetUpdateInfo {
        @GET("appversion/getupdateinfo")
        Observable<HttpResult<UpdateBean>> appGetUpdateInfo(@Query("channel") String scode, @Query("product") String product);
    }

    //获取deeplink地址

    interface GetDeeplinkList {
        @GET("Deeplink/getList")
        Observable<HttpResult<List<DeeplinkBean>>> getDeeplinkList();
    }

    //获取gdt广告开关
    interface Gdtads {
        @GET
        Observable<HttpResult<OnOffAdBean>> gdtads(@Url String url);
    }

    //获取变现猫地址
    interface GetBXM {
        @GET
        Observable<HttpResultBXM<BianXianMaoBean>> getBXM(@Url String url);
    }

    /**
     * 获取视频列表
     */
    interface GetMovielist {
        @GET("getMovielist")
        Observable<HttpResult<List<AdMidBean>>> getMovielist(@Query("type") String type);
    }

}

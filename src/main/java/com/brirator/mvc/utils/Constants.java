/*
 * App-wide constants: package names counted as video apps, analytics event keys, the share landing
 * page, third-party app identifiers, the ad endpoint and secret, and the today-hot and
 * network-test URLs. Every field is static and all but the last two are final. videoPackages is
 * final only as a reference, so its elements can still be replaced.
 */
package com.brirator.mvc.utils;

public class Constants {
    //视频应用包名：优酷、爱奇艺、腾讯视频、芒果TV、PP视频、抖音、火山、西瓜
    public static final String[] videoPackages = {"com.youku.phone", "com.qiyi.video", "com.tencent.qqlive",
            "com.hunantv.imgo.activity", "com.pplive.androidphone", "com.ss.android.ugc.aweme",
            "com.ss.android.ugc.live", "com.ss.android.article.video"};
    //友盟统计事件
    public static final String SHARE_WECHAT = "share_wechat";
    public static final String SHARE_WECHAT_TIMELINE = "share_wechat_timeline";
    //分享落地页
    public static final String REDIRECT_URL = "http://m.vendor-a.example/adsafe";
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";
    //推啊
    public static final String tuiaUrl = "http://engine.vendor-d.example/api/activity";
    public static final String appSecret = "YOUR_TUIA_APP_SECRET";
    //今日热点、网络测试地址
    public static String TODAY_HOT_URL = "http://m.vendor-a.example/todayhot";
    public static String NETWORK_TEST_URL = "http://www.vendor-a.example/";
}

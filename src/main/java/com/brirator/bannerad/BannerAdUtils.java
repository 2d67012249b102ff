package com.brirator.bannerad;

/**
 * bannerIDMain and bannerID hold the same value, so both positions use one id.
 */
public class BannerAdUtils {
    //app id
    public static final String appID = "YOUR_APP_ID";
    //线上开屏
    public final static String originIDTraffic = "YOUR_ORIGIN_POSITION_ID";
    //首页底部
    public final static String bannerIDMain = "YOUR_BANNER_POSITION_ID";
    //banner position id
    public final static String bannerID = "YOUR_BANNER_POSITION_ID";
    //test position id
    public final static String bannerIDTest = "YOUR_TEST_POSITION_ID";

}

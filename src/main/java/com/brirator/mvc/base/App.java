/*
 * Application subclass kept as a static singleton, assigned in onCreate. onCreate also reads the
 * channel name, stores the screen width in ScreenUtil and calls x.Ext.init. isNetworkReachable
 * reports whether the active network is connected.
 */
package com.brirator.mvc.base;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brirator.mvc.utils.ScreenUtil;
import com.umeng.analytics.AnalyticsConfig;

import org.xutils.x;

public class App extends Application {
    /**
     * Null until onCreate runs, so getInstance depends on the application having been created.
     */
    private static App instance;
    //渠道名，取自清单的 UMENG_CHANNEL
    public static String ChannelName = "";

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ChannelName = AnalyticsConfig.getChannel(this);
        ScreenUtil.width = getResources().getDisplayMetrics().widthPixels;
        x.Ext.init(this);
    }

    public boolean isNetworkReachable() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // When there is no active network, info is null, which counts as unreachable.
        return info != null && info.isConnected();
    }
}

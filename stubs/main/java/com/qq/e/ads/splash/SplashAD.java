// Stand-in for the GDT ad SDK's com.qq.e.ads.splash.SplashAD. Loading starts in the constructor;
// no ad service here, so it answers onNoAD on the main thread, as the SDK calls back.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    public SplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId,
                    SplashADListener listener, int fetchDelay) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(5004, "no ad: stand-in")));
    }
}

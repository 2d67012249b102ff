/*
 * Small app helpers: the version name through SystemUtil, and a cache directory that falls back to
 * internal storage when the external one is null.
 */
package com.brirator.net;

import android.content.Context;

import com.brirator.mvc.base.App;
import com.brirator.mvc.utils.SystemUtil;

import java.io.File;

public class AppUtils {

    public static String getVersion(Context context) {
        return SystemUtil.getVersion(context);
    }

    //优先外部缓存目录，不可用时用内部缓存目录
    public static File getAvailableCacheDir() {
        File dir = App.getInstance().getExternalCacheDir();
        return dir != null ? dir : App.getInstance().getCacheDir();
    }
}

/*
 * Builds DTOApp entries for launchable installed apps. It asks the package manager for launcher
 * activities and matches each package against the server's deeplink entries; every entry gets type
 * 0 and appType "app".
 */
package com.brirator.mvc.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.brirator.mvc.bean.DTOApp;
import com.brirator.net.DeeplinkBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppInfoProvider {
    private PackageManager pm;

    public AppInfoProvider(Context context) {
        pm = context.getPackageManager();
    }

    //已安装的可启动应用，每个包一项，带上服务器下发的 deeplink；耗时，在子线程调用
    public List<DTOApp> getAllApps(List<DeeplinkBean> deeplinkBeans) {
        List<DTOApp> apps = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // An app with several launcher activities yields several ResolveInfo entries. The seen set
        // keeps only the first, so its label and icon represent the app.
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            String pkg = info.activityInfo.packageName;
            if (!seen.add(pkg)) {
                continue;
            }
            String deeplink = "";
            // A linear scan where the first matching entry wins. With no match the deeplink stays
            // empty, and a null list throws NullPointerException.
            for (DeeplinkBean bean : deeplinkBeans) {
                if (pkg.equals(bean.getPackage_name())) {
                    deeplink = bean.getDeeplink();
                    break;
                }
            }
            apps.add(new DTOApp(0, info.loadLabel(pm).toString(), info.loadIcon(pm), pkg, "app", deeplink));
        }
        return apps;
    }
}

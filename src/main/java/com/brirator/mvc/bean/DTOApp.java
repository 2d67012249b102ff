/*
 * Immutable description of one entry in the app list: a type code, label, icon, package name, type
 * string and deeplink. The constructor fixes all of them, and no setters exist.
 */
package com.brirator.mvc.bean;

import android.graphics.drawable.Drawable;

public class DTOApp {
    private int type;
    private String appName;
    private Drawable appIcon;
    private String packageName;
    private String appType;
    private String deeplinkUrl;

    /**
     * Stores every argument as given, including null. AppInfoProvider passes type 0 and appType
     * "app", plus an empty deeplink when no server entry matches the package.
     */
    public DTOApp(int type, String appName, Drawable appIcon, String packageName, String appType, String deeplinkUrl) {
        this.type = type;
        this.appName = appName;
        this.appIcon = appIcon;
        this.packageName = packageName;
        this.appType = appType;
        this.deeplinkUrl = deeplinkUrl;
    }

    public int getType() {
        return type;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppType() {
        return appType;
    }

    public String getDeeplinkUrl() {
        return deeplinkUrl;
    }
}

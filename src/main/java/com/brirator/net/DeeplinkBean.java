/*
 * Gson target for one entry of the deeplink list: a package name, a deeplink string and an app
 * name. Field names, including the underscore, must match the JSON keys.
 */
package com.brirator.net;

public class DeeplinkBean {
    private String package_name;
    private String deeplink;
    private String appname;


    public String getPackage_name() {
        return package_name;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getAppname() {
        return appname;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }
}

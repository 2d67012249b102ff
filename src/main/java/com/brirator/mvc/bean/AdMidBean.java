/*
 * Read-only holder for one ad entry's name, bewrite, image url, app icon and deeplink. It has no
 * constructor or setters, so only reflection, such as a JSON mapper, can fill it.
 */
package com.brirator.mvc.bean;

public class AdMidBean {
    private String name;
    private String bewrite;
    private String imgurl;
    private String appicon;
    private String deeplink;

    public String getName() {
        return name;
    }

    public String getBewrite() {
        return bewrite;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getAppicon() {
        return appicon;
    }

    public String getDeeplink() {
        return deeplink;
    }
}

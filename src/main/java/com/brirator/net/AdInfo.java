/*
 * Gson target for one ad entry from the ad-list request. The getters and setters only copy fields.
 */
package com.brirator.net;

public class AdInfo {
    /**
     * Field names must match the JSON keys, because Gson maps by field name and no annotation
     * renames them.
     */
    private String applink;
    private String appname;
    private String imageurl;
    /**
     * Kept as a String, not a boolean, so the server's text is stored exactly as received.
     */
    private String isappear;
    private String linkurl;
    private String title;
    /**
     * A missing key leaves this int at 0.
     */
    private int type;

    public String getLinkurl() {
        return linkurl;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getTitle() {
        return title;
    }

    public String getIsappear() {
        return isappear;
    }

    public int getType() {
        return type;
    }

    public String getAppname() {
        return appname;
    }

    public String getApplink() {
        return applink;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIsappear(String isappear) {
        this.isappear = isappear;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setApplink(String applink) {
        this.applink = applink;
    }
}

/*
 * Holds app update information: an int isupdate plus URL, version and log strings. Gson can build
 * it through the no-argument constructor and setters. It implements Parcelable by writing one int
 * and three strings in a fixed order.
 */
package com.brirator.net;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateBean implements Parcelable {

    private int isupdate;
    private String appurl;
    private String appversion;
    private String updatelog;

    /**
     * Reads in exactly the order writeToParcel writes: the int, then appurl, appversion and
     * updatelog. Changing either side alone misaligns every later field.
     */
    protected UpdateBean(Parcel in) {
        isupdate = in.readInt();
        appurl = in.readString();
        appversion = in.readString();
        updatelog = in.readString();
    }

    /**
     * Android calls this CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<UpdateBean> CREATOR = new Creator<UpdateBean>() {
        @Override
        public UpdateBean createFromParcel(Parcel in) {
            return new UpdateBean(in);
        }

        @Override
        public UpdateBean[] newArray(int size) {
            return new UpdateBean[size];
        }
    };

    /**
     * No-argument constructor that Gson, through GsonConverterFactory, can use before setting
     * fields.
     */
    public UpdateBean() {

    }

    public int getIsupdate() {
        return isupdate;
    }

    public String getAppurl() {
        return appurl;
    }

    public String getAppversion() {
        return appversion;
    }

    public String getUpdatelog() {
        return updatelog;
    }

    public static Creator<UpdateBean> getCREATOR() {
        return CREATOR;
    }

    public void setIsupdate(int isupdate) {
        this.isupdate = isupdate;
    }

    public void setAppurl(String appurl) {
        this.appurl = appurl;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public void setUpdatelog(String updatelog) {
        this.updatelog = updatelog;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order must stay the same as the reads in the Parcel constructor.
        parcel.writeInt(isupdate);
        parcel.writeString(appurl);
        parcel.writeString(appversion);
        parcel.writeString(updatelog);
    }
}

/*
 * Holds the ad-switch response, status and appversion. Gson can fill it through the no-argument
 * constructor and setters. It implements Parcelable by writing status as one byte and appversion
 * as a string.
 */
package com.brirator.net;

import android.os.Parcel;
import android.os.Parcelable;

public class OnOffAdBean implements Parcelable {

    /**
     * Boxed Boolean, so null is a third state that the parcel encoding keeps apart from false.
     */
    private Boolean status;
    private String appversion;

    protected OnOffAdBean(Parcel in) {
        byte tmpStatus = in.readByte();
        // Decodes the byte from writeToParcel: 0 gives null, 1 gives true, and any other value
        // gives false.
        status = tmpStatus == 0 ? null : tmpStatus == 1;
        appversion = in.readString();
    }

    /**
     * Android calls this CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<OnOffAdBean> CREATOR = new Creator<OnOffAdBean>() {
        @Override
        public OnOffAdBean createFromParcel(Parcel in) {
            return new OnOffAdBean(in);
        }

        @Override
        public OnOffAdBean[] newArray(int size) {
            return new OnOffAdBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Encodes null as 0, true as 1 and false as 2. The fields are written in the same order
        // the Parcel constructor reads them.
        parcel.writeByte((byte) (status == null ? 0 : status ? 1 : 2));
        parcel.writeString(appversion);
    }

    public Boolean getStatus() {
        return status;
    }

    public String getAppversion() {
        return appversion;
    }

    public OnOffAdBean() {

    }

    public static Creator<OnOffAdBean> getCREATOR() {
        return CREATOR;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }
}

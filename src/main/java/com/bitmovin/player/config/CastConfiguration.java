/*
 * Deprecated configuration holding one optional receiver stylesheet URL. Gson maps it under the
 * key receiverStylesheetUrl, and it crosses Android parcels as a single string.
 */
package com.bitmovin.player.config;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

/**
 * Deprecated. Use {@link RemoteControlConfiguration}.
 */
@Deprecated
public class CastConfiguration extends Configuration {

    @SerializedName("receiverStylesheetUrl")
    private String receiverStylesheetUrl = null;

    public CastConfiguration() {
    }

    public String getReceiverStylesheetUrl() {
        return receiverStylesheetUrl;
    }

    public void setReceiverStylesheetUrl(String receiverStylesheetUrl) {
        this.receiverStylesheetUrl = receiverStylesheetUrl;
    }

    // PARCELABLE FEATURE

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only value written, so the Parcel constructor must read exactly one string
        // back; a null URL round-trips as null.
        dest.writeString(receiverStylesheetUrl);
    }

    public static final Creator<CastConfiguration> CREATOR = new Creator<CastConfiguration>() {
        public CastConfiguration createFromParcel(Parcel in) {
            return new CastConfiguration(in);
        }

        public CastConfiguration[] newArray(int size) {
            return new CastConfiguration[size];
        }
    };

    /**
     * Used only by CREATOR; super(in) reads nothing, so the next read gets the string that
     * writeToParcel wrote.
     */
    private CastConfiguration(Parcel in) {
        super(in);
        receiverStylesheetUrl = in.readString();
    }
}

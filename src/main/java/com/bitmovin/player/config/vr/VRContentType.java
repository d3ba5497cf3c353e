/*
 * Lists the VR content layouts, with the Gson names none, sbs, single and tab. Parceling writes
 * the constant's ordinal as an int and reads it back by indexing values(), so the declaration
 * order is the wire format; for example, SBS is written as 1.
 */
package com.bitmovin.player.config.vr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public enum VRContentType implements Parcelable {
    @SerializedName("none")
    NONE,
    @SerializedName("sbs")
    SBS,
    @SerializedName("single")
    SINGLE,
    @SerializedName("tab")
    TAB;

    public static final Creator<VRContentType> CREATOR = new Creator<VRContentType>() {
        @Override
        public VRContentType createFromParcel(Parcel in) {
            // An int outside 0 to 3 throws ArrayIndexOutOfBoundsException here.
            return VRContentType.values()[in.readInt()];
        }

        @Override
        public VRContentType[] newArray(int size) {
            return new VRContentType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(ordinal());
    }
}

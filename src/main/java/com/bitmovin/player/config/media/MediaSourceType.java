/*
 * Lists the four source kinds and parcels each one as its ordinal int. Decoding indexes values()
 * with that int, so reordering or inserting constants changes what already written parcels decode
 * to.
 */
package com.bitmovin.player.config.media;

import android.os.Parcel;
import android.os.Parcelable;

public enum MediaSourceType implements Parcelable {
    DASH,
    SMOOTH,
    HLS,
    PROGRESSIVE;

    public static final Parcelable.Creator<MediaSourceType> CREATOR = new Parcelable.Creator<MediaSourceType>() {
        public MediaSourceType createFromParcel(Parcel in) {
            // An int outside 0 to 3 throws ArrayIndexOutOfBoundsException here.
            return MediaSourceType.values()[in.readInt()];
        }

        public MediaSourceType[] newArray(int size) {
            return new MediaSourceType[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}

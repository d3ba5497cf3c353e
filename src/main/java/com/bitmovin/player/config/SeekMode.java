/*
 * Seek modes that cross Android parcels as their ordinal, e.g. CLOSEST_SYNC as 1. Reordering or
 * inserting constants changes what stored ordinals mean, and an out-of-range ordinal makes
 * createFromParcel throw ArrayIndexOutOfBoundsException.
 */
package com.bitmovin.player.config;

import android.os.Parcel;
import android.os.Parcelable;

public enum SeekMode implements Parcelable {

    EXACT,
    CLOSEST_SYNC,
    PREVIOUS_SYNC,
    NEXT_SYNC;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(ordinal());
    }

    public static final Creator<SeekMode> CREATOR = new Creator<SeekMode>() {
        public SeekMode createFromParcel(Parcel in) {
            return SeekMode.values()[in.readInt()];
        }

        public SeekMode[] newArray(int size) {
            return new SeekMode[size];
        }
    };
}

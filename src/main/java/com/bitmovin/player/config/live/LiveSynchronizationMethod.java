/*
 * Lets each synchronization method travel through an Android Parcel as a single int, its ordinal,
 * which writeToParcel writes and the CREATOR reads back.
 */
package com.bitmovin.player.config.live;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How the time of a synchronization source is read.
 */
public enum LiveSynchronizationMethod implements Parcelable {
    NTP;

    public static final Parcelable.Creator<LiveSynchronizationMethod> CREATOR = new Parcelable.Creator<LiveSynchronizationMethod>() {
        public LiveSynchronizationMethod createFromParcel(Parcel in) {
            // Treats the int as an index into values(), so it must be an ordinal written by
            // writeToParcel; any int outside that range throws ArrayIndexOutOfBoundsException.
            return LiveSynchronizationMethod.values()[in.readInt()];
        }

        public LiveSynchronizationMethod[] newArray(int size) {
            return new LiveSynchronizationMethod[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}

/*
 * Parcelable base class. describeContents returns 0 and the Parcel constructor reads nothing, so
 * each subclass reads and writes all of its own fields.
 */
package com.bitmovin.player.config;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class Configuration implements Parcelable {

    public Configuration() {
    }

    public Configuration(Parcel in) {
    }

    public int describeContents() {
        return 0;
    }

    public abstract void writeToParcel(Parcel dest, int flags);

}

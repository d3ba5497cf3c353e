/*
 * Media source bound to the DASH type. The string constructor fixes the type, and CREATOR rebuilds
 * an instance through the Parcel constructor, which reads back the type and URL that MediaSource
 * wrote.
 */
package com.bitmovin.player.config.media;

import android.os.Parcel;
import android.os.Parcelable;

public class DASHSource extends AdaptiveSource {
    public DASHSource(Parcel in) {
        super(in);
    }

    public DASHSource(String url) {
        super(MediaSourceType.DASH, url);
    }

    public static final Parcelable.Creator<DASHSource> CREATOR = new Parcelable.Creator<DASHSource>() {
        @Override
        public DASHSource createFromParcel(Parcel in) {
            return new DASHSource(in);
        }

        @Override
        public DASHSource[] newArray(int size) {
            return new DASHSource[size];
        }
    };
}

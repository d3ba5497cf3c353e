/*
 * Media source for a Smooth Streaming manifest, with the type fixed to SMOOTH. Its Parcel
 * constructor is private, so unparceling goes only through CREATOR, and the string constructor is
 * the public way to build one.
 */
package com.bitmovin.player.config.media;

import android.os.Parcel;
import android.os.Parcelable;

public class SmoothSource extends AdaptiveSource {
    private SmoothSource(Parcel in) {
        super(in);
    }

    public SmoothSource(String url) {
        super(MediaSourceType.SMOOTH, url);
    }

    public static final Parcelable.Creator<SmoothSource> CREATOR = new Parcelable.Creator<SmoothSource>() {
        @Override
        public SmoothSource createFromParcel(Parcel in) {
            return new SmoothSource(in);
        }

        @Override
        public SmoothSource[] newArray(int size) {
            return new SmoothSource[size];
        }
    };
}

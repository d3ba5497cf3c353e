/*
 * Media source bound to the HLS type. Its Parcel constructor is private, so parcel data becomes an
 * HLSSource only through CREATOR, which Android looks up when readParcelable is called for this
 * class.
 */
package com.bitmovin.player.config.media;

import android.os.Parcel;
import android.os.Parcelable;

public class HLSSource extends AdaptiveSource {
    private HLSSource(Parcel in) {
        super(in);
    }

    public HLSSource(String url) {
        super(MediaSourceType.HLS, url);
    }

    public static final Parcelable.Creator<HLSSource> CREATOR = new Parcelable.Creator<HLSSource>() {
        @Override
        public HLSSource createFromParcel(Parcel in) {
            return new HLSSource(in);
        }

        @Override
        public HLSSource[] newArray(int size) {
            return new HLSSource[size];
        }
    };
}

/*
 * Media source for a single progressive file, with the type fixed to PROGRESSIVE. SourceItem can
 * hold several of these and reads them back with readTypedList using this CREATOR, which calls the
 * Parcel constructor.
 */
package com.bitmovin.player.config.media;

import android.os.Parcel;
import android.os.Parcelable;

public class ProgressiveSource extends MediaSource {

    public ProgressiveSource(Parcel in) {
        super(in);
    }

    public ProgressiveSource(String url) {
        super(MediaSourceType.PROGRESSIVE, url);
    }

    public static final Parcelable.Creator<ProgressiveSource> CREATOR = new Parcelable.Creator<ProgressiveSource>() {
        @Override
        public ProgressiveSource createFromParcel(Parcel in) {
            return new ProgressiveSource(in);
        }

        @Override
        public ProgressiveSource[] newArray(int size) {
            return new ProgressiveSource[size];
        }
    };
}

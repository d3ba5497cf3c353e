/*
 * Shared base of the DASH, HLS and Smooth sources; both constructors just forward to MediaSource.
 */
package com.bitmovin.player.config.media;

import android.os.Parcel;

public abstract class AdaptiveSource extends MediaSource {

    public AdaptiveSource(Parcel in) {
        super(in);
    }

    public AdaptiveSource(MediaSourceType type, String url) {
        super(type, url);
    }
}

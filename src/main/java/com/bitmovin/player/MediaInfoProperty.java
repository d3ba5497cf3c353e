package com.bitmovin.player;

import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;

import kotlin.jvm.internal.MutablePropertyReference0Impl;

/**
 * Mutable property reference that reads and writes the ad media info of an ImaAdPlayer.
 */
public final class MediaInfoProperty extends MutablePropertyReference0Impl {
    public MediaInfoProperty(ImaAdPlayer imaAdPlayer) {
        super(imaAdPlayer, ImaAdPlayer.class, "mediaInfo", "getMediaInfo()Lcom/google/ads/interactivemedia/v3/api/player/AdMediaInfo;", 0);
    }

    public Object get() {
        // Reads the current value each time, so an adapter holding this sees later loadAd calls.
        return ImaAdPlayer.getAdMediaInfo((ImaAdPlayer)this.receiver);
    }

    public void set(Object value) {
        ImaAdPlayer.setAdMediaInfo((ImaAdPlayer)this.receiver, (AdMediaInfo)value);
    }
}

package com.bitmovin.player;

import com.bitmovin.player.util.TimeUtils;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ImaAdPlayer implements VideoAdPlayer {
    private final AdCallbackPlayer bitmovinVideoAdPlayer;
    private AdMediaInfo adMediaInfo;

    public ImaAdPlayer(AdCallbackPlayer bitmovinVideoAdPlayer) {
        Intrinsics.checkNotNullParameter(bitmovinVideoAdPlayer, "bitmovinVideoAdPlayer");
        this.bitmovinVideoAdPlayer = bitmovinVideoAdPlayer;
    }

    public void addCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
        Intrinsics.checkNotNullParameter(videoAdPlayerCallback, "videoAdPlayerCallback");
        // The adapter looks up the media info through a property reference, so it reports whatever
        // ad is loaded at event time.
        this.bitmovinVideoAdPlayer.addAdCallback(new ImaCallbackAdapter(videoAdPlayerCallback, new MediaInfoProperty(this)));
    }

    public VideoProgressUpdate getAdProgress() {
        // A negative duration means the ad is not ready yet, which is reported to IMA as not-ready
        // time.
        if (this.bitmovinVideoAdPlayer.getDuration() < 0) {
            VideoProgressUpdate VIDEO_TIME_NOT_READY = VideoProgressUpdate.VIDEO_TIME_NOT_READY;
            Intrinsics.checkNotNullExpressionValue(VIDEO_TIME_NOT_READY, "ImaVideoProgressUpdate.VIDEO_TIME_NOT_READY");
            return VIDEO_TIME_NOT_READY;
        } else {
            // Seconds from the player are converted to milliseconds for IMA.
            return new VideoProgressUpdate(TimeUtils.toMillis(this.bitmovinVideoAdPlayer.getCurrentTime()), TimeUtils.toMillis(this.bitmovinVideoAdPlayer.getDuration()));
        }
    }

    public int getVolume() {
        return this.bitmovinVideoAdPlayer.getVolume();
    }

    public void loadAd(AdMediaInfo adMediaInfo, AdPodInfo adPodInfo) {
        // Stored even when null or without a URL, so callbacks then report this media info.
        this.adMediaInfo = adMediaInfo;
        AdCallbackPlayer $this$apply = this.bitmovinVideoAdPlayer;
        String url = adMediaInfo != null ? adMediaInfo.getUrl() : null;
        // Nothing is loaded when the media info or its URL is null.
        if (url != null) {
            $this$apply.loadSource(url);
        }

    }

    public void pauseAd(AdMediaInfo adMediaInfo) {
        this.bitmovinVideoAdPlayer.pause();
    }

    public void playAd(AdMediaInfo adMediaInfo) {
        this.bitmovinVideoAdPlayer.play();
    }

    public void release() {
        this.bitmovinVideoAdPlayer.unload();
    }

    public void removeCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
        Intrinsics.checkNotNullParameter(videoAdPlayerCallback, "videoAdPlayerCallback");
        // Removal relies on ImaCallbackAdapter equality, which compares only the wrapped IMA
        // callback, so a fresh adapter matches the one added.
        this.bitmovinVideoAdPlayer.removeAdCallback((new ImaCallbackAdapter(videoAdPlayerCallback, (Function0) null, 2, (DefaultConstructorMarker) null)));
    }

    public void stopAd(AdMediaInfo adMediaInfo) {
        this.bitmovinVideoAdPlayer.unload();
    }

    public static final AdMediaInfo getAdMediaInfo(ImaAdPlayer $this) {
        return $this.adMediaInfo;
    }

    public static final void setAdMediaInfo(ImaAdPlayer $this, AdMediaInfo adMediaInfo) {
        $this.adMediaInfo = adMediaInfo;
    }
}

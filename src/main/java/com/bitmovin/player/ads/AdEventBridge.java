/*
 * Reports the currently scheduled ad to AdEventSender as the ad player's callbacks arrive.
 * onAdItemChanged stores the ad, and onLoad and onStart use it, so it must come first; until then
 * both do nothing. onStart asks the sender to report the ad start and, if the sender accepts, asks
 * the break controller to end the break. onQuartileReached and onEnded go through the sender's
 * gated dispatch methods. The other callbacks fall through to the listener defaults.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.AdCallbackPlayer;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.model.advertising.AdQuartile;

import kotlin.jvm.internal.Intrinsics;

public final class AdEventBridge implements AdItemCallback, AdPlaybackListener {
    private final AdBreakController adPlayer;
    private final AdEventSender adEventSender;
    private final AdCallbackPlayer videoAdPlayer;
    /**
     * Replaced on every onAdItemChanged call and never cleared here, so a stale ad stays current
     * until the next change.
     */
    private ScheduledAdItem currentAd;

    public AdEventBridge(AdBreakController adPlayer, AdCallbackPlayer bitmovinVideoAdPlayer, AdEventSender adEventSender) {
        Intrinsics.checkNotNullParameter(adPlayer, "adPlayer");
        Intrinsics.checkNotNullParameter(bitmovinVideoAdPlayer, "bitmovinVideoAdPlayer");
        Intrinsics.checkNotNullParameter(adEventSender, "adEventSender");
        this.adPlayer = adPlayer;
        this.videoAdPlayer = bitmovinVideoAdPlayer;
        this.adEventSender = adEventSender;
    }

    @Override
    public void onAdProgress(double currentTime, double duration) {
        AdPlaybackListener.DefaultImpls.onAdProgress(this, currentTime, duration);
    }

    @Override
    public void onPlaying(double time) {
        AdPlaybackListener.DefaultImpls.onPlaying(this, time);
    }

    @Override
    public void onResume(double time) {
        AdPlaybackListener.DefaultImpls.onResume(this, time);
    }

    /**
     * The end of an ad whose start was reported through requestAd: the finish is emitted and
     * playback is handed back.
     */
    @Override
    public void onEnded() {
        // tryDispatchFinished is true whenever a requested ad is still counted in the sender, even
        // if it skipped the finished event because its state was not AD. finishAdPlayback follows
        // in both cases.
        if (this.adEventSender.tryDispatchFinished(this.currentAd)) {
            this.adPlayer.finishAdPlayback();
        }
    }

    @Override // com.bitmovin.player.ads.AdItemCallback
    public void onAdItemChanged(ScheduledAdItem ad) {
        this.currentAd = ad;
    }

    @Override
    public void onReleased() {
        AdPlaybackListener.DefaultImpls.onReleased(this);
    }

    @Override
    public void onLoaded() {
        AdPlaybackListener.DefaultImpls.onLoaded(this);
    }

    @Override
    public void onError() {
        AdPlaybackListener.DefaultImpls.onError(this);
    }

    @Override
    public void onPause(double progress) {
        AdPlaybackListener.DefaultImpls.onPause(this, progress);
    }

    @Override
    public void onQuartileReached(AdQuartile quartile) {
        Intrinsics.checkNotNullParameter(quartile, "quartile");
        // The boolean result is ignored. With no requested ad pending in the sender, the quartile
        // is simply dropped.
        this.adEventSender.tryDispatchQuartile(quartile);
    }

    @Override
    public void onLoad(SourceItem item) {
        Intrinsics.checkNotNullParameter(item, "sourceItem");
        ScheduledAdItem currentAdItem = this.currentAd;
        if (currentAdItem != null) {
            currentAdItem.setSourceItem(item);
        }
    }

    @Override
    public void onStart() {
        if (this.currentAd == null) {
            return;
        }
        // The ad player's duration is passed as the time, and -1.0 as the start position, which
        // becomes the delay of the AdStartedEvent. requestAd returns false while the sender
        // already has a break or ad open, and then the break controller is left alone.
        if (this.adEventSender.requestAd(this.videoAdPlayer.getDuration(), -1.0d, this.currentAd)) {
            this.adPlayer.requestAdBreakEnd();
        }
    }
}

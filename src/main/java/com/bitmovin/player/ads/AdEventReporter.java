/*
 * Emits the break and ad lifecycle events for an ad played on a BitmovinPlayer, marking it as a
 * progressive source. startAd emits break-started and then ad-started and sets adBreakActive.
 * finishAd and onQuartileReached emit only while that flag is set. finishAd then emits ad-finished
 * and break-finished and clears the flag. These three methods synchronize on the instance, so the
 * flag and the event order stay consistent across threads. The remaining AdPlaybackListener
 * callbacks only run the interface defaults.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.api.event.data.AdBreakFinishedEvent;
import com.bitmovin.player.api.event.data.AdBreakStartedEvent;
import com.bitmovin.player.api.event.data.AdFinishedEvent;
import com.bitmovin.player.api.event.data.AdQuartileEvent;
import com.bitmovin.player.api.event.data.AdStartedEvent;
import com.bitmovin.player.cast.sync.TimeService;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.advertising.AdSourceType;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.model.advertising.Ad;
import com.bitmovin.player.model.advertising.AdQuartile;

import kotlin.jvm.internal.Intrinsics;

public final class AdEventReporter implements AdPlaybackListener {
    private final BitmovinPlayer adPlayer;
    private final EventEmitter eventEmitter;
    private final TimeService timeService;
    /**
     * Marks the span between startAd and finishAd. It keeps finish and quartile events from
     * appearing outside a started ad.
     */
    private boolean adBreakActive;

    public AdEventReporter(BitmovinPlayer adPlayer, EventEmitter eventEmitter, TimeService timeService) {
        Intrinsics.checkNotNullParameter(adPlayer, "adPlayer");
        Intrinsics.checkNotNullParameter(eventEmitter, "eventEmitter");
        Intrinsics.checkNotNullParameter(timeService, "timeService");
        this.adPlayer = adPlayer;
        this.eventEmitter = eventEmitter;
        this.timeService = timeService;
    }

    @Override
    public void onStart() {
        AdPlaybackListener.DefaultImpls.onStart(this);
    }

    @Override
    public void onEnded() {
        AdPlaybackListener.DefaultImpls.onEnded(this);
    }

    @Override
    public void onLoaded() {
        AdPlaybackListener.DefaultImpls.onLoaded(this);
    }

    @Override
    public void onReleased() {
        AdPlaybackListener.DefaultImpls.onReleased(this);
    }

    @Override
    public void onError() {
        AdPlaybackListener.DefaultImpls.onError(this);
    }

    @Override
    public void onAdProgress(double currentTime, double duration) {
        AdPlaybackListener.DefaultImpls.onAdProgress(this, currentTime, duration);
    }

    @Override
    public void onResume(double time) {
        AdPlaybackListener.DefaultImpls.onResume(this, time);
    }

    @Override
    public void onPlaying(double time) {
        AdPlaybackListener.DefaultImpls.onPlaying(this, time);
    }

    @Override
    public void onPause(double progress) {
        AdPlaybackListener.DefaultImpls.onPause(this, progress);
    }

    @Override
    public void onLoad(SourceItem sourceItem) {
        Intrinsics.checkNotNullParameter(sourceItem, "sourceItem");
        AdPlaybackListener.DefaultImpls.onLoad(this, sourceItem);
    }

    public final synchronized void startAd(ScheduledAdItem scheduledAdItem) {
        Intrinsics.checkNotNullParameter(scheduledAdItem, "scheduledAdItem");
        // The time service's duration is what resolveOffset receives to produce the offset placed
        // in AdStartedEvent.
        double time = this.timeService.getDuration();
        AdItem adItem = scheduledAdItem.getAdItem();
        Intrinsics.checkNotNullExpressionValue(adItem, "scheduledAdItem.adItem");
        String adPosition = adItem.getPosition();
        // startAd does not check adBreakActive. A second call before finishAd emits another
        // break-started and ad-started pair.
        this.eventEmitter.emit(new AdBreakStartedEvent(scheduledAdItem.getAdBreak()));
        EventEmitter eventEmitter = this.eventEmitter;
        AdSourceType sourceType = AdSourceType.PROGRESSIVE;
        Ad ad = scheduledAdItem.getAd();
        // With no Ad model on the scheduled item, the click-through URL is null, and the event's
        // ad is null as well.
        String clickThroughUrl = ad != null ? ad.getClickThroughUrl() : null;
        // The event carries the progressive source type, the ad player's duration, the resolved
        // offset, the configured position, and a 0.0 delay.
        eventEmitter.emit(new AdStartedEvent(sourceType, clickThroughUrl, 0, this.adPlayer.getDuration(), scheduledAdItem.resolveOffset(time), adPosition, 0.0d, scheduledAdItem.getAd()));
        this.adBreakActive = true;
    }

    public final synchronized void finishAd(ScheduledAdItem scheduledAdItem) {
        Intrinsics.checkNotNullParameter(scheduledAdItem, "scheduledAdItem");
        // A finishAd without a preceding startAd, or a repeated one, emits nothing. Each start
        // therefore yields at most one finish pair.
        if (!this.adBreakActive) {
            return;
        }
        this.eventEmitter.emit(new AdFinishedEvent(scheduledAdItem.getAd()));
        this.eventEmitter.emit(new AdBreakFinishedEvent(scheduledAdItem.getAdBreak()));
        this.adBreakActive = false;
    }

    @Override
    public synchronized void onQuartileReached(AdQuartile quartile) {
        Intrinsics.checkNotNullParameter(quartile, "quartile");
        // The interface default runs first. The quartile event is emitted only while an ad is
        // active.
        AdPlaybackListener.DefaultImpls.onQuartileReached(this, quartile);
        if (!this.adBreakActive) {
            return;
        }
        this.eventEmitter.emit(new AdQuartileEvent(quartile));
    }
}

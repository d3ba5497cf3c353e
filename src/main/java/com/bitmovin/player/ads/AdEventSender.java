/*
 * Tracks ad playback as a three-state machine and emits the matching player events. The states are
 * NONE (no break), AD_BREAK (inside a break, between ads) and AD (an ad is playing). Starting an
 * ad opens a break first if none is open. Finishing, skipping or an error returns to AD_BREAK.
 * onAdBreakFinished returns to NONE. A counter couples requestAd with tryStartAd, so an ad already
 * announced by requestAd is not announced again. The same counter decides whether
 * tryDispatchQuartile and tryDispatchFinished act at all. Every emission goes through
 * takeIfRunning and is silently skipped when that returns null. Each method that touches state is
 * synchronized.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.api.event.data.AdBreakFinishedEvent;
import com.bitmovin.player.api.event.data.AdBreakStartedEvent;
import com.bitmovin.player.api.event.data.AdClickedEvent;
import com.bitmovin.player.api.event.data.AdErrorEvent;
import com.bitmovin.player.api.event.data.AdFinishedEvent;
import com.bitmovin.player.api.event.data.AdQuartileEvent;
import com.bitmovin.player.api.event.data.AdSkippedEvent;
import com.bitmovin.player.api.event.data.AdStartedEvent;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.advertising.AdSourceType;
import com.bitmovin.player.cast.sync.TimeService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.lifecycle.LifecycleKt;
import com.bitmovin.player.model.advertising.AdBreak;
import com.bitmovin.player.model.advertising.AdQuartile;

import kotlin.jvm.internal.Intrinsics;

public class AdEventSender {

    private final TimeService timeService;
    private final EventEmitter eventEmitter;
    /**
     * Counts ads started through requestAd whose matching tryStartAd has not yet arrived. For
     * example, requestAd raises it from 0 to 1 and emits AdStartedEvent. The next tryStartAd
     * lowers it back to 0 and emits nothing. Only tryStartAd lowers it.
     */
    private int suppressedAdCount;
    private AdState state;

    public AdEventSender(EventEmitter eventEmitter, TimeService timeService) {
        Intrinsics.checkNotNullParameter(eventEmitter, "eventEmitter");
        Intrinsics.checkNotNullParameter(timeService, "timeService");
        this.eventEmitter = eventEmitter;
        this.timeService = timeService;
        this.state = AdState.NONE;
    }

    public final synchronized void tryStartAd(double time, double adStartPosition, ScheduledAdItem ad) {
        // A positive count means this start was already reported by requestAd, so the call is
        // consumed instead of emitting a second start.
        if (suppressedAdCount > 0) {
            suppressedAdCount--;
        } else {
            startAd(time, adStartPosition, ad);
        }
    }

    private void startAd(double time, double delay, ScheduledAdItem ad) {
        // The break-started event fires only when no break is open. Consecutive ads in one break
        // share a single AdBreakStartedEvent.
        if (state == AdState.NONE) {
            onAdBreakStarted(ad != null ? ad.getAdBreak() : null);
        }
        // The state becomes AD even when ad is null, although no AdStartedEvent is emitted in that
        // case.
        state = AdState.AD;
        if (ad != null) {
            double duration = 0.0d;
            // If the time service is not running, resolveOffset receives a duration of 0.0.
            TimeService sink = LifecycleKt.takeIfRunning(timeService);
            if (sink != null) {
                duration = sink.getDuration();
            }
            double offset = ad.resolveOffset(duration);
            AdItem adItem = ad.getAdItem();
            Intrinsics.checkNotNullExpressionValue(adItem, "scheduledAdItem.adItem");
            String adPosition = adItem.getPosition();
            EventEmitter sink2 = LifecycleKt.takeIfRunning(eventEmitter);
            if (sink2 != null) {
                // The given time fills the slot where AdEventReporter puts the ad player's
                // duration, and adStartPosition becomes the delay. The click-through URL is null.
                sink2.emit(new AdStartedEvent(AdSourceType.IMA, null, 0, time, offset, adPosition, delay, ad.getAd()));
            }
        }
    }

    public final synchronized void onAdBreakStarted(AdBreak adBreak) {
        state = AdState.AD_BREAK;
        EventEmitter sink = LifecycleKt.takeIfRunning(eventEmitter);
        if (sink != null) {
            sink.emit(new AdBreakStartedEvent(adBreak));
        }
    }

    public final synchronized boolean tryDispatchQuartile(AdQuartile quartile) {
        Intrinsics.checkNotNullParameter(quartile, "quartile");
        // A zero count means no requested ad is outstanding, so false is returned. True is
        // returned even if onAdQuartile then drops the quartile because the state is not AD.
        if (suppressedAdCount == 0) {
            return false;
        }
        onAdQuartile(quartile);
        return true;
    }

    public final synchronized void onAdQuartile(AdQuartile quartile) {
        Intrinsics.checkNotNullParameter(quartile, "quartile");
        // Quartiles are reported only while an ad is playing.
        if (state != AdState.AD) {
            return;
        }
        EventEmitter sink = LifecycleKt.takeIfRunning(eventEmitter);
        if (sink != null) {
            sink.emit(new AdQuartileEvent(quartile));
        }
    }

    public final synchronized boolean requestAd(double time, double adStartPosition, ScheduledAdItem ad) {
        // A request is accepted only with no break open. Only then is the count raised and the
        // start reported.
        if (state != AdState.NONE) {
            return false;
        }
        suppressedAdCount++;
        startAd(time, adStartPosition, ad);
        return true;
    }

    public final synchronized boolean tryDispatchFinished(ScheduledAdItem ad) {
        // Like tryDispatchQuartile, this returns true whenever the count is positive, whether or
        // not onAdFinished emits anything.
        if (suppressedAdCount == 0) {
            return false;
        }
        onAdFinished(ad);
        return true;
    }

    public final synchronized void onAdFinished(ScheduledAdItem ad) {
        // Only a playing ad can finish. The state drops to AD_BREAK rather than NONE, so the break
        // stays open until onAdBreakFinished.
        if (state != AdState.AD) {
            return;
        }
        state = AdState.AD_BREAK;
        EventEmitter sink = LifecycleKt.takeIfRunning(eventEmitter);
        if (sink != null) {
            sink.emit(new AdFinishedEvent(ad != null ? ad.getAd() : null));
        }
    }

    public final synchronized void onAdBreakFinished(AdBreak adBreak) {
        // With no break open this returns at once, so a repeated call emits no second
        // AdBreakFinishedEvent. The counter is left untouched here.
        if (state == AdState.NONE) {
            return;
        }
        state = AdState.NONE;
        EventEmitter sink = LifecycleKt.takeIfRunning(eventEmitter);
        if (sink != null) {
            sink.emit(new AdBreakFinishedEvent(adBreak));
        }
    }

    public final synchronized void onAdSkipped(ScheduledAdItem ad) {
        // Skip and error set AD_BREAK without checking the current state. From NONE they open a
        // break without an AdBreakStartedEvent.
        state = AdState.AD_BREAK;
        EventEmitter sink = LifecycleKt.takeIfRunning(eventEmitter);
        if (sink != null) {
            sink.emit(new AdSkippedEvent(ad != null ? ad.getAd() : null));
        }
    }

    public final synchronized void onAdError(AdErrorEvent errorEvent) {
        Intrinsics.checkNotNullParameter(errorEvent, "errorEvent");
        state = AdState.AD_BREAK;
        EventEmitter sink = LifecycleKt.takeIfRunning(eventEmitter);
        if (sink != null) {
            sink.emit(errorEvent);
        }
    }

    /**
     * This method reads only the final emitter and touches no state, so it runs without the lock.
     */
    public final void onAdClicked(String clickThroughUrl) {
        EventEmitter sink = LifecycleKt.takeIfRunning(eventEmitter);
        if (sink != null) {
            sink.emit(new AdClickedEvent(clickThroughUrl));
        }
    }

    public enum AdState {
        NONE,
        AD_BREAK,
        AD
    }
}

/*
 * Turns ad player callbacks into the player's playback events. Resume emits PlayEvent, pause emits
 * PausedEvent, and progress emits TimeChangedEvent. Playing emits PlayingEvent only after a resume
 * since the last load. Loading a source clears that condition. Other callbacks use the listener
 * defaults.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.api.event.data.PausedEvent;
import com.bitmovin.player.api.event.data.PlayEvent;
import com.bitmovin.player.api.event.data.PlayingEvent;
import com.bitmovin.player.api.event.data.TimeChangedEvent;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.model.advertising.AdQuartile;

import kotlin.jvm.internal.Intrinsics;

public final class PlaybackEventForwarder implements AdEventListener {
    private final EventEmitter eventEmitter;
    /**
     * Set by onResume and cleared by onLoad. For example, the sequence onLoad, onPlaying(0.0)
     * emits nothing. onResume(0.0) then emits PlayEvent, and a later onPlaying(0.5) emits
     * PlayingEvent.
     */
    private boolean playbackStarted;

    public PlaybackEventForwarder(EventEmitter eventEmitter) {
        Intrinsics.checkNotNullParameter(eventEmitter, "eventEmitter");
        this.eventEmitter = eventEmitter;
    }

    @Override
    public void onLoaded() {
        AdEventListener.AdEventListenerDefaults.onLoaded(this);
    }

    @Override
    public void onError() {
        AdEventListener.AdEventListenerDefaults.onError(this);
    }

    @Override
    public void onReleased() {
        AdEventListener.AdEventListenerDefaults.onReleased(this);
    }

    @Override
    public void onEnded() {
        AdEventListener.AdEventListenerDefaults.onEnded(this);
    }

    @Override
    public void onStart() {
        AdEventListener.AdEventListenerDefaults.onStart(this);
    }

    @Override
    public void onQuartileReached(AdQuartile quartile) {
        Intrinsics.checkNotNullParameter(quartile, "quartile");
        AdEventListener.AdEventListenerDefaults.onQuartileReached(this, quartile);
    }

    @Override
    public void onResume(double time) {
        this.eventEmitter.emit(new PlayEvent(time));
        // The flag is set after PlayEvent, so a PlayingEvent always follows a PlayEvent for the
        // current source.
        this.playbackStarted = true;
    }

    @Override
    public void onPlaying(double time) {
        if (this.playbackStarted) {
            this.eventEmitter.emit(new PlayingEvent(time));
        }
    }

    @Override
    public void onPause(double time) {
        // Pause does not clear the flag, so playing after a pause still emits PlayingEvent without
        // a new resume.
        this.eventEmitter.emit(new PausedEvent(time));
    }

    @Override
    public void onAdProgress(double time, double duration) {
        // The duration is not used. The event carries only the current ad time.
        this.eventEmitter.emit(new TimeChangedEvent(time));
    }

    @Override
    public void onLoad(SourceItem sourceItem) {
        Intrinsics.checkNotNullParameter(sourceItem, "sourceItem");
        this.playbackStarted = false;
    }
}

/*
 * Decides when impression calls are sent. Once started, it listens to player events and sends one
 * live impression per playback when playing or an ad starts; it re-arms after a source load or the
 * end of playback. Failed sends are kept as timestamps in shared preferences and replayed, flagged
 * as stored, after the next successful send. Only successful live impressions are announced on the
 * event bus, and the tracker reports every result back through the ImpressionListener callbacks.
 */
package com.bitmovin.player.analytics;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.bitmovin.player.api.event.data.AdStartedEvent;
import com.bitmovin.player.api.event.data.ImpressionEvent;
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.api.event.data.PlayingEvent;
import com.bitmovin.player.api.event.data.SourceLoadEvent;
import com.bitmovin.player.lifecycle.BaseLifecycle;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventHandler2;
import com.bitmovin.player.util.Clock;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class SessionManagerImpl extends BaseLifecycle implements SessionManager2, ImpressionListener {

    private static final k.d.b logger = k.d.c.e(SessionManagerImpl.class);

    private EventEmitter eventBus;
    private ConfigService impressionConfig;

    private SharedPreferences preferences;
    private final String sharedPrefKey = "timestamps";

    private ImpressionTracker impressionSender;

    /**
     * Set from the moment a live impression is sent until a source load, a playback finish or a
     * restart clears it; a failed send leaves it set, so a failure is not retried within the same
     * playback.
     */
    private AtomicBoolean impressionPending;

    private Clock timeProvider;

    public SessionManagerImpl(
            EventEmitter eventBus,
            ConfigService impressionConfig,
            SharedPreferences preferences,
            ImpressionTracker impressionSender,
            Clock timeProvider) {
        this.eventBus = eventBus;
        this.impressionConfig = impressionConfig;
        this.preferences = preferences;
        this.impressionPending = new AtomicBoolean();
        this.impressionSender = impressionSender;
        this.timeProvider = timeProvider;
    }

    @SuppressLint("ApplySharedPref")
    private synchronized void storeTimestamp(long timestamp) {
        // The set returned by getStringSet must not be changed in place, so it is copied before
        // adding; because it is a set, a second failure with the same timestamp adds nothing.
        Set<String> timestamps = new HashSet<>(preferences.getStringSet(sharedPrefKey, new HashSet<>()));

        timestamps.add(String.valueOf(timestamp));

        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(sharedPrefKey, timestamps).commit();
    }

    /**
     * The handlers are kept in fields so that stop can pass the very same instances to
     * removeListener.
     */
    private final EventHandler2<AdStartedEvent> adStartedListener = event -> onAdStarted(event);
    private void onAdStarted(AdStartedEvent event) {
        if (!isRunning()) return;

        trySendImpression();
    }

    private final EventHandler2<PlaybackFinishedEvent> playbackFinishedListener = event -> onPlaybackFinished(event);
    private void onPlaybackFinished(PlaybackFinishedEvent event) {
        if (!isRunning()) return;

        // Re-arms the pending flag so that the next Playing or AdStarted event sends a new
        // impression.
        impressionPending.set(false);
    }

    private final EventHandler2<PlayingEvent> playingListener = event -> onPlaying(event);
    private void onPlaying(PlayingEvent event) {
        if (!isRunning()) return;

        trySendImpression();
    }

    private final EventHandler2<SourceLoadEvent> sourceLoadListener = event -> onSourceLoad(event);
    private void onSourceLoad(SourceLoadEvent event) {
        if (!isRunning()) return;

        impressionPending.set(false);
    }

    private void sendImpression(Long timestamp, ConfigService config, boolean storedImpression) {
        // Without a license key nothing is sent, stored or reported back, so the impression is
        // simply dropped.
        if (config.getLicenseKey() == null) {
            logger.b("No license key available for impression call.");
            return;
        }

        ImpressionRecord record = new ImpressionRecord(
                "2.67.0",
                config.getPackageName(),
                config.getLicenseKey(),
                timestamp,
                config.getPlatformIdentifier(),
                storedImpression
        );

        impressionSender.sendImpression(record);
    }

    private void trySendImpression() {
        // Only the caller that flips the flag from false to true sends; if Playing and then
        // AdStarted arrive, only Playing triggers a call until the flag is cleared.
        if (!impressionPending.compareAndSet(false, true)) return;

        sendImpression(null, impressionConfig, false);
    }

    private synchronized void sendStoredImpressions() {
        // Entries are only ever written by storeTimestamp as decimal longs, so each one parses
        // back with Long.valueOf.
        Set<String> stringSet = preferences.getStringSet(sharedPrefKey, new HashSet<>());

        // Remove stored impressions
        preferences
                .edit()
                .remove(sharedPrefKey)
                .apply();

        for (String s : stringSet) {
            // A replay that fails comes back through onImpressionFailed and is stored again.
            sendImpression(Long.valueOf(s), impressionConfig, true);
        }
    }

    @Override
    public void onImpressionSent(ImpressionRecord record) {
        if (!isRunning()) return;

        // Replayed impressions are not announced, only live ones; a success of either kind then
        // flushes whatever is stored, which right after a flush is usually empty.
        if (!record.isStoredImpression()) {
            ImpressionData impressionData = new ImpressionData(
                    record.getVersion(),
                    record.getDomain(),
                    record.getKey(),
                    record.getPlatform()
            );

            eventBus.emit(new ImpressionEvent(impressionData));
        }
        sendStoredImpressions();
    }

    @Override
    public void onImpressionFailed(ImpressionRecord record) {
        Long timestamp = record.getUtcTimestamp();
        // Live impressions carry a null timestamp, so their failure is recorded at the current
        // time, while a replayed one keeps the positive time it first failed at.
        if (timestamp == null || timestamp <= 0) {
            timestamp = timeProvider.getCurrentTime();
        }
        storeTimestamp(timestamp);
    }

    @Override
    public void start() {
        // Without a sender the manager never starts, so no event listeners are registered.
        if (impressionSender == null) {
            // Impression Tracking disabled
            return;
        }

        super.start();
        impressionSender.setListener(this);

        impressionPending.set(false);

        eventBus.addListener(PlayingEvent.class, playingListener);
        eventBus.addListener(AdStartedEvent.class, adStartedListener);
        eventBus.addListener(PlaybackFinishedEvent.class, playbackFinishedListener);
        eventBus.addListener(SourceLoadEvent.class, sourceLoadListener);
    }

    @Override
    public void stop() {
        if (impressionSender == null) {
            // Impression Tracking disabled
            return;
        }

        super.stop();
        impressionSender.setListener(null);

        eventBus.removeListener(PlayingEvent.class, playingListener);
        eventBus.removeListener(AdStartedEvent.class, adStartedListener);
        eventBus.removeListener(PlaybackFinishedEvent.class, playbackFinishedListener);
        eventBus.removeListener(SourceLoadEvent.class, sourceLoadListener);
    }
}

/*
 * Watches the player's timeline while running and, when the current manifest is HLS, gathers the
 * Widevine scheme data of every media playlist segment, emitting a DrmDataParsedEvent for each new
 * entry with PSSH bytes. start registers a player listener and a SourceUnloadedEvent handler, and
 * stop removes the same two instances. The seenSchemeData list links the manifest path and the
 * unload handler. Repeated timeline updates of one source report each entry only once, and
 * unloading clears the list so the next source reports its entries afresh.
 */
package com.bitmovin.player.drm;

import com.bitmovin.player.api.event.data.DrmDataParsedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.lifecycle.BaseLifecycle;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.model.drm.DrmData;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

public final class DrmSourceTracker extends BaseLifecycle implements DrmEventSource {
    private final ExoPlayerWrapper exoPlayer;
    private final EventEmitter eventEmitter;
    /**
     * Scheme data already handled for the current source, matched by equals through contains; it
     * only grows until a source unload clears it.
     */
    private final List<DrmInitData.SchemeData> seenSchemeData;
    /**
     * Kept in a field so stop removes exactly the object that start added.
     */
    private final Player.EventListener playerListener;

    // One instance for registering and removing, as the emitter removes listeners by equality
    private final Function1<SourceUnloadedEvent, Unit> sourceUnloadedAction = event -> {
        onSourceUnloaded(event);
        return Unit.INSTANCE;
    };

    public DrmSourceTracker(ExoPlayerWrapper exoPlayer, EventEmitter eventEmitter) {
        super();
        this.exoPlayer = exoPlayer;
        this.eventEmitter = eventEmitter;
        seenSchemeData = new ArrayList<>();
        // Every callback is implemented so the interface is satisfied, but only onIsLoadingChanged
        // and onTimelineChanged have bodies.
        playerListener = new Player.EventListener() {
            @Override
            public void onIsLoadingChanged(boolean isLoading) {
                onLoadingChanged(isLoading);
            }

            @Override
            public void onExperimentalOffloadSchedulingEnabledChanged(boolean offloadSchedulingEnabled) {}

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {}

            @Override
            @Deprecated
            public void onLoadingChanged(boolean isLoading) {}

            @Override
            public void onMediaItemTransition(MediaItem mediaItem, int reason) {}

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {}

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}

            @Override
            public void onPlaybackStateChanged(int state) {}

            @Override
            public void onPlaybackSuppressionReasonChanged(int reason) {}

            @Override
            public void onPlayerError(ExoPlaybackException error) {}

            @Override
            @Deprecated
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}

            @Override
            public void onPositionDiscontinuity(int reason) {}

            @Override
            public void onRepeatModeChanged(int repeatMode) {}

            @Override
            @Deprecated
            public void onSeekProcessed() {}

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                // Timeline changes outside the running state are ignored, so nothing is emitted or
                // recorded after stop.
                if (!isRunning()) {
                    return;
                }
                Object currentManifest = exoPlayer.getCurrentManifest();
                // A null manifest or any non-HLS manifest fails the instanceof test and leaves
                // manifest null, so nothing is processed.
                HlsManifest manifest = currentManifest instanceof HlsManifest ? (HlsManifest) currentManifest : null;
                if (manifest != null) {
                    processManifest(manifest);
                }
            }

            @Override
            @Deprecated
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {}

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}
        };
    }

    @Override
    public void start() {
        super.start();

        exoPlayer.addPlayerListener(playerListener);
        // The same sourceUnloadedAction instance is passed to off in stop, which lets the emitter
        // find it by equality.
        eventEmitter.on(Reflection.getOrCreateKotlinClass(SourceUnloadedEvent.class), sourceUnloadedAction);
    }

    @Override
    public void stop() {
        exoPlayer.removePlayerListener(playerListener);
        eventEmitter.off(sourceUnloadedAction);

        super.stop();
    }

    private void onSourceUnloaded(SourceUnloadedEvent event) {
        // Forgetting the reported entries means identical scheme data in the next source's
        // manifest is emitted again rather than suppressed.
        seenSchemeData.clear();
    }

    private void processManifest(HlsManifest manifest) {
        List<DrmInitData.SchemeData> collectedSchemeData = new ArrayList<>();
        // Segments without drmInitData, or without Widevine entries, add nothing, so
        // collectedSchemeData may be empty and then nothing is emitted.
        for (HlsMediaPlaylist.Segment segment : manifest.mediaPlaylist.segments) {
            DrmInitData drmInitData = segment.drmInitData;
            List<DrmInitData.SchemeData> segmentSchemeData;
            if (drmInitData != null) {
                segmentSchemeData = SchemeDataUtil.findSchemeData(drmInitData, WidevineConfiguration.UUID);
                if (segmentSchemeData == null) {
                    segmentSchemeData = Collections.emptyList();
                }
            } else {
                segmentSchemeData = Collections.emptyList();
            }
            collectedSchemeData.addAll(segmentSchemeData);
        }

        // Distinct entries in first-seen order, without those reported before
        List<DrmInitData.SchemeData> allSchemeData = new ArrayList<>();
        // For example, collected [A, B, A, C] with B already seen becomes the distinct list [A, B,
        // C], and allSchemeData becomes [A, C].
        for (DrmInitData.SchemeData schemeData : new ArrayList<>(new LinkedHashSet<>(collectedSchemeData))) {
            if (!seenSchemeData.contains(schemeData)) {
                allSchemeData.add(schemeData);
            }
        }

        for (DrmInitData.SchemeData schemeData : allSchemeData) {
            // The entry is marked as seen before the data check, so an entry without bytes is also
            // never checked again for this source.
            seenSchemeData.add(schemeData);

            byte[] psshData = schemeData.data;
            if (psshData != null) {
                // The raw scheme data bytes are passed on unchanged and tagged as a PSSH box.
                DrmData drmData = new DrmData(psshData, DrmData.Type.PSSH_BOX);
                eventEmitter.emit(new DrmDataParsedEvent(drmData));
            }
        }
    }
}

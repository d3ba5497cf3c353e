// Stand-in for ExoPlayer 2.x AnalyticsListener: a listener the player keeps and calls back.
package com.google.android.exoplayer2.analytics;

import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;

public interface AnalyticsListener {

    /** When an analytics event happened: the wall-clock time and the playback position. */
    final class EventTime {
        /**
         * Only two fields, unlike ExoPlayer's EventTime, which also carries the timelines, window
         * indices, media period ids, event position and total buffered duration, and takes them
         * all in its constructor.
         */
        public final long realtimeMs;
        public final long currentPlaybackPositionMs;

        public EventTime(long realtimeMs, long currentPlaybackPositionMs) {
            this.realtimeMs = realtimeMs;
            this.currentPlaybackPositionMs = currentPlaybackPositionMs;
        }
    }

    default void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {}
    default void onPlaybackStateChanged(EventTime eventTime, int state) {}
    default void onPlayWhenReadyChanged(EventTime eventTime, boolean playWhenReady, int reason) {}
    default void onPlaybackSuppressionReasonChanged(EventTime eventTime, int playbackSuppressionReason) {}
    default void onIsPlayingChanged(EventTime eventTime, boolean isPlaying) {}
    default void onTimelineChanged(EventTime eventTime, int reason) {}
    default void onMediaItemTransition(EventTime eventTime, MediaItem mediaItem, int reason) {}
    default void onPositionDiscontinuity(EventTime eventTime, int reason) {}
    default void onSeekStarted(EventTime eventTime) {}
    default void onSeekProcessed(EventTime eventTime) {}
    default void onPlaybackParametersChanged(EventTime eventTime, PlaybackParameters playbackParameters) {}
    default void onRepeatModeChanged(EventTime eventTime, int repeatMode) {}
    default void onShuffleModeChanged(EventTime eventTime, boolean shuffleModeEnabled) {}
    default void onIsLoadingChanged(EventTime eventTime, boolean isLoading) {
        onLoadingChanged(eventTime, isLoading);
    }
    default void onLoadingChanged(EventTime eventTime, boolean isLoading) {}
    default void onPlayerError(EventTime eventTime, ExoPlaybackException error) {}
    default void onTracksChanged(EventTime eventTime, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}
    default void onLoadStarted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}
    default void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}
    default void onLoadCanceled(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}
    default void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {}
    default void onDownstreamFormatChanged(EventTime eventTime, MediaLoadData mediaLoadData) {}
    default void onUpstreamDiscarded(EventTime eventTime, MediaLoadData mediaLoadData) {}
    default void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {}
    default void onMetadata(EventTime eventTime, Metadata metadata) {}
    default void onDecoderEnabled(EventTime eventTime, int trackType, DecoderCounters decoderCounters) {}
    default void onDecoderInitialized(EventTime eventTime, int trackType, String decoderName, long initializationDurationMs) {}
    default void onDecoderInputFormatChanged(EventTime eventTime, int trackType, Format format) {}
    default void onDecoderDisabled(EventTime eventTime, int trackType, DecoderCounters decoderCounters) {}
    default void onAudioEnabled(EventTime eventTime, DecoderCounters decoderCounters) {}
    default void onAudioDecoderInitialized(EventTime eventTime, String decoderName, long initializationDurationMs) {}
    default void onAudioInputFormatChanged(EventTime eventTime, Format format) {}
    default void onAudioPositionAdvancing(EventTime eventTime, long playoutStartSystemTimeMs) {}
    default void onAudioDisabled(EventTime eventTime, DecoderCounters decoderCounters) {}
    default void onAudioSessionId(EventTime eventTime, int audioSessionId) {}
    default void onAudioAttributesChanged(EventTime eventTime, AudioAttributes audioAttributes) {}
    default void onAudioUnderrun(EventTime eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {}
    default void onSkipSilenceEnabledChanged(EventTime eventTime, boolean skipSilenceEnabled) {}
    default void onVolumeChanged(EventTime eventTime, float volume) {}
    default void onVideoEnabled(EventTime eventTime, DecoderCounters decoderCounters) {}
    default void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializationDurationMs) {}
    default void onVideoInputFormatChanged(EventTime eventTime, Format format) {}
    default void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) {}
    default void onVideoDisabled(EventTime eventTime, DecoderCounters decoderCounters) {}
    default void onVideoFrameProcessingOffset(EventTime eventTime, long totalProcessingOffsetUs, int frameCount) {}
    default void onRenderedFirstFrame(EventTime eventTime, Surface surface) {}
    default void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {}
    default void onSurfaceSizeChanged(EventTime eventTime, int width, int height) {}
    default void onDrmSessionAcquired(EventTime eventTime) {}
    default void onDrmKeysLoaded(EventTime eventTime) {}
    default void onDrmSessionManagerError(EventTime eventTime, Exception error) {}
    default void onDrmKeysRestored(EventTime eventTime) {}
    default void onDrmKeysRemoved(EventTime eventTime) {}
    default void onDrmSessionReleased(EventTime eventTime) {}
}

/*
 * Base listener implementing Player.EventListener, so subclasses override only the callbacks they
 * need. Every callback is empty except two: the two-argument onTimelineChanged runs the
 * interface's default, and onIsLoadingChanged routes into onLoadingChanged.
 */
package com.bitmovin.player.exoplayer;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Player listener with empty callbacks, so subclasses override only what they need.
 * onIsLoadingChanged is forwarded to onLoadingChanged.
 */
public abstract class PlayerEventListener implements Player.EventListener {
    
    @java.lang.Override()
    public void onExperimentalOffloadSchedulingEnabledChanged(boolean enabled) {
    }
    
    @java.lang.Override()
    public void onIsPlayingChanged(boolean isPlaying) {
    }
    
    @java.lang.Override()
    public void onPlayerStateChanged(boolean isPlaying, int playbackState) {
    }
    
    @java.lang.Override()
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
    }
    
    @java.lang.Override()
    public void onTimelineChanged(Timeline timeline, int reason) {
        // Not empty: runs the interface's default, which hands the timeline on to the overload
        // with a manifest, so a subclass that overrides this without calling super drops that call.
        Player.EventListener.super.onTimelineChanged(timeline, reason);
    }
    
    /**
     * The overload that takes a manifest argument is empty, unlike the one above.
     */
    @java.lang.Override()
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }
    
    @java.lang.Override()
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }
    
    @java.lang.Override()
    public void onIsLoadingChanged(boolean isLoading) {
        // A subclass that overrides only onLoadingChanged is reached through either loading
        // callback; overriding onIsLoadingChanged without calling super cuts that path.
        onLoadingChanged(isLoading);
    }
    
    @java.lang.Override()
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
    }
    
    @java.lang.Override()
    public void onPlayerError(ExoPlaybackException error) {
    }
    
    @java.lang.Override()
    public void onPositionDiscontinuity(int reason) {
    }
    
    @java.lang.Override()
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }
    
    @java.lang.Override()
    public void onSeekProcessed() {
    }
    
    @java.lang.Override()
    public void onLoadingChanged(boolean isLoading) {
    }
    
    @java.lang.Override()
    public void onPlaybackStateChanged(int playbackState) {
    }
    
    @java.lang.Override()
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
    }
    
    public void onRepeatModeChanged(int repeatMode) {
    }
    
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }
    
    public PlayerEventListener() {
        super();
    }
}

/*
 * Base listener implementing z0.a, so subclasses override only the callbacks they need. Every
 * callback is empty except two: the two-argument onTimelineChanged passes this listener to y0.k,
 * and onIsLoadingChanged routes into onLoadingChanged.
 */
package com.bitmovin.player.exoplayer;

import i.d.a.b.a2.k_2;
import i.d.a.b.g0;
import i.d.a.b.k1;
import i.d.a.b.o0;
import i.d.a.b.x0;
import i.d.a.b.y0;
import i.d.a.b.z0;

/**
 * Player listener with empty callbacks, so subclasses override only what they need.
 * onIsLoadingChanged is forwarded to onLoadingChanged.
 */
public abstract class PlayerEventListener implements z0.a {
    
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
    public void onMediaItemTransition(o0 mediaItem, int reason) {
    }
    
    @java.lang.Override()
    public void onTimelineChanged(k1 timeline, int reason) {
        // Not empty: passes this listener, the timeline and the reason to y0.k, so a subclass that
        // overrides this without calling super drops that call.
        y0.k(this, timeline, reason);
    }
    
    /**
     * The overload that takes a manifest argument is empty, unlike the one above.
     */
    @java.lang.Override()
    public void onTimelineChanged(k1 timeline, Object manifest, int reason) {
    }
    
    @java.lang.Override()
    public void onTracksChanged(i.d.a.b.y1.y0 trackGroups, k_2 trackSelections) {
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
    public void onPlayerError(g0 error) {
    }
    
    @java.lang.Override()
    public void onPositionDiscontinuity(int reason) {
    }
    
    @java.lang.Override()
    public void onPlaybackParametersChanged(x0 playbackParameters) {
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

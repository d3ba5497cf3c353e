/*
 * Extends DefaultLoadControl with buffer settings given in seconds and adds a switch that can halt loading. The
 * seconds values are never stored in this class: setters convert them into the inherited
 * microsecond fields and getters convert back from those fields, so the getters always show the
 * superclass state.
 */
package com.bitmovin.player.exoplayer;

import com.bitmovin.player.util.drm.CueConverter;
import com.bitmovin.player.util.TimeUtils;

import com.google.android.exoplayer2.DefaultLoadControl;

public class BitmovinLoadControl extends DefaultLoadControl {
    /**
     * Defaults to true, so until it is turned off, shouldContinueLoading returns exactly what DefaultLoadControl
     * decides.
     */
    private boolean continueLoadingEnabled = true;
    
    public final double getBackBufferDurationSeconds() {
        return CueConverter.microsToSeconds(backBufferDurationUs);
    }
    
    public final void setBackBufferDurationSeconds(double seconds) {
        backBufferDurationUs = TimeUtils.secondsToMicros(seconds);
    }
    
    public final void setContinueLoadingEnabled(boolean continueLoadingEnabled) {
        this.continueLoadingEnabled = continueLoadingEnabled;
    }
    
    /**
     * Only the max buffer and back-buffer durations have getters; the min buffer and both
     * playback-start thresholds can only be set in this class.
     */
    public final double getMaxBufferSeconds() {
        return CueConverter.microsToSeconds(maxBufferUs);
    }
    
    public final void setBufferForPlaybackSeconds(double seconds) {
        bufferForPlaybackUs = TimeUtils.secondsToMicros(seconds);
    }
    
    public final void setBufferForPlaybackAfterRebufferSeconds(double seconds) {
        bufferForPlaybackAfterRebufferUs = TimeUtils.secondsToMicros(seconds);
    }
    
    public final void setMaxBufferSeconds(double seconds) {
        maxBufferUs = TimeUtils.secondsToMicros(seconds);
    }
    
    public final void setMinBufferSeconds(double seconds) {
        minBufferUs = TimeUtils.secondsToMicros(seconds);
    }
    
    @java.lang.Override()
    public void reset(boolean resetAllocator) {
        // Delegates only to the superclass; continueLoadingEnabled is left unchanged by reset.
        super.reset(resetAllocator);
    }
    
    @java.lang.Override()
    public boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed) {
        // When loading is disabled, the && short-circuits: the method returns false and the
        // superclass check does not run at all.
        return continueLoadingEnabled && super.shouldContinueLoading(playbackPositionUs, bufferedDurationUs, playbackSpeed);
    }
    
    public BitmovinLoadControl() {
        super();
    }
}

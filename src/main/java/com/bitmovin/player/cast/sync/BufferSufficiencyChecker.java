/*
 * Decides whether enough media is buffered: the smaller of the engine's audio and video buffer
 * lengths must exceed 0.5. For example, 0.8 and 0.4 give false.
 */
package com.bitmovin.player.cast.sync;

import com.bitmovin.player.buffer.BufferService;

public class BufferSufficiencyChecker {
    private BufferService playbackEngine = null;
    private double bufferThreshold = 0.5;

    /**
     * Must be called before isBufferSufficient, which dereferences the engine.
     */
    public void setPlaybackEngine(BufferService engine) {
        this.playbackEngine = engine;
    }

    public boolean isBufferSufficient() {
        double bufferedDuration = Math.min(this.playbackEngine.getAudioBufferLength(),
                this.playbackEngine.getVideoBufferLength());

        return bufferedDuration > this.bufferThreshold;
    }
}

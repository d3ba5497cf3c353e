// Stand-in for ExoPlayer 2.x DefaultLoadControl: keeps the buffer durations subclasses set and loads until the maximum is buffered.
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
    public static final int DEFAULT_MIN_BUFFER_MS = 50_000;
    public static final int DEFAULT_MAX_BUFFER_MS = 50_000;
    public static final int DEFAULT_BUFFER_FOR_PLAYBACK_MS = 2_500;
    public static final int DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 5_000;

    protected long minBufferUs = C.msToUs(DEFAULT_MIN_BUFFER_MS);
    protected long maxBufferUs = C.msToUs(DEFAULT_MAX_BUFFER_MS);
    protected long bufferForPlaybackUs = C.msToUs(DEFAULT_BUFFER_FOR_PLAYBACK_MS);
    protected long bufferForPlaybackAfterRebufferUs = C.msToUs(DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS);
    protected long backBufferDurationUs = 0;

    public DefaultLoadControl() {
    }

    @Override
    public void reset(boolean resetAllocator) {
    }

    @Override
    public boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed) {
        // Only maxBufferUs decides here; ExoPlayer's version also weighs minBufferUs and the bytes
        // already allocated.
        return bufferedDurationUs < maxBufferUs;
    }
}

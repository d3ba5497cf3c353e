// Stand-in for ExoPlayer 2.x SinglePeriodTimeline: one window with the duration and flags a media source gave it.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Timeline;

public final class SinglePeriodTimeline extends Timeline {
    private final long durationUs;
    private final boolean isSeekable;
    private final boolean isDynamic;
    private final boolean isLive;
    private final Object manifest;
    private final Object tag;

    public SinglePeriodTimeline(long durationUs, boolean isSeekable, boolean isDynamic, boolean isLive, Object manifest, Object tag) {
        this.durationUs = durationUs;
        this.isSeekable = isSeekable;
        this.isDynamic = isDynamic;
        this.isLive = isLive;
        this.manifest = manifest;
        this.tag = tag;
    }

    @Override
    public int getWindowCount() {
        return 1;
    }

    @Override
    public Window getWindow(int windowIndex, Window window) {
        if (windowIndex != 0) {
            throw new IndexOutOfBoundsException();
        }
        window.tag = tag;
        window.manifest = manifest;
        window.isSeekable = isSeekable;
        window.isDynamic = isDynamic;
        window.isLive = isLive;
        window.durationUs = durationUs;
        return window;
    }
}

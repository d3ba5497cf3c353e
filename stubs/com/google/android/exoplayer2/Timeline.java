// Stand-in for ExoPlayer 2.x Timeline: windows described by what the media sources handed to the player.
package com.google.android.exoplayer2;

public abstract class Timeline {

    public static final class Window {
        public Object tag;
        public Object manifest;
        public boolean isSeekable;
        public boolean isDynamic;
        public boolean isLive;
        public long durationUs = C.TIME_UNSET;
    }

    public abstract int getWindowCount();

    public abstract Window getWindow(int windowIndex, Window window);

    public final boolean isEmpty() {
        return getWindowCount() == 0;
    }

    public int getFirstWindowIndex(boolean shuffleModeEnabled) {
        return isEmpty() ? C.INDEX_UNSET : 0;
    }
}

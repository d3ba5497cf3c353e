// Stand-in for ExoPlayer 2.x Timeline: windows described by what the media sources handed to the player.
package com.google.android.exoplayer2;

public abstract class Timeline {

    public static final class Window {
        public Object tag;
        public Object manifest;
        public boolean isSeekable;
        public boolean isDynamic;
        public boolean isLive;
        public boolean isPlaceholder;
        public long durationUs = C.TIME_UNSET;
        public long windowStartTimeMs = C.TIME_UNSET;
        public long elapsedRealtimeEpochOffsetMs = C.TIME_UNSET;
        public long defaultPositionUs;
        public long positionInFirstPeriodUs;
        public int firstPeriodIndex;

        public long getDefaultPositionMs() {
            return C.usToMs(defaultPositionUs);
        }
    }

    /** A period of a window; here each window is one period starting at the window start. */
    public static final class Period {
        public long durationUs = C.TIME_UNSET;
        public long positionInWindowUs;

        public long getPositionInWindowMs() {
            return C.usToMs(positionInWindowUs);
        }
    }

    public int getPeriodCount() {
        return getWindowCount();
    }

    public Period getPeriod(int periodIndex, Period period) {
        Window window = getWindow(periodIndex, new Window());
        period.durationUs = window.durationUs;
        period.positionInWindowUs = -window.positionInFirstPeriodUs;
        return period;
    }

    /** The uid of the period that a source's createPeriod takes to name it. */
    public Object getUidOfPeriod(int periodIndex) {
        return periodIndex;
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

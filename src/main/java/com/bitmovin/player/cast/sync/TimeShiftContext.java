package com.bitmovin.player.cast.sync;

/**
 * Represents the state of the live playback for a specific point in time.
 *
 * @property initialLiveEdge The time that represented live at time 0 for this context.
 * @property capturedAt The time at which the player state on the cast device was retrieved.
 */
public final class TimeShiftContext {
    /**
     * Both values share one time unit, the one callers pass to currentLiveEdge.
     */
    private final long initialLiveEdge;
    private final long capturedAt;

    public TimeShiftContext(long initialLiveEdge, long capturedAt) {
        this.initialLiveEdge = initialLiveEdge;
        this.capturedAt = capturedAt;
    }

    public long getCapturedAt() {
        return capturedAt;
    }

    public long getInitialLiveEdge() {
        return initialLiveEdge;
    }

    /**
     * Equal only when both the initial live edge and the capture time match.
     */
    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof TimeShiftContext) {
                TimeShiftContext that = (TimeShiftContext) o;
                return (this.initialLiveEdge == that.initialLiveEdge) && (this.capturedAt == that.capturedAt);
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Combines both fields so contexts differing in either value usually hash differently.
        return Long.valueOf(initialLiveEdge).hashCode() * 31 + Long.valueOf(capturedAt).hashCode();
    }

    @Override
    public String toString() {
        return "TimeShiftContext(initialLiveEdge=" + initialLiveEdge + ", capturedAt=" + capturedAt + ")";
    }
}

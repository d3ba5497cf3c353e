/*
 * A value key built from a stream's period, group and track indices. It compares and hashes all
 * three, so it can serve as a map key.
 */
package com.bitmovin.player.offline.progress;

public final class StateKey {
    private final int groupIndex;

    private final int periodIndex;

    private final int trackIndex;

    /**
     * Arguments come in period, group, track order, unlike the field declarations.
     */
    public StateKey(int periodIndex, int groupIndex, int trackIndex) {
        this.periodIndex = periodIndex;
        this.groupIndex = groupIndex;
        this.trackIndex = trackIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof StateKey) {
                StateKey other = (StateKey) o;
                if (this.periodIndex == other.periodIndex && this.groupIndex == other.groupIndex && this.trackIndex == other.trackIndex) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: period 1, group 2, track 3 hashes to (1*31 + 2)*31 + 3 = 1026.
        return (((this.periodIndex * 31) + this.groupIndex) * 31) + this.trackIndex;
    }

    @Override
    public String toString() {
        return "StateKey(periodIndex=" + this.periodIndex + ", groupIndex=" + this.groupIndex + ", trackIndex=" + this.trackIndex + ")";
    }
}

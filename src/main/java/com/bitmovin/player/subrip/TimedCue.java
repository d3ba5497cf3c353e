/*
 * Pairs a cue with its start and end time; ordering compares start times only, so two cues with
 * equal starts compare as equal even when their ends differ.
 */
package com.bitmovin.player.subrip;

import com.google.android.exoplayer2.text.Cue;

public class TimedCue implements Comparable<TimedCue> {
    private final Cue cue;
    private final long startTime;
    private final long endTime;

    public TimedCue(Cue cue, long startTime, long endTime) {
        this.cue = cue;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public int compareTo(TimedCue other) {
        return Long.compare(this.startTime, other.startTime);
    }

    public Cue getCue() {
        return cue;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }
}

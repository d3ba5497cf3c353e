// Stand-in for ExoPlayer 2.x text.subrip.SubripSubtitle: the cues of a SubRip file and their times, as parallel arrays.
package com.google.android.exoplayer2.text.subrip;

import com.google.android.exoplayer2.text.Cue;

public final class SubripSubtitle {
    /** A cue, then null where the cue ends. */
    public final Cue[] cues;
    public final long[] cueTimesUs;

    public SubripSubtitle(Cue[] cues, long[] cueTimesUs) {
        this.cues = cues;
        this.cueTimesUs = cueTimesUs;
    }
}

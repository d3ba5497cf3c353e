// Stand-in for ExoPlayer 2.x dash.manifest.Period: a period of a DASH manifest with its adaptation sets.
package com.google.android.exoplayer2.source.dash.manifest;

import java.util.List;

public class Period {
    public final String id;
    public final long startMs;
    public final List<AdaptationSet> adaptationSets;

    public Period(String id, long startMs, List<AdaptationSet> adaptationSets) {
        this.id = id;
        this.startMs = startMs;
        this.adaptationSets = adaptationSets;
    }
}

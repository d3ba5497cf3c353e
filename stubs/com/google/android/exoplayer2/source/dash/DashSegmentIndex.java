// Stand-in for ExoPlayer 2.x DashSegmentIndex: the numbers, times and URLs of a representation's segments.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.source.dash.manifest.RangedUri;

public interface DashSegmentIndex {
    int INDEX_UNBOUNDED = -1;

    long getSegmentNum(long timeUs, long periodDurationUs);

    long getTimeUs(long segmentNum);

    long getDurationUs(long segmentNum, long periodDurationUs);

    RangedUri getSegmentUrl(long segmentNum);

    long getFirstSegmentNum();

    int getSegmentCount(long periodDurationUs);

    boolean isExplicit();
}

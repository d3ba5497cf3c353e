/*
 * A segment list that also records the availabilityTimeOffset, in microseconds or C.TIME_UNSET,
 * taken from the parser's active scope at build time; buildRepresentation reads it through
 * SegmentOffsetProvider when the Representation carries no offset of its own.
 */
package com.bitmovin.player.dash.segment;

import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;

import java.util.List;

public class OffsetSegmentList extends SegmentBase.SegmentList implements SegmentOffsetProvider {
    private final long offset;

    public OffsetSegmentList(RangedUri initialization, long timescale, long presentationTimeOffset, long startNumber, long duration, List<SegmentBase.SegmentTimelineElement> segmentTimeline, List<RangedUri> segments, long offset) {
        super(initialization, timescale, presentationTimeOffset, startNumber, duration, segmentTimeline, segments);

        this.offset = offset;
    }

    @Override
    public long getOffset() {
        return offset;
    }
}

/*
 * A segment template that also records the availabilityTimeOffset, in microseconds or
 * C.TIME_UNSET, taken from the parser's active scope when the template was built.
 * buildRepresentation prefers the Representation's own offset, falls back to this one, and only
 * then uses the scope.
 */
package com.bitmovin.player.dash.segment;

import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;
import com.google.android.exoplayer2.source.dash.manifest.UrlTemplate;

import java.util.List;

public class OffsetSegmentTemplate extends SegmentBase.SegmentTemplate implements SegmentOffsetProvider {
    private final long offset;

    public OffsetSegmentTemplate(RangedUri initialization, long timescale, long presentationTimeOffset, long startNumber, long endNumber, long duration, List<SegmentBase.SegmentTimelineElement> segmentTimeline, UrlTemplate initializationTemplate, UrlTemplate mediaTemplate, long offset) {
        super(initialization, timescale, presentationTimeOffset, startNumber, endNumber, duration, segmentTimeline, initializationTemplate, mediaTemplate);

        this.offset = offset;
    }

    @Override
    public long getOffset() {
        return offset;
    }
}

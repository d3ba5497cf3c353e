/*
 * A multi-segment representation that also reports the offset, in microseconds or C.TIME_UNSET,
 * that OffsetAwareDashParser.buildRepresentation resolved for it when wrapping a list- or
 * template-based representation.
 */
package com.bitmovin.player.dash.segment;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.dash.manifest.Descriptor;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;

import java.util.List;

public class OffsetRepresentation extends Representation.MultiSegmentRepresentation implements OffsetProvider {
    /**
     * Fixed at construction and never recomputed.
     */
    private final long offset;

    public OffsetRepresentation(long revisionId, Format format, String baseUrl, SegmentBase.MultiSegmentBase segmentBase, List<Descriptor> inbandEventStreams, long offset) {
        super(revisionId, format, baseUrl, segmentBase, inbandEventStreams);
        this.offset = offset;
    }

    @Override
    public long getOffset() {
        return offset;
    }
}

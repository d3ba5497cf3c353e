/*
 * A single-segment base that also keeps the availabilityTimeOffset, in microseconds or
 * C.TIME_UNSET, that was active when the parser built it, so buildRepresentation can read it.
 */
package com.bitmovin.player.dash.segment;

import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;

public class OffsetSegmentBase extends SegmentBase.SingleSegmentBase implements SegmentOffsetProvider {

    private final long offset;

    public OffsetSegmentBase(RangedUri initialization, long timescale, long presentationTimeOffset, long indexStart, long indexLength, long offset) {
        super(initialization, timescale, presentationTimeOffset, indexStart, indexLength);

        this.offset = offset;
    }

    @Override
    public long getOffset() {
        return offset;
    }
}

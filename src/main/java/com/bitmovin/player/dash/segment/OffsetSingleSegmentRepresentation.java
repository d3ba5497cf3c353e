/*
 * A single-segment representation that also reports the offset buildRepresentation resolved for
 * it; the wrapper copies the revision, format, base URL, event streams, cache key and content
 * length from the representation the base parser built.
 */
package com.bitmovin.player.dash.segment;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.dash.manifest.Descriptor;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;

import java.util.List;

public class OffsetSingleSegmentRepresentation extends Representation.SingleSegmentRepresentation implements OffsetProvider {
    private final long offset;

    public OffsetSingleSegmentRepresentation(long revisionId, Format format, String baseUrl, SegmentBase.SingleSegmentBase segmentBase, List<Descriptor> inbandEventStreams, String cacheKey, long contentLength, long offset) {
        super(revisionId, format, baseUrl, segmentBase, inbandEventStreams, cacheKey, contentLength);
        this.offset = offset;
    }

    @Override
    public long getOffset() {
        return offset;
    }
}

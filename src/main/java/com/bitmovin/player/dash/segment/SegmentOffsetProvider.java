/*
 * Lets a segment base report the availabilityTimeOffset captured when the parser built it.
 */
package com.bitmovin.player.dash.segment;

public interface SegmentOffsetProvider {
    long getOffset();
}

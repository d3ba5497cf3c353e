/*
 * Lets a representation report the availabilityTimeOffset that the parser resolved for it.
 */
package com.bitmovin.player.dash.segment;

public interface OffsetProvider {
    long getOffset();
}

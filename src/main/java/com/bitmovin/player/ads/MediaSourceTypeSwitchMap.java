/*
 * Table from a MediaSourceType ordinal to a dense case number from 1 to 4, used when switching
 * over the enum by ordinal.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.config.media.MediaSourceType;

public final class MediaSourceTypeSwitchMap {
    public static final int[] $SwitchMap$com$bitmovin$player$config$media$MediaSourceType;

    static {
        // Calling values() first makes sure the enum class is initialised before the table is
        // filled.
        MediaSourceType.values();
        // One slot per ordinal; an ordinal outside 0 to 3 would throw on lookup.
        $SwitchMap$com$bitmovin$player$config$media$MediaSourceType = new int[4];
        // Indexed by ordinal: DASH 0, SMOOTH 1, HLS 2, PROGRESSIVE 3
        $SwitchMap$com$bitmovin$player$config$media$MediaSourceType[2] = 1;
        $SwitchMap$com$bitmovin$player$config$media$MediaSourceType[0] = 2;
        $SwitchMap$com$bitmovin$player$config$media$MediaSourceType[1] = 3;
        $SwitchMap$com$bitmovin$player$config$media$MediaSourceType[3] = 4;
    }
}

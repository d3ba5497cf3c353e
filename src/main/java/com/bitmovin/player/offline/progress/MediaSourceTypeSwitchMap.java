/*
 * Maps each MediaSourceType to a case number by its ordinal (DASH 1, SMOOTH 2, HLS 3, PROGRESSIVE
 * 4); any other slot stays 0, and an ordinal of 4 or more falls outside the array.
 */
package com.bitmovin.player.offline.progress;

import com.bitmovin.player.config.media.MediaSourceType;

public final class MediaSourceTypeSwitchMap {
    public static final int[] $SwitchMap$com$bitmovin$player$config$media$MediaSourceType;

    static {
        MediaSourceType.values();
        int[] switchMap = new int[4];
        switchMap[MediaSourceType.DASH.ordinal()] = 1;
        switchMap[MediaSourceType.SMOOTH.ordinal()] = 2;
        switchMap[MediaSourceType.HLS.ordinal()] = 3;
        switchMap[MediaSourceType.PROGRESSIVE.ordinal()] = 4;
        $SwitchMap$com$bitmovin$player$config$media$MediaSourceType = switchMap;
    }
}

/*
 * Finds the ad source type that a scheduled item currently targets. Also holds the logger, tagged
 * with WaterfallAdLoader, that the waterfall loader uses.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.advertising.AdSource;
import com.bitmovin.player.config.advertising.AdSourceType;

public final class AdSourceTypeKt {
    private static final k.d.b logger = k.d.c.e(WaterfallAdLoader.class);

    public static final AdSourceType getAdSourceType(ScheduledAdItem scheduledAdItem) {
        AdItem adItem = scheduledAdItem.getAdItem();
        // The waterfall index must lie inside the sources array, or the array access throws.
        AdSource adSource = adItem.getSources()[scheduledAdItem.getWaterfallIndex()];
        return adSource.getType();
    }

    public static final k.d.b getLogger() {
        return logger;
    }
}

/*
 * Provides the lazily created shared logger and releases a scheduled item by destroying its
 * AdsManager and clearing the reference, so repeated releases do nothing.
 */
package com.bitmovin.player.ads;

import com.google.ads.interactivemedia.v3.api.AdsManager;

import kotlin.Lazy;

public final class AdManagerUtils {
    /**
     * Built on first use from LoggerInitializer; Kotlin's default lazy runs the initializer once.
     */
    private static final Lazy loggerLazy = kotlin.LazyKt.lazy(LoggerInitializer.INSTANCE);

    private static final k.d.b getLoggerInstance() {
        return (k.d.b) loggerLazy.getValue();
    }

    public static final k.d.b getLogger() {
        return getLoggerInstance();
    }

    public static final void releaseAdItem(ScheduledAdItem adItem) {
        destroyAdsManager(adItem);
    }

    private static final void destroyAdsManager(ScheduledAdItem adItem) {
        if (adItem.getAdsManager() == null) {
            return;
        }
        adItem.getAdsManager().destroy();
        adItem.setAdsManager((AdsManager) null);
    }
}

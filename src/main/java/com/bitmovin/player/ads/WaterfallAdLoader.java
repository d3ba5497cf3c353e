/*
 * Hands each scheduled item to the loader registered for its current source type and waterfalls
 * over the item's sources. Every inner loader reports failures to one internal listener. After a
 * failure the item moves to its next source and is loaded again, possibly by a different inner
 * loader. Only when no source is left does the item become ERROR and the outside listener hear of
 * it.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.config.advertising.AdSourceType;
import com.bitmovin.player.model.advertising.AdConfiguration;

import java.util.Map;

public final class WaterfallAdLoader implements AdLoader {
    /**
     * Set once at construction and given to every inner loader; if one of them were later given
     * another listener, its failures would skip waterfalling.
     */
    private final AdLoadListener internalListener;
    private AdLoadListener listener;
    private final Map<AdSourceType, AdLoader> loaders;

    public WaterfallAdLoader(Map<AdSourceType, ? extends AdLoader> loaders) {
        this.loaders = (Map<AdSourceType, AdLoader>) loaders;
        this.internalListener = new AdLoadListener() {
            @Override
            public void onError(ScheduledAdItem scheduledAdItem, int errorCode, String message, AdConfiguration adConfiguration) {
                WaterfallAdLoader.handleLoadError(WaterfallAdLoader.this, scheduledAdItem, errorCode, message, adConfiguration);
            }
        };
        for (AdLoader adLoader : loaders.values()) {
            adLoader.setListener(this.internalListener);
        }
    }

    private static void handleLoadError(WaterfallAdLoader loader, ScheduledAdItem scheduledAdItem, int errorCode, String message, AdConfiguration adConfiguration) {
        // Retry with the next ad source before reporting the error
        if (scheduledAdItem != null && scheduledAdItem.advanceWaterfall()) {
            AdSourceTypeKt.getLogger().g("failed to load ad, try waterfalling: " + scheduledAdItem.getAdItem().getSources()[scheduledAdItem.getWaterfallIndex()].getTag());
            // The state is reset to NOT_LOADED before the retry goes back through loadAd.
            scheduledAdItem.setState(AdLoadState.NOT_LOADED);
            loader.loadAd(scheduledAdItem);
            return;
        }
        if (scheduledAdItem != null) {
            scheduledAdItem.setState(AdLoadState.ERROR);
        }
        AdLoadListener adLoadListener = loader.listener;
        if (adLoadListener == null) {
            return;
        }
        adLoadListener.onError(scheduledAdItem, errorCode, message, adConfiguration);
    }

    @Override
    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(ScheduledAdItem scheduledAdItem) {
        if (scheduledAdItem == null) {
            return;
        }
        AdLoader adLoader = this.loaders.get(AdSourceTypeKt.getAdSourceType(scheduledAdItem));
        // An unknown type is only logged. No error reaches the listener, so the item keeps
        // whatever state it had.
        if (adLoader == null) {
            AdSourceTypeKt.getLogger().b("no ad loader registered for ad type " + AdSourceTypeKt.getAdSourceType(scheduledAdItem));
            return;
        }
        adLoader.loadAd(scheduledAdItem);
    }

    @Override
    public void release() {
        for (AdLoader adLoader : this.loaders.values()) {
            adLoader.release();
        }
        // Clearing the outside listener stops error reports once released.
        this.listener = null;
    }
}

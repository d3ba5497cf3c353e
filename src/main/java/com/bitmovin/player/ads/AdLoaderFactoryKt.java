/*
 * Hides the concrete classes behind factory functions. The ad loader is always an IMA-backed
 * ImaAdLoader built from the given context, emitter, config, time service and display container,
 * and each scheduler call returns a new AdItemLoader.
 */
package com.bitmovin.player.ads;

import android.content.Context;

import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.sync.TimeService;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;

public final class AdLoaderFactoryKt {
    public static final AdLoader createAdLoader(Context context, EventEmitter eventEmitter, ConfigService configService, TimeService timeService, AdDisplayContainer adDisplayContainer) {
        return new ImaAdLoader(context, eventEmitter, configService, timeService, adDisplayContainer);
    }

    public static final AdItemLoader createAdScheduler() {
        return new AdItemLoader();
    }
}

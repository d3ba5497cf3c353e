/*
 * Checks that WaterfallAdLoader tries an item's ad sources in order, each with the loader
 * registered for its type. It reports an error only when no source loads. loader() builds a fresh
 * waterfall with a real ImaAdLoader and an AdItemLoader, and routes every reported error code into
 * errors. Each test loads one item and idles the main looper so the asynchronous loads settle
 * before state, waterfall index and errors are checked.
 */
package com.bitmovin.player.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.advertising.AdSource;
import com.bitmovin.player.config.advertising.AdSourceType;
import com.bitmovin.player.events.BitmovinEventEmitter;
import com.bitmovin.player.license.ConfigService;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WaterfallAdLoaderTest {
    private final List<Integer> errors = new ArrayList<>();

    private WaterfallAdLoader loader() {
        BitmovinEventEmitter emitter = new BitmovinEventEmitter(new Handler(Looper.getMainLooper()));
        emitter.start();
        PlayerConfiguration configuration = new PlayerConfiguration();
        // A ConfigService proxy that answers only getPlayerConfiguration; every other call returns
        // null.
        ConfigService config = (ConfigService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ConfigService.class},
                (proxy, method, args) -> method.getName().equals("getPlayerConfiguration") ? configuration : null);
        Map<AdSourceType, AdLoader> loaders = new EnumMap<>(AdSourceType.class);
        loaders.put(AdSourceType.IMA, new ImaAdLoader(RuntimeEnvironment.getApplication(), emitter, config,
                new Content(60).time(), ImaSdkFactory.getInstance().createAdDisplayContainer()));
        loaders.put(AdSourceType.PROGRESSIVE, new AdItemLoader());
        WaterfallAdLoader loader = new WaterfallAdLoader(loaders);
        loader.setListener((item, code, message, configuration1) -> errors.add(code));
        return loader;
    }

    @Test
    public void aFailingSourceFallsThroughToTheNextOne() {
        ScheduledAdItem item = new ScheduledAdItem(new AdItem("pre",
                new AdSource(AdSourceType.IMA, "not an ad tag"), new AdSource(AdSourceType.PROGRESSIVE, "http://127.0.0.1/ad.mp4")));
        loader().loadAd(item);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AdLoadState.LOADED, item.getState());
        assertEquals(1, item.getWaterfallIndex());
        // Reaching a working source reports nothing, not even for the source that failed first.
        assertEquals(new ArrayList<Integer>(), errors);
    }

    @Test
    public void theErrorIsReportedOnceEverySourceHasFailed() {
        ScheduledAdItem item = new ScheduledAdItem(new AdItem("pre",
                new AdSource(AdSourceType.IMA, "not an ad tag"), new AdSource(AdSourceType.IMA, "")));
        loader().loadAd(item);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AdLoadState.ERROR, item.getState());
        assertEquals(1, errors.size());
    }
}

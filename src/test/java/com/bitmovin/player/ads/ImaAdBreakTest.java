/*
 * Drives IMA ads end to end under Robolectric. setUp records the six ad event types from an
 * emitter on the main looper and makes AdScreen the container's player. It then loads one pre-roll
 * through ImaAdLoader and idles the looper so the load settles. Each test hands scheduled items to
 * AdBreakController, drives play, progress, end or error through AdScreen, and idles again before
 * reading events. It then checks the recorded event names and the content commands logged by
 * Content.
 */
package com.bitmovin.player.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.event.data.AdBreakFinishedEvent;
import com.bitmovin.player.api.event.data.AdBreakStartedEvent;
import com.bitmovin.player.api.event.data.AdErrorEvent;
import com.bitmovin.player.api.event.data.AdFinishedEvent;
import com.bitmovin.player.api.event.data.AdQuartileEvent;
import com.bitmovin.player.api.event.data.AdStartedEvent;
import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.advertising.AdSource;
import com.bitmovin.player.config.advertising.AdSourceType;
import com.bitmovin.player.events.BitmovinEventEmitter;
import com.bitmovin.player.license.SessionImpl;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Reflection;

/**
 * An IMA ad goes through the IMA stand-in: the request carries the tag, the loaded ads manager
 * starts, its events become the player's ad events, and an ad error ends the break with AdError
 * while content goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class ImaAdBreakTest {
    private static final String TAG = "https://ads.test/vast.xml";

    /** The app's video ad player as the ads manager sees it; fails on play when told to. */
    private static final class AdScreen implements VideoAdPlayer {
        /**
         * Callbacks registered by the ads manager; the loops below iterate over copies so that a
         * callback which adds or removes callbacks during dispatch does not disturb the iteration.
         */
        final List<VideoAdPlayerCallback> callbacks = new ArrayList<>();
        /**
         * Media the manager last asked to load; progress and end report against it, so they need a
         * prior loadAd.
         */
        AdMediaInfo loaded;
        /**
         * When set, playAd reports onError instead of onPlay to every registered callback.
         */
        boolean failOnPlay;

        public void addCallback(VideoAdPlayerCallback callback) { callbacks.add(callback); }
        public void removeCallback(VideoAdPlayerCallback callback) { callbacks.remove(callback); }
        /**
         * Always 0 ms of a 10 000 ms ad; tests report progress explicitly through progress().
         */
        public VideoProgressUpdate getAdProgress() { return new VideoProgressUpdate(0, 10_000); }
        public int getVolume() { return 100; }
        public void loadAd(AdMediaInfo info, AdPodInfo pod) { loaded = info; }
        public void playAd(AdMediaInfo info) {
            for (VideoAdPlayerCallback c : new ArrayList<>(callbacks)) {
                if (failOnPlay) c.onError(info); else c.onPlay(info);
            }
        }
        public void pauseAd(AdMediaInfo info) { }
        public void stopAd(AdMediaInfo info) { }
        public void release() { }

        /**
         * Positions are in ms of a 10 000 ms ad, so 2 500, 5 000 and 7 500 are exactly the first
         * quartile, midpoint and third quartile that the first test expects.
         */
        void progress(long ms) {
            for (VideoAdPlayerCallback c : new ArrayList<>(callbacks)) c.onAdProgress(loaded, new VideoProgressUpdate(ms, 10_000));
        }

        void end() {
            for (VideoAdPlayerCallback c : new ArrayList<>(callbacks)) c.onEnded(loaded);
        }
    }

    /**
     * 60 s content whose calls list records the commands the ad classes send to content.
     */
    private final Content content = new Content(60);
    /**
     * Event names in delivery order; quartile events are stored under their quartile name instead
     * of their class name.
     */
    private final List<String> events = new ArrayList<>();
    private final AdScreen screen = new AdScreen();
    private AdBreakController controller;
    private ImaAdLoader loader;
    private ScheduledAdItem item;

    @Before
    public void setUp() {
        BitmovinEventEmitter emitter = new BitmovinEventEmitter(new Handler(Looper.getMainLooper()));
        emitter.start();
        for (Class<?> type : Arrays.asList(AdBreakStartedEvent.class, AdStartedEvent.class, AdQuartileEvent.class,
                AdFinishedEvent.class, AdErrorEvent.class, AdBreakFinishedEvent.class)) {
            // The emitter takes Kotlin class objects, so each Java class is converted through
            // Reflection, and the lambda returns Unit to fit the Kotlin function type.
            emitter.on(Reflection.getOrCreateKotlinClass(type), event -> {
                BitmovinPlayerEvent e = (BitmovinPlayerEvent) event;
                events.add(e instanceof AdQuartileEvent ? ((AdQuartileEvent) e).getQuartile().name() : e.getClass().getSimpleName());
                return Unit.INSTANCE;
            });
        }
        AdDisplayContainer container = ImaSdkFactory.getInstance().createAdDisplayContainer();
        // The ads manager plays through AdScreen, which gives each test control over play,
        // progress, end and error.
        container.setPlayer(screen);
        loader = new ImaAdLoader(RuntimeEnvironment.getApplication(), emitter,
                new SessionImpl(RuntimeEnvironment.getApplication(), emitter), content.time(), container);
        controller = new AdBreakController(emitter, content.time(), content.playback(), new AdEventSender(emitter, content.time()));

        item = new ScheduledAdItem(new AdItem("pre", new AdSource(AdSourceType.IMA, TAG)));
        loader.loadAd(item);
        // Runs the posted work so the ad request has resolved before any test starts; the first
        // test checks that it reached LOADED.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theLoadedManagerPlaysTheAdAndItsEventsBecomePlayerEvents() {
        assertEquals(AdLoadState.LOADED, item.getState());
        controller.playScheduledAd(item);
        shadowOf(Looper.getMainLooper()).idle();
        // The controller made the manager load the tagged ad into AdScreen.
        assertEquals(TAG, screen.loaded.getUrl());

        screen.progress(2_500);
        screen.progress(5_000);
        screen.progress(7_500);
        screen.end();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("AdBreakStartedEvent", "AdStartedEvent", "FIRST_QUARTILE", "MIDPOINT",
                "THIRD_QUARTILE", "AdFinishedEvent", "AdBreakFinishedEvent"), events);
        // Content is paused once when the break starts and resumed once when it finishes, and
        // receives no other command.
        assertEquals(Arrays.asList("pause", "play"), content.calls);
    }

    @Test
    public void anAdErrorEndsTheBreakAndContentGoesOn() {
        // onError is reported in place of onPlay, so neither AdStartedEvent nor any quartile is
        // expected.
        screen.failOnPlay = true;
        controller.playScheduledAd(item);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("AdBreakStartedEvent", "AdErrorEvent", "AdBreakFinishedEvent"), events);
        assertTrue(content.calls.contains("play"));
        assertTrue(!controller.isAd());
    }

    @Test
    public void anAdThatLoadsWhileQueuedBehindAPlayingAdEndsItsOwnBreak() {
        // Both loads and both play requests happen before the looper is idled, so the second ad
        // finishes loading while it is queued behind the first.
        controller.playScheduledAd(item);
        ScheduledAdItem second = new ScheduledAdItem(new AdItem("pre", new AdSource(AdSourceType.IMA, TAG)));
        loader.loadAd(second);
        controller.playScheduledAd(second);
        shadowOf(Looper.getMainLooper()).idle();

        // Each end finishes one ad; idling between them lets the first break finish before the
        // second ad's end is delivered.
        screen.end();
        shadowOf(Looper.getMainLooper()).idle();
        screen.end();
        shadowOf(Looper.getMainLooper()).idle();

        // Each ad closes its own break, giving two finish events, and content must end in the
        // resumed state.
        assertEquals(2, Collections.frequency(events, "AdBreakFinishedEvent"));
        assertEquals("play", content.calls.get(content.calls.size() - 1));
        assertTrue(!controller.isAd());
    }

    @Test
    public void anAdStillLoadingWhenItsTurnComesPlaysOnceLoaded() {
        // The first ad is already playing when the second is loaded and queued, and the first ends
        // before the looper runs again, so the second is still loading when its turn comes.
        controller.playScheduledAd(item);
        shadowOf(Looper.getMainLooper()).idle();
        ScheduledAdItem second = new ScheduledAdItem(new AdItem("pre", new AdSource(AdSourceType.IMA, TAG)));
        loader.loadAd(second);
        controller.playScheduledAd(second);
        screen.end();
        shadowOf(Looper.getMainLooper()).idle();
        screen.end();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, Collections.frequency(events, "AdBreakFinishedEvent"));
        assertTrue(!controller.isAd());
    }
}

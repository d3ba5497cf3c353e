/*
 * Tests ScheduledAdsManager with a real event emitter on the main looper. The manager also gets
 * the time and playback sources of a Content built with 100, a waterfall loader for progressive
 * sources, and a Breaks player that records the position of each item it is asked to play. Ads are
 * scheduled first. Play, time and finished events are then emitted, and the recorded positions
 * show which breaks started and in what order.
 */
package com.bitmovin.player.ads;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.event.data.AdScheduledEvent;
import com.bitmovin.player.api.event.data.PlayEvent;
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.api.event.data.TimeChangedEvent;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.advertising.AdSource;
import com.bitmovin.player.config.advertising.AdSourceType;
import com.bitmovin.player.events.BitmovinEventEmitter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Reflection;

@RunWith(RobolectricTestRunner.class)
public class AdScheduleTest {

    /** Records the items handed over for playback, by position. */
    private static final class Breaks implements AdPlayer {
        final List<String> started = new ArrayList<>();

        @Override
        public void playScheduledAd(ScheduledAdItem scheduledAdItem) {
            started.add(scheduledAdItem.getAdItem().getPosition());
        }

        @Override
        public void skipAd() {
        }

        @Override
        public void pause() {
        }

        @Override
        public void play() {
        }

        @Override
        public void release() {
        }

        @Override
        public boolean isAd() {
            return false;
        }
    }

    @Test
    public void everyPositionStartsItsBreakWhenPlaybackReachesItInOrder() {
        // Started before any listener is added or event emitted.
        BitmovinEventEmitter emitter = new BitmovinEventEmitter(new Handler(Looper.getMainLooper()));
        emitter.start();
        List<Integer> scheduled = new ArrayList<>();
        // The emitter takes Kotlin classes and Kotlin lambdas, hence the Reflection lookup and the
        // returned Unit.
        emitter.on(Reflection.getOrCreateKotlinClass(AdScheduledEvent.class), event -> {
            scheduled.add(((AdScheduledEvent) event).getNumberOfAds());
            return Unit.INSTANCE;
        });
        Content content = new Content(100);
        Breaks breaks = new Breaks();
        AdLoader loader = new WaterfallAdLoader(Collections.singletonMap(AdSourceType.PROGRESSIVE, new AdItemLoader()));
        ScheduledAdsManager schedule = new ScheduledAdsManager(emitter, content.time(), content.playback(), loader, breaks);

        // Scheduled out of order; each scheduling emits an AdScheduledEvent whose count grows by
        // one, giving 1 to 4.
        for (String position : new String[]{"post", "25%", "00:00:10", "pre"}) {
            schedule.scheduleAd(new ScheduledAdItem(new AdItem(position, new AdSource(AdSourceType.PROGRESSIVE, "http://127.0.0.1/ad.mp4"))));
        }
        assertEquals(Arrays.asList(1, 2, 3, 4), scheduled);

        // Starting playback triggers only the pre-roll.
        emitter.emit(new PlayEvent(0));
        assertEquals(Arrays.asList("pre"), breaks.started);
        emitter.emit(new TimeChangedEvent(9.9));
        assertEquals(Arrays.asList("pre"), breaks.started);
        // At 10 s the "00:00:10" break starts; 24 s is still short of "25%", which falls at 25 s
        // with 100 as the length.
        emitter.emit(new TimeChangedEvent(10));
        emitter.emit(new TimeChangedEvent(24));
        assertEquals(Arrays.asList("pre", "00:00:10"), breaks.started);
        emitter.emit(new TimeChangedEvent(25));
        emitter.emit(new TimeChangedEvent(99));
        assertEquals(Arrays.asList("pre", "00:00:10", "25%"), breaks.started);
        // The post-roll starts only when playback finishes.
        emitter.emit(new PlaybackFinishedEvent());
        assertEquals(Arrays.asList("pre", "00:00:10", "25%", "post"), breaks.started);
    }

    @Test
    public void breaksPassedBySeekingStartInTheOrderOfTheirPositions() {
        BitmovinEventEmitter emitter = new BitmovinEventEmitter(new Handler(Looper.getMainLooper()));
        emitter.start();
        Content content = new Content(100);
        Breaks breaks = new Breaks();
        ScheduledAdsManager schedule = new ScheduledAdsManager(emitter, content.time(), content.playback(),
                new WaterfallAdLoader(Collections.singletonMap(AdSourceType.PROGRESSIVE, new AdItemLoader())), breaks);
        schedule.scheduleAd(new ScheduledAdItem(new AdItem("50%", new AdSource(AdSourceType.PROGRESSIVE, "http://127.0.0.1/b.mp4"))));
        schedule.scheduleAd(new ScheduledAdItem(new AdItem("00:20", new AdSource(AdSourceType.PROGRESSIVE, "http://127.0.0.1/a.mp4"))));

        // A jump from 0 to 60 passes both 20 s and "50%" (50 s); they start in position order, not
        // in the order they were scheduled.
        emitter.emit(new TimeChangedEvent(60));
        assertEquals(Arrays.asList("00:20", "50%"), breaks.started);
    }
}

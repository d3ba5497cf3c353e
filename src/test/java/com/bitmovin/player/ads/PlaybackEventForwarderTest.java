/*
 * Checks that PlaybackEventForwarder reports ad playback callbacks as player events. In the
 * sequence below, a pause yields PausedEvent, a resume yields PlayEvent and the following playing
 * yields PlayingEvent. The first playing, seen before any play, yields nothing, and so does a
 * playing after a new source is loaded.
 */
package com.bitmovin.player.ads;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.data.PausedEvent;
import com.bitmovin.player.api.event.data.PlayEvent;
import com.bitmovin.player.api.event.data.PlayingEvent;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.events.BitmovinEventEmitter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Reflection;

@RunWith(RobolectricTestRunner.class)
public class PlaybackEventForwarderTest {

    @Test
    public void playingIsReportedOnlyAfterAPlayOfTheCurrentSource() {
        BitmovinEventEmitter emitter = new BitmovinEventEmitter(new Handler(Looper.getMainLooper()));
        emitter.start();
        List<String> events = new ArrayList<>();
        // Each listener records the class it was registered for, so the list shows which event
        // types arrived and in what order.
        for (Class<? extends BitmovinPlayerEvent> type : Arrays.asList(PlayEvent.class, PlayingEvent.class, PausedEvent.class)) {
            emitter.on(Reflection.getOrCreateKotlinClass(type), event -> {
                events.add(type.getSimpleName());
                return Unit.INSTANCE;
            });
        }
        AdPlaybackListener forwarder = new PlaybackEventForwarder(emitter);

        forwarder.onPlaying(1);
        forwarder.onPause(2);
        forwarder.onResume(2);
        forwarder.onPlaying(3);
        // Loading a new source clears the play seen before, so the onPlaying that follows is not
        // reported.
        forwarder.onLoad(new SourceItem("http://127.0.0.1/next.mp4"));
        forwarder.onPlaying(1);
        assertEquals(Arrays.asList("PausedEvent", "PlayEvent", "PlayingEvent"), events);
    }
}

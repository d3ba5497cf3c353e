/*
 * Tests ScteMetadataRelay in isolation. A dynamic proxy stands in for ExoPlayerWrapper, a
 * one-window timeline is used, and a BitmovinEventEmitter dispatches on the main looper. setUp
 * starts the relay, which registers an engine listener through the proxy. setUp then emits a
 * SourceLoadEvent for an .m3u8 URL and passes a playlist with SCTE tags at 2 s and 6 s to that
 * listener. The emitter's listeners record "parsed" and "reached" labels in events. playTo sets
 * the position the proxy reports and emits a matching TimeChangedEvent, so both sources of time
 * agree.
 */
package com.bitmovin.player.metadata;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.event.data.MetadataEvent;
import com.bitmovin.player.api.event.data.SeekEvent;
import com.bitmovin.player.api.event.data.SeekedEvent;
import com.bitmovin.player.api.event.data.SourceLoadEvent;
import com.bitmovin.player.api.event.data.TimeChangedEvent;
import com.bitmovin.player.api.event.listener.OnMetadataListener;
import com.bitmovin.player.api.event.listener.OnMetadataParsedListener;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.events.BitmovinEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.model.scte.ScteMessage;
import com.bitmovin.player.util.ListenerRegistry;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.ScteTag;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScteMetadataRelayTest {
    private final BitmovinEventEmitter emitter = new BitmovinEventEmitter(new Handler(Looper.getMainLooper()));
    private final List<String> events = new ArrayList<>();
    /**
     * Captured when the relay calls addPlayerListener on the proxy; setUp uses it right after
     * start().
     */
    private Player.EventListener engineListener;
    /**
     * Returned by the proxy's getCurrentPosition and moved only by playTo.
     */
    private long positionMs;

    /** One window starting at media time 0, as the engine's HLS source reports it. */
    private final Timeline timeline = new Timeline() {
        @Override
        public int getWindowCount() {
            return 1;
        }

        @Override
        public Window getWindow(int windowIndex, Window window) {
            // With the window starting at 0, a tag time maps directly to playback time: 2_000_000
            // µs becomes 2.0 s.
            window.positionInFirstPeriodUs = 0;
            return window;
        }
    };

    @Before
    public void startRelayOnAnHlsSource() {
        // The proxy answers four methods by name and returns null for every other one. A call to
        // an unlisted method with a primitive return type would therefore throw
        // NullPointerException.
        ExoPlayerWrapper exoPlayer = (ExoPlayerWrapper) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ExoPlayerWrapper.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "addPlayerListener": engineListener = (Player.EventListener) args[0]; return null;
                        case "getCurrentTimeline": return timeline;
                        case "getCurrentWindowIndex": return 0;
                        case "getCurrentPosition": return positionMs;
                        default: return null;
                    }
                });
        emitter.addListener((OnMetadataParsedListener) e -> events.add("parsed " + describe(e)));
        emitter.addListener((OnMetadataListener) e -> events.add("reached " + describe(e)));
        new ScteMetadataRelay(new Handler(Looper.getMainLooper()), emitter, exoPlayer, new ListenerRegistry<>(), null)
                .start();
        // The source is an HLS URL and is emitted before the first playlist reaches the relay.
        emit(new SourceLoadEvent(new SourceItem("https://media.test/live/index.m3u8")));
        // Tag times are in microseconds: 2_000_000 and 6_000_000 are the 2.0 s and 6.0 s seen in
        // the labels.
        engineListener.onTimelineChanged(timeline, new HlsManifest(null, new HlsMediaPlaylist("https://media.test/live/",
                Collections.emptyList(), Arrays.asList(
                        new ScteTag("ID=1,CUE-OUT=30", 2_000_000, "EXT-X-SCTE35"),
                        new ScteTag("ID=2,CUE-IN=YES", 6_000_000, "EXT-X-SCTE35")))), 0);
    }

    private static String describe(MetadataEvent event) {
        return event.getType() + "@" + event.getMetadata().getStartTime() + " "
                + ((ScteMessage) event.getMetadata().get(0)).value;
    }

    private void emit(com.bitmovin.player.api.event.data.BitmovinPlayerEvent event) {
        emitter.emit(event);
        // Running the looper delivers the posted dispatch before returning, so listener effects
        // are visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void playTo(long ms) {
        positionMs = ms;
        // Converts milliseconds to seconds, for example 3000 to 3.0.
        emit(new TimeChangedEvent(ms / 1000.0));
    }

    @Test
    public void scteTagsAreAnnouncedWhenParsedAndFiredWhenPlaybackReachesThem() {
        assertEquals(Arrays.asList("parsed SCTE@2.0 1", "parsed SCTE@6.0 2"), events);
        events.clear();

        // 3000 ms passes only the 2 s tag. The later 7000 ms also passes the 6 s tag, and the
        // earlier tag does not fire again.
        playTo(3000);
        assertEquals(Arrays.asList("reached SCTE@2.0 1"), events);
        playTo(7000);
        assertEquals(Arrays.asList("reached SCTE@2.0 1", "reached SCTE@6.0 2"), events);
    }

    @Test
    public void tagsBetweenASeekStartAndItsTargetDoNotFire() {
        events.clear();
        // The seek goes from 0 to 10 s, jumping over both the 2 s and the 6 s tags.
        emit(new SeekEvent(0, 10));
        playTo(4000); // a time update during the seek fires nothing
        emit(new SeekedEvent());
        // Playing on past the seek target at 11 s still fires neither tag, and events stays empty.
        playTo(11000);
        assertEquals(Collections.emptyList(), events);
    }

    @Test
    public void aRefreshedPlaylistAnnouncesOnlyItsNewTags() {
        // The refreshed playlist repeats tag 2 at 6 s and adds tag 3 at 8 s. events is not
        // cleared, so the two labels from setUp remain, and tag 2 must not be announced a second
        // time.
        engineListener.onTimelineChanged(timeline, new HlsManifest(null, new HlsMediaPlaylist("https://media.test/live/",
                Collections.emptyList(), Arrays.asList(
                        new ScteTag("ID=2,CUE-IN=YES", 6_000_000, "EXT-X-SCTE35"),
                        new ScteTag("ID=3,CUE-OUT=10", 8_000_000, "EXT-X-SCTE35")))), 0);
        assertEquals(Arrays.asList("parsed SCTE@2.0 1", "parsed SCTE@6.0 2", "parsed SCTE@8.0 3"), events);
    }
}

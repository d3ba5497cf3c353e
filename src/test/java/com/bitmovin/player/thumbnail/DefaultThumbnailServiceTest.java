/*
 * Runs DefaultThumbnailService end to end against a local HTTP server that serves a two-cue WebVTT
 * thumbnail track. The service is wired from real loader, parser and timeline store objects, and a
 * SourceLoadEvent carrying the track URL is emitted through a main-looper event emitter. The test
 * polls until the asynchronous load delivers a thumbnail and then checks lookups inside and past
 * the track. Finally it emits SourceUnloadedEvent and checks that lookups then return null.
 */
package com.bitmovin.player.thumbnail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.event.data.SourceLoadEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.errors.DeficiencyService;
import com.bitmovin.player.events.BitmovinEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.thumbnail.imp.ImageMediaPlaylistParser;
import com.bitmovin.player.thumbnail.webvtt.DefaultExtractor;
import com.bitmovin.player.thumbnail.webvtt.WebVttThumbnailTrackParser;
import com.bitmovin.player.util.PlaybackState;
import com.bitmovin.player.util.ScopeProvider;
import com.google.android.exoplayer2.text.webvtt.WebvttDecoder;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DefaultThumbnailServiceTest {
    /**
     * Two cues, 0–5 s and 5–10 s, each pointing at a 160x90 tile of the same relative sprite.jpg.
     */
    private static final String TRACK = "WEBVTT\n\n"
            + "00:00:00.000 --> 00:00:05.000\nsprite.jpg#xywh=0,0,160,90\n\n"
            + "00:00:05.000 --> 00:00:10.000\nsprite.jpg#xywh=160,0,160,90\n";
    private HttpServer server;

    @After
    public void stopServer() {
        // The server is created inside the test, so it is still null here if the test failed
        // before creating it.
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Invocation handler for the proxies below: every call on them returns null and does nothing
     * else.
     */
    private static Object none(Object proxy, java.lang.reflect.Method method, Object[] args) {
        return null;
    }

    @Test
    public void theThumbnailTrackOfALoadedSourceGivesTheThumbnailForATimeUntilUnload() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/thumbs/track.vtt", exchange -> {
            byte[] body = TRACK.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            // The body is written and the exchange closed directly, and closing the exchange also
            // closes the body stream.
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/thumbs/";

        ScopeProvider scopes = new ScopeProvider();
        // Proxy-based DeficiencyService and ExoPlayerWrapper, each of whose methods answers
        // through none.
        DeficiencyService deficiencies = (DeficiencyService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DeficiencyService.class}, DefaultThumbnailServiceTest::none);
        ExoPlayerWrapper exoPlayer = (ExoPlayerWrapper) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ExoPlayerWrapper.class}, DefaultThumbnailServiceTest::none);
        ThumbnailLoader loader = new DefaultThumbnailLoader(RuntimeEnvironment.getApplication().getAssets(), scopes);
        // The emitter is built on a main-looper Handler, and the test idles that looper after each
        // emit.
        BitmovinEventEmitter emitter = new BitmovinEventEmitter(new Handler(Looper.getMainLooper()));
        DefaultThumbnailService service = new DefaultThumbnailService(scopes, deficiencies, emitter, new DefaultThumbnailTimelineStore(),
                new WebVttThumbnailTrackParser(loader, new DefaultExtractor(new WebvttDecoder()), deficiencies),
                new ImageMediaPlaylistParser(scopes, loader, deficiencies), () -> new PlaybackState(640, 360),
                exoPlayer);
        service.start();

        SourceItem source = new SourceItem("https://media.test/video.mp4");
        source.setThumbnailTrack(base + "track.vtt");
        emitter.emit(new SourceLoadEvent(source));
        Thumbnail thumbnail = null;
        // The track is loaded asynchronously, so each round idles the looper, queries 7.5 s and
        // sleeps 50 ms. This repeats for up to 100 rounds, about 5 s in total, until a thumbnail
        // appears.
        for (int i = 0; i < 100 && thumbnail == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            thumbnail = service.getThumbnail(7.5);
            Thread.sleep(50);
        }

        // 7.5 s falls in the second cue, and sprite.jpg is resolved against the track URL's
        // directory, which gives base + sprite.jpg with area 160,0,160,90.
        assertEquals(Arrays.asList(base + "sprite.jpg", 160, 0, 160, 90), Arrays.asList(thumbnail.getUri().toString(),
                thumbnail.getX(), thumbnail.getY(), thumbnail.getWidth(), thumbnail.getHeight()));
        // 12 s is past the last cue's end at 10 s.
        assertNull(service.getThumbnail(12.0));

        emitter.emit(new SourceUnloadedEvent());
        shadowOf(Looper.getMainLooper()).idle();
        // 2 s lies inside the first cue, so null here shows that the unload cleared the loaded
        // thumbnails.
        assertNull(service.getThumbnail(2.0));
    }
}

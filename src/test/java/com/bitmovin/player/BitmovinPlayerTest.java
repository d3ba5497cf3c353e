/*
 * Drives the player facade under Robolectric through loading, playback controls, mute and volume,
 * unload and destroy, live time shift and the buffer target. Listeners store each event's class
 * name without "Event" and keep errors in a separate list. Posted work runs only when a test
 * advances the main looper with idle or idleFor, so every check comes after such a call or a
 * polling loop. Each test gets a fresh licence server and player; tearDown destroys the player
 * before clearing the property and closing the server.
 */
package com.bitmovin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.listener.OnDestroyListener;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnMutedListener;
import com.bitmovin.player.api.event.listener.OnPausedListener;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.api.event.listener.OnSeekListener;
import com.bitmovin.player.api.event.listener.OnSeekedListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.api.event.listener.OnTimeChangedListener;
import com.bitmovin.player.api.event.listener.OnTimeShiftListener;
import com.bitmovin.player.api.event.listener.OnTimeShiftedListener;
import com.bitmovin.player.api.event.listener.OnUnmutedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.DASHSource;
import com.bitmovin.player.config.media.ProgressiveSource;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.license.SessionImpl;
import com.bitmovin.player.model.MediaType;
import com.bitmovin.player.model.buffer.BufferType;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LicenseServer;

/**
 * The player facade as BitmovinView makes it, behind the licence check of the refusing local
 * licence server.
 */
@RunWith(RobolectricTestRunner.class)
public class BitmovinPlayerTest {
    private LicenseServer server;
    private BitmovinPlayer player;
    private final List<String> events = new ArrayList<>();
    private final List<ErrorEvent> errors = new ArrayList<>();
    /**
     * Milliseconds: setUp passes this to the licensing configuration and awaitTheLicenceCheck
     * advances the looper clock by the same amount, so the two must stay in step.
     */
    private static final int LICENCE_DELAY_MS = 2000;

    @Before
    public void setUp() throws Exception {
        server = new LicenseServer(0);
        System.setProperty(SessionImpl.LICENSE_URL_PROPERTY, server.getLicenseUrl());
        PlayerConfiguration configuration = new PlayerConfiguration("some-key");
        // The product's own licence delay: the check runs when the clock reaches it.
        configuration.getLicensingConfiguration().setDelay(LICENCE_DELAY_MS);
        player = new BitmovinPlayer(RuntimeEnvironment.getApplication(), configuration);
        // Errors go to their own list so awaitTheLicenceCheck can poll for the first one; every
        // other listener goes through record.
        player.addEventListener((OnErrorListener) errors::add);
        player.addEventListener((OnSourceLoadedListener) e -> record(e));
        player.addEventListener((OnReadyListener) e -> record(e));
        player.addEventListener((OnPlayListener) e -> record(e));
        player.addEventListener((OnPausedListener) e -> record(e));
        player.addEventListener((OnSeekListener) e -> record(e));
        player.addEventListener((OnSeekedListener) e -> record(e));
        player.addEventListener((OnMutedListener) e -> record(e));
        player.addEventListener((OnUnmutedListener) e -> record(e));
        player.addEventListener((OnSourceUnloadedListener) e -> record(e));
        player.addEventListener((OnDestroyListener) e -> record(e));
        player.addEventListener((OnTimeChangedListener) e -> record(e));
    }

    @After
    public void tearDown() {
        player.destroy();
        System.clearProperty(SessionImpl.LICENSE_URL_PROPERTY);
        server.close();
    }

    private void record(BitmovinPlayerEvent event) {
        // Example: SourceLoadedEvent is stored as "SourceLoaded"; replace removes every occurrence
        // of "Event" in the simple name, not only a trailing one.
        events.add(event.getClass().getSimpleName().replace("Event", ""));
    }

    private void load() {
        player.load(new SourceItem(new ProgressiveSource("http://127.0.0.1:1/video.mp4")));
        // idle runs only the tasks already due at the current looper time, so work delayed by the
        // licence delay stays pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock reach the licence check, then runs the main looper until its answer came. */
    private void awaitTheLicenceCheck() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LICENCE_DELAY_MS));
        // The answer is polled with real sleeps for up to five seconds of wall time, draining the
        // looper each round until an error arrives; the final idle runs anything posted by the
        // last round.
        long end = System.currentTimeMillis() + 5000;
        while (errors.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setUpWithASourceEndsInTheLicenceError() throws Exception {
        load();
        // Straight after load exactly these two events have fired, in this order, because the
        // licence check is still waiting for its delay.
        assertEquals(List.of("SourceLoaded", "Ready"), events);

        awaitTheLicenceCheck();
        assertEquals(1, errors.size());
        assertEquals(1016, errors.get(0).getCode());
        // Exactly one error and exactly one request to the local server are required, so a
        // repeated check would fail.
        assertEquals(1, server.getLicenseRequests().size());
        // containsAll ignores order and extra entries, so only the presence of the unload and
        // destroy events is checked.
        assertTrue(events.toString(), events.containsAll(List.of("SourceUnloaded", "Destroy")));
    }

    @Test
    public void controlsReachTheEngineAndComeBack() throws Exception {
        load();
        // Clearing removes SourceLoaded and Ready so the checks below see only events caused by
        // the controls.
        events.clear();

        player.play();
        // One simulated second is advanced first, then the loop waits up to two real seconds for a
        // time update before the remaining controls run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        long end = System.currentTimeMillis() + 2000;
        while (!events.contains("TimeChanged") && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(events.toString(), events.contains("TimeChanged"));
        player.pause();
        player.seek(3);
        player.mute();
        player.unmute();
        player.setVolume(40);
        player.setPlaybackSpeed(1.5f);
        // A single idle delivers the events these calls posted before state and events are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(40, player.getVolume());
        assertEquals(1.5f, player.getPlaybackSpeed(), 0f);
        assertFalse(player.isMuted());
        assertTrue(player.isPaused());
        // The position must be within 0.01 of the 3 passed to seek.
        assertEquals(3, player.getCurrentTime(), 0.01);
        assertTrue(events.toString(), events.containsAll(List.of("Play", "Paused", "Seek", "Seeked", "Muted", "Unmuted")));
    }

    @Test
    public void aVolumeChangeWhileMutedUnmutesOnlyForAnAudibleVolume() throws Exception {
        load();
        player.mute();
        events.clear();

        // Volume 0 while muted keeps the player muted; 50 is audible and lifts the mute, so
        // exactly one Unmuted event and nothing else may be recorded.
        player.setVolume(0);
        assertTrue(player.isMuted());
        player.setVolume(50);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(player.isMuted());
        assertEquals(50, player.getVolume());
        assertEquals(List.of("Unmuted"), events);
    }

    @Test
    public void unloadAndDestroyReleaseTheEngine() throws Exception {
        load();

        player.unload();
        player.destroy();
        // play is called on the destroyed player; the test requires only that it returns and that
        // unload and destroy were recorded.
        player.play();

        assertTrue(events.toString(), events.contains("SourceUnloaded"));
        assertTrue(events.toString(), events.contains("Destroy"));
        // After destroy the position reads as negative infinity, compared with zero delta, and the
        // configuration as null.
        assertEquals(Double.NEGATIVE_INFINITY, player.getCurrentTime(), 0);
        assertEquals(null, player.getConfig());
    }
    @Test
    public void timeShiftMovesALiveStreamBehindItsEdge() throws Exception {
        // Port 0 lets the operating system choose a free port, which the source URL reads back
        // through getAddress.
        HttpServer manifests = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        manifests.createContext("/live.mpd", exchange -> {
            // A dynamic MPD with a 120 s time-shift buffer and 2 s segments, so the source counts
            // as live and leaves room to move 20 s back.
            byte[] body = ("<MPD type=\"dynamic\" availabilityStartTime=\"1970-01-01T00:00:00Z\" timeShiftBufferDepth=\"PT120S\""
                    + " minimumUpdatePeriod=\"PT2S\"><Period id=\"0\" start=\"PT0S\">"
                    + "<AdaptationSet contentType=\"video\" mimeType=\"video/mp4\"><SegmentTemplate timescale=\"1\" duration=\"2\""
                    + " media=\"$Number$.m4s\"/><Representation id=\"v\" bandwidth=\"1\"/></AdaptationSet></Period></MPD>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        manifests.start();
        try {
            // Only this test registers the time-shift listeners, so no other test records these
            // events.
            player.addEventListener((OnTimeShiftListener) e -> record(e));
            player.addEventListener((OnTimeShiftedListener) e -> record(e));
            player.load(new SourceItem(new DASHSource("http://127.0.0.1:" + manifests.getAddress().getPort() + "/live.mpd")));
            long end = System.currentTimeMillis() + 5000;
            // The loop waits up to five real seconds for Ready, because the manifest comes from a
            // real HTTP exchange.
            while (!events.contains("Ready") && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(events.toString(), player.isLive());

            // A negative value moves playback behind the live edge; getTimeShift must read back
            // -20 within one second.
            player.timeShift(-20);
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(events.toString(), events.containsAll(List.of("TimeShift", "TimeShifted")));
            assertEquals(-20, player.getTimeShift(), 1);
        } finally {
            // Stopping with a zero delay in finally shuts the manifest server down even when an
            // assertion fails.
            manifests.stop(0);
        }
    }

    @Test
    public void aForwardBufferTargetBelowHalfASecondIsApplied() throws Exception {
        load();

        // 0.3 s is below half a second; the video target read back must equal 0.3 within 1e-9, so
        // rounding or raising it to a minimum would fail the test.
        player.getBuffer().setTargetLevel(BufferType.FORWARD_DURATION, 0.3);

        assertEquals(0.3, player.getBuffer().getLevel(BufferType.FORWARD_DURATION, MediaType.VIDEO).getTargetLevel(), 1e-9);
    }
}

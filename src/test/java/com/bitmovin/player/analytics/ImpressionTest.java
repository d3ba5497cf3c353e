/*
 * Builds the player's Koin graph from real definitions and points impressions at a local
 * LicenseServer through a system property. It then sets a licence key and emits a PlayingEvent.
 * Each test polls the main looper until an ImpressionEvent is announced or an impression is stored
 * in shared preferences. A reachable server must receive exactly one impression carrying the key,
 * with nothing stored. An unreachable one must leave one stored timestamp and no announcement.
 */
package com.bitmovin.player.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.event.data.ImpressionEvent;
import com.bitmovin.player.api.event.data.PlayingEvent;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.di.ClockDefinition;
import com.bitmovin.player.di.ConfigProviderDefinition;
import com.bitmovin.player.di.ImpressionTrackerDefinition;
import com.bitmovin.player.di.MainHandlerFactory;
import com.bitmovin.player.di.MainLooperDefinition;
import com.bitmovin.player.di.PlayerSessionFactory;
import com.bitmovin.player.di.SessionDefinition;
import com.bitmovin.player.di.TestGraph;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.util.Clock;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LicenseServer;

/**
 * Impressions as the player's Koin graph sends them: on playing, to the address of a setting.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpressionTest {
    private final TestGraph graph = new TestGraph();
    private final List<ImpressionEvent> impressions = new ArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        // System properties are process-wide, so closing the graph and clearing the property keeps
        // one test's definitions and URL from reaching the next.
        graph.close();
        System.clearProperty(ImpressionTrackerDefinition.IMPRESSION_URL_PROPERTY);
    }

    private void play(String impressionUrl) {
        // Set before the graph is started, so the URL is in place by the time the tracker
        // definition runs.
        System.setProperty(ImpressionTrackerDefinition.IMPRESSION_URL_PROPERTY, impressionUrl);
        // Each type is bound to a single instance, so the emitter and config service fetched below
        // are the ones the session manager gets.
        graph.single(Looper.class, MainLooperDefinition.INSTANCE)
                .single(Handler.class, MainHandlerFactory.INSTANCE)
                .single(EventEmitter.class, ConfigProviderDefinition.INSTANCE)
                .single(ConfigService.class, SessionDefinition.instance)
                .single(ImpressionTracker.class, ImpressionTrackerDefinition.INSTANCE)
                .single(Clock.class, ClockDefinition.INSTANCE)
                .single(SessionManager2.class, PlayerSessionFactory.INSTANCE)
                .start(context);
        EventEmitter eventEmitter = graph.get(EventEmitter.class);
        eventEmitter.addListener(ImpressionEvent.class, impressions::add);
        graph.get(ConfigService.class).setPlayerConfiguration(new PlayerConfiguration("some-key"));
        // Fetched before emitting, so the session manager exists when the PlayingEvent is sent.
        graph.get(SessionManager2.class);
        eventEmitter.emit(new PlayingEvent(0));
    }

    /** Runs the main looper until the condition holds or five seconds have passed. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline bounds the loop; when it passes, the method just returns and the caller's
        // assertions report the failure.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // A short sleep between looper runs gives work outside the looper time to finish.
            Thread.sleep(10);
        }
    }

    /**
     * Counts the timestamps kept in the named preference file; a missing set counts as 0.
     */
    private int storedImpressions() {
        return context.getSharedPreferences("026433e40b436a8d1b14695e0579aa1b", 0)
                .getStringSet("timestamps", new java.util.HashSet<>()).size();
    }

    @Test
    public void playingSendsOneImpressionAndAnnouncesIt() throws Exception {
        try (LicenseServer server = new LicenseServer(0)) {
            play(server.getImpressionUrl());
            await(() -> !impressions.isEmpty());

            assertEquals(1, server.getImpressions().size());
            assertTrue(server.getImpressions().get(0).contains("\"key\":\"some-key\""));
            assertEquals(1, impressions.size());
            assertEquals(0, storedImpressions());
        }
    }

    @Test
    public void unreachableServerKeepsTheImpressionForLater() throws Exception {
        // Opening and then closing a server yields the URL of a port with nothing listening, so
        // the send fails.
        LicenseServer gone = new LicenseServer(0);
        String url = gone.getImpressionUrl();
        gone.close();

        play(url);
        await(() -> storedImpressions() > 0);

        assertEquals(1, storedImpressions());
        // A failed send announces nothing.
        assertTrue(impressions.isEmpty());
    }
}

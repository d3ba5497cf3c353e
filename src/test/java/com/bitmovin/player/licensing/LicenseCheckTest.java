/*
 * Builds the license-check part of the player's dependency graph in a TestGraph against a local
 * license server, and checks the outcome through error events and the monitor's status.
 * startServer passes the server URL to the graph through a system property. stop clears it only
 * after the graph is closed. check() wires the graph, registers an error listener, sets the
 * configuration and fetches the monitor, then pumps the main looper. One test expects a refused
 * request to end in error 1016 and DENIED. The other expects a configuration without a key to be
 * denied with no request reaching the server.
 */
package com.bitmovin.player.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.di.ConfigProviderDefinition;
import com.bitmovin.player.di.MainHandlerFactory;
import com.bitmovin.player.di.MainLooperDefinition;
import com.bitmovin.player.di.MonitorDefinition;
import com.bitmovin.player.di.PlayerConfigDefinition;
import com.bitmovin.player.di.DeficiencyServiceDefinition;
import com.bitmovin.player.di.SessionDefinition;
import com.bitmovin.player.di.TestGraph;
import com.bitmovin.player.errors.DeficiencyService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.license.SessionImpl;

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
 * The license check as the player's Koin graph builds it, against the local license server
 * stand-in, which refuses every license.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseCheckTest {
    private LicenseServer server;
    /**
     * JUnit makes a new test instance per test, so each test gets a fresh graph, which stop
     * closes.
     */
    private final TestGraph graph = new TestGraph();
    private final List<ErrorEvent> errors = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new LicenseServer(0);
        System.setProperty(SessionImpl.LICENSE_URL_PROPERTY, server.getLicenseUrl());
    }

    @After
    public void stop() {
        graph.close();
        System.clearProperty(SessionImpl.LICENSE_URL_PROPERTY);
        server.close();
    }

    /**
     * Resolves the license parts in the player's order: the configuration is set before the
     * monitor, which starts the check when it is created. Then runs the main looper until an
     * error arrives or five seconds have passed.
     */
    private Monitor check(PlayerConfiguration configuration) throws InterruptedException {
        graph.single(Looper.class, MainLooperDefinition.INSTANCE)
                .single(Handler.class, MainHandlerFactory.INSTANCE)
                .single(EventEmitter.class, ConfigProviderDefinition.INSTANCE)
                .single(ConfigService.class, SessionDefinition.instance)
                .single(DeficiencyService.class, DeficiencyServiceDefinition.instance)
                .single(MonitorListener.class, PlayerConfigDefinition.INSTANCE)
                .single(Monitor.class, MonitorDefinition.instance)
                .start(RuntimeEnvironment.getApplication());
        // The listener is added before the configuration is set and the monitor fetched, so an
        // error raised as soon as the check starts is not missed.
        graph.get(EventEmitter.class).addListener(ErrorEvent.class, errors::add);
        graph.get(ConfigService.class).setPlayerConfiguration(configuration);
        Monitor monitor = graph.get(Monitor.class);

        // Runs pending main-looper tasks first and then sleeps 10 ms, stopping at the first error
        // or after 5 s. On timeout errors stays empty and the assertions fail.
        long end = System.currentTimeMillis() + 5000;
        while (errors.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return monitor;
    }

    @Test
    public void refusedLicenseEndsInTheLicenseError() throws Exception {
        Monitor monitor = check(new PlayerConfiguration("some-key"));

        // The loop stops at the first error, so a size of exactly 1 also shows no second error
        // came in the same idle pass.
        assertEquals(1, errors.size());
        assertEquals(1016, errors.get(0).getCode());
        assertEquals(LicenseStatus.DENIED, monitor.getLicenseStatus());
        assertEquals(1, server.getLicenseRequests().size());
        // The single request body must carry the configured key as a JSON field.
        assertTrue(server.getLicenseRequests().get(0).contains("\"key\":\"some-key\""));
    }

    @Test
    public void withoutAKeyTheLicenseIsRefusedWithoutAsking() throws Exception {
        Monitor monitor = check(new PlayerConfiguration());

        assertEquals(1016, errors.get(0).getCode());
        assertEquals(LicenseStatus.DENIED, monitor.getLicenseStatus());
        // The denial happens without any request being recorded by the server.
        assertTrue(server.getLicenseRequests().isEmpty());
    }
}

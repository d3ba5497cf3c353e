/*
 * Checks that ReporterImpl turns error and warning codes into messages from its resources and
 * emits them as ErrorEvent and WarningEvent, but only while started. A single list records both
 * event kinds in emission order, so tests can check order as well as content.
 */
package com.bitmovin.player.errors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.data.WarningEvent;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnWarningListener;
import com.bitmovin.player.events.BitmovinEventEmitter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReporterImplTest {
    private final List<BitmovinPlayerEvent> events = new ArrayList<>();
    private ReporterImpl reporter;

    @Before
    public void setUp() {
        BitmovinEventEmitter emitter = new BitmovinEventEmitter(new Handler(Looper.getMainLooper()));
        // The casts pick the listener interface; events::add fits either one.
        emitter.addListener((OnErrorListener) events::add);
        emitter.addListener((OnWarningListener) events::add);
        reporter = new ReporterImpl(RuntimeEnvironment.getApplication(), emitter);
    }

    @Test
    public void codesBecomeTheirMessagesAndAreEmittedAsErrorAndWarningEvents() {
        reporter.start();
        IOException cause = new IOException("unreachable");

        // The message for 1020 needs no argument, and the cause travels as the event data.
        reporter.emitError(1020, cause);
        // "L1" fills the placeholder of the 4008 message.
        reporter.emitWarning(4008, "L1");

        assertEquals(2, events.size());
        ErrorEvent error = (ErrorEvent) events.get(0);
        assertEquals(1020, error.getCode());
        assertEquals("The source could not be loaded.", error.getMessage());
        assertSame(cause, error.getData());
        WarningEvent warning = (WarningEvent) events.get(1);
        assertEquals(4008, warning.getCode());
        assertEquals("The DRM security level L1 could not be set up.", warning.getMessage());
    }

    @Test
    public void nothingIsEmittedWhileTheServiceIsStopped() {
        // The warning sent before start() is dropped, and so is the error sent after stop().
        reporter.emitWarning(4006);
        reporter.start();
        reporter.stop();
        reporter.emitError(3000, null);

        assertTrue(events.isEmpty());
    }

    @Test
    public void aMissingArgumentLeavesItsTokenInTheMessage() {
        // Called on a reporter that was never started, so message formatting works regardless of
        // the running state. With a null argument the placeholder {{0}} stays as written.
        assertEquals("The codec or format of {{0}} is possibly not supported.",
                reporter.getMessage(5002, (String) null));
    }
}

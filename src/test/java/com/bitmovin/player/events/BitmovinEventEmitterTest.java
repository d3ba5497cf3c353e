/*
 * Checks BitmovinEventEmitter's delivery rules. Listeners are called in registration order and
 * only for their own event type; one-time listeners fire once and removed ones never. Event
 * filters hold back regular listeners but not one-time ones. A listener's exception does not stop
 * delivery to the rest; it is rethrown later from the main looper, which Robolectric runs only
 * when idled.
 */
package com.bitmovin.player.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.event.data.PausedEvent;
import com.bitmovin.player.api.event.data.PlayEvent;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.events.EventHandler2;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.JvmClassMappingKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmovinEventEmitterTest {
    private final BitmovinEventEmitter emitter = new BitmovinEventEmitter(new Handler(Looper.getMainLooper()));

    /**
     * Records name:time with the time printed as a double, so event time 1 reads "1.0".
     */
    private static OnPlayListener recorder(List<String> calls, String name) {
        return event -> calls.add(name + ":" + event.getTime());
    }

    @Test
    public void listenersGetTheirEventsInOrderOneTimeListenersOnceRemovedOnesNever() {
        List<String> calls = new ArrayList<>();
        OnPlayListener kept = recorder(calls, "kept");
        OnPlayListener removed = recorder(calls, "removed");
        emitter.addListener(kept);
        emitter.addOneTimeListener(recorder(calls, "once"));
        emitter.addListener(removed);
        // Removed before any emit, so it must never appear in calls.
        emitter.removeListener(removed);

        emitter.emit(new PlayEvent(1));
        // A PausedEvent reaches no OnPlayListener, so it adds nothing.
        emitter.emit(new PausedEvent(1.5));
        emitter.emit(new PlayEvent(2));

        // Delivery is synchronous: calls is filled without any looper idling.
        assertEquals(List.of("kept:1.0", "once:1.0", "kept:2.0"), calls);
    }

    @Test
    public void aThrowingListenerDoesNotStopTheOthersAndItsErrorIsRethrownOnTheMainThread() {
        List<String> calls = new ArrayList<>();
        IllegalStateException failure = new IllegalStateException("listener failed");
        emitter.addListener((OnPlayListener) event -> { throw failure; });
        emitter.addListener(recorder(calls, "next"));

        emitter.emit(new PlayEvent(3));

        assertEquals(List.of("next:3.0"), calls);
        try {
            // Running the queued main-looper work rethrows the very same exception object.
            shadowOf(Looper.getMainLooper()).idle();
            fail("the listener's failure should be rethrown on the main looper");
        } catch (IllegalStateException e) {
            assertSame(failure, e);
        }
    }

    @Test
    public void aRefusingFilterHoldsBackAllButOneTimeListeners() {
        List<String> calls = new ArrayList<>();
        emitter.addListener(recorder(calls, "kept"));
        emitter.addOneTimeListener(recorder(calls, "once"));
        // The filter refuses the PlayEvent class and lets any other class through.
        emitter.addEventFilter(eventClass -> !eventClass.equals(JvmClassMappingKt.getKotlinClass(PlayEvent.class)));

        emitter.emit(new PlayEvent(4));

        assertEquals(List.of("once:4.0"), calls);
    }

    @Test
    public void aHandlerAddedByClassIsRemovedByClassAndHandler() {
        List<Double> times = new ArrayList<>();
        EventHandler2<PlayEvent> handler = event -> times.add(event.getTime());
        emitter.addListener(PlayEvent.class, handler);
        emitter.emit(new PlayEvent(5));
        // Removal takes the same class and handler instance that were passed to addListener.
        emitter.removeListener(PlayEvent.class, handler);
        emitter.emit(new PlayEvent(6));

        assertEquals(List.of(5.0), times);
    }
}

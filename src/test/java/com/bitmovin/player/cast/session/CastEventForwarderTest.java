/*
 * Checks the cast event forwarder's traffic on the player's message namespace of a started
 * session. Outgoing calls become JSON of type 1 holding methodName and methodArgs. Incoming type 0
 * messages become player state events, and type 2 messages become the event for the named method's
 * return value. A listener on the session captures what reaches the device, while listeners on the
 * forwarder collect parsed events. The last test connects a cast audio track manager to the
 * forwarder and checks that a receiver's audio-removed event trims its list.
 */
package com.bitmovin.player.cast.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.event.data.AudioRemovedEvent;
import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.audio.CastAudioTrackManager;
import com.bitmovin.player.cast.BitmovinCastManager;
import com.bitmovin.player.cast.sync.CastTimeService;
import com.bitmovin.player.events.BitmovinEventEmitter;
import com.bitmovin.player.license.SessionImpl;
import com.bitmovin.player.services.cast.event.data.GetAvailableAudioEvent;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Reflection;

@RunWith(RobolectricTestRunner.class)
public class CastEventForwarderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Raw JSON strings delivered on the namespace, that is, what the device received.
     */
    private final List<String> onDevice = new ArrayList<>();
    /**
     * Events the forwarder emitted for the two registered types, in order.
     */
    private final List<BitmovinPlayerEvent> events = new ArrayList<>();
    private CastSession session;
    private String namespace;
    private CastEventForwarder forwarder;

    @Before
    public void setUp() {
        BitmovinCastManager manager = BitmovinCastManager.getInstance();
        manager.updateContext(context);
        namespace = manager.getMessageNamespace();
        CastContext castContext = CastContext.getSharedInstance(context);
        session = new CastSession(new CastDevice("TV"));
        castContext.getSessionManager().startSession(session, "session-1");
        // The session listener records every message sent on the namespace, so outgoing calls can
        // be compared as exact strings.
        session.addMessageListener(namespace, (device, ns, message) -> onDevice.add(message));

        BitmovinEventEmitter emitter = new BitmovinEventEmitter(mainHandler);
        forwarder = new CastEventForwarder(castContext, mainHandler, emitter, new SessionImpl(context, emitter));
        forwarder.start();
        // Only these two event types are collected, so any other event the forwarder emits leaves
        // the list unchanged.
        forwarder.on(Reflection.getOrCreateKotlinClass(PlayerStateEvent.class), event -> {
            events.add(event);
            return Unit.INSTANCE;
        });
        forwarder.on(Reflection.getOrCreateKotlinClass(GetAvailableAudioEvent.class), event -> {
            events.add(event);
            return Unit.INSTANCE;
        });
    }

    @After
    public void tearDown() {
        forwarder.stop();
        CastContext.getSharedInstance(context).getSessionManager().endCurrentSession(true);
    }

    @Test
    public void callsGoOutAsMethodCallMessagesAndAnswersComeBackAsEvents() {
        // Worked: sendMessage("timeShift", -10.0) becomes type 1 with methodArgs [-10.0], exactly
        // the string asserted next.
        forwarder.sendMessage("timeShift", -10.0);
        assertEquals(Collections.singletonList("{\"type\":1,\"data\":{\"methodName\":\"timeShift\",\"methodArgs\":[-10.0]}}"), onDevice);

        // Type 0 carries state; the isPlaying and getCurrentTime keys map to PlayerState.isPlaying
        // and getCurrentTime.
        session.receiveMessage(namespace, "{\"type\":0,\"data\":{\"isPlaying\":true,\"getCurrentTime\":12.5}}");
        // Type 2 is a method return: methodName getAvailableAudio selects GetAvailableAudioEvent,
        // and the empty returnValue array gives zero tracks.
        session.receiveMessage(namespace, "{\"type\":2,\"data\":{\"methodCallData\":{\"methodName\":\"getAvailableAudio\",\"methodCallId\":\"7\"},\"returnValue\":[]}}");

        // No looper idle happens before this check, so both events are delivered during
        // receiveMessage itself.
        assertEquals(2, events.size());
        PlayerStateEvent state = (PlayerStateEvent) events.get(0);
        assertTrue(state.getPlayerState().isPlaying());
        assertEquals(12.5, state.getPlayerState().getCurrentTime(), 0.0);
        assertEquals(0, ((GetAvailableAudioEvent) events.get(1)).getAudioTracks().length);
    }

    @Test
    public void messagesOfUnknownTypeOrMethodAreDropped() {
        // Type 9 matches no message type and noSuchMethod matches no event, so neither adds an
        // event or throws.
        session.receiveMessage(namespace, "{\"type\":9,\"data\":{}}");
        session.receiveMessage(namespace, "{\"type\":2,\"data\":{\"methodCallData\":{\"methodName\":\"noSuchMethod\"},\"returnValue\":1}}");
        assertEquals(Collections.emptyList(), events);
    }

    @Test
    public void anAudioTrackTheReceiverRemovesLeavesTheCastAudioList() {
        // A separate emitter keeps the player's AudioRemovedEvent apart from the forwarder's
        // events.
        BitmovinEventEmitter playerEvents = new BitmovinEventEmitter(mainHandler);
        SessionImpl config = new SessionImpl(context, playerEvents);
        // The time service is also built on the forwarder, so the manager and the time service
        // both read the same namespace messages.
        CastAudioTrackManager audio = new CastAudioTrackManager(forwarder, playerEvents, config,
                new CastTimeService(forwarder, playerEvents, config));
        audio.start();
        List<String> removed = new ArrayList<>();
        // addListener takes a Java class, unlike on, which takes a KClass.
        playerEvents.addListener(AudioRemovedEvent.class, e -> removed.add(e.getAudioTrack().getId()));

        // The return lists tracks en and de; the type 1 onAudioRemoved event that follows removes
        // en at time 3.0.
        session.receiveMessage(namespace, "{\"type\":2,\"data\":{\"methodCallData\":{\"methodName\":\"getAvailableAudio\"},"
                + "\"returnValue\":[{\"url\":\"\",\"id\":\"en\",\"label\":\"English\"},{\"url\":\"\",\"id\":\"de\",\"label\":\"Deutsch\"}]}}");
        session.receiveMessage(namespace, "{\"type\":1,\"data\":{\"eventName\":\"onAudioRemoved\","
                + "\"eventData\":{\"track\":{\"url\":\"\",\"id\":\"en\",\"label\":\"English\"},\"time\":3.0}}}");

        // Worked: two tracks minus en leaves one, de.
        assertEquals(Collections.singletonList("en"), removed);
        assertEquals(1, audio.getAvailableAudio().length);
        assertEquals("de", audio.getAvailableAudio()[0].getId());
    }
}

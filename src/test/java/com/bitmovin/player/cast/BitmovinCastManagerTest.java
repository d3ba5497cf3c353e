/*
 * Checks BitmovinCastManager against the shared CastContext. Initialization fixes the application
 * id and message namespace. Sending goes through the current CastSession only while one is
 * connected, and incoming messages reach registered callbacks only on the manager's namespace. A
 * receiver version picks a default namespace and wraps metadata in a typed JSON message. Tests
 * connect by starting a session on the shared session manager.
 */
package com.bitmovin.player.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BitmovinCastManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The manager is a process-wide singleton; each test starts without one and without a session. */
    @Before
    @After
    public void reset() throws Exception {
        // Cleared by reflection because, as the third test shows, a later initialize call does not
        // replace an existing instance.
        Field instance = BitmovinCastManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        CastContext.getSharedInstance(context).getSessionManager().endCurrentSession(true);
    }

    private CastSession connect() {
        // The device name is what callbacks see as the friendly name, as in "Living room: back".
        CastSession session = new CastSession(new CastDevice("Living room"));
        CastContext.getSharedInstance(context).getSessionManager().startSession(session, "session-1");
        return session;
    }

    @Test
    public void sendsAndReceivesOnTheNamespaceItWasInitializedWith() {
        assertFalse(BitmovinCastManager.isInitialized());
        BitmovinCastManager.initialize("APP-1", "urn:x-cast:test");
        BitmovinCastManager manager = BitmovinCastManager.getInstance();
        assertEquals("APP-1", manager.getApplicationId());

        // The manager needs a context before it can reach a session; the last test shows that
        // sending without one throws IllegalStateException.
        manager.updateContext(context);
        CastSession session = connect();
        assertTrue(manager.isConnected());
        List<String> onDevice = new ArrayList<>();
        session.addMessageListener("urn:x-cast:test", (device, namespace, message) -> onDevice.add(message));
        List<String> received = new ArrayList<>();
        manager.addMessageReceivedCallback((device, namespace, message) -> received.add(device.getFriendlyName() + ": " + message));

        assertTrue(manager.sendMessage("hello"));
        session.receiveMessage("urn:x-cast:test", "back");
        // A message on another namespace must not reach the callback.
        session.receiveMessage("urn:x-cast:other", "elsewhere");

        assertEquals(Collections.singletonList("hello"), onDevice);
        assertEquals(Collections.singletonList("Living room: back"), received);
    }

    @Test
    public void nothingIsSentWithoutAConnectedSession() {
        BitmovinCastManager.initialize("APP-1", "urn:x-cast:test");
        BitmovinCastManager manager = BitmovinCastManager.getInstance();
        manager.updateContext(context);
        assertFalse(manager.sendMessage("hello"));

        connect();
        // Once the session ends, the manager reports disconnected and sending returns false rather
        // than throwing.
        CastContext.getSharedInstance(context).getSessionManager().endCurrentSession(true);
        assertFalse(manager.isConnected());
        assertFalse(manager.sendMessage("hello"));
    }

    @Test
    public void receiverVersionPicksDefaultsAndMetadataType() {
        BitmovinCastManager.initialize(GoogleCastReceiverVersion.V3);
        // The manager is already initialized, so this call changes nothing and the namespace stays
        // the V3 default.
        BitmovinCastManager.initialize("ignored", "urn:x-cast:ignored");
        BitmovinCastManager manager = BitmovinCastManager.getInstance();
        assertEquals("urn:x-cast:com.bitmovin.player.caf", manager.getMessageNamespace());

        manager.updateContext(context);
        CastSession session = connect();
        List<String> onDevice = new ArrayList<>();
        session.addMessageListener(manager.getMessageNamespace(), (device, namespace, message) -> onDevice.add(message));
        manager.sendMetadata(Collections.singletonMap("title", "Match"));

        // Metadata goes out as JSON with type METADATA and the map under data.
        assertEquals(Collections.singletonList("{\"type\":\"METADATA\",\"data\":{\"title\":\"Match\"}}"), onDevice);
    }

    @Test(expected = IllegalStateException.class)
    public void sendingBeforeUpdateContextFails() {
        BitmovinCastManager.initialize("APP-1", "urn:x-cast:test");
        BitmovinCastManager.getInstance().sendMessage("hello");
    }
}

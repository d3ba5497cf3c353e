// Stand-in for Google Cast's CastSession: a session with one device, its volume, its media client and its message channels.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CastSession extends Session {
    private final CastDevice castDevice;
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();
    private final Map<String, Cast.MessageReceivedCallback> senderCallbacks = new HashMap<>();
    private final Map<String, List<Cast.MessageReceivedCallback>> deviceListeners = new HashMap<>();
    private final List<Cast.Listener> castListeners = new CopyOnWriteArrayList<>();
    private double volume = 1.0;
    private boolean mute;

    public CastSession(CastDevice castDevice) {
        this.castDevice = castDevice;
    }

    public CastDevice getCastDevice() {
        return castDevice;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }

    public void addCastListener(Cast.Listener listener) {
        castListeners.add(listener);
    }

    public void removeCastListener(Cast.Listener listener) {
        castListeners.remove(listener);
    }

    public double getVolume() {
        return volume;
    }

    /**
     * The volume is stored and every cast listener is told at once, while the Cast library sends
     * the request to the receiver and calls onVolumeChanged only once the receiver reports the
     * change.
     */
    public void setVolume(double volume) throws java.io.IOException {
        this.volume = volume;
        notifyVolumeChanged();
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) throws java.io.IOException {
        this.mute = mute;
        notifyVolumeChanged();
    }

    private void notifyVolumeChanged() {
        for (Cast.Listener listener : castListeners) {
            listener.onVolumeChanged();
        }
    }

    public void setMessageReceivedCallbacks(String namespace, Cast.MessageReceivedCallback callback) throws java.io.IOException {
        senderCallbacks.put(namespace, callback);
    }

    public void removeMessageReceivedCallbacks(String namespace) throws java.io.IOException {
        senderCallbacks.remove(namespace);
    }

    /** Hands the message to the device-side listeners of the namespace. */
    public void sendMessage(String namespace, String message) {
        // Delivery is synchronous, to listeners in this process, and returns nothing. The Cast
        // library sends over the session and returns a PendingResult of Status. A namespace with
        // no listener drops the message here.
        List<Cast.MessageReceivedCallback> listeners = deviceListeners.get(namespace);
        if (listeners == null) {
            return;
        }
        for (Cast.MessageReceivedCallback listener : new ArrayList<>(listeners)) {
            listener.onMessageReceived(castDevice, namespace, message);
        }
    }

    /** The device end of a channel: listens to what the sender sends on the namespace. */
    public void addMessageListener(String namespace, Cast.MessageReceivedCallback listener) {
        List<Cast.MessageReceivedCallback> listeners = deviceListeners.get(namespace);
        if (listeners == null) {
            listeners = new ArrayList<>();
            deviceListeners.put(namespace, listeners);
        }
        listeners.add(listener);
    }

    /** A message from the device on the namespace, handed to the callback set for it. */
    public void receiveMessage(String namespace, String message) {
        Cast.MessageReceivedCallback callback = senderCallbacks.get(namespace);
        if (callback != null) {
            callback.onMessageReceived(castDevice, namespace, message);
        }
    }
}

// Stand-in for Google Cast's Cast (com.google.android.gms.cast): the message and device listener types.
package com.google.android.gms.cast;

public final class Cast {
    private Cast() {
    }

    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }

    public abstract static class Listener {
        public void onVolumeChanged() {
        }
    }
}

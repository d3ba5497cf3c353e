// Stand-in for ExoPlayer 2.x DrmSessionEventListener: told about DRM session events, through an EventDispatcher.
package com.google.android.exoplayer2.drm;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface DrmSessionEventListener {

    default void onDrmSessionAcquired() {
    }

    default void onDrmKeysLoaded() {
    }

    default void onDrmSessionManagerError(Exception error) {
    }

    default void onDrmKeysRestored() {
    }

    default void onDrmKeysRemoved() {
    }

    default void onDrmSessionReleased() {
    }

    /**
     * ExoPlayer's dispatcher delivers each event on the handler registered with its listener and
     * passes window and period ids; this one calls every listener at once on the calling thread,
     * with no ids.
     */
    class EventDispatcher {
        private final List<DrmSessionEventListener> listeners = new CopyOnWriteArrayList<>();

        public void addEventListener(DrmSessionEventListener listener) {
            listeners.add(listener);
        }

        public void removeEventListener(DrmSessionEventListener listener) {
            listeners.remove(listener);
        }

        public void drmSessionAcquired() {
            for (DrmSessionEventListener listener : listeners) {
                listener.onDrmSessionAcquired();
            }
        }

        public void drmKeysLoaded() {
            for (DrmSessionEventListener listener : listeners) {
                listener.onDrmKeysLoaded();
            }
        }

        public void drmSessionManagerError(Exception error) {
            for (DrmSessionEventListener listener : listeners) {
                listener.onDrmSessionManagerError(error);
            }
        }

        public void drmKeysRestored() {
            for (DrmSessionEventListener listener : listeners) {
                listener.onDrmKeysRestored();
            }
        }

        public void drmKeysRemoved() {
            for (DrmSessionEventListener listener : listeners) {
                listener.onDrmKeysRemoved();
            }
        }

        public void drmSessionReleased() {
            for (DrmSessionEventListener listener : listeners) {
                listener.onDrmSessionReleased();
            }
        }
    }
}

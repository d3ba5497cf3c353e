// Stand-in for ExoPlayer 2.x DrmSession: a DRM session with its state, error, keys and reference count.
package com.google.android.exoplayer2.drm;

import java.io.IOException;
import java.util.Map;

public interface DrmSession {
    int STATE_RELEASED = 0;
    int STATE_ERROR = 1;
    int STATE_OPENING = 2;
    int STATE_OPENED = 3;
    int STATE_OPENED_WITH_KEYS = 4;

    class DrmSessionException extends IOException {
        public DrmSessionException(Throwable cause) {
            super(cause);
        }
    }

    int getState();

    DrmSessionException getError();

    Map<String, String> queryKeyStatus();

    byte[] getOfflineLicenseKeySetId();

    void acquire(DrmSessionEventListener.EventDispatcher eventDispatcher);

    void release(DrmSessionEventListener.EventDispatcher eventDispatcher);
}

// Stand-in for ExoPlayer 2.x DrmSessionManager: hands out DRM sessions for formats.
package com.google.android.exoplayer2.drm;

import android.os.Looper;

import com.google.android.exoplayer2.Format;

public interface DrmSessionManager {

    /** The manager of sources without DRM: it hands out no sessions. */
    DrmSessionManager DUMMY = new DrmSessionManager() {
        @Override
        public DrmSession acquireSession(Looper playbackLooper, DrmSessionEventListener.EventDispatcher eventDispatcher, Format format) {
            return null;
        }

        @Override
        public Class<? extends ExoMediaCrypto> getExoMediaCryptoType(Format format) {
            return null;
        }
    };


    default void prepare() {
    }

    default void release() {
    }

    /** A session for the format's DRM init data, or null for a format without it. */
    DrmSession acquireSession(Looper playbackLooper, DrmSessionEventListener.EventDispatcher eventDispatcher, Format format);

    Class<? extends ExoMediaCrypto> getExoMediaCryptoType(Format format);
}

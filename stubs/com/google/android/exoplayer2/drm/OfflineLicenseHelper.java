// Stand-in for ExoPlayer 2.x OfflineLicenseHelper: fetches, renews, queries and releases offline licences through a DefaultDrmSessionManager, blocking until done.
package com.google.android.exoplayer2.drm;

import com.google.android.exoplayer2.Format;

public final class OfflineLicenseHelper {
    /** A format whose DRM init data has no scheme data, for requests keyed by a key set id. */
    public static final Format FORMAT_WITH_EMPTY_DRM_INIT_DATA = new Format(null, new DrmInitData());

    public final DefaultDrmSessionManager drmSessionManager;
    public final DrmSessionEventListener.EventDispatcher eventDispatcher;

    public OfflineLicenseHelper(DefaultDrmSessionManager drmSessionManager,
                                DrmSessionEventListener.EventDispatcher eventDispatcher) {
        this.drmSessionManager = drmSessionManager;
        this.eventDispatcher = eventDispatcher;
    }

    /** Runs a key request in the mode given and returns the offline licence key set id; the session error is thrown. */
    public synchronized byte[] blockingKeyRequest(int licenseMode, byte[] offlineLicenseKeySetId, Format format) {
        drmSessionManager.prepare();
        DrmSession drmSession = openBlockingKeyRequest(licenseMode, offlineLicenseKeySetId, format);
        DrmSession.DrmSessionException error = drmSession.getError();
        byte[] keySetId = drmSession.getOfflineLicenseKeySetId();
        drmSession.release(eventDispatcher);
        drmSessionManager.release();
        if (error != null) {
            throw rethrow(error);
        }
        return keySetId;
    }

    /** Acquires a session in the mode given; it returns once the key request has finished. */
    public synchronized DrmSession openBlockingKeyRequest(int licenseMode, byte[] offlineLicenseKeySetId, Format format) {
        drmSessionManager.setMode(licenseMode, offlineLicenseKeySetId);
        return drmSessionManager.acquireSession(null, eventDispatcher, format);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

// Stand-in for ExoPlayer 2.x DefaultDrmSession: opens a device DRM session and runs its key request through the callback when first acquired.
package com.google.android.exoplayer2.drm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DefaultDrmSession implements DrmSession {
    public final List<DrmInitData.SchemeData> schemeDatas;
    private final UUID uuid;
    private final ExoMediaDrm mediaDrm;
    private final MediaDrmCallback callback;
    private final int mode;
    private final HashMap<String, String> keyRequestParameters;
    private final ReleaseCallback releaseCallback;

    private volatile int state = STATE_OPENING;
    private int referenceCount;
    private byte[] sessionId;
    private byte[] offlineLicenseKeySetId;
    private DrmSessionException lastException;

    /** Told when the last reference of a session is released. */
    public interface ReleaseCallback {
        void onSessionReleased(DefaultDrmSession session);
    }

    public DefaultDrmSession(UUID uuid, ExoMediaDrm mediaDrm, MediaDrmCallback callback,
                             List<DrmInitData.SchemeData> schemeDatas, int mode, byte[] offlineLicenseKeySetId,
                             HashMap<String, String> keyRequestParameters, ReleaseCallback releaseCallback) {
        this.uuid = uuid;
        this.mediaDrm = mediaDrm;
        this.callback = callback;
        this.schemeDatas = schemeDatas;
        this.mode = mode;
        this.offlineLicenseKeySetId = offlineLicenseKeySetId;
        this.keyRequestParameters = keyRequestParameters;
        this.releaseCallback = releaseCallback;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public DrmSessionException getError() {
        return state == STATE_ERROR ? lastException : null;
    }

    @Override
    public Map<String, String> queryKeyStatus() {
        return sessionId == null ? null : mediaDrm.queryKeyStatus(sessionId);
    }

    @Override
    public byte[] getOfflineLicenseKeySetId() {
        return offlineLicenseKeySetId;
    }

    /**
     * Unlike ExoPlayer, which opens the session and sends the key request on a background thread
     * so that acquire returns while the session is still opening, this stub opens the session and
     * runs the whole licence exchange inside this call, so any failure has already put the session
     * in the error state when it returns.
     */
    @Override
    public synchronized void acquire(DrmSessionEventListener.EventDispatcher eventDispatcher) {
        if (eventDispatcher != null) {
            eventDispatcher.drmSessionAcquired();
        }
        if (++referenceCount != 1) {
            return;
        }
        try {
            sessionId = mediaDrm.openSession();
            state = STATE_OPENED;
            doLicense(eventDispatcher);
        } catch (Exception e) {
            onError(e, eventDispatcher);
        }
    }

    @Override
    public synchronized void release(DrmSessionEventListener.EventDispatcher eventDispatcher) {
        if (--referenceCount == 0) {
            state = STATE_RELEASED;
            if (sessionId != null) {
                mediaDrm.closeSession(sessionId);
                sessionId = null;
            }
            releaseCallback.onSessionReleased(this);
        }
        if (eventDispatcher != null) {
            eventDispatcher.drmSessionReleased();
        }
    }

    /**
     * In playback mode with a key set id, ExoPlayer also checks how long the restored licence has
     * left and renews it when it is close to expiring; this stub only restores the keys.
     */
    private void doLicense(DrmSessionEventListener.EventDispatcher eventDispatcher) throws Exception {
        switch (mode) {
            case DefaultDrmSessionManager.MODE_PLAYBACK:
            case DefaultDrmSessionManager.MODE_QUERY:
                if (offlineLicenseKeySetId == null) {
                    postKeyRequest(sessionId, ExoMediaDrm.KEY_TYPE_STREAMING, eventDispatcher);
                } else {
                    mediaDrm.restoreKeys(sessionId, offlineLicenseKeySetId);
                    state = STATE_OPENED_WITH_KEYS;
                    if (eventDispatcher != null) {
                        eventDispatcher.drmKeysRestored();
                    }
                }
                break;
            case DefaultDrmSessionManager.MODE_DOWNLOAD:
                if (offlineLicenseKeySetId != null) {
                    mediaDrm.restoreKeys(sessionId, offlineLicenseKeySetId);
                }
                postKeyRequest(sessionId, ExoMediaDrm.KEY_TYPE_OFFLINE, eventDispatcher);
                break;
            default:
                mediaDrm.restoreKeys(sessionId, offlineLicenseKeySetId);
                postKeyRequest(offlineLicenseKeySetId, ExoMediaDrm.KEY_TYPE_RELEASE, eventDispatcher);
                break;
        }
    }

    private void postKeyRequest(byte[] scope, int keyType, DrmSessionEventListener.EventDispatcher eventDispatcher)
            throws Exception {
        ExoMediaDrm.KeyRequest request = mediaDrm.getKeyRequest(scope, schemeDatas, keyType, keyRequestParameters);
        byte[] response = callback.executeKeyRequest(uuid, request);
        if (keyType == ExoMediaDrm.KEY_TYPE_RELEASE) {
            mediaDrm.provideKeyResponse(offlineLicenseKeySetId, response);
            if (eventDispatcher != null) {
                eventDispatcher.drmKeysRemoved();
            }
            return;
        }
        byte[] keySetId = mediaDrm.provideKeyResponse(sessionId, response);
        if (keyType == ExoMediaDrm.KEY_TYPE_OFFLINE && keySetId != null && keySetId.length != 0) {
            offlineLicenseKeySetId = keySetId;
        }
        state = STATE_OPENED_WITH_KEYS;
        if (eventDispatcher != null) {
            eventDispatcher.drmKeysLoaded();
        }
    }

    private void onError(Exception e, DrmSessionEventListener.EventDispatcher eventDispatcher) {
        lastException = new DrmSessionException(e);
        state = STATE_ERROR;
        if (eventDispatcher != null) {
            eventDispatcher.drmSessionManagerError(e);
        }
    }
}

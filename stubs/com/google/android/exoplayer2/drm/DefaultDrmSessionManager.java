// Stand-in for ExoPlayer 2.x DefaultDrmSessionManager: hands out DefaultDrmSessions on the device DRM its provider gives, in a playback, query, download or release mode.
package com.google.android.exoplayer2.drm;

import android.os.Looper;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class DefaultDrmSessionManager implements DrmSessionManager {
    public static final int MODE_PLAYBACK = 0;
    public static final int MODE_QUERY = 1;
    public static final int MODE_DOWNLOAD = 2;
    public static final int MODE_RELEASE = 3;

    private final UUID uuid;
    private final ExoMediaDrm.Provider exoMediaDrmProvider;
    private final MediaDrmCallback callback;
    private final HashMap<String, String> keyRequestParameters;
    private final boolean multiSession;
    private final int[] useDrmSessionsForClearContentTrackTypes;
    private final boolean playClearSamplesWithoutKeys;
    private final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    private final long sessionKeepaliveMs;
    private final List<DefaultDrmSession> sessions = new ArrayList<>();

    private int prepareCallsCount;
    private ExoMediaDrm exoMediaDrm;
    private int mode = MODE_PLAYBACK;
    private byte[] offlineLicenseKeySetId;

    /** The last argument stands where the engine's own builder passes nothing. */
    public DefaultDrmSessionManager(UUID uuid, ExoMediaDrm.Provider exoMediaDrmProvider, MediaDrmCallback callback,
                                    HashMap<String, String> keyRequestParameters, boolean multiSession,
                                    int[] useDrmSessionsForClearContentTrackTypes, boolean playClearSamplesWithoutKeys,
                                    LoadErrorHandlingPolicy loadErrorHandlingPolicy, long sessionKeepaliveMs,
                                    Object unused) {
        this.uuid = uuid;
        this.exoMediaDrmProvider = exoMediaDrmProvider;
        this.callback = callback;
        this.keyRequestParameters = keyRequestParameters;
        this.multiSession = multiSession;
        this.useDrmSessionsForClearContentTrackTypes = useDrmSessionsForClearContentTrackTypes;
        this.playClearSamplesWithoutKeys = playClearSamplesWithoutKeys;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.sessionKeepaliveMs = sessionKeepaliveMs;
    }

    /**
     * ExoPlayer also refuses a mode change while any session is open; this stub does not check
     * that.
     */
    public void setMode(int mode, byte[] offlineLicenseKeySetId) {
        if (mode == MODE_QUERY || mode == MODE_RELEASE) {
            if (offlineLicenseKeySetId == null) {
                throw new IllegalArgumentException("A key set id is needed for mode " + mode);
            }
        }
        this.mode = mode;
        this.offlineLicenseKeySetId = offlineLicenseKeySetId;
    }

    @Override
    public synchronized void prepare() {
        if (prepareCallsCount++ == 0) {
            exoMediaDrm = exoMediaDrmProvider.acquireExoMediaDrm(uuid);
        }
    }

    @Override
    public synchronized void release() {
        if (--prepareCallsCount == 0 && exoMediaDrm != null) {
            exoMediaDrm.release();
            exoMediaDrm = null;
        }
    }

    @Override
    public synchronized DrmSession acquireSession(Looper playbackLooper,
                                                  DrmSessionEventListener.EventDispatcher eventDispatcher,
                                                  Format format) {
        // A format without init data gets null here even for track types listed for clear content,
        // where ExoPlayer hands out a placeholder session; that list, the keepalive and the retry
        // policy are stored but never read.
        if (format.drmInitData == null) {
            return null;
        }
        List<DrmInitData.SchemeData> schemeDatas = new ArrayList<>();
        if (offlineLicenseKeySetId == null) {
            for (int i = 0; i < format.drmInitData.schemeDataCount; i++) {
                DrmInitData.SchemeData schemeData = format.drmInitData.get(i);
                if (schemeData.matches(uuid) && schemeData.hasData()) {
                    schemeDatas.add(schemeData);
                }
            }
            // ExoPlayer answers missing scheme data with an error session whose cause is a
            // missing-scheme-data exception; here the cause is the failed session opening on the
            // dummy DRM.
            if (schemeDatas.isEmpty()) {
                DrmSession errorSession = new DefaultDrmSession(uuid, new DummyExoMediaDrm(), callback, schemeDatas,
                        mode, null, keyRequestParameters, session -> { });
                errorSession.acquire(eventDispatcher);
                return errorSession;
            }
        }
        DefaultDrmSession session = null;
        for (DefaultDrmSession existing : sessions) {
            if (!multiSession || existing.schemeDatas.equals(schemeDatas)) {
                session = existing;
                break;
            }
        }
        if (session == null) {
            session = new DefaultDrmSession(uuid, exoMediaDrm, callback, schemeDatas, mode, offlineLicenseKeySetId,
                    keyRequestParameters, this::onSessionReleased);
            sessions.add(session);
        }
        session.acquire(eventDispatcher);
        return session;
    }

    @Override
    public Class<? extends ExoMediaCrypto> getExoMediaCryptoType(Format format) {
        return exoMediaDrm == null || format.drmInitData == null ? null : exoMediaDrm.getExoMediaCryptoType();
    }

    private synchronized void onSessionReleased(DefaultDrmSession session) {
        sessions.remove(session);
    }
}

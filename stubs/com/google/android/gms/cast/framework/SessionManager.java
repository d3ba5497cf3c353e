// Stand-in for Google Cast's SessionManager: holds the current session and selects its route; a caller starts one with startSession.
package com.google.android.gms.cast.framework;

import androidx.mediarouter.media.MediaRouter;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {
    private final CastContext castContext;
    private final List<SessionManagerListener<CastSession>> listeners = new ArrayList<>();
    private CastSession currentSession;

    SessionManager(CastContext castContext) {
        this.castContext = castContext;
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    /**
     * The session class is ignored here, so every listener is cast to a CastSession listener,
     * while the Cast library calls a listener only for sessions of the class it was added with.
     */
    @SuppressWarnings("unchecked")
    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        if (!listeners.contains(listener)) {
            listeners.add((SessionManagerListener<CastSession>) listener);
        }
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.remove(listener);
    }

    /** Connects the given session, as the route dialog does once a device is picked. */
    public void startSession(CastSession session, String sessionId) {
        currentSession = session;
        castContext.setCastState(CastState.CONNECTING);
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarting(session);
        }
        session.setConnected(true);
        castContext.router.selectRoute(castContext.castRoute);
        castContext.setCastState(CastState.CONNECTED);
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarted(session, sessionId);
        }
    }

    public void endCurrentSession(boolean stopCasting) {
        CastSession session = currentSession;
        if (session == null) {
            return;
        }
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionEnding(session);
        }
        session.setConnected(false);
        currentSession = null;
        castContext.router.unselect(stopCasting ? MediaRouter.UNSELECT_REASON_STOPPED : MediaRouter.UNSELECT_REASON_DISCONNECTED);
        castContext.setCastState(CastState.NOT_CONNECTED);
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            // The error code passed here is always 0, while the Cast library passes the reason the
            // session ended.
            listener.onSessionEnded(session, 0);
        }
    }
}

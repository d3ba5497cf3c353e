/*
 * Returns the CastContext's current Cast session only while that session is connected.
 */
package com.bitmovin.player.cast;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;

public final class CastContextKt {
    public static final CastSession connectedCastSession(CastContext $this$connectedCastSession) {
        SessionManager sessionManager = $this$connectedCastSession.getSessionManager();
        CastSession currentCastSession = sessionManager.getCurrentCastSession();
        // A session that exists but is not connected is reported as null, the same as having no
        // session, so callers need only one null check.
        if (currentCastSession == null || !currentCastSession.isConnected()) {
            return null;
        }
        return currentCastSession;
    }
}

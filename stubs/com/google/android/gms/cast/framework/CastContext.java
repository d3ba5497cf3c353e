// Stand-in for Google Cast's CastContext: the shared cast state, session manager, route selector and cast route; no device until a session is started.
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CastContext {
    private static CastContext sharedInstance;

    private final SessionManager sessionManager = new SessionManager(this);
    private final List<CastStateListener> castStateListeners = new CopyOnWriteArrayList<>();
    private final MediaRouteSelector mergedSelector = new MediaRouteSelector.Builder()
            .addControlCategory("com.google.android.gms.cast.CATEGORY_CAST")
            .build();
    /** The route of the session's device: the router's selected route while a session runs. */
    final MediaRouter.RouteInfo castRoute = new MediaRouter.RouteInfo(mergedSelector.getControlCategories());
    final MediaRouter router;
    private int castState = CastState.NO_DEVICES_AVAILABLE;

    private CastContext(Context context) {
        router = MediaRouter.getInstance(context);
        // The route's controller dialog stops casting by unselecting the route: the session ends.
        router.addCallback(mergedSelector, new MediaRouter.Callback() {
            @Override
            public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route, int reason) {
                if (route == castRoute) {
                    sessionManager.endCurrentSession(reason == MediaRouter.UNSELECT_REASON_STOPPED);
                }
            }
        });
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new CastContext(context);
        }
        return sharedInstance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public MediaRouteSelector getMergedSelector() {
        return mergedSelector;
    }

    public int getCastState() {
        return castState;
    }

    public void addCastStateListener(CastStateListener listener) {
        castStateListeners.add(listener);
    }

    public void removeCastStateListener(CastStateListener listener) {
        castStateListeners.remove(listener);
    }

    void setCastState(int castState) {
        if (this.castState == castState) {
            return;
        }
        this.castState = castState;
        for (CastStateListener listener : castStateListeners) {
            listener.onCastStateChanged(castState);
        }
    }
}

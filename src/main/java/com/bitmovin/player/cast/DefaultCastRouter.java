package com.bitmovin.player.cast;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

/**
 * Implements CastRouter by forwarding each call unchanged to the MediaRouter given at
 * construction. It holds no other state, so callback registrations and the selected route are
 * exactly those of that MediaRouter.
 */
public final class DefaultCastRouter implements CastRouter {
    private final MediaRouter router;

    @Override // com.bitmovin.player.cast.CastRouter
    public void addCallback(final MediaRouteSelector selector, final MediaRouter.Callback callback) {
        this.router.addCallback(selector, callback);
    }

    @Override // com.bitmovin.player.cast.CastRouter
    public void removeCallback(final MediaRouter.Callback callback) {
        this.router.removeCallback(callback);
    }

    public DefaultCastRouter(final MediaRouter mediaRouter) {
        this.router = mediaRouter;
    }

    @Override // com.bitmovin.player.cast.CastRouter
    public MediaRouter.RouteInfo getSelectedRoute() {
        final MediaRouter.RouteInfo selectedRoute = this.router.getSelectedRoute();
        return selectedRoute;
    }
}

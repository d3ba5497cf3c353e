package com.bitmovin.player.cast;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

/**
 * Narrow view of MediaRouter covering callback registration and the selected route, which is all
 * that CastDialogController needs.
 */
public interface CastRouter {
    void addCallback(final MediaRouteSelector mediaRouteSelector, final MediaRouter.Callback callback);

    MediaRouter.RouteInfo getSelectedRoute();

    void removeCallback(final MediaRouter.Callback callback);
}

/*
 * Builds a CastRouter by wrapping the MediaRouter instance for the given context in a
 * DefaultCastRouter.
 */
package com.bitmovin.player.cast;

import android.content.Context;

import androidx.mediarouter.media.MediaRouter;

public final class CastRouterFactory {
    public static final CastRouter createRouter(final Context context) {
        final MediaRouter instance = MediaRouter.getInstance(context);
        return new DefaultCastRouter(instance);
    }
}

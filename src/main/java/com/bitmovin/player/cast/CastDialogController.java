/*
 * Decides whether to show the Cast route controller dialog or the route chooser dialog, and shows
 * it in the support fragment manager of the activity found behind the stored context. The current
 * route selector drives both choices. While the selector is non-empty, a callback is registered
 * with the router. That callback holds the controller only weakly and unregisters itself on the
 * next router event after the controller has been collected.
 */
package com.bitmovin.player.cast;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.mediarouter.app.MediaRouteChooserDialogFragment;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;
import androidx.mediarouter.app.MediaRouteDialogFactory;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public final class CastDialogController {
    private final Context context;
    /**
     * A single instance, created once, so the same object can be removed from the router that it
     * was added to.
     */
    private final WeakRouteCallback mCallback;
    private MediaRouteDialogFactory mDialogFactory;
    /**
     * Starts as MediaRouteSelector.EMPTY, so no callback is registered until setRouteSelector
     * supplies a non-empty selector.
     */
    private MediaRouteSelector mSelector;
    private final CastRouter router;

    public static final class WeakRouteCallback extends MediaRouter.Callback {
        /**
         * A weak reference, so the router's list of callbacks does not keep the controller
         * reachable.
         */
        private final WeakReference<CastDialogController> handlerRef;

        public WeakRouteCallback(final CastDialogController handler) {
            this.handlerRef = new WeakReference<>(handler);
        }

        /**
         * Cleanup happens lazily: the callback stays registered after collection until the router
         * next fires any provider or route event, and each override below does nothing else.
         */
        private final void removeIfReleased(MediaRouter $this$removeIfReleased) {
            if (this.handlerRef.get() == null) {
                $this$removeIfReleased.removeCallback(this);
            }
        }

        @Override // androidx.mediarouter.media.MediaRouter.Callback
        public void onProviderAdded(final MediaRouter router, final MediaRouter.ProviderInfo provider) {
            removeIfReleased(router);
        }

        @Override // androidx.mediarouter.media.MediaRouter.Callback
        public void onProviderChanged(final MediaRouter router, final MediaRouter.ProviderInfo provider) {
            removeIfReleased(router);
        }

        @Override // androidx.mediarouter.media.MediaRouter.Callback
        public void onProviderRemoved(final MediaRouter router, final MediaRouter.ProviderInfo provider) {
            removeIfReleased(router);
        }

        @Override // androidx.mediarouter.media.MediaRouter.Callback
        public void onRouteAdded(final MediaRouter router, final MediaRouter.RouteInfo info) {
            removeIfReleased(router);
        }

        @Override // androidx.mediarouter.media.MediaRouter.Callback
        public void onRouteChanged(final MediaRouter router, final MediaRouter.RouteInfo info) {
            removeIfReleased(router);
        }

        @Override // androidx.mediarouter.media.MediaRouter.Callback
        public void onRouteRemoved(final MediaRouter router, final MediaRouter.RouteInfo info) {
            removeIfReleased(router);
        }
    }

    public CastDialogController(final Context context) {
        this.context = context;
        CastRouter createRouter = CastRouterFactory.createRouter(context);
        this.router = createRouter;
        this.mSelector = MediaRouteSelector.EMPTY;
        MediaRouteDialogFactory mediaRouteDialogFactory = MediaRouteDialogFactory.getDefault();
        this.mDialogFactory = mediaRouteDialogFactory;
        this.mCallback = new WeakRouteCallback(this);
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it reaches an Activity. For
     * example, a wrapper around an activity returns that activity, while a chain that ends in a
     * context that is neither an Activity nor a wrapper returns null.
     */
    private final Activity findActivity() {
        Context context = this.context;
        while (true) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
    }

    /**
     * Returns null both when no activity is found and when the activity is not a FragmentActivity;
     * showDialog turns that null into an exception.
     */
    private final androidx.fragment.app.FragmentManager getFragmentManager() {
        final Activity activity = findActivity();
        if (activity instanceof androidx.fragment.app.FragmentActivity) {
            return ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager();
        }
        return null;
    }

    /**
     * The selector must be non-null, because isEmpty is called on it. For example, EMPTY to S only
     * adds, S to T removes and then adds, S to EMPTY only removes, and S to S does nothing, so
     * repeated calls never register twice.
     */
    public final void setRouteSelector(final MediaRouteSelector selector) {
        if (!Intrinsics.areEqual(this.mSelector, selector)) {
            MediaRouteSelector currentSelector = this.mSelector;
            // An empty old selector was never registered, so there is nothing to remove.
            if (!currentSelector.isEmpty()) {
                this.router.removeCallback(this.mCallback);
            }
            if (!selector.isEmpty()) {
                this.router.addCallback(selector, this.mCallback);
            }
            this.mSelector = selector;
        }
    }

    /**
     * Returns false when a dialog with the same tag already exists, so a second copy is not
     * stacked on top of it. Otherwise it shows one dialog and returns true.
     */
    public final boolean showDialog() {
        Context context = this.context;
        // Only a context that is itself an Activity is checked for finishing; a wrapped activity
        // skips this check.
        if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
            throw new IllegalStateException("Invalid Context! Ensure to call BitmovinCastManager.getInstance().updateContext(…) before");
        }
        final androidx.fragment.app.FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            throw new IllegalStateException("The activity must be a subclass of FragmentActivity");
        }
        boolean shown = true;
        MediaRouter.RouteInfo selectedRoute = this.router.getSelectedRoute();
        // A selected route other than the default or Bluetooth route that matches the selector
        // gets the controller dialog. Every other case gets the chooser, filtered by the same
        // selector.
        if (!selectedRoute.isDefaultOrBluetooth() && selectedRoute.matchesSelector(this.mSelector)) {
            if (fragmentManager.findFragmentByTag("MediaRouteControllerDialogFragment") != null) {
                shown = false;
            } else {
                final MediaRouteControllerDialogFragment onCreateControllerDialogFragment = this.mDialogFactory.onCreateControllerDialogFragment();
                onCreateControllerDialogFragment.show(fragmentManager, "MediaRouteControllerDialogFragment");
            }
        } else if (fragmentManager.findFragmentByTag("MediaRouteChooserDialogFragment") != null) {
            shown = false;
        } else {
            final MediaRouteChooserDialogFragment onCreateChooserDialogFragment = this.mDialogFactory.onCreateChooserDialogFragment();
            onCreateChooserDialogFragment.setRouteSelector(this.mSelector);
            onCreateChooserDialogFragment.show(fragmentManager, "MediaRouteChooserDialogFragment");
        }
        return shown;
    }
}

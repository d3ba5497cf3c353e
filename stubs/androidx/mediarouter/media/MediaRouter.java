// Stand-in for androidx.mediarouter's MediaRouter: the default route and the routes a caller selects (the Cast stand-in's while it has a session), callbacks kept per selector; no device is found.
package androidx.mediarouter.media;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MediaRouter {
    public static final int UNSELECT_REASON_DISCONNECTED = 1;
    public static final int UNSELECT_REASON_STOPPED = 2;
    public static final int UNSELECT_REASON_ROUTE_CHANGED = 3;

    private static MediaRouter instance;

    private final Map<Callback, MediaRouteSelector> callbacks = new LinkedHashMap<>();
    private final RouteInfo defaultRoute = new RouteInfo(true, Collections.<String>emptyList());
    private RouteInfo selectedRoute = defaultRoute;

    private MediaRouter() {
    }

    /**
     * Any thread may call this and the context goes unused; androidx throws when called off the
     * main thread.
     */
    public static synchronized MediaRouter getInstance(Context context) {
        if (instance == null) {
            instance = new MediaRouter();
        }
        return instance;
    }

    public void addCallback(MediaRouteSelector selector, Callback callback) {
        callbacks.put(callback, selector);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public RouteInfo getSelectedRoute() {
        return selectedRoute;
    }

    public RouteInfo getDefaultRoute() {
        return defaultRoute;
    }

    public void selectRoute(RouteInfo route) {
        change(route, UNSELECT_REASON_ROUTE_CHANGED);
    }

    /** Selects the default route again; the callbacks of the route that was selected learn why. */
    public void unselect(int reason) {
        // Any reason is accepted and the default route is always the fallback; androidx rejects a
        // reason outside 0 to 3 and may fall back to a Bluetooth route.
        change(defaultRoute, reason);
    }

    private void change(RouteInfo route, int reason) {
        RouteInfo previous = selectedRoute;
        if (previous == route) {
            return;
        }
        selectedRoute = route;
        // Callbacks run synchronously inside selectRoute or unselect; androidx posts them through
        // a handler to run later.
        for (Map.Entry<Callback, MediaRouteSelector> entry : new ArrayList<>(callbacks.entrySet())) {
            if (previous.matchesSelector(entry.getValue())) {
                entry.getKey().onRouteUnselected(this, previous, reason);
            }
            if (route.matchesSelector(entry.getValue())) {
                entry.getKey().onRouteSelected(this, route);
            }
        }
    }

    public static final class ProviderInfo {
    }

    public static class RouteInfo {
        private final boolean isDefault;
        private final List<String> controlCategories;

        RouteInfo(boolean isDefault, List<String> controlCategories) {
            this.isDefault = isDefault;
            this.controlCategories = controlCategories;
        }

        /** A device's route, as its route provider publishes it with the control categories it serves. */
        public RouteInfo(List<String> controlCategories) {
            this(false, controlCategories);
        }

        public boolean isDefaultOrBluetooth() {
            return isDefault;
        }

        public boolean matchesSelector(MediaRouteSelector selector) {
            for (String category : selector.getControlCategories()) {
                if (controlCategories.contains(category)) {
                    return true;
                }
            }
            return false;
        }
    }

    public abstract static class Callback {
        public void onProviderAdded(MediaRouter router, ProviderInfo provider) {
        }

        public void onProviderChanged(MediaRouter router, ProviderInfo provider) {
        }

        public void onProviderRemoved(MediaRouter router, ProviderInfo provider) {
        }

        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteChanged(MediaRouter router, RouteInfo route) {
        }

        public void onRouteRemoved(MediaRouter router, RouteInfo route) {
        }

        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route, int reason) {
        }
    }
}

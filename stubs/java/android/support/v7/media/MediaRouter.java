// Stand-in for mediarouter-v7 (android.support.v7.media.MediaRouter): one router per application
// with the routes that providers (the Cast stand-in) offer, the selected route and the callbacks,
// each told only of routes that match its selector.
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one router per application context, its routes, the selected route and the callbacks with
 * their selectors. Unlike the library, addCallback ignores its flags, so no route discovery
 * starts, and routes arrive only through addRoute. With nothing selected, getSelectedRoute gives
 * null, where the library gives the device's default route.
 */
public final class MediaRouter {
    public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 1 << 2;

    private static MediaRouter sInstance;

    private final Context appContext;
    private final List<RouteInfo> routes = new ArrayList<>();
    private final Map<Callback, MediaRouteSelector> callbacks = new LinkedHashMap<>();
    private RouteInfo selectedRoute;

    private MediaRouter(Context appContext) {
        this.appContext = appContext;
    }

    public static MediaRouter getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.appContext != app) {
            sInstance = new MediaRouter(app);
        }
        return sInstance;
    }

    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        callbacks.put(callback, selector);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public List<RouteInfo> getRoutes() {
        return routes;
    }

    public RouteInfo getSelectedRoute() {
        return selectedRoute;
    }

    /** Called by a route provider. */
    public void addRoute(RouteInfo route) {
        routes.add(route);
        for (Map.Entry<Callback, MediaRouteSelector> e : new ArrayList<>(callbacks.entrySet())) {
            if (route.matchesSelector(e.getValue())) e.getKey().onRouteAdded(this, route);
        }
    }

    public void selectRoute(RouteInfo route) {
        if (route == selectedRoute) return;
        unselect();
        selectedRoute = route;
        for (Map.Entry<Callback, MediaRouteSelector> e : new ArrayList<>(callbacks.entrySet())) {
            if (route.matchesSelector(e.getValue())) e.getKey().onRouteSelected(this, route);
        }
    }

    /** Goes back to the default route (the device itself): nothing is selected. */
    public void unselect() {
        RouteInfo old = selectedRoute;
        if (old == null) return;
        selectedRoute = null;
        for (Map.Entry<Callback, MediaRouteSelector> e : new ArrayList<>(callbacks.entrySet())) {
            if (old.matchesSelector(e.getValue())) e.getKey().onRouteUnselected(this, old);
        }
    }

    /** Keeps the selected route only if it matches the selector. */
    public void updateSelectedRoute(MediaRouteSelector selector) {
        if (selectedRoute != null && !selectedRoute.matchesSelector(selector)) {
            unselect();
        }
    }

    public static abstract class Callback {
        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteRemoved(MediaRouter router, RouteInfo route) {
        }

        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }
    }

    public static final class RouteInfo {
        private final String name;
        private final String controlCategory;
        private final Bundle extras;

        public RouteInfo(String name, String controlCategory, Bundle extras) {
            this.name = name;
            this.controlCategory = controlCategory;
            this.extras = extras;
        }

        public String getName() {
            return name;
        }

        public Bundle getExtras() {
            return extras;
        }

        /** A null selector takes any route. */
        public boolean matchesSelector(MediaRouteSelector selector) {
            return selector == null || selector.matches(controlCategory);
        }
    }
}

// Stand-in for the Cast SDK (com.google.android.gms.cast.framework.CastButtonFactory).
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;
import android.view.Menu;
import android.view.MenuItem;

public final class CastButtonFactory {
    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
        button.setRouteSelector(CastContext.getSharedInstance(context).getMergedSelector());
    }

    /** The menu item's action view is to be a MediaRouteButton. */
    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        // Other action views are skipped; the SDK needs a MediaRouteActionProvider, else throws.
        if (item.getActionView() instanceof MediaRouteButton) {
            setUpMediaRouteButton(context, (MediaRouteButton) item.getActionView());
        }
        return item;
    }
}

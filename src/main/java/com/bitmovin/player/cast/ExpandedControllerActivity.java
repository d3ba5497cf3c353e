/*
 * Adds a media-route (cast) button to the options menu of the Cast expanded controller screen.
 */
package com.bitmovin.player.cast;

import android.view.Menu;

import com.bitmovin.player.R;
import com.google.android.gms.cast.framework.CastButtonFactory;

/**
 * Placeholder for extending {@link com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity}
 */
public class ExpandedControllerActivity extends com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity {
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The menu must be inflated before the route button is bound to its item ID.
        getMenuInflater().inflate(R.menu.expanded_controller, menu);
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item);
        // Returning true makes the menu show.
        return true;
    }
}

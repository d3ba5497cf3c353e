// Stand-in for androidx.mediarouter's MediaRouteChooserDialogFragment: the dialog to pick a route.
package androidx.mediarouter.app;

import androidx.fragment.app.DialogFragment;
import androidx.mediarouter.media.MediaRouteSelector;

public class MediaRouteChooserDialogFragment extends DialogFragment {
    private MediaRouteSelector routeSelector = MediaRouteSelector.EMPTY;

    public MediaRouteSelector getRouteSelector() {
        return routeSelector;
    }

    /**
     * A null selector is stored here; androidx throws on null.
     */
    public void setRouteSelector(MediaRouteSelector selector) {
        this.routeSelector = selector;
    }
}

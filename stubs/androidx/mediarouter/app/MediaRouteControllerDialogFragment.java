// Stand-in for androidx.mediarouter's MediaRouteControllerDialogFragment: the dialog controlling the selected route.
package androidx.mediarouter.app;

import androidx.fragment.app.DialogFragment;

public class MediaRouteControllerDialogFragment extends DialogFragment {
}

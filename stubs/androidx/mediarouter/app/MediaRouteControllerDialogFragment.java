// Stand-in for androidx.mediarouter's MediaRouteControllerDialogFragment: the dialog controlling the selected route; its stop button unselects it.
package androidx.mediarouter.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.mediarouter.media.MediaRouter;

public class MediaRouteControllerDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MediaRouter router = MediaRouter.getInstance(requireContext());
        return new AlertDialog.Builder(requireContext())
                .setPositiveButton("Stop casting", (dialog, which) -> router.unselect(MediaRouter.UNSELECT_REASON_STOPPED))
                .create();
    }
}

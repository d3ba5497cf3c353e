/*
 * Cancel handler: finishes the activity stored on the fragment, which must be set before the
 * dialog is shown.
 */
package app.dialog;

import android.content.DialogInterface;

public final class ExitClickListener implements DialogInterface.OnClickListener {

    public final NetworkErrorDialogFragment dialog;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.dialog.activity.finish();
    }

    public ExitClickListener(NetworkErrorDialogFragment dialog) {
        this.dialog = dialog;
    }
}

/*
 * Retry handler: reruns loadContent, which loads if online or otherwise shows a fresh error
 * dialog. The cast requires the fragment's listener to be a MainActivity.
 */
package app.dialog;

import android.content.DialogInterface;

import tv.accedo.xdk.app.MainActivity;

public final class RetryClickListener implements DialogInterface.OnClickListener {

    public final NetworkErrorDialogFragment dialog;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
            ((MainActivity) this.dialog.listener).loadContent();
    }
    public RetryClickListener(NetworkErrorDialogFragment dialog) {
        this.dialog = dialog;
    }
}

/*
 * Offline dialog with Retry, Open Wifi Settings and Cancel buttons. Each button's listener keeps
 * this fragment and reads activity or listener from it, so both fields must be set before show, as
 * MainActivity.showNetworkErrorDialog does.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class NetworkErrorDialogFragment extends DialogFragment {
    public Activity activity;
    public NetworkErrorListener listener;

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling closes the activity, same as the Cancel button.
        activity.finish();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setMessage("No network connection")
                .setPositiveButton("Retry", new RetryClickListener(this))
                .setNeutralButton("Open Wifi Settings", new WifiSettingsClickListener(this))
                .setNegativeButton("Cancel", new ExitClickListener(this));
        return builder.create();
    }

    /**
     * Empty marker; RetryClickListener casts it to MainActivity.
     */
    public interface NetworkErrorListener {
    }
}

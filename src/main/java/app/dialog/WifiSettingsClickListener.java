/*
 * Opens the system Wi-Fi settings screen from the error dialog's fragment. Returning to the app
 * triggers onResume, which reloads because needsReload is still true.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.Objects;

public final class WifiSettingsClickListener implements DialogInterface.OnClickListener {

    public final NetworkErrorDialogFragment dialog;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Objects.requireNonNull(this.dialog);
        this.dialog.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
    }

    public WifiSettingsClickListener(NetworkErrorDialogFragment dialog) {
        this.dialog = dialog;
    }
}

/*
 * Hosts the web app. onCreate picks a brand-specific start URL and finds the web and player views;
 * onResume calls loadContent while needsReload is true, and it starts true, so the first resume
 * loads. loadContent either configures and loads the web view with a player attached or, when
 * offline, shows the error dialog and leaves needsReload set so the next resume retries. The cache
 * directory is wiped in the background on creation and destruction.
 */
package tv.accedo.xdk.app;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;

import java.io.File;

import app.dialog.CacheCleanupTask;
import app.dialog.NetworkErrorDialogFragment;
import app.dialog.QualityEventScriptTask;

import nz.co.sparksport.androidtv.R;

import tv.accedo.xdk.ext.device.android.bitmovin.BitmovinView;
import tv.accedo.xdk.ext.device.android.bitmovin.OnCustomVideoQualityChangeListener;
import tv.accedo.xdk.ext.device.android.bitmovin.OnVideoQualityChangedPlayerEvent;
import tv.accedo.xdk.ext.device.android.bitmovin.XDKBitmovinPlayer;
import tv.accedo.xdk.ext.device.android.shared.BaseActivity;
import tv.accedo.xdk.ext.device.android.shared.XDKWebView;

public class MainActivity extends BaseActivity implements NetworkErrorDialogFragment.NetworkErrorListener, OnCustomVideoQualityChangeListener {

    public XDKWebView webView;
    public NetworkErrorDialogFragment wifiErrorDialog;
    public BitmovinView playerView;
    public String baseUrl;
    /**
     * Cleared only when loadContent finds a connection.
     */
    public boolean needsReload = true;

    public final void loadContent() {
        needsReload = !isNetworkConnected();
        if (this.isNetworkConnected()) {
            String url = baseUrl;
            // Requires onCreate to have run, since baseUrl, webView and playerView are assigned
            // there.
            this.webView.loadUrl(url);
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setDomStorageEnabled(true);
            this.webView.getSettings().setAllowFileAccess(true);
            this.webView.getSettings().setAllowFileAccessFromFileURLs(false);
            CookieManager.getInstance().setAcceptCookie(true);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
            this.webView.setLayerType(1, null);
            this.webView.addPlayer(new XDKBitmovinPlayer(playerView, this));
            this.webView.clearCache(true);
        } else {
            this.showNetworkErrorDialog();
        }

    }

    public void showNetworkErrorDialog() {
        needsReload = true;
        try {
            NetworkErrorDialogFragment dialog = new NetworkErrorDialogFragment();
            wifiErrorDialog = dialog;
            dialog.activity = this;
            dialog.listener = this;
            dialog.show(this.getFragmentManager(), "WIFI_ERROR_DIALOG");
        } catch (IllegalStateException e) {
            e.getMessage();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String deviceType;
        super.onCreate(savedInstanceState);
        File cacheDir = this.getCacheDir();
        if (cacheDir.exists()) {
            // AsyncTask's shared background executor keeps file deletion off the UI thread.
            AsyncTask.execute(new CacheCleanupTask(this, cacheDir));
        }

        this.setContentView(R.layout.activity_main);
        this.baseUrl = "https://devices.streaming.example/{brand}/";
        // The device brand selects the path of the start page
        String brand = Build.BRAND;
        // Null, empty or all-space brands fall back to the generic path; matching is
        // case-insensitive, and an unrecognized brand such as "Acme" also yields "androidtv".
        if (brand != null && !brand.trim().isEmpty()) {
            String lowerCase = brand.toLowerCase();

            switch (lowerCase) {
                case "sony":
                    deviceType = "sony";
                    break;
                case "panasonic":
                    deviceType = "panasonic-android";
                    break;
                case "dishtv":
                case "dishtv-nz":
                    deviceType = "freeview";
                    break;
                default:
                    deviceType = "androidtv";
                    break;
            }
        } else {
            deviceType = "androidtv";
        }

        String brandUrl = "https://devices.streaming.example/{brand}/".replace("{brand}", deviceType);

        this.baseUrl = brandUrl;
        this.webView = (XDKWebView) this.findViewById(R.id.webview);
        this.playerView = (BitmovinView) this.findViewById(R.id.bitmovinPlayerView);
        this.getWindow().addFlags(128);

    }

    @Override
    public void onDestroy() {
        File cacheDir = this.getCacheDir();
        if (cacheDir.exists()) {
            AsyncTask.execute(new CacheCleanupTask(this, cacheDir));
        }

        super.onDestroy();
    }

    public final boolean deleteRecursively(File fileOrDirectory) {
        // listFiles returns null for a plain file or an unreadable directory, which ends the
        // recursion.
        File[] childFiles = fileOrDirectory.listFiles();
        if (childFiles != null) {
            for (File file : childFiles) {
                file.getName();
                // Children go first because File.delete fails on a non-empty directory; their
                // results are not checked, so the return value reflects only the argument itself.
                this.deleteRecursively(file);
            }
        }

        return fileOrDirectory.delete();
    }

    public final boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager)this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives false, same as one that is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.wifiErrorDialog != null) {
            // needsReload stays true, so onResume reloads or shows a new dialog if still offline.
            this.wifiErrorDialog.dismiss();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.needsReload) {
            this.loadContent();
        }

    }

    @Override
    public void sendNewVideoQualityEventToWebView(OnVideoQualityChangedPlayerEvent event) {
        // runOnUiThread is needed because the task drives the web view.
        this.runOnUiThread(new QualityEventScriptTask(this, event));
    }

}

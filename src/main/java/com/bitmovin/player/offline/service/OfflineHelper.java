package com.bitmovin.player.offline.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bitmovin.player.NoConnectionException;
import com.bitmovin.player.R;
import com.google.android.exoplayer2.util.Util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * What the license handler and download manager of one content manager share: the context, the
 * user agent, a background thread and the connectivity check.
 */
public final class OfflineHelper {
    private final Context context;
    private final String userAgent;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public OfflineHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.userAgent = Util.getUserAgent(this.context, this.context.getString(R.string.app_name));
    }

    public Context getContext() {
        return context;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /** Throws when the device has no connected network. */
    public void checkConnection() throws NoConnectionException {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            throw new NoConnectionException("No network connection");
        }
    }

    public void release() {
        executor.shutdown();
    }
}

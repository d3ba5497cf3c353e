/*
 * Deletes the given cache directory and everything under it through
 * MainActivity.deleteRecursively; MainActivity runs it on a background thread at creation and
 * destruction.
 */
package app.dialog;

import java.io.File;
import java.util.Objects;

import tv.accedo.xdk.app.MainActivity;

public final class CacheCleanupTask implements Runnable {
    public final MainActivity activity;
    public final File getCacheDir;

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        File cacheDir = this.getCacheDir;
        // Fails fast with an exception if built with a null activity.
        Objects.requireNonNull(activity);
        System.currentTimeMillis();
        activity.deleteRecursively(cacheDir);
        System.currentTimeMillis();
    }

    public CacheCleanupTask(MainActivity activity, File getCacheDir) {
        this.activity = activity;
        this.getCacheDir = getCacheDir;
    }
}

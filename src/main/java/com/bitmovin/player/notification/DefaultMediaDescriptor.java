/*
 * Supplies notification content for the player: no content intent, and a large icon taken from the
 * current source's poster URL. The icon is loaded asynchronously. The first call for a new URL
 * starts a load and returns null, the finished load caches the bitmap and passes it to the
 * callback, and later calls with the same URL return the cached bitmap.
 */
package com.bitmovin.player.notification;

import android.app.PendingIntent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bitmovin.player.BitmapLoaderTask;
import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.config.URLResource;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.util.drm.CueConverter;

public class DefaultMediaDescriptor implements MediaDescriptionAdapter {
    private AssetManager assetManager;
    private Bitmap largeIcon;
    /**
     * At most one load is kept; a call with a newer URL cancels an unfinished one.
     */
    private BitmapLoadTask loadTask;
    private String posterUrl;

    public DefaultMediaDescriptor(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    @Override
    public PendingIntent createCurrentContentIntent(BitmovinPlayer player) {
        return null;
    }

    @Override
    public Bitmap getCurrentLargeIcon(BitmovinPlayer player, BitmovinPlayerNotificationManager.BitmapCallback callback) {
        SourceItem sourceItem = player.getConfig().getSourceItem();
        if (sourceItem == null) {
            return null;
        }
        URLResource posterSource = sourceItem.getPosterSource();
        if (posterSource == null) {
            return null;
        }
        String url = posterSource.getUrl();
        // A new poster URL starts a fresh load; the icon arrives later through the callback
        if (!CueConverter.objectsEqual(this.posterUrl, url)) {
            this.posterUrl = url;
            this.largeIcon = null;
            BitmapLoadTask bitmapLoadTask = this.loadTask;
            // Cancelling keeps an old poster from replacing the icon for the new URL, since
            // onPostExecute ignores cancelled tasks.
            if (bitmapLoadTask != null && bitmapLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
                this.loadTask.cancel(true);
            }
            BitmapLoadTask bitmapLoadTask2 = new BitmapLoadTask(this.assetManager, callback);
            this.loadTask = bitmapLoadTask2;
            bitmapLoadTask2.execute(this.posterUrl);
            return null;
        }
        // For the same URL this can still be null while the load is running.
        return this.largeIcon;
    }

    public class BitmapLoadTask extends BitmapLoaderTask {
        private BitmovinPlayerNotificationManager.BitmapCallback listener;

        public BitmapLoadTask(AssetManager assetManager, BitmovinPlayerNotificationManager.BitmapCallback callback) {
            super(assetManager);
            this.listener = callback;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            if (isCancelled() || this.listener == null) {
                return;
            }
            // Stored on the outer instance, so the next call with this URL returns it without
            // loading again.
            DefaultMediaDescriptor.this.largeIcon = bitmap;
            this.listener.deliverBitmap(bitmap);
        }
    }
}

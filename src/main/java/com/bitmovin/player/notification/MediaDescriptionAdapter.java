/*
 * Supplies what the player notification shows: a content intent and a large icon, which may arrive
 * later through the bitmap callback.
 */
package com.bitmovin.player.notification;

import android.app.PendingIntent;
import android.graphics.Bitmap;

import com.bitmovin.player.BitmovinPlayer;

public interface MediaDescriptionAdapter {
    PendingIntent createCurrentContentIntent(BitmovinPlayer player);

    Bitmap getCurrentLargeIcon(BitmovinPlayer player, BitmovinPlayerNotificationManager.BitmapCallback callback);
}

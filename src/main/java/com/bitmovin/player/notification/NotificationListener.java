/*
 * Told when a player notification with a given id is started or cancelled.
 */
package com.bitmovin.player.notification;

import android.app.Notification;

public interface NotificationListener {
    void onNotificationCancelled(int notificationId);

    void onNotificationStarted(int notificationId, Notification notification);
}

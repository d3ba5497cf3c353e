/*
 * Lets callers add notification buttons: createCustomActions supplies action objects keyed by
 * intent action, getCustomActions picks the keys to show for the player's state, and
 * onCustomAction handles a tap.
 */
package com.bitmovin.player.notification;

import android.content.Context;
import android.content.Intent;

import com.bitmovin.player.BitmovinPlayer;

import androidx.core.app.NotificationCompat;

import java.util.List;
import java.util.Map;

public interface CustomActionReceiver {
    Map<String, NotificationCompat.Action> createCustomActions(Context context);
    List<String> getCustomActions(BitmovinPlayer player);
    void onCustomAction(BitmovinPlayer player, String action, Intent intent);
}

/*
 * Builds the Google Cast options that the Cast framework reads through the manifest, taking the
 * receiver application ID and the controller activity from the cast manager singleton. The
 * activity class name is used as both the notification's target and the expanded controller.
 */
package com.bitmovin.player.cast;

import android.content.Context;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.Arrays;
import java.util.List;

/**
 * This options provider to use in manifest.
 *
 */
public class BitmovinCastOptionsProvider implements OptionsProvider {
    @Override
    public CastOptions getCastOptions(Context context) {
        // getInstance initializes the manager with defaults (V2 receiver,
        // ExpandedControllerActivity) if the app has not done so yet, so a custom initialize call
        // must run before the framework asks for options.
        Class castControllerActivityClass = BitmovinCastManager.getInstance().getCastControllerActivityClass();
        // A null activity class gives a null class name, which is passed to both builders below.
        String className = castControllerActivityClass != null ? castControllerActivityClass.getName() : null;

        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setActions(Arrays.asList(MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK, MediaIntentReceiver.ACTION_STOP_CASTING), new int[]{0, 1})
                .setTargetActivityClassName(className)
                .build();

        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .setExpandedControllerActivityClassName(className)
                .build();

        LaunchOptions launchOptions = new LaunchOptions.Builder()
                .setRelaunchIfRunning(true)
                .build();

        return new CastOptions.Builder()
                .setReceiverApplicationId(BitmovinCastManager.getInstance().getApplicationId())
                .setCastMediaOptions(mediaOptions)
                .setLaunchOptions(launchOptions)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }
}

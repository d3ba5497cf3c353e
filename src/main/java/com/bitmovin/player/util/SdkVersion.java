package com.bitmovin.player.util;

import android.os.Build;

/**
 * The API level of the device the player runs on.
 */
public final class SdkVersion {
    private SdkVersion() {
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }
}

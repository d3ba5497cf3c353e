package com.bitmovin.player.util;

import android.os.Build;

/**
 * Facts about the device the player runs on.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    /**
     * The Android API level of the device, e.g. 21 for Android 5.0.
     */
    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }
}

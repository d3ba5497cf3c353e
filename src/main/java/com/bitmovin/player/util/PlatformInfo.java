package com.bitmovin.player.util;

import android.os.Build;

/**
 * Facts about the platform the player runs on.
 */
public final class PlatformInfo {
    private PlatformInfo() {
    }

    /**
     * No platform is exempt from the license check.
     */
    public static boolean isLicenseCheckSkipped() {
        return false;
    }

    /**
     * The version of the Android platform, e.g. "14".
     */
    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }
}

// Stand-in for ExoPlayer 2.x Util: the utility members the callers use.
package com.google.android.exoplayer2.util;

public final class Util {
    /**
     * Whether language codes are normalized; players set it from their tweaks configuration.
     */
    public static boolean languagePropertyNormalization = true;

    public static boolean areEqual(Object o1, Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    public static String toLowerInvariant(String text) {
        return text == null ? null : text.toLowerCase(java.util.Locale.US);
    }

    private Util() {
    }

    /** The current Unix time in ms, from the elapsed-realtime offset when one is known. */
    public static long getNowUnixTimeMs(long elapsedRealtimeEpochOffsetMs) {
        return elapsedRealtimeEpochOffsetMs == com.google.android.exoplayer2.C.TIME_UNSET
                ? System.currentTimeMillis()
                : android.os.SystemClock.elapsedRealtime() + elapsedRealtimeEpochOffsetMs;
    }

    /**
     * Index of the largest element at most (or, not inclusive, below) the value; -1 if none,
     * or 0 when stayInBounds is set.
     */
    public static int binarySearchFloor(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        int index = java.util.Arrays.binarySearch(array, value);
        if (index < 0) {
            index = -(index + 2);
        } else {
            while (--index >= 0 && array[index] == value) {
            }
            if (inclusive) {
                index++;
            }
        }
        return stayInBounds ? Math.max(0, index) : index;
    }

    /**
     * Index of the smallest element at least (or, not inclusive, above) the value; the array
     * length if none, or the last index when stayInBounds is set.
     */
    public static int binarySearchCeil(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        int index = java.util.Arrays.binarySearch(array, value);
        if (index < 0) {
            index = ~index;
        } else {
            while (++index < array.length && array[index] == value) {
            }
            if (inclusive) {
                index--;
            }
        }
        return stayInBounds ? Math.min(array.length - 1, index) : index;
    }

    /** Whether the URI has no scheme or the file scheme. */
    public static boolean isLocalFileUri(android.net.Uri uri) {
        String scheme = uri.getScheme();
        return scheme == null || scheme.isEmpty() || "file".equals(scheme);
    }

    /** "appName/versionName (Linux;Android release) ExoPlayerLib/2.12.0", as the engine builds it. */
    public static String getUserAgent(android.content.Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + android.os.Build.VERSION.RELEASE
                + ") ExoPlayerLib/2.12.0";
    }

    public static android.content.ComponentName startForegroundService(android.content.Context context, android.content.Intent intent) {
        return android.os.Build.VERSION.SDK_INT >= 26 ? context.startForegroundService(intent) : context.startService(intent);
    }

    /** The quotient rounded up, for positive operands. */
    public static int ceilDivide(int numerator, int denominator) {
        return (numerator + denominator - 1) / denominator;
    }
}

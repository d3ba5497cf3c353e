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

    private Util() {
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
}

// Stand-in for ExoPlayer 2.x WidevineUtil: reads the remaining licence and playback durations from a session's key status.
package com.google.android.exoplayer2.drm;

import android.util.Pair;

import com.google.android.exoplayer2.C;

import java.util.Map;

public final class WidevineUtil {
    public static final String PROPERTY_LICENSE_DURATION_REMAINING = "LicenseDurationRemaining";
    public static final String PROPERTY_PLAYBACK_DURATION_REMAINING = "PlaybackDurationRemaining";

    private WidevineUtil() {
    }

    /** (licence duration, playback duration) in seconds, C.TIME_UNSET where unknown; null without key status. */
    public static Pair<Long, Long> getLicenseDurationRemainingSec(DrmSession drmSession) {
        Map<String, String> keyStatus = drmSession.queryKeyStatus();
        if (keyStatus == null) {
            return null;
        }
        return new Pair<>(getDurationRemainingSec(keyStatus, PROPERTY_LICENSE_DURATION_REMAINING),
                getDurationRemainingSec(keyStatus, PROPERTY_PLAYBACK_DURATION_REMAINING));
    }

    private static long getDurationRemainingSec(Map<String, String> keyStatus, String property) {
        String value = keyStatus.get(property);
        try {
            return value == null ? C.TIME_UNSET : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return C.TIME_UNSET;
        }
    }
}

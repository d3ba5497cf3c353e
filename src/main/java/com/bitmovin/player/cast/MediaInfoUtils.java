package com.bitmovin.player.cast;

import com.bitmovin.player.util.TimeUtils;
import com.google.android.gms.cast.MediaInfo;

/**
 * Reads live status and duration from Cast MediaInfo; a null MediaInfo counts as not live with
 * zero duration.
 */
public final class MediaInfoUtils {
    public static final boolean isLiveStream(MediaInfo $this$isLiveStream) {
        return $this$isLiveStream != null && $this$isLiveStream.getStreamDuration() < 0;
    }

    public static final double getStreamDurationSeconds(MediaInfo $this$getStreamDurationSeconds) {
        if ($this$getStreamDurationSeconds != null) {
            Long streamDuration = $this$getStreamDurationSeconds.getStreamDuration();
            // A duration of zero or less, such as a negative live duration, yields 0.0 rather than
            // a negative number of seconds.
            if (!(streamDuration.longValue() > 0L)) {
                streamDuration = null;
            }
            if (streamDuration != null) {
                return TimeUtils.millisToSeconds(streamDuration.longValue());
            }
        }
        return 0.0d;
    }
}

/*
 * Maps an integer track type to a request type: 1 becomes audio, 2 becomes video, 3 becomes
 * subtitles, and any other value becomes UNKNOWN.
 */
package com.bitmovin.player.exoplayer.source;

import com.bitmovin.player.config.network.HttpRequestType;

public final class HttpRequestTypeMapper {
    public static final HttpRequestType toHttpRequestType(int trackType) {
        if (trackType == 1) {
            return HttpRequestType.MEDIA_AUDIO;
        }
        if (trackType == 2) {
            return HttpRequestType.MEDIA_VIDEO;
        }
        // Every value other than 1, 2 or 3, including 0 and negative numbers, returns here, so
        // only 3 reaches MEDIA_SUBTITLES.
        if (trackType != 3) {
            return HttpRequestType.UNKNOWN;
        }
        return HttpRequestType.MEDIA_SUBTITLES;
    }
}

// Stand-in for ExoPlayer 2.x MimeTypes: tells the track type of a MIME type from its top-level type.
package com.google.android.exoplayer2.util;

import com.google.android.exoplayer2.C;

public final class MimeTypes {

    private MimeTypes() {
    }

    /** The C.TRACK_TYPE_* of the MIME type, or -1 when unknown. */
    public static int getTrackType(String mimeType) {
        if (mimeType == null) {
            return -1;
        }
        String topLevel = mimeType.contains("/") ? mimeType.substring(0, mimeType.indexOf('/')) : mimeType;
        switch (topLevel) {
            case "audio":
                return C.TRACK_TYPE_AUDIO;
            case "video":
                return C.TRACK_TYPE_VIDEO;
            case "text":
                return C.TRACK_TYPE_TEXT;
            default:
                return mimeType.equals("application/x-subrip") || mimeType.equals("application/ttml+xml")
                        || mimeType.equals("application/x-mp4-vtt") || mimeType.equals("application/cea-608")
                        ? C.TRACK_TYPE_TEXT : -1;
        }
    }
}

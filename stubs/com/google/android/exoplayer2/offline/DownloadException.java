// Stand-in for ExoPlayer 2.x DownloadException: an IOException raised by download code.
package com.google.android.exoplayer2.offline;

import java.io.IOException;

public final class DownloadException extends IOException {

    public DownloadException(String message) {
        super(message);
    }
}

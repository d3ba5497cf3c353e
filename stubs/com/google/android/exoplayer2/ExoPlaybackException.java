// Stand-in for ExoPlayer 2.x ExoPlaybackException: a playback failure reported to player listeners.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;
    public static final int TYPE_UNEXPECTED = 2;

    /** What failed: a source load (TYPE_SOURCE), a renderer (TYPE_RENDERER) or anything else. */
    public final int type;

    public ExoPlaybackException(Throwable cause) {
        this(cause instanceof java.io.IOException ? TYPE_SOURCE : TYPE_UNEXPECTED, cause);
    }

    public ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }
}

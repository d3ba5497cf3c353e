// Stand-in for ExoPlayer 2.x Renderer: a renderer of one track type; the player enables it with the stream of its selection and has it render as time passes.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.SampleStream;

import java.io.IOException;

public interface Renderer {
    int FORMAT_HANDLED = 4;
    int FORMAT_UNSUPPORTED_SUBTYPE = 1;
    int FORMAT_UNSUPPORTED_TYPE = 0;
    int ADAPTIVE_SEAMLESS = 16;

    int getTrackType();

    /** How far the renderer handles the format: FORMAT_* with its ADAPTIVE_* support. */
    int supportsFormat(Format format);

    void enable(Format[] formats, SampleStream stream, long positionUs);

    void disable();

    /** Renders what is due at the position. */
    void render(long positionUs) throws ExoPlaybackException;

    /** Throws the error of the stream the renderer reads, if any. */
    void maybeThrowStreamError() throws IOException;
}

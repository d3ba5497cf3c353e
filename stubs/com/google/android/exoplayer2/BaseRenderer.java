// Stand-in for ExoPlayer 2.x BaseRenderer: a renderer of one track type that keeps the stream and formats it is enabled with; it renders nothing.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.util.MimeTypes;

import java.io.IOException;

public abstract class BaseRenderer implements Renderer {
    private final int trackType;
    private Format[] formats;
    private SampleStream stream;

    protected BaseRenderer(int trackType) {
        this.trackType = trackType;
    }

    @Override
    public final int getTrackType() {
        return trackType;
    }

    /** A format of the renderer's type is handled, adaptively. */
    @Override
    public int supportsFormat(Format format) {
        return MimeTypes.getTrackType(format.sampleMimeType) == trackType ? FORMAT_HANDLED | ADAPTIVE_SEAMLESS
                : FORMAT_UNSUPPORTED_TYPE;
    }

    @Override
    public void enable(Format[] formats, SampleStream stream, long positionUs) {
        this.formats = formats;
        this.stream = stream;
    }

    @Override
    public void disable() {
        formats = null;
        stream = null;
    }

    @Override
    public void render(long positionUs) throws ExoPlaybackException {
    }

    @Override
    public final void maybeThrowStreamError() throws IOException {
        if (stream != null) {
            stream.maybeThrowError();
        }
    }

    protected final Format[] getStreamFormats() {
        return formats;
    }

    protected final SampleStream getStream() {
        return stream;
    }
}

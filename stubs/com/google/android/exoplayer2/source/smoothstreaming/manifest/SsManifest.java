// Stand-in for ExoPlayer 2.x SsManifest: the stream elements of a Smooth Streaming manifest, each with the formats of its quality levels.
package com.google.android.exoplayer2.source.smoothstreaming.manifest;

import com.google.android.exoplayer2.Format;

public class SsManifest {

    public static class StreamElement {
        public final int type;
        public final Format[] formats;

        public StreamElement(int type, Format[] formats) {
            this.type = type;
            this.formats = formats;
        }
    }

    public final StreamElement[] streamElements;

    public SsManifest(StreamElement[] streamElements) {
        this.streamElements = streamElements;
    }
}

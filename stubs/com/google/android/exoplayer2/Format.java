// Stand-in for ExoPlayer 2.x Format: the description of one track as the project's code builds it.
package com.google.android.exoplayer2;

public final class Format {
    public final String sampleMimeType;

    public Format(String sampleMimeType) {
        this.sampleMimeType = sampleMimeType;
    }
}

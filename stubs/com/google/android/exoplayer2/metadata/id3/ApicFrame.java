// Stand-in for ExoPlayer 2.x metadata.id3.ApicFrame: an attached picture frame as its maker fills it.
package com.google.android.exoplayer2.metadata.id3;

public final class ApicFrame extends Id3Frame {
    public final String mimeType;
    public final String description;
    public final int pictureType;
    public final byte[] pictureData;

    public ApicFrame(String mimeType, String description, int pictureType, byte[] pictureData) {
        super("APIC");
        this.mimeType = mimeType;
        this.description = description;
        this.pictureType = pictureType;
        this.pictureData = pictureData;
    }
}

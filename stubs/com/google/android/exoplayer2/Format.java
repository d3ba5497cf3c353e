// Stand-in for ExoPlayer 2.x Format: the description of one track as the project's code builds it.
package com.google.android.exoplayer2;

public final class Format {
    public final String sampleMimeType;
    public final String id;
    public final int bitrate;
    public final String codecs;
    public final String language;
    public final int width;
    public final int height;
    public final float frameRate;
    public final int channelCount;
    public final int sampleRate;
    /** The DRM init data of the track; null when clear. */
    public com.google.android.exoplayer2.drm.DrmInitData drmInitData;
    /** The C.ROLE_FLAG_* and C.SELECTION_FLAG_* bits of the track, as the manifest gives them. */
    public int roleFlags;
    /** The track's label as the manifest names it; null when none. */
    public String label;
    public int selectionFlags;

    public Format(String sampleMimeType) {
        this(null, sampleMimeType, -1, null, null, -1, -1, -1f, -1, -1);
    }

    public Format(String sampleMimeType, com.google.android.exoplayer2.drm.DrmInitData drmInitData) {
        this(sampleMimeType);
        this.drmInitData = drmInitData;
    }

    public Format(String id, String sampleMimeType, int bitrate, String codecs, String language, int width, int height,
            float frameRate, int channelCount, int sampleRate) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.bitrate = bitrate;
        this.codecs = codecs;
        this.language = language;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
    }

    /** This format with the id and language of the manifest's format, and its values where this has none. */
    public Format copyWithManifestFormatInfo(Format manifestFormat) {
        Format format = new Format(manifestFormat.id, sampleMimeType != null ? sampleMimeType : manifestFormat.sampleMimeType,
                bitrate == -1 ? manifestFormat.bitrate : bitrate, codecs != null ? codecs : manifestFormat.codecs,
                manifestFormat.language != null ? manifestFormat.language : language, width, height,
                frameRate == -1f ? manifestFormat.frameRate : frameRate, channelCount, sampleRate);
        format.drmInitData = drmInitData != null ? drmInitData : manifestFormat.drmInitData;
        return format;
    }

    /** Width times height, or -1 when either is unknown. */
    public int getPixelCount() {
        return width == -1 || height == -1 ? -1 : width * height;
    }

    /** Collects the values of a format; unset values are left unknown. */
    public static final class Builder {
        public String id;
        public String language;
        public int selectionFlags;
        public String sampleMimeType;

        public Format build() {
            Format format = new Format(id, sampleMimeType, -1, null, language, -1, -1, -1f, -1, -1);
            format.selectionFlags = selectionFlags;
            return format;
        }
    }
}

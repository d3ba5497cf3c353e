/*
 * Groups fixed MIME strings by kind: streaming formats at the top, with containers, subtitles and
 * audio in nested holders. Each constant wraps its string in a MediaType that is read through
 * getMimeType. The holders cannot be instantiated, and MediaType's constructor is package-private,
 * so only this package can make new values.
 */
package com.bitmovin.player.util;

/**
 * The MIME types of the media formats the player names.
 */
public final class MediaTypes {
    public static final MediaType Dash = new MediaType("application/dash+xml");
    /**
     * MIME types compare case-insensitively, and MimeType.Hls spells this one in lower case, so
     * compare the strings ignoring case.
     */
    public static final MediaType Hls = new MediaType("application/x-mpegURL");
    public static final MediaType SmoothStreaming = new MediaType("application/vnd.ms-sstr+xml");

    private MediaTypes() {
    }

    public static final class ContainerTypes {
        public static final MediaType Mp4 = new MediaType("video/mp4");
        public static final MediaType WebM = new MediaType("video/webm");
        public static final MediaType H263 = new MediaType("video/3gpp");

        private ContainerTypes() {
        }
    }

    public static final class SubtitleTypes {
        public static final MediaType WebVtt = new MediaType("text/vtt");

        private SubtitleTypes() {
        }
    }

    public static final class AudioTypes {
        /**
         * This shares the name Mp4 with ContainerTypes.Mp4, so refer to it through its holder
         * class.
         */
        public static final MediaType Mp4 = new MediaType("audio/mp4");
        public static final MediaType Mpeg = new MediaType("audio/mpeg");

        private AudioTypes() {
        }
    }

    public static final class MediaType {
        private final String mimeType;

        MediaType(String mimeType) {
            this.mimeType = mimeType;
        }

        public String getMimeType() {
            return mimeType;
        }
    }
}

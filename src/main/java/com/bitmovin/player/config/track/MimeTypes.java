/*
 * Collects string constants naming caption and subtitle formats by MIME type, plus the two base
 * types that appear before the slash in them. The private constructor keeps the class from being
 * instantiated, so the constants are reached through the class name.
 */
package com.bitmovin.player.config.track;

public class MimeTypes {

    /**
     * Some standard mime type constants.
     */

    /** MIME type for CEA-608 caption data. */
    public static final String TYPE_CEA608 = "application/cea-608";

    /** MIME type for CEA-708 caption data. */
    public static final String TYPE_CEA708 = "application/cea-708";

    /** MIME type for MP4 embedded CEA-608 caption data. */
    public static final String TYPE_MP4CEA608 = "application/x-mp4-cea-608";

    /** MIME type for MP4 embedded WebVTT caption data. */
    public static final String TYPE_MP4VTT = "application/x-mp4-vtt";

    /** MIME type for TTML captions. */
    public static final String TYPE_TTML = "application/ttml+xml";

    /** MIME type for TX3G captions. */
    public static final String TYPE_TX3G = "application/x-quicktime-tx3g";


    /** MIME type for SubRip captions. */
    public static final String TYPE_SUBRIP = "application/x-subrip";

    /** MIME type for SSA captions. */
    public static final String TYPE_SSA = "text/x-ssa";

    /** MIME type for VTT. */
    public static final String TYPE_VTT = "text/vtt";

    /** MIME type for DVBSubs. */
    public static final String TYPE_DVBSUBS = "application/dvbsubs";

    /**
     * Base type, meaning the part before the slash; TYPE_VTT and TYPE_SSA start with it.
     */
    public static final String BASE_TYPE_TEXT = "text";

    /**
     * Base type of all the other constants; for example TYPE_TTML is application/ttml+xml.
     */
    public static final String BASE_TYPE_APPLICATION = "application";

    /** This is a utility class that shouldn't be instantiated. */
    private MimeTypes() {
        // Do nothing.
    }
}

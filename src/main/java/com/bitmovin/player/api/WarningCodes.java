package com.bitmovin.player.api;

/**
 * Holds warning code constants only. Values share the 4000 range with ErrorCodes (4006 and 4008
 * sit between error codes 4005 and 4007), so new codes must not reuse a number from either class.
 */
public final class WarningCodes {
    /**
     * Private so no instance of this constant holder can be created.
     */
    private WarningCodes()
    {
    }

    /**
     * This warning occurs if the DRM security level could not be set up.
     */
    public static final int DRM_SECURITY_LEVEL_SETUP = 4008;

    /**
     * This warning occurs if a track could not be loaded.
     */
    public static final int COULD_NOT_LOAD_TRACK = 4006;

    /**
     * This warning occurs if the codec or media format is possibly not supported.
     */
    public static final int UNSUPPORTED_CODEC_OR_FORMAT = 5002;
}

package com.bitmovin.player.api;

/**
 * Holds error code constants only; the private constructor keeps it from being instantiated. Codes
 * come in ranges (1000s license and source, 2200s offline, 3000s general and DRM request, 4000s
 * session and setup), not in one sequence.
 */
public final class ErrorCodes {
    /**
     * Private so no instance of this constant holder can be created.
     */
    private ErrorCodes()
    {
    }

    /** Something is wrong with the drm session, for example the drm session could not be activated or maintained. */
    public static final int DRM_SESSION_ERROR = 4000;

    /** The encountered error is caused by a file access error. */
    public static final int FILE_ACCESS = 4001;

    /** This error occurs while encountering a locked folder. */
    public static final int LOCKED_FOLDER = 4002;

    /** A dead lock was encountered. */
    public static final int DEAD_LOCK = 4003;

    /** This error occurs when the drm key is expired. */
    public static final int DRM_KEY_EXPIRED = 4004;

    /** This error occurs if the setup of the player failed. */
    public static final int PLAYER_SETUP_ERROR = 4005;

    /**
     * No options are available.
     */
    public static final int NO_OPTIONS_AVAILABLE = 4007;

    /**
     * The requested DRM is not supported.
     */
    public static final int DRM_UNSUPPORTED = 3021;

    /**
     * Exceptional error during the DRM Server Request
     */
    public static final int DRM_REQUEST_ERROR = 3019;

    /**
     * After contacting the DRM server, a http status was received, which did not indicate success.
     */
    public static final  int DRM_REQUEST_HTTP_STATUS =  3011;

    /**
     * General Unknown Error.
     */
    public static final int UNKNOWN_ERROR = 3000;

    /**
     * Error occurred while offline usage.
     */
    public static final int OFFLINE_ERROR = 2200;

    /**
     * There is not enough space to save the content offline.
     */
    public static final int OFFLINE_INSUFFICIENT_STORAGE = 2201;

    /**
     * An error occurred while downloading offline content.
     */
    public static final int OFFLINE_DOWNLOAD_FAILED = 2202;

    /**
     * General license error.
     */
    public static final int LICENSE_ERROR = 1016;

    /**
     * The license is not valid for the domain.
     */
    public static final int LICENSE_ERROR_INVALID_DOMAIN = 1017;

    /**
     * The license server URL is invalid.
     */
    public static final int LICENSE_ERROR_INVALID_SERVER_URL = 1018;

    /**
     * The source could not be loaded.
     */
    public static final int SOURCE_ERROR = 1020;
}

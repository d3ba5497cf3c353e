package com.bitmovin.player;

/**
 * Unchecked exception for a DRM license key that has expired.
 */
public class DrmLicenseKeyExpiredException
        extends RuntimeException {
    public DrmLicenseKeyExpiredException() {
        super();
    }

    public DrmLicenseKeyExpiredException(String s) {
        super(s);
    }
}

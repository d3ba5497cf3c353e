package com.bitmovin.player.exoplayer.drm;

import com.bitmovin.player.errors.DeficiencyService;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;

/**
 * Reports errors of a source's DRM session manager as DRM session errors (4000).
 */
public class DrmErrorListener implements DrmSessionEventListener {
    private final DeficiencyService deficiencyService;

    public DrmErrorListener(DeficiencyService deficiencyService) {
        this.deficiencyService = deficiencyService;
    }

    @Override
    public void onDrmSessionManagerError(Exception error) {
        deficiencyService.emitError(4000, error, error.getMessage());
    }
}

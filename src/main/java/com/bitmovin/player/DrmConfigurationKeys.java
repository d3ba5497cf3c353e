/*
 * Builds a DrmConfigurationKey from a DRMConfiguration by copying its UUID, license URL and
 * keep-alive flag. Callers can then use the key to look up state for each configuration.
 */
package com.bitmovin.player;

import com.bitmovin.player.config.drm.DRMConfiguration;

public final class DrmConfigurationKeys {
    public static final DrmConfigurationKey toKey(DRMConfiguration configuration) {
        return createKey(configuration);
    }

    private static final DrmConfigurationKey createKey(DRMConfiguration configuration) {
        return new DrmConfigurationKey(configuration.getUuid(), configuration.getLicenseUrl(), configuration.shouldKeepDrmSessionsAlive());
    }
}

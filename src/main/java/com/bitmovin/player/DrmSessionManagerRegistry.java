/*
 * Keeps one prepared session manager for each distinct DRM configuration, keyed by the
 * configuration's UUID, license URL and keep-alive flag. Managers are added once, looked up by
 * configuration, and released together in releaseAll.
 */
package com.bitmovin.player;

import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.util.SdkVersion;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DrmSessionManagerRegistry {
    /**
     * Insertion order is kept, so releaseAll releases the managers in the order they were added.
     */
    private final Map<DrmConfigurationKey, TrackingDrmSessionManager> drmSessionManagers = new LinkedHashMap<>();

    public final com.google.android.exoplayer2.drm.DrmSessionManager getDrmSessionManager(DRMConfiguration drmConfiguration) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(drmConfiguration, "drmConfiguration");
        // Returns null when no manager was added for an equal key.
        return this.drmSessionManagers.get(DrmConfigurationKeys.toKey(drmConfiguration));
    }

    public final void releaseAll() {
        // Session managers are only released on API level 18 and above.
        if (SdkVersion.getApiLevel() < 18) {
            // Below API level 18 nothing is released and the map is left untouched, so the
            // registered managers stay in it.
            return;
        }
        Map<DrmConfigurationKey, TrackingDrmSessionManager> map = this.drmSessionManagers;
        for (TrackingDrmSessionManager trackingDrmSessionManager : map.values()) {
            trackingDrmSessionManager.releaseAllSessions();
        }
        // The map is cleared after releasing, so the same configurations can be added again.
        map.clear();
    }

    public final void addDrmSessionManager(DRMConfiguration drmConfiguration, TrackingDrmSessionManager trackingDrmSessionManager) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(drmConfiguration, "drmConfiguration");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(trackingDrmSessionManager, "drmSessionManager");
        // A second manager for an equal configuration is rejected with an exception instead of
        // replacing the first one.
        if (this.drmSessionManagers.get(DrmConfigurationKeys.toKey(drmConfiguration)) != null) {
            throw new IllegalStateException("drm session manager already present for this configuration.");
        }
        // The manager is prepared before it is stored. If prepare throws, nothing is stored.
        trackingDrmSessionManager.prepare();
        this.drmSessionManagers.put(DrmConfigurationKeys.toKey(drmConfiguration), trackingDrmSessionManager);
    }
}

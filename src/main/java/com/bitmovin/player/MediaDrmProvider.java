package com.bitmovin.player;

import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.lifecycle.LifecycleKt;
import com.bitmovin.player.errors.DeficiencyService;
import com.google.android.exoplayer2.drm.DummyExoMediaDrm;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;

import java.util.UUID;

import org.slf4j.LoggerFactory;

import kotlin.jvm.internal.Intrinsics;

public final class MediaDrmProvider implements ExoMediaDrm.Provider {
    private final DeficiencyService deficiencyService;
    private final DRMConfiguration drmConfiguration;

    public MediaDrmProvider(DeficiencyService deficiencyService, DRMConfiguration drmConfiguration) {
        Intrinsics.checkNotNullParameter(deficiencyService, "deficiencyService");
        Intrinsics.checkNotNullParameter(drmConfiguration, "drmConfiguration");
        this.deficiencyService = deficiencyService;
        this.drmConfiguration = drmConfiguration;
    }

    @Override
    public ExoMediaDrm acquireExoMediaDrm(UUID uuid) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");

        FrameworkMediaDrm mediaDrm;
        String preferredSecurityLevel;

        try {
            mediaDrm = FrameworkMediaDrm.newInstance(uuid);
            Intrinsics.checkNotNullExpressionValue(mediaDrm, "FrameworkMediaDrm.newInstance(uuid)");
            DRMConfiguration configuration = drmConfiguration;
            // Only Widevine configurations carry a preferred security level; others get the DRM
            // unchanged.
            if (!(configuration instanceof WidevineConfiguration)) {
                return mediaDrm;
            }

            preferredSecurityLevel = ((WidevineConfiguration) configuration).getPreferredSecurityLevel();
            if (preferredSecurityLevel == null) {
                return mediaDrm;
            }

            Intrinsics.checkNotNullExpressionValue(preferredSecurityLevel, "this.drmConfiguration.pr…yLevel ?: return mediaDrm");
        } catch (UnsupportedDrmException e) {
            String message = "Failed to instantiate a FrameworkMediaDrm for uuid: " + uuid + '.';
            LoggerFactory.getLogger(MediaDrmProvider.class).error(message, e);
            // A dummy DRM is returned so playback setup continues instead of throwing.
            return new DummyExoMediaDrm();
        }

        try {
            // Applied after creation; a failure here keeps the DRM at its default level.
            mediaDrm.setPropertyString("securityLevel", preferredSecurityLevel);
        } catch (Exception e) {
            // The deficiency is reported only if the service is running; otherwise the failure is
            // silently dropped.
            DeficiencyService deficiencyService = LifecycleKt.takeIfRunning(this.deficiencyService);
            if (deficiencyService != null) {
                deficiencyService.emitWarning(4008, new String[]{preferredSecurityLevel});
            }
        }

        return mediaDrm;
    }
}

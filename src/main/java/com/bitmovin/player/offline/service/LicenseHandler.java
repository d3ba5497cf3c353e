package com.bitmovin.player.offline.service;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;

import com.bitmovin.player.NoConnectionException;
import com.bitmovin.player.api.ErrorCodes;
import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.offline.DrmLicenseInformation;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.OfflineContentHelper;
import com.bitmovin.player.offline.OfflineContentManagerListener;
import com.bitmovin.player.offline.drm.OfflineKeyStore;
import com.bitmovin.player.offline.drm.OfflineKeyStoreFactory;
import com.bitmovin.player.offline.service.drm.DrmDownloadTask;
import com.bitmovin.player.offline.service.drm.OfflineTrackUtils;
import com.bitmovin.player.util.drm.DrmLicenseHelper;

/**
 * Fetches, renews, queries and releases the offline DRM license of one piece of content. The
 * license lives in the content's key store; fetching and renewing run on the helper's thread and
 * their outcome reaches the listener on the handler.
 */
public final class LicenseHandler {
    private final OfflineContent content;
    private final OfflineContentManagerListener listener;
    private final OfflineHelper helper;
    private final Handler handler;
    private final OfflineKeyStore keyStore;
    private volatile boolean released;

    public LicenseHandler(OfflineContent content, OfflineContentManagerListener listener, Context context,
                          OfflineHelper helper, Handler handler) {
        this.content = content;
        this.listener = listener;
        this.helper = helper;
        this.handler = handler;
        this.keyStore = OfflineKeyStoreFactory.create(OfflineContentHelper.getKeyStoreLocation(content));
    }

    /**
     * Fetches the license, or renews (or replaces) the stored one; the task decides which from the
     * key store. A first fetch when a license is stored already does nothing.
     */
    public void download(boolean renew) throws NoConnectionException {
        helper.checkConnection();
        if (!renew && keyStore.readLicense() != null) {
            return;
        }
        DrmDownloadTask task = OfflineTrackUtils.createOfflineRequest(content, helper.getUserAgent(), null);
        task.setListener(new DrmDownloadTask.DownloadCallback() {
            @Override
            public void onDownloadComplete(String offlineContentId, boolean success) {
                if (success) {
                    post(() -> listener.onDrmLicenseUpdated(content.getSourceItem()));
                }
            }

            @Override
            public void onError(String offlineContentId, Exception exception) {
                post(() -> listener.onError(content.getSourceItem(), new ErrorEvent(ErrorCodes.DRM_REQUEST_ERROR,
                        "Downloading the offline DRM license failed: " + exception.getMessage())));
            }
        });
        helper.execute(task);
    }

    public DrmLicenseInformation getRemainingOfflineLicenseDuration() {
        return getRemainingOfflineLicenseDuration(keyStore.readLicense());
    }

    /** Asks the license server; zero durations when there is no license or no Widevine configuration. */
    public DrmLicenseInformation getRemainingOfflineLicenseDuration(byte[] keySetId) {
        DRMConfiguration drmConfiguration = content.getSourceItem().getDrmConfiguration(WidevineConfiguration.UUID);
        if (keySetId == null || drmConfiguration == null) {
            return new DrmLicenseInformation(0, 0);
        }
        Pair<Long, Long> durations = DrmLicenseHelper.queryLicenseDurations(keySetId, drmConfiguration.getLicenseUrl(),
                helper.getUserAgent());
        return new DrmLicenseInformation(durations.first, durations.second);
    }

    /** Releases the stored license at the license server and drops it from the key store. */
    public void releaseLicense() {
        byte[] keySetId = keyStore.readLicense();
        DRMConfiguration drmConfiguration = content.getSourceItem().getDrmConfiguration(WidevineConfiguration.UUID);
        if (keySetId == null || drmConfiguration == null) {
            return;
        }
        helper.execute(() -> {
            try {
                DrmLicenseHelper.releaseLicense(keySetId, drmConfiguration, helper.getUserAgent());
                keyStore.clear();
                post(() -> listener.onDrmLicenseUpdated(content.getSourceItem()));
            } catch (Exception e) {
                post(() -> listener.onError(content.getSourceItem(), new ErrorEvent(ErrorCodes.DRM_REQUEST_ERROR, DrmLicenseHelper.releaseFailedMessage)));
            }
        });
    }

    public void release() {
        released = true;
    }

    private void post(Runnable runnable) {
        handler.post(() -> {
            if (!released) {
                runnable.run();
            }
        });
    }
}

/*
 * Single-argument function, used through one shared instance, that waits for an OfflineDownloader
 * to finish preparing and then picks the selected Format from its DownloadHelper. It returns null
 * when the wait fails or no prepared data exists, so callers must handle a missing format.
 */
package com.bitmovin.player.offline.service.drm;

import com.bitmovin.player.offline.OfflineDownloader;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.offline.DownloadHelper;

public final class AssetDataFetcher extends Lambda<Format> implements Function1<OfflineDownloader, Format> {
    public static final AssetDataFetcher instance = new AssetDataFetcher();

    public AssetDataFetcher() {
        super(1);
    }

    @Override
    public final Format invoke(OfflineDownloader offlineDownloader) {
        Intrinsics.checkNotNullParameter(offlineDownloader, "$receiver");
        // Waits with a limit of 5.0. Only a failed wait reaches the logger call below; missing
        // prepared data returns null without logging.
        if (offlineDownloader.awaitPrepared(5.0)) {
            DownloadHelper preparedData = offlineDownloader.getPreparedData();
            if (preparedData != null) {
                return OfflineTrackUtils.getSelectedFormat(preparedData);
            }
            return null;
        }
        OfflineTrackUtils.getLogger().b("Failed to fetch asset data for DRM download");
        Format format = null;
        return format;
    }
}

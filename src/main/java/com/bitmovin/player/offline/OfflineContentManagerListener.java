package com.bitmovin.player.offline;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.offline.options.OfflineContentOptions;

/**
 * Receives the progress and state changes of offline downloads.
 */
public interface OfflineContentManagerListener {
    /**
     * Called when the offline content options are available for a source item.
     * @param sourceItem SourceItem the options belong to.
     * @param offlineContentOptions OfflineContentOptions that are available.
     */
    void onOptionsAvailable(SourceItem sourceItem, OfflineContentOptions offlineContentOptions);

    /**
     * Called with the download progress of a source item.
     *
     * @param sourceItem SourceItem that is being downloaded.
     * @param progressPercentage Percentage to which the download has completed.
     */
    void onProgress(SourceItem sourceItem, float progressPercentage);

    /**
     * Called when a download is suspended.
     *
     * @param sourceItem SourceItem whose download is suspended.
     */
    void onSuspended(SourceItem sourceItem);

    /**
     * Called when a download has completed.
     *
     * @param sourceItem SourceItem whose download has completed.
     * @param offlineContentOptions OfflineContentOptions for the completed download.
     */
    void onCompleted(SourceItem sourceItem, OfflineContentOptions offlineContentOptions);

    /**
     * Called when a suspended download is resumed.
     *
     * @param sourceItem SourceItem whose download is resumed.
     */
    void onResumed(SourceItem sourceItem);

    /**
     * Called when an error occurred.
     *
     * @param sourceItem SourceItem the error belongs to.
     * @param errorEvent ErrorEvent that describes the error.
     */
    void onError(SourceItem sourceItem, ErrorEvent errorEvent);

    /**
     * Called when the DRM license of a source item was updated.
     *
     * @param sourceItem SourceItem whose DRM license was updated.
     */
    void onDrmLicenseUpdated(SourceItem sourceItem);
}

/*
 * Manages the offline downloads of one piece of content. The constructor gets the folder's
 * download manager from the factory, builds a downloader for the source type, and attaches two
 * listeners: TaskListener for the downloader's reports and trackStateWriter for the manager's
 * changes. Work that waits for the downloader to become ready runs on the helper's executor, and
 * every callback to the content manager's listener is posted to the handler. process works only
 * after the downloader is ready, so options normally comes first; release is the last call,
 * because it shuts down the helper's executor.
 */
package com.bitmovin.player.offline.service;

import android.content.Context;
import android.os.Handler;

import com.bitmovin.player.DrmLicenseKeyExpiredException;
import com.bitmovin.player.NoConnectionException;
import com.bitmovin.player.api.ErrorCodes;
import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.ThumbnailTrack;
import com.bitmovin.player.offline.DrmLicenseInformation;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.OfflineContentHelper;
import com.bitmovin.player.offline.OfflineContentManagerListener;
import com.bitmovin.player.offline.OfflineSourceItem;
import com.bitmovin.player.offline.drm.OfflineKeyStoreFactory;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.progress.DownloadManagerFactory;
import com.bitmovin.player.offline.progress.OfflineDownloadHandler;
import com.bitmovin.player.offline.progress.OfflineDownloader;
import com.bitmovin.player.offline.progress.OfflineTaskListener;
import com.bitmovin.player.offline.progress.handler.ProgressiveDownloadHandler;
import com.bitmovin.player.offline.state.Persistable;
import com.bitmovin.player.offline.state.ProgressiveType;
import com.bitmovin.player.offline.state.ThumbType;
import com.bitmovin.player.offline.state.TrackState;
import com.bitmovin.player.offline.state.TrackStateStoreKt;
import com.bitmovin.player.offline.state.tracks.DashTrackKey;
import com.bitmovin.player.offline.state.tracks.HlsTrackKey;
import com.bitmovin.player.offline.state.tracks.SmoothTrackKey;
import com.bitmovin.player.util.MediaTypes;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.scheduler.Requirements;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Drives the downloads of one piece of content: a downloader for the source's type turns the
 * chosen options into requests for the folder's download manager, and what the downloader reports
 * reaches the content manager's listener. The tracks whose download completed are written to the
 * content's track state file after every change.
 */
public final class DownloadManager {
    private final OfflineContent content;
    private final OfflineContentManagerListener listener;
    private final OfflineHelper helper;
    /**
     * Maps a stored key set id to its license information; getOfflineSourceItem treats a reported
     * license duration of zero as an expired license.
     */
    private final Function1<byte[], DrmLicenseInformation> remainingLicenseDuration;
    /**
     * Every listener callback goes through this handler, so the listener runs on the handler's
     * thread rather than on the helper thread or a download thread.
     */
    private final Handler handler;
    private final OfflineDownloader downloader;
    /**
     * Fully qualified because this class is itself named DownloadManager.
     */
    private final com.bitmovin.player.download.DownloadManager downloadManager;

    public DownloadManager(OfflineContent content, OfflineContentManagerListener listener, Context context,
                           Class<? extends BitmovinDownloadService> downloadServiceClass, OfflineHelper helper,
                           Function1<byte[], DrmLicenseInformation> remainingLicenseDuration, Handler handler,
                           int offlineOptionFlags) {
        this.content = content;
        this.listener = listener;
        this.helper = helper;
        this.remainingLicenseDuration = remainingLicenseDuration;
        this.handler = handler;
        // Taken from the factory before the downloader is built; release later returns it to the
        // factory.
        this.downloadManager = DownloadManagerFactory.INSTANCE.createDownloadManager(content, context, helper.getUserAgent());
        this.downloader = createDownloader(content, context, helper.getUserAgent());
        // Set right after creation so the downloader's reports reach TaskListener.
        this.downloader.setListener(new TaskListener());
        // trackStateWriter is declared further down, but Java runs field initializers before the
        // constructor body, so it is already non-null here.
        this.downloadManager.addListener(trackStateWriter);
    }

    private static OfflineDownloader createDownloader(OfflineContent content, Context context, String userAgent) {
        // Any source type other than DASH, HLS or SMOOTH falls through to the progressive handler.
        switch (content.getSourceItem().getType()) {
            case DASH:
                return new OfflineDownloadHandler(content, userAgent, context, MediaTypes.Dash, 0);
            case HLS:
                return new OfflineDownloadHandler(content, userAgent, context, MediaTypes.Hls, 0);
            case SMOOTH:
                return new OfflineDownloadHandler(content, userAgent, context, MediaTypes.SmoothStreaming, 0);
            default:
                return new ProgressiveDownloadHandler(content, userAgent, context, 0);
        }
    }

    /** Hands the options to the listener once the downloader is prepared. */
    public void options() {
        // awaitPrepared blocks with sleeps, so it runs on the helper's executor; calling it on the
        // handler's thread would stall that thread.
        helper.execute(() -> {
            // If the downloader pauses before it is ready, or the thread is interrupted, no
            // options callback is sent at all.
            if (!awaitPrepared()) {
                return;
            }
            OfflineContentOptions options = downloader.getOptions();
            handler.post(() -> listener.onOptionsAvailable(content.getSourceItem(), options));
        });
    }

    /** Adds the requests of the options marked DOWNLOAD and removes those marked DELETE. */
    public void process(OfflineContentOptions offlineContentOptions) throws NoConnectionException {
        // Unchecked precondition: the downloader must be ready, as it is once options has
        // delivered its callback.
        if (!downloader.isReady()) {
            throw new IllegalStateException("Offline content options are not available yet");
        }
        // The connection is checked before any change, so a NoConnectionException leaves every
        // download untouched.
        helper.checkConnection();
        // All additions are queued before any removal.
        for (DownloadRequest request : downloader.createDownloadRequests(offlineContentOptions)) {
            downloadManager.addDownload(request);
        }
        for (String id : downloader.getDeleteRequestIds(offlineContentOptions)) {
            downloadManager.removeDownload(id);
        }
    }

    public void suspend() {
        downloadManager.pauseDownloads();
    }

    public void resume() {
        downloadManager.resumeDownloads();
    }

    /** Removes every download of the content and its stored license. */
    public void deleteAll() {
        // Each removal later triggers onDownloadRemoved, which rewrites the track state file; the
        // key store is cleared right away without waiting for those removals.
        downloadManager.removeAllDownloads();
        OfflineKeyStoreFactory.create(OfflineContentHelper.getKeyStoreLocation(content)).clear();
    }

    /**
     * The source item that plays the downloaded data; it fails when the stored license has run out.
     */
    public OfflineSourceItem getOfflineSourceItem() {
        SourceItem sourceItem = content.getSourceItem();
        OfflineSourceItem offlineSourceItem = OfflineSourceItem.fromSourceItem(sourceItem,
                OfflineContentHelper.getCacheDirectory(content));
        // A null key set id means no license is stored; the expiry check is then skipped and the
        // DRM id is set to null.
        byte[] keySetId = OfflineKeyStoreFactory.create(OfflineContentHelper.getKeyStoreLocation(content)).readLicense();
        if (keySetId != null && remainingLicenseDuration.invoke(keySetId).getLicenseDuration() == 0) {
            throw new DrmLicenseKeyExpiredException("The offline DRM license has expired");
        }
        offlineSourceItem.setDrmId(keySetId);
        File trackStateFile = OfflineContentHelper.getTrackStateFile(content);
        // Passed only when a track state file has been written; otherwise the item carries null.
        offlineSourceItem.setTrackStateFile(trackStateFile.exists() ? trackStateFile : null);
        File thumbnailFile = OfflineContentHelper.getDownloadLocation(content);
        if (thumbnailFile.exists()) {
            offlineSourceItem.setThumbnailTrack(new ThumbnailTrack(thumbnailFile.getPath()));
        }
        return offlineSourceItem;
    }

    /** Bytes the content's folder takes on disk. */
    public long getUsedStorage() {
        // A missing folder counts as 0 bytes, because sizeOf finds neither a file nor any
        // children.
        return sizeOf(OfflineContentHelper.getContentFolder(content));
    }

    /**
     * Releases the downloader and lets go of the folder's download manager twice: once for the
     * downloader, which got it when it was made, and once for this.
     */
    public void release() {
        // The listener is removed right after the downloader is released, so the manager's later
        // changes no longer rewrite the track state file.
        downloader.release();
        downloadManager.removeListener(trackStateWriter);
        DownloadManagerFactory.INSTANCE.releaseDownloadManager(content);
        DownloadManagerFactory.INSTANCE.releaseDownloadManager(content);
        // Shutting down the executor lets tasks already queued finish, but any later execute call
        // is rejected.
        helper.release();
    }

    private void writeTrackStates() {
        // The list is rebuilt from the index on each call, so the saved file holds only downloads
        // that are currently completed.
        List<TrackState> states = new ArrayList<>();
        // try-with-resources closes the cursor even when save throws.
        try (DownloadCursor cursor = downloadManager.getDownloadIndex().getDownloads(Download.STATE_COMPLETED)) {
            while (cursor.moveToNext()) {
                DownloadRequest request = cursor.getDownload().request;
                // A WebVtt request is stored as a thumbnail state and a request without stream
                // keys as progressive; a WebVtt request that has stream keys also gets one state
                // per key from the loop below.
                if (MediaTypes.SubtitleTypes.WebVtt.getMimeType().equals(request.mimeType)) {
                    states.add(new TrackState(new ThumbType(), Download.STATE_COMPLETED));
                } else if (request.streamKeys.isEmpty()) {
                    states.add(new TrackState(new ProgressiveType(), Download.STATE_COMPLETED));
                }
                // One state per stream key; for example, an HLS request with keys (group 0, track
                // 1) and (group 0, track 2) adds two HlsTrackKey states.
                for (StreamKey key : request.streamKeys) {
                    states.add(new TrackState(trackKey(request.mimeType, key), Download.STATE_COMPLETED));
                }
            }
            // The whole array is saved in one call; an IOException from the cursor or from save is
            // reported below instead of being thrown.
            TrackStateStoreKt.create(OfflineContentHelper.getTrackStateFile(content)).save(states.toArray(new TrackState[0]));
        } catch (IOException e) {
            // The error carries the FILE_ACCESS code and the path of the track state file.
            handler.post(() -> listener.onError(content.getSourceItem(), new ErrorEvent(ErrorCodes.FILE_ACCESS,
                    "Writing the track states failed", OfflineContentHelper.getTrackStateFile(content).getAbsolutePath())));
        }
    }

    private static Persistable trackKey(String mimeType, StreamKey key) {
        if (MediaTypes.Hls.getMimeType().equals(mimeType)) {
            // HLS and Smooth keys keep the group and track indexes; every other mime type is
            // mapped to a DASH key, which also keeps the period index.
            return new HlsTrackKey(key.groupIndex, key.trackIndex, -1);
        }
        if (MediaTypes.SmoothStreaming.getMimeType().equals(mimeType)) {
            return new SmoothTrackKey(key.groupIndex, key.trackIndex, -1);
        }
        return new DashTrackKey(key.periodIndex, key.groupIndex, key.trackIndex, -1);
    }

    private boolean awaitPrepared() {
        // Polls every 10 ms with no time limit; it ends only when the downloader becomes ready,
        // pauses, or the thread is interrupted.
        while (!downloader.isReady()) {
            if (downloader.isPaused()) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for a path that is not a readable directory, and such a path adds
        // nothing to the size.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private final com.bitmovin.player.download.DownloadManager.Listener trackStateWriter =
            new com.bitmovin.player.download.DownloadManager.Listener() {
                @Override
                public void onInitialized(com.bitmovin.player.download.DownloadManager manager) {
                }

                @Override
                public void onDownloadChanged(com.bitmovin.player.download.DownloadManager manager, Download download,
                                              Exception finalException) {
                    // Only a completed download triggers a rewrite; other state changes do not.
                    if (download.state == Download.STATE_COMPLETED) {
                        writeTrackStates();
                    }
                }

                @Override
                public void onDownloadRemoved(com.bitmovin.player.download.DownloadManager manager, Download download) {
                    // Every removal rewrites the file so the removed download's tracks drop out of
                    // it.
                    writeTrackStates();
                }

                @Override
                public void onIdle(com.bitmovin.player.download.DownloadManager manager) {
                }

                @Override
                public void onWaitingForRequirementsChanged(com.bitmovin.player.download.DownloadManager manager,
                                                            boolean waitingForRequirements) {
                }

                @Override
                public void onDownloadsPausedChanged(com.bitmovin.player.download.DownloadManager manager,
                                                     boolean downloadsPaused) {
                }

                @Override
                public void onRequirementsStateChanged(com.bitmovin.player.download.DownloadManager manager,
                                                       Requirements requirements, int notMetRequirements) {
                }
            };

    /**
     * Turns the downloader's callbacks into listener calls on the handler: onStart reports
     * onSuspended, onStop reports onResumed, and onPause reports nothing.
     */
    private final class TaskListener implements OfflineTaskListener {
        @Override
        public void notifyStateChanged(int state, String... mediaIds) {
            // Every state change is reported as an error event, with the state as its code and the
            // media ids attached.
            handler.post(() -> listener.onError(content.getSourceItem(),
                    new ErrorEvent(state, "Offline download error", mediaIds)));
        }

        @Override
        public void onStart() {
            handler.post(() -> listener.onSuspended(content.getSourceItem()));
        }

        @Override
        public void onStop() {
            handler.post(() -> listener.onResumed(content.getSourceItem()));
        }

        @Override
        public void onPause() {
        }

        /** Completion can be reported while the downloader still prepares; the options follow once it is ready. */
        @Override
        public void onResume() {
            helper.execute(() -> {
                if (awaitPrepared()) {
                    OfflineContentOptions options = downloader.getOptions();
                    handler.post(() -> listener.onCompleted(content.getSourceItem(), options));
                }
            });
        }

        @Override
        public void onProgress(float progress) {
            // The progress value is passed on unchanged.
            handler.post(() -> listener.onProgress(content.getSourceItem(), progress));
        }
    }
}

/*
 * Tracks the offline download of one content item and its optional WebVTT thumbnail track, and
 * reports progress and state changes to an OfflineTaskListener. The constructor builds a
 * cache-backed data source and a DownloadHelper, then starts a handler thread and prepares the
 * helper on it. Preparation either marks the handler ready, which loads stored track states and
 * replays already indexed downloads, or marks it paused. From then on, download-manager callbacks
 * are filtered to this content and drive a ProgressTracker, whose progress callback feeds the
 * listener. A read-write lock lets callbacks run together while release takes exclusive access,
 * and the released flag makes every later callback do nothing.
 */
package com.bitmovin.player.offline.progress;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.Track;
import com.bitmovin.player.network.datasource.RoutingDataSourceFactory;
import com.bitmovin.player.download.DownloadCallback;
import com.bitmovin.player.download.DownloadManager;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.OfflineContentHelper;
import com.bitmovin.player.offline.OfflineDataUtils;
import com.bitmovin.player.offline.OfflineTrackDefaults;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.options.OfflineOptionEntriesKt;
import com.bitmovin.player.offline.options.OfflineOptionEntry;
import com.bitmovin.player.offline.options.OfflineOptionEntryAction;
import com.bitmovin.player.offline.options.OfflineOptionEntryState;
import com.bitmovin.player.offline.options.ThumbnailOfflineOptionEntry;
import com.bitmovin.player.offline.state.ThumbType;
import com.bitmovin.player.offline.state.TrackState;
import com.bitmovin.player.offline.state.TrackStateStore;
import com.bitmovin.player.offline.state.TrackStateStoreKt;
import com.bitmovin.player.util.MediaTypes;
import com.bitmovin.player.util.drm.CueConverter;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.common.collect.ImmutableList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Subclasses supply the source URI, the DownloadHelper, the handling of loaded track states and an
 * initialize step; the base class calls all four from its own constructor.
 */
public abstract class BaseDownloadHandler implements OfflineDownloader {
    private final DataSource.Factory cacheDataSource;
    private final DownloadHelper downloadHelper;
    public final int trackIndex;
    private final ProgressTracker downloadTracker;
    private final DownloadManager downloadManager;
    private final ReentrantReadWriteLock lock;
    private final DataSource.Factory httpDataSourceFactory;
    private final com.bitmovin.player.download.DownloadManager.Listener downloadChangeListener;
    private final DownloadCallback downloadManagerListener;
    private final HandlerThread handlerThread;
    private final Handler handler;
    private final DownloadHelper.Callback helperCallback;
    /**
     * Store for per-track states on disk, loaded once the helper is prepared.
     */
    private final TrackStateStore trackStateFile;
    private final Function1<Float, Unit> progressCallback;
    private final OfflineContent offlineContent;
    private final String downloadType;
    private final Uri sourceUri;
    /**
     * Current OfflineOptionEntryState, reported through getThumbnailOption; it is set from stored
     * track states, download state codes, or resetState.
     */
    public OfflineOptionEntryState state;
    private OfflineTaskListener listener;

    /**
     * ready is set only after a successful prepare and its follow-up loading; paused is set on a
     * prepare error; suspended follows the manager's start and stop callbacks; released turns
     * every later callback into a no-op.
     */
    private boolean ready;
    private boolean paused;
    private boolean suspended;
    private boolean released;

    public BaseDownloadHandler(OfflineContent offlineContent, String userAgent,
                               Context context, int trackIndex, String downloadType) {
        this.offlineContent = offlineContent;
        this.trackIndex = trackIndex;
        this.downloadType = downloadType;
        final DataSource.Factory upstreamFactory = new RoutingDataSourceFactory(context, userAgent, null);
        this.httpDataSourceFactory = upstreamFactory;
        // Caches come from the registry, so handlers for the same cache directory get the same
        // SimpleCache instead of competing for its folder lock.
        final CacheDataSourceFactory cacheDataSourceFactory = new CacheDataSourceFactory(OfflineCacheRegistry.INSTANCE.getCache(OfflineContentHelper.getCacheDirectory(this.offlineContent)), this.httpDataSourceFactory);
        this.cacheDataSource = cacheDataSourceFactory;
        // The abstract getSourceUri and createDataSource run here, before any subclass constructor
        // body, so they can't rely on subclass fields; sourceUri is set first so it is ready
        // before the helper is created.
        this.sourceUri = this.getSourceUri(this.offlineContent.getSourceItem());
        this.downloadHelper = this.createDataSource(this.cacheDataSource, context);
        this.trackStateFile = TrackStateStoreKt.create(OfflineContentHelper.getTrackStateFile(this.offlineContent));
        this.lock = new ReentrantReadWriteLock();
        state = OfflineOptionEntryState.NOT_DOWNLOADED;
        this.downloadManager = DownloadManagerFactory.INSTANCE.createDownloadManager(this.offlineContent, context, userAgent);
        this.downloadTracker = OfflineProgressKt.createProgressTracker(this.downloadManager, 1000L);
        this.handlerThread = new HandlerThread("trackStateIOHandler");
        // A started download calls notifyPaused and a stopped one calls notifyResumed; both only
        // act when the suspended flag actually flips.
        this.downloadManagerListener = new DownloadCallback() {
            @Override
            public void onDownloadStarted() {
                BaseDownloadHandler.this.notifyPaused();
            }

            @Override
            public void onDownloadStopped() {
                BaseDownloadHandler.this.notifyResumed();
            }
        };
        // Only init, change and removal events are handled; the remaining callbacks are left
        // empty.
        this.downloadChangeListener = new com.bitmovin.player.download.DownloadManager.Listener() {
            @Override
            public void onInitialized(com.bitmovin.player.download.DownloadManager downloadManager) {
                BaseDownloadHandler.this.handleInitialized();
            }

            @Override
            public void onDownloadChanged(com.bitmovin.player.download.DownloadManager downloadManager,
                                          Download download, Exception e) {
                BaseDownloadHandler.this.handleDownloadChanged(download);
            }

            @Override
            public void onDownloadRemoved(com.bitmovin.player.download.DownloadManager downloadManager,
                                          Download download) {
                BaseDownloadHandler.this.handleDownloadRemoved(download);
            }

            @Override
            public void onIdle(com.bitmovin.player.download.DownloadManager downloadManager) {
            }

            @Override
            public void onWaitingForRequirementsChanged(com.bitmovin.player.download.DownloadManager downloadManager,
                                                        boolean waitingForRequirements) {
            }

            @Override
            public void onDownloadsPausedChanged(com.bitmovin.player.download.DownloadManager downloadManager,
                                                 boolean downloadsPaused) {
            }

            @Override
            public void onRequirementsStateChanged(com.bitmovin.player.download.DownloadManager downloadManager,
                                                   Requirements requirements, int n) {
            }
        };
        this.progressCallback = (new ProgressCallback());
        // Prepare results decide between markReady and markPaused.
        this.helperCallback = new DownloadHelper.Callback() {
            @Override
            public void onPrepared(DownloadHelper helper) {
                BaseDownloadHandler.this.markReady();
            }

            @Override
            public void onPrepareError(DownloadHelper helper, IOException e) {
                BaseDownloadHandler.this.markPaused();
            }
        };
        HandlerThread handlerThread = this.handlerThread;
        // The thread must be started before its Looper is taken for the Handler.
        handlerThread.start();
        this.handler = OfflineOptionMapper.createHandler(handlerThread);
        this.downloadManager.addOfflineStateListener(this.downloadManagerListener);
        this.downloadManager.addListener(this.downloadChangeListener);
        this.downloadTracker.setProgressCallback(this.progressCallback);
        // Preparation runs on the handler thread, so prepare callbacks and the follow-up loading
        // in markReady run away from the constructing thread.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                BaseDownloadHandler.this.getDownloadHelper().prepare(BaseDownloadHandler.this.helperCallback);
            }
        });
        // initialize runs last, once all listeners and the handler are in place, but still before
        // any subclass constructor body.
        this.initialize();
    }

    private final String buildKey(String key) {
        // The content id is prefixed to the key with no separator, so the key "thumb" becomes the
        // content id followed directly by "thumb".
        return OfflineOptionMapper.buildKey(key, this.offlineContent);
    }

    public final String getStreamId(StreamKey streamKey) {
        // For example, StreamKey(0, 1, 2) gives the content id followed by "0:1:2".
        return this.buildKey(OfflineOptionMapper.keyToString(streamKey));
    }

    public final void setDownloadProgress(float newProgress) {
        // The listener is read once into a local, so the null check and the call use the same
        // reference even if release clears the field in between.
        OfflineTaskListener offlineTaskListener = this.listener;
        if (offlineTaskListener != null) {
            offlineTaskListener.onProgress(newProgress);
        }
    }

    public final void dispatchEvent(int state, String... args) {
        OfflineTaskListener offlineTaskListener = this.listener;
        if (offlineTaskListener != null) {
            // The varargs array is copied before it is handed on, so the listener never gets the
            // caller's array.
            offlineTaskListener.notifyStateChanged(state, Arrays.copyOf(args, args.length));
        }
    }

    @Override
    public void setListener(OfflineTaskListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isPaused() {
        return this.paused;
    }

    /**
     * Checks for a match in the provided {@param trackState}, if one is found, apply its value
     * to the required fields, otherwise simply return false.
     *
     * @param trackState the track state to check
     * @return whether the lookup was successful
     */
    public final boolean applyTrackState(TrackState trackState) {
        // For example, a ThumbType state whose version is 3 sets the state to DOWNLOADED through
        // stateFromCode; any other serializer leaves the state unchanged.
        if (trackState.getSerializer() instanceof ThumbType) {
            this.state = OfflineOptionMapper.stateFromCode(trackState.getVersion());
            return true;
        } else {
            return false;
        }
    }

    public final boolean updateState(Download download) {
        OfflineOptionEntryState oldState = this.state;
        // resolveState keeps FAILED when the new code is 0 and otherwise maps the code; the return
        // value tells the caller whether anything changed.
        this.state = OfflineOptionMapper.resolveState(this.state, download.state);
        return oldState != this.state;
    }

    /**
     * Create a list of requests to initiate the {@link DownloadRequest} inside {@link DownloadManager}.
     *
     * @param offlineContentOptions user input to check for configuration
     * @return a list that may contain the download request or be empty
     */
    @Override
    public List<DownloadRequest> createDownloadRequests(OfflineContentOptions offlineContentOptions) {
        Track configTrack = offlineContent.getSourceItem().getThumbnailTrack();
        OfflineOptionEntry option = offlineContentOptions.getThumbnailOption();
        if (option == null || configTrack == null) {
            return CollectionsKt.emptyList();
        }

        // The stored data for this trackIndex rides along as the request's data field.
        byte[] trackData = OfflineDataUtils.createOfflineData(offlineContent, trackIndex);
        OfflineOptionEntryAction action = option.getAction();
        if (action == null) {
            return CollectionsKt.emptyList();
        }
        switch (action) {
            case DOWNLOAD:
                // Only a DOWNLOAD action yields a request: its id is the content id plus "thumb",
                // its URI is the thumbnail URL, it has the WebVTT MIME type and no stream keys,
                // and it carries the track data.
                String id = buildKey("thumb");
                Uri url = Uri.parse(configTrack.getUrl());
                String webVtt = MediaTypes.SubtitleTypes.WebVtt.getMimeType();
                ImmutableList<StreamKey> keyList = ImmutableList.of();
                DownloadRequest request = new DownloadRequest(id, url, webVtt, keyList, null, null, trackData);
                return CollectionsKt.listOf(request);
            default:
                return CollectionsKt.emptyList();
        }
    }

    public void onDownloadStateChanged(Download download) {
        // Queued, downloading and removing downloads are registered with the tracker; a failed one
        // dispatches event 2201 when failureReason is 1001 and 2202 otherwise.
        switch (download.state) {
            case Download.STATE_QUEUED:
            case Download.STATE_DOWNLOADING:
            case Download.STATE_REMOVING:
                ProgressTracker tracker = this.downloadTracker;
                String id = download.request.id;
                tracker.addTask(id);
                break;
            case Download.STATE_FAILED:
                if (download.failureReason == 1001) {
                    this.dispatchEvent(2201);
                } else {
                    this.dispatchEvent(2202);
                }
                break;
            default:
                break;
        }

        // The tracker runs only while it has active tasks; once none remain, it is stopped and one
        // last progress update is pushed.
        if (this.downloadTracker.hasActiveDownloads()) {
            this.downloadTracker.start();
        } else {
            this.downloadTracker.stop();
            this.downloadTracker.updateProgress();
        }
    }

    public void onDownloadUpdated(Download download) {
        ProgressTracker tracker = this.downloadTracker;
        String id = download.request.id;

        // A removed download drops its task, and the tracker stops when nothing is left; unlike a
        // state change, no final progress update is pushed.
        tracker.removeTask(id);
        if (!this.downloadTracker.hasActiveDownloads()) {
            this.downloadTracker.stop();
        }
    }

    /**
     * Returns the id of the thumbnail download if the options ask to delete it.
     */
    @Override
    public List<String> getDeleteRequestIds(OfflineContentOptions offlineContentOptions) {
        Track configTrack = this.offlineContent.getSourceItem().getThumbnailTrack();
        OfflineOptionEntry thumbOption = offlineContentOptions.getThumbnailOption();
        // A DELETE action returns the content id plus "thumb", the same id that
        // createDownloadRequests puts on the request; every other case gives an empty list.
        if (thumbOption != null && configTrack != null) {
            OfflineOptionEntryAction action = thumbOption.getAction();
            if (action == null) {
                return CollectionsKt.emptyList();
            } else {
                switch (action) {
                    case DELETE:
                        return CollectionsKt.listOf(buildKey("thumb"));
                    default:
                        return CollectionsKt.emptyList();
                }
            }
        }
        return CollectionsKt.emptyList();
    }

    public final DownloadHelper getDownloadHelper() {
        return this.downloadHelper;
    }

    public final String getDownloadType() {
        return this.downloadType;
    }

    public final OfflineContent getOfflineContent() {
        return this.offlineContent;
    }

    public final ProgressTracker getProgressTracker() {
        return this.downloadTracker;
    }

    public final Uri getSourceUri() {
        return this.sourceUri;
    }

    public final ThumbnailOfflineOptionEntry getThumbnailOption() {
        Track thumbnailTrack = this.offlineContent.getSourceItem().getThumbnailTrack();
        // Null when the source has no thumbnail track; otherwise an entry built from the track id
        // and the current state.
        return thumbnailTrack != null ? OfflineOptionEntriesKt.createThumbnailOptionEntry(thumbnailTrack.getId(), this.state) : null;
    }

    public final boolean resetState() {
        OfflineOptionEntryState oldState = this.state;
        this.state = OfflineOptionEntryState.NOT_DOWNLOADED;
        // Returns true only if the state was something other than NOT_DOWNLOADED.
        return oldState != this.state;
    }

    /**
     * Called from the base constructor; its result becomes sourceUri, which download events are
     * matched against.
     */
    public abstract Uri getSourceUri(SourceItem sourceItem);

    /**
     * Receives the array loaded by loadTrackStates after a successful prepare.
     */
    public abstract void applyTrackStates(TrackState[] trackStates);

    /**
     * Called from the base constructor; the returned helper is prepared on the handler thread.
     */
    public abstract DownloadHelper createDataSource(DataSource.Factory cacheDataSource,
                                                    Context context);

    /**
     * Runs at the end of the base constructor.
     */
    public abstract void initialize();

    @Override
    public boolean isReady() {
        return this.ready;
    }

    public void updateProgress() {
        this.downloadTracker.updateProgress();
    }

    @Override
    public void release() {
        // ReentrantReadWriteLock can't upgrade a read lock to the write lock, so without giving up
        // this thread's read holds, for example when release is called from inside a callback,
        // writeLock.lock() would block forever.
        ReentrantReadWriteLock rwLock = this.lock;
        ReentrantReadWriteLock.ReadLock readLock = rwLock.readLock();
        // Read locks held by this thread are given up so that the write lock can be taken
        int readHoldCount = rwLock.getWriteHoldCount() == 0 ? rwLock.getReadHoldCount() : 0;
        for (int i = 0; i < readHoldCount; i++) {
            readLock.unlock();
        }

        ReentrantReadWriteLock.WriteLock writeLock = rwLock.writeLock();
        // The write lock waits until no other thread is inside a callback, so no callback can be
        // halfway through while the fields are torn down.
        writeLock.lock();

        try {
            // A second release returns at once, so teardown happens only once.
            if (this.released) {
                return;
            }

            this.released = true;
            this.listener = null;
            this.downloadManager.removeListener(this.downloadChangeListener);
            this.downloadManager.removeOfflineStateListener(this.downloadManagerListener);
            this.downloadTracker.setProgressCallback(null);
            this.downloadTracker.reset();
            this.downloadTracker.release();
            this.downloadHelper.release();
            // Pending runnables, such as a queued prepare or a progress refresh, are dropped
            // before the thread's looper quits.
            this.handler.removeCallbacksAndMessages(null);
            this.handlerThread.quit();
        } finally {
            // The read holds are taken back before the write lock is freed, which a reentrant lock
            // allows, so the caller's later read unlocks still match.
            for (int i = 0; i < readHoldCount; i++) {
                readLock.lock();
            }
            writeLock.unlock();
        }
    }

    /**
     * Whichever of manager initialization and helper preparation finishes last triggers the first
     * progress refresh: here it needs ready, and markReady checks isInitialized.
     */
    private final void handleInitialized() {
        ReentrantReadWriteLock.ReadLock readLock = this.lock.readLock();
        readLock.lock();

        try {
            if (this.released || !this.isReady()) {
                return;
            }

            this.scheduleProgressRefresh();
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Update the state but only consider downloads of the source or of its thumbnail track.
     */
    private final void handleDownloadChanged(Download download) {
        ReentrantReadWriteLock.ReadLock readLock = this.lock.readLock();
        readLock.lock();

        try {
            if (this.released) {
                return;
            }

            // A download counts for this handler when its URI equals the source URI, or when it is
            // a WebVTT request whose URI matches the thumbnail URL by CueConverter.isSameUrl; all
            // others are ignored.
            if (!Objects.equals(download.request.uri, this.sourceUri)) {
                if (!Objects.equals(download.request.mimeType, MediaTypes.SubtitleTypes.WebVtt.getMimeType())) {
                    return;
                }

                Track thumbnailTrack = this.offlineContent.getSourceItem().getThumbnailTrack();
                if (thumbnailTrack == null || !CueConverter.isSameUrl(thumbnailTrack.getUrl(), download.request.uri.toString())) {
                    return;
                }
            }

            onDownloadStateChanged(download);
        } finally {
            readLock.unlock();
        }
    }

    private final void handleDownloadRemoved(Download download) {
        ReentrantReadWriteLock.ReadLock readLock = this.lock.readLock();
        readLock.lock();

        try {
            if (this.released) {
                return;
            }

            // The same filter as handleDownloadChanged, so removals of unrelated downloads don't
            // touch this tracker.
            if (!Objects.equals(download.request.uri, this.sourceUri)) {
                if (!Objects.equals(download.request.mimeType, MediaTypes.SubtitleTypes.WebVtt.getMimeType())) {
                    return;
                }

                Track thumbnailTrack = this.offlineContent.getSourceItem().getThumbnailTrack();
                if (thumbnailTrack == null || !CueConverter.isSameUrl(thumbnailTrack.getUrl(), download.request.uri.toString())) {
                    return;
                }
            }

            onDownloadUpdated(download);
        } finally {
            readLock.unlock();
        }
    }

    private final void loadTrackStates() {
        TrackState[] trackStates;
        try {
            // The deserializer table is copied before it is handed to the store.
            trackStates = this.trackStateFile.load(Arrays.copyOf(OfflineTrackDefaults.TRACK_KEY_DESERIALIZERS, OfflineTrackDefaults.TRACK_KEY_DESERIALIZERS.length));
        } catch (Exception exception) {
            if (!(exception instanceof IOException))
                throw exception;
            // On a read error, event 4001 carries the state file's absolute path, and
            // applyTrackStates is skipped, so the state keeps its earlier value.
            this.dispatchEvent(4001, this.trackStateFile.getFile().getAbsolutePath());
            return;
        }

        this.applyTrackStates(trackStates);
    }

    private final void scheduleProgressRefresh() {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                // The refresh runs on the handler thread and only pushes progress when some has
                // been made; a calculated 0 sends nothing.
                if (BaseDownloadHandler.this.getProgressTracker().calculateProgress() > 0.0D) {
                    BaseDownloadHandler.this.updateProgress();
                }
            }
        });
    }

    private final void markPaused() {
        ReentrantReadWriteLock.ReadLock readLock = this.lock.readLock();
        readLock.lock();

        try {
            if (this.released) {
                return;
            }

            // A prepare error clears ready and sets paused, so isReady and isPaused report the
            // failure along with event 1020.
            this.ready = false;
            this.paused = true;
            this.dispatchEvent(1020);
        } finally {
            readLock.unlock();
        }
    }

    private final void markReady() {
        ReentrantReadWriteLock.ReadLock readLock = this.lock.readLock();
        readLock.lock();

        try {
            if (this.released) {
                return;
            }

            // The order matters: the subclass hook runs first, then stored states are applied,
            // then existing downloads are replayed, and only then is ready set.
            onBeforeDownload();
            loadTrackStates();
            notifyExistingDownloads();

            this.ready = true;
            this.paused = false;
            // If the manager isn't initialized yet, handleInitialized schedules the refresh later
            // instead.
            if (this.downloadManager.isInitialized()) {
                scheduleProgressRefresh();
            }
        } finally {
            readLock.unlock();
        }
    }

    private final void notifyExistingDownloads() {
        try (DownloadCursor downloads = this.downloadManager.getDownloadIndex().getDownloads()) {
            // moveToPosition(0) is false on an empty index, so nothing is replayed;
            // try-with-resources closes the cursor either way.
            if (downloads.moveToPosition(0)) {
                do {
                    Download download = downloads.getDownload();
                    // Replaying through the same listener puts earlier downloads through the same
                    // filter; the read lock it takes again is reentrant for this thread.
                    this.downloadChangeListener.onDownloadChanged(this.downloadManager, download, null);
                } while (downloads.moveToNext());
            }
        } catch (IOException e) {
            // A failure to read the index is printed and dropped, so markReady still goes on to
            // set ready.
            e.printStackTrace();
        }
    }

    /**
     * Empty by default; subclasses can override it to act right before track states are loaded.
     */
    public void onBeforeDownload() {
    }

    /**
     * Called by the progress callback when progress reaches 100; it forwards onResume to the
     * listener.
     */
    public final void notifyCompleted() {
        OfflineTaskListener offlineTaskListener = this.listener;
        if (offlineTaskListener != null) {
            offlineTaskListener.onResume();
        }

    }

    /**
     * Forwards onPause to the listener when one is set.
     */
    public final void notifyStarted() {
        OfflineTaskListener offlineTaskListener = this.listener;
        if (offlineTaskListener != null) {
            offlineTaskListener.onPause();
        }

    }

    public final void notifyResumed() {
        // Acts only when suspended is set: it clears the flag and forwards onStop, so repeated
        // stop callbacks notify once.
        if (this.suspended) {
            this.suspended = false;
            OfflineTaskListener offlineTaskListener = this.listener;
            if (offlineTaskListener != null) {
                offlineTaskListener.onStop();
            }

        }
    }

    public final void notifyPaused() {
        // Acts only when suspended is clear: it sets the flag and forwards onStart, so repeated
        // start callbacks notify once.
        if (!this.suspended) {
            this.suspended = true;
            OfflineTaskListener offlineTaskListener = this.listener;
            if (offlineTaskListener != null) {
                offlineTaskListener.onStart();
            }

        }
    }

    /**
     * A Kotlin Function1 of arity 1 given to the ProgressTracker; invoke unboxes the Float and
     * delegates to onProgress.
     */
    private final class ProgressCallback extends Lambda<Unit> implements Function1<Float, Unit> {
        ProgressCallback() {
            super(1);
        }

        public final void onProgress(float progress) {
            BaseDownloadHandler.this.setDownloadProgress(progress);
            // At 100 or more, completion is reported and the tracker is reset, so a later download
            // starts from a clean tracker.
            if (progress >= 100.0F) {
                BaseDownloadHandler.this.notifyCompleted();
                BaseDownloadHandler.this.getProgressTracker().reset();
            }
        }

        @Override
        public Unit invoke(Float progress) {
            this.onProgress(progress.floatValue());
            return Unit.INSTANCE;
        }
    }
}

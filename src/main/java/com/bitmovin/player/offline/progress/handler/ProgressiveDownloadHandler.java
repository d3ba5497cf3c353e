/*
 * Handles downloading a single progressive MP4 source, with WebVTT subtitle downloads handled
 * through BaseDownloadHandler helpers. currentState holds the video's state: it is restored from
 * stored track states, moved by download events and reported through getOptions.
 * createDownloadRequests and getDeleteRequestIds each add one video request id, built from stream
 * key (0, 0, 0), next to the base class's ids, so the same id serves both download and delete.
 */
package com.bitmovin.player.offline.progress.handler;

import android.content.Context;
import android.net.Uri;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.exoplayer.offline.SourceFactoryUtils;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.OfflineDataUtils;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.options.OfflineOptionEntryAction;
import com.bitmovin.player.offline.options.OfflineOptionEntryState;
import com.bitmovin.player.offline.progress.BaseDownloadHandler;
import com.bitmovin.player.offline.progress.OfflineOptionMapper;
import com.bitmovin.player.offline.state.TrackState;
import com.bitmovin.player.util.MediaTypes;
import com.bitmovin.player.util.extensions.Extensions;

import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.common.collect.ImmutableList;

import com.google.common.collect.UnmodifiableListIterator;

import java.util.ArrayList;
import java.util.List;

public class ProgressiveDownloadHandler extends BaseDownloadHandler {
    private OfflineOptionEntryState currentState;

    @Override // com.bitmovin.player.offline.progress.BaseDownloadHandler
    public Uri getSourceUri(SourceItem sourceItem) {
        // Only the first progressive source is used.
        return Uri.parse(sourceItem.getProgressiveSources().get(0).getUrl());
    }

    public ProgressiveDownloadHandler(OfflineContent offlineContent, String str, Context context, int i2) {
        super(offlineContent, str, context, i2, MediaTypes.ContainerTypes.Mp4.getMimeType());
    }

    @Override // com.bitmovin.player.offline.progress.BaseDownloadHandler
    public void initialize() {
        this.currentState = OfflineOptionEntryState.NOT_DOWNLOADED;
    }

    @Override // com.bitmovin.player.offline.progress.BaseDownloadHandler
    public DownloadHelper createDataSource(DataSource.Factory factory, Context context) {
        // Uses the inherited no-argument getSourceUri, not the SourceItem overload above.
        return SourceFactoryUtils.createProgressiveDownloader(getSourceUri(), factory, context);
    }

    @Override // com.bitmovin.player.offline.progress.BaseDownloadHandler
    public void applyTrackStates(TrackState[] trackStates) {
        for (TrackState trackState : trackStates) {
            // A track state the base class does not accept is taken as the video's state, decoded
            // from getVersion() by OfflineOptionMapper.stateFromCode. When several fall through,
            // the last one wins.
            if (!applyTrackState(trackState)) {
                this.currentState = OfflineOptionMapper.stateFromCode(trackState.getVersion());
            }
        }
    }

    @Override // com.bitmovin.player.offline.progress.BaseDownloadHandler
    public OfflineContentOptions getOptions() {
        // Options can only be built once the handler reports ready; earlier calls throw
        // IllegalStateException.
        if (!isReady()) {
            throw new IllegalStateException("DownloadHandler not prepared");
        }
        return OfflineOptionMapper.createOptions(this.currentState, getThumbnailOption());
    }

    @Override // com.bitmovin.player.offline.progress.BaseDownloadHandler
    public void onDownloadStateChanged(Download download) {
        super.onDownloadStateChanged(download);
        boolean changed = false;
        // Events are sorted by MIME type: MP4 is the video, WebVTT goes to the base updateState,
        // and other types get only the base handling.
        if (Extensions.areEqual(download.request.mimeType, MediaTypes.ContainerTypes.Mp4.getMimeType())) {
            OfflineOptionEntryState newState = OfflineOptionMapper.resolveState(this.currentState, download.state);
            // changed is set only when OfflineOptionMapper.resolveState, given the download's
            // state code, moves the entry to a different state.
            if (newState != this.currentState) {
                changed = true;
            }
            currentState = OfflineOptionEntryState.NOT_DOWNLOADED;
            this.currentState = newState;
        } else if (Extensions.areEqual(download.request.mimeType, MediaTypes.SubtitleTypes.WebVtt.getMimeType())) {
            changed = updateState(download);
        }
        // A changed state triggers notifyStarted unless the download is in ExoPlayer's completed
        // state 3.
        if (changed && download.state != 3) {
            notifyStarted();
        }
    }

    @Override // com.bitmovin.player.offline.progress.BaseDownloadHandler
    public void onDownloadUpdated(Download download) {
        super.onDownloadUpdated(download);
        // On an update, the MP4 entry falls back to NOT_DOWNLOADED and subtitle entries are reset
        // through resetState.
        if (Extensions.areEqual(download.request.mimeType, MediaTypes.ContainerTypes.Mp4.getMimeType())) {
            this.currentState = currentState = OfflineOptionEntryState.NOT_DOWNLOADED;
        } else if (Extensions.areEqual(download.request.mimeType, MediaTypes.SubtitleTypes.WebVtt.getMimeType())) {
            resetState();
        }
    }

    public void resetEntryState() {
        this.currentState = OfflineOptionEntryState.NOT_DOWNLOADED;
    }

    @Override // com.bitmovin.player.offline.progress.BaseDownloadHandler
    public List<DownloadRequest> createDownloadRequests(OfflineContentOptions offlineContentOptions) {
        ArrayList<DownloadRequest> arrayList = new ArrayList<>(super.createDownloadRequests(offlineContentOptions));
        // Offline data for the content and its track index is attached to the video request.
        byte[] downloadData = OfflineDataUtils.createOfflineData(getOfflineContent(), trackIndex);
        OfflineOptionEntryAction action = OfflineOptionMapper.getVideoAction(offlineContentOptions);
        // With no video action, only the base class's requests are returned.
        if (action == null) {
            return arrayList;
        }
        if (action == OfflineOptionEntryAction.DOWNLOAD) {
            // The id comes from stream key (0, 0, 0), the same id getDeleteRequestIds adds.
            String taskId = getStreamId(new StreamKey(0, 0, 0));
            Uri uri = getSourceUri();
            String mimeType = MediaTypes.ContainerTypes.Mp4.getMimeType();
            UnmodifiableListIterator<Object> emptyIterator = ImmutableList.of().listIterator();
            ImmutableList streamKeys = ImmutableList.of();
            // The request has an empty stream key list, a null key set id and custom cache key,
            // and downloadData as its data.
            arrayList.add(new DownloadRequest(taskId, uri, mimeType, streamKeys, null, null, downloadData));
        }
        return arrayList;
    }

    @Override // com.bitmovin.player.offline.progress.BaseDownloadHandler
    public List<String> getDeleteRequestIds(OfflineContentOptions offlineContentOptions) {
        ArrayList arrayList = new ArrayList(super.getDeleteRequestIds(offlineContentOptions));
        OfflineOptionEntryAction action = OfflineOptionMapper.getVideoAction(offlineContentOptions);
        // Only a DELETE video action adds the video's id; a null or any other action returns the
        // base ids alone.
        if (action != null && action == OfflineOptionEntryAction.DELETE) {
            arrayList.add(getStreamId(new StreamKey(0, 0, 0)));
        }
        return arrayList;
    }
}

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
import i.d.a.b.w1.r;
import i.d.a.b.w1.x;
import com.google.common.collect.ImmutableList;

import com.google.common.collect.UnmodifiableListIterator;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles a single progressive MP4 source tracked as one entry, plus subtitles from the base
 * handler.
 */
public class ProgressiveDownloadHandler extends BaseDownloadHandler {
    private OfflineOptionEntryState currentState;

    @Override // com.bitmovin.player.offline.progress.BaseDownloadHandler
    public Uri getSourceUri(SourceItem sourceItem) {
        // Only the first progressive source is used; an empty source list throws.
        return Uri.parse(sourceItem.getProgressiveSources().get(0).getUrl());
    }

    public ProgressiveDownloadHandler(OfflineContent offlineContent, String str, Context context, int i2) {
        super(offlineContent, str, context, i2, MediaTypes.ContainerTypes.Mp4.getMimeType());
    }

    @Override // com.bitmovin.player.offline.progress.BaseDownloadHandler
    public x createDownloader(i.d.a.b.c2.n.a factory, Context context) {
        return SourceFactoryUtils.createProgressiveDownloader(getContentUri(), getDataSourceFactory(), context);
    }

    @Override // com.bitmovin.player.offline.progress.BaseDownloadHandler
    public void applyTrackStates(TrackState[] trackStates) {
        for (TrackState trackState : trackStates) {
            // Track states the base class does not take are applied to the single MP4 entry.
            if (!applyTrackState(trackState)) {
                this.currentState = OfflineOptionMapper.toEntryState(trackState.getState());
            }
        }
    }

    @Override // com.bitmovin.player.offline.progress.BaseDownloadHandler
    public OfflineContentOptions getOptions() {
        // Options are only valid once the handler is prepared; before that this throws.
        if (!isPrepared()) {
            throw new IllegalStateException("DownloadHandler not prepared");
        }
        return OfflineOptionMapper.createOptions(this.currentState, getThumbnailOptionEntry());
    }

    @Override // com.bitmovin.player.offline.progress.BaseDownloadHandler
    public void onDownloadChanged(r download) {
        super.onDownloadChanged(download);
        boolean changed = false;
        // Downloads are told apart by MIME type: MP4 updates the main entry, WebVTT the subtitle
        // state.
        if (Extensions.areEqual(download.a.h, MediaTypes.ContainerTypes.Mp4.getMimeType())) {
            OfflineOptionEntryState newState = OfflineOptionMapper.updateEntryState(this.currentState, download.b);
            if (newState != this.currentState) {
                changed = true;
            }
            entryState = OfflineOptionEntryState.NOT_DOWNLOADED;
            this.currentState = newState;
        } else if (Extensions.areEqual(download.a.h, MediaTypes.SubtitleTypes.WebVtt.getMimeType())) {
            changed = updateSubtitleState(download);
        }
        // Download state 3 never triggers an options notification, even when the entry changed.
        if (changed && download.b != 3) {
            notifyOptionsChanged();
        }
    }

    @Override // com.bitmovin.player.offline.progress.BaseDownloadHandler
    public void onDownloadRemoved(r download) {
        super.onDownloadRemoved(download);
        if (Extensions.areEqual(download.a.h, MediaTypes.ContainerTypes.Mp4.getMimeType())) {
            // Removing the MP4 download returns the entry to its default state.
            this.currentState = entryState = OfflineOptionEntryState.NOT_DOWNLOADED;
        } else if (Extensions.areEqual(download.a.h, MediaTypes.SubtitleTypes.WebVtt.getMimeType())) {
            resetSubtitleState();
        }
    }

    @Override // com.bitmovin.player.offline.progress.BaseDownloadHandler
    public void resetState() {
        this.currentState = OfflineOptionEntryState.NOT_DOWNLOADED;
    }

    @Override // com.bitmovin.player.offline.progress.BaseDownloadHandler
    public List<DownloadRequest> getDownloadRequests(OfflineContentOptions offlineContentOptions) {
        ArrayList<DownloadRequest> arrayList = new ArrayList<>(super.getDownloadRequests(offlineContentOptions));
        byte[] downloadData = OfflineDataUtils.createDownloadData(getContent(), contentId);
        OfflineOptionEntryAction action = OfflineOptionMapper.getAction(offlineContentOptions);
        // Without an action only the base handler's requests are returned.
        if (action == null) {
            return arrayList;
        }
        if (action == OfflineOptionEntryAction.DOWNLOAD) {
            // The single MP4 download always uses key (0,0,0), matching the id used for removal
            // below.
            String taskId = createTaskId(new StreamKey(0, 0, 0));
            Uri uri = getContentUri();
            String mimeType = MediaTypes.ContainerTypes.Mp4.getMimeType();
            UnmodifiableListIterator<Object> emptyIterator = ImmutableList.of().listIterator();
            // The request carries an empty stream key list, so the whole file is downloaded.
            ImmutableList streamKeys = ImmutableList.of();
            arrayList.add(new DownloadRequest(taskId, uri, mimeType, streamKeys, null, null, downloadData));
        }
        return arrayList;
    }

    @Override // com.bitmovin.player.offline.progress.BaseDownloadHandler
    public List<String> getRemovalTaskIds(OfflineContentOptions offlineContentOptions) {
        ArrayList arrayList = new ArrayList(super.getRemovalTaskIds(offlineContentOptions));
        OfflineOptionEntryAction action = OfflineOptionMapper.getAction(offlineContentOptions);
        if (action != null && action == OfflineOptionEntryAction.DELETE) {
            // Same (0,0,0) task id as the download request, so deletion targets that request.
            arrayList.add(createTaskId(new StreamKey(0, 0, 0)));
        }
        return arrayList;
    }
}

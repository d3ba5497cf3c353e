/*
 * Turns a DASH, HLS or Smooth Streaming source into per-track download and delete requests and
 * keeps a per-stream-key state map in step with download events. getOptions walks the first
 * period's track groups, builds a key and looks up the stored state for each track, and returns
 * them as video, audio and text option entries. createDownloadRequests and getDeleteRequestIds
 * turn the entries marked DOWNLOAD or DELETE into request ids with one stream key each. The
 * download callbacks update the same stateStore and call notifyStarted or notifyCompleted when a
 * stored state actually changed.
 */
package com.bitmovin.player.offline.progress

import android.content.Context
import android.net.Uri

import com.bitmovin.player.config.media.MediaSourceType
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.media.download.DownloadHelperFactory
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline.OfflineDataUtils
import com.bitmovin.player.offline.OfflineStreamKey
import com.bitmovin.player.offline.createOptionEntries
import com.bitmovin.player.offline.options.AudioOfflineOptionEntry
import com.bitmovin.player.offline.options.OfflineContentOptions
import com.bitmovin.player.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.offline.options.OfflineOptionEntryState
import com.bitmovin.player.offline.options.TextOfflineOptionEntry
import com.bitmovin.player.offline.options.VideoOfflineOptionEntry
import com.bitmovin.player.offline.options.OfflineOptionEntriesKt.createAudioOptionEntry
import com.bitmovin.player.offline.options.OfflineOptionEntriesKt.createOfflineContentOptions
import com.bitmovin.player.offline.options.OfflineOptionEntriesKt.createTextOptionEntry
import com.bitmovin.player.offline.options.OfflineOptionEntriesKt.createVideoOptionEntry
import com.bitmovin.player.offline.progress.OfflineStreamKeysKt.getEntriesByAction
import com.bitmovin.player.offline.progress.OfflineStreamKeysKt.getLogger
import com.bitmovin.player.offline.progress.OfflineStreamKeysKt.getStreamKey
import com.bitmovin.player.offline.progress.OfflineStreamKeysKt.getTrackType
import com.bitmovin.player.offline.state.TrackState
import com.bitmovin.player.util.MediaTypes
import com.bitmovin.player.util.MediaTypes.SubtitleTypes

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.TrackGroupArray

import com.google.android.exoplayer2.upstream.DataSource

internal class OfflineDownloadHandler(
    offlineContent: OfflineContent,
    userAgent: String,
    context: Context,
    mimeType: MediaTypes.MediaType,
    trackIndex: Int
) : BaseDownloadHandler(offlineContent, userAgent, context, trackIndex, mimeType.mimeType) {

    /**
     * Backing field for stateStore; stays null until the getter first runs.
     */
    private var stateStoreInstance: OfflineStateStore? = null

    override fun initialize() {
        // no initialization needed
    }

    /**
     * The base class's requests come first, followed by one request per stream key marked
     * DOWNLOAD, each holding exactly that key, so each track can be started or removed on its own.
     */
    override fun createDownloadRequests(offlineContentOptions: OfflineContentOptions): List<DownloadRequest> {
        val downloadKeys = getDownloadKeys(offlineContentOptions)
        val downloadRequests = super.createDownloadRequests(offlineContentOptions).toMutableList()
        // Built once and shared by every request created below.
        val serializedData = OfflineDataUtils.createOfflineData(offlineContent, trackIndex)
        downloadKeys.forEach { streamKey ->
            val downloadRequest = DownloadRequest(
                getStreamId(streamKey), // id
                sourceUri,
                downloadType,
                listOf(streamKey),
                null,
                null,
                serializedData
            )
            downloadRequests.add(downloadRequest)
        }
        return downloadRequests
    }

    /**
     * The DownloadHelper is always built from this handler's sourceUri and downloadType; only the
     * data source factory and context vary per call.
     */
    override fun createDataSource(dataSourceFactory: DataSource.Factory, context: Context): DownloadHelper {
        return DownloadHelperFactory.create(sourceUri, downloadType, context, dataSourceFactory)
    }

    /**
     * Delete ids are produced the same way as download ids, through getRequestId, so a DELETE
     * entry matches the id its DOWNLOAD request was given.
     */
    override fun getDeleteRequestIds(offlineContentOptions: OfflineContentOptions): List<String?> {
        val deleteKeys = getDeleteKeys(offlineContentOptions)
        val requestIds = super.getDeleteRequestIds(offlineContentOptions).toMutableList()
        deleteKeys.forEach { streamKey ->
            val requestId = getStreamId(streamKey)
            requestIds.add(requestId)
        }
        return requestIds
    }

    override fun onDownloadStateChanged(download: Download) {
        super.onDownloadStateChanged(download)
        getLogger().g("Download changed for ${download.request.id} to ${download.state}")

        // result is true when handling should stop. For adaptive types that means no stored key
        // state changed, for WebVtt that updateWebVttState reported false, and any other type
        // always stops here.
        val result = when (download.request.mimeType) {
            MediaTypes.Dash.mimeType,
            MediaTypes.Hls.mimeType,
            MediaTypes.SmoothStreaming.mimeType -> !updateStreamKeyStates(download)

            SubtitleTypes.WebVtt.mimeType -> !updateState(download)

            else -> true
        }

        if (result) {
            return
        }

        // A change that leaves the download completed is only recorded; every other changed state
        // reports the download as started.
        if (download.state != Download.STATE_COMPLETED) {
            notifyStarted()
        }
    }

    override fun onDownloadUpdated(download: Download) {
        getLogger().g("Download ${download.request.id} removed")
        super.onDownloadUpdated(download)

        // For adaptive types processing continues only if at least one key had a state other than
        // NOT_DOWNLOADED. For WebVtt it continues only if the thumbnail state was reset, and any other type returns at
        // once.
        val result = when (download.request.mimeType) {
            MediaTypes.Dash.mimeType,
            MediaTypes.Hls.mimeType,
            MediaTypes.SmoothStreaming.mimeType -> !resetDownloadedKeys(download)

            SubtitleTypes.WebVtt.mimeType -> !resetState()
            else -> true
        }

        if (result) {
            return
        }

        // Once keys are reset, a progress tracker with active downloads reports the content as started again,
        // otherwise as completed.
        if (progressTracker.hasActiveDownloads()) {
            notifyStarted()
        } else {
            notifyCompleted()
        }
    }

    override fun applyTrackStates(trackStates: Array<TrackState>) {
        // Only states the base applyTrackState rejects are kept. Their serializer must be a
        // StreamKey, or the entry is dropped. If two states share a key, associate keeps the later
        // one.
        val statesWithKeys = trackStates
            .asSequence()
            .filterNot(this::applyTrackState)
            .associate { (it.serializer as? StreamKey) to OfflineOptionMapper.stateFromCode(it.version) }
            .filterKeys { it != null }
            .mapKeys { it.key as StreamKey }

        for ((key, value) in statesWithKeys) {
            stateStore.setState(key, value)
        }
    }

    override fun getOptions(): OfflineContentOptions {
        if (!isReady) {
            throw IllegalStateException("DownloadHandler not prepared")
        }

        // Only period 0 is read; tracks in later periods never get an option entry.
        val thumbnailEntry = getThumbnailOption()
        val periodIndex = 0
        val groupArray = downloadHelper.getTrackGroups(periodIndex)

        // without track groups only the state of the first stream key is used
        if (groupArray === TrackGroupArray.EMPTY) {
            val state = stateStore.getState(StreamKey(0, 0, 0))
            return OfflineOptionMapper.createOptions(state, thumbnailEntry)
        }

        val (videoOptions, audioOptions, subtitleOptions) = collectTrackOptions(groupArray, periodIndex)
        return createOfflineContentOptions(videoOptions, audioOptions, subtitleOptions, thumbnailEntry)
    }

    /**
     * Tracks whose type is not video, audio or text match no branch and get no entry. Each entry
     * carries its OfflineStreamKey and the state currently stored for it.
     */
    @Synchronized
    private fun collectTrackOptions(
        groupArray: TrackGroupArray,
        periodIndex: Int
    ): Triple<List<VideoOfflineOptionEntry>, List<AudioOfflineOptionEntry>, List<TextOfflineOptionEntry>> {
        val videoOptions = mutableListOf<VideoOfflineOptionEntry>()
        val audioOptions = mutableListOf<AudioOfflineOptionEntry>()
        val subTitleOptions = mutableListOf<TextOfflineOptionEntry>()

        for (groupIndex in 0 until groupArray.length) {
            val group = groupArray[groupIndex]

            for (trackIndex in 0 until group.length) {
                val format = group.getFormat(trackIndex)
                val trackKey = createTrackKey(periodIndex, trackIndex, groupIndex, group, format)
                val state = stateStore.getState(trackKey)

                val trackType = getTrackType(format)
                when (trackType) {
                    C.TRACK_TYPE_VIDEO -> {
                        videoOptions.add(
                            createVideoOptionEntry(
                                format.id,
                                format.bitrate,
                                format.sampleMimeType,
                                format.codecs,
                                format.language,
                                format.width,
                                format.height,
                                format.frameRate,
                                trackKey,
                                state
                            )
                        )
                    }

                    C.TRACK_TYPE_AUDIO -> {
                        audioOptions.add(
                            createAudioOptionEntry(
                                format.id,
                                format.bitrate,
                                format.sampleMimeType,
                                format.codecs,
                                format.language,
                                format.channelCount,
                                format.sampleRate,
                                trackKey,
                                state
                            )
                        )
                    }

                    C.TRACK_TYPE_TEXT -> {
                        subTitleOptions.add(
                            createTextOptionEntry(
                                format.id,
                                format.bitrate,
                                format.sampleMimeType,
                                format.codecs,
                                format.language,
                                trackKey,
                                state
                            )
                        )
                    }
                }
            }
        }

        return Triple(videoOptions, audioOptions, subTitleOptions)
    }

    @Synchronized
    private fun createTrackKey(
        periodIndex: Int,
        trackIndex: Int,
        groupIndex: Int,
        group: TrackGroup,
        format: Format
    ): OfflineStreamKey {
        // The loop indices are only a fallback for when getStreamKey returns null. For example, if
        // it returns group 2, track 1 for the loop's group 0, track 1, the key becomes (0, 2, 1,
        // trackType), so the stored state and the download request use the same indices.
        val streamKey = getStreamKey(downloadHelper, periodIndex, group, trackIndex)
        val fixedGroupIndex = streamKey?.groupIndex ?: groupIndex
        val fixedTrackIndex = streamKey?.trackIndex ?: trackIndex
        val trackType = getTrackType(format)
        return OfflineStreamKey(periodIndex, fixedGroupIndex, fixedTrackIndex, trackType)
    }

    /**
     * Clears the state map after the base release. If the store was never used, the getter creates
     * an empty one just for this call.
     */
    override fun release() {
        super.release()
        stateStore.clear()
    }

    /**
     * A null item has a null type and falls to the else branch, so it throws just as an
     * unsupported type does.
     */
    override fun getSourceUri(sourceItem: SourceItem?): Uri {
        return when (sourceItem?.type) {
            MediaSourceType.DASH -> Uri.parse(sourceItem.dashSource.url)
            MediaSourceType.HLS -> Uri.parse(sourceItem.hlsSource.url)
            MediaSourceType.SMOOTH -> Uri.parse(sourceItem.smoothSource.url)
            else -> throw UnsupportedOperationException("Invalid source item: $sourceItem")
        }
    }

    private fun getDownloadKeys(options: OfflineContentOptions): List<StreamKey> {
        return getEntriesByAction(options.createOptionEntries(), OfflineOptionEntryAction.DOWNLOAD)
    }

    private fun getDeleteKeys(options: OfflineContentOptions): List<StreamKey> {
        return getEntriesByAction(options.createOptionEntries(), OfflineOptionEntryAction.DELETE)
    }

    /**
     * An empty key list stands for the whole content, so every state is dropped and contentState
     * becomes NOT_DOWNLOADED. Otherwise the result is true if any listed key had some other state.
     * All listed keys are set to NOT_DOWNLOADED whatever the result.
     */
    private fun resetDownloadedKeys(download: Download): Boolean {
        val streamKeys = download.request.streamKeys

        if (streamKeys.isEmpty()) {
            stateStore.clear()
            state = OfflineOptionEntryState.NOT_DOWNLOADED
            return true
        }

        val result = streamKeys
            .map { stateStore.getState(it) }
            .let { states ->
                if (states.isEmpty()) false
                else states.any { it != OfflineOptionEntryState.NOT_DOWNLOADED }
            }

        streamKeys.forEach { stateStore.setState(it, OfflineOptionEntryState.NOT_DOWNLOADED) }
        return result
    }

    // returns true when state change was detected
    private fun updateStreamKeyStates(download: Download): Boolean {
        val streamKeys = download.request.streamKeys
        // An empty key list means the request covers everything, so each option entry's key is
        // updated instead. This goes through getOptions, which throws if the handler is not ready.
        val streamKeys2 = if (streamKeys.isEmpty()) {
            getOptions().createOptionEntries().map { it.streamKey }
        } else {
            streamKeys
        }
        // Every key is resolved and stored. No key is skipped once a change is found, because
        // setState runs before the accumulator is checked. For example, keys A unchanged and B
        // going from NOT_DOWNLOADED to another state give false then true.
        return streamKeys2.fold(false) { stateWasChanged, key ->
            val initialState = stateStore.getState(key)
            val resolvedState = OfflineOptionMapper.resolveState(initialState, download.state)
            stateStore.setState(key, resolvedState)
            stateWasChanged || initialState != resolvedState
        }
    }

    // created on first access
    val stateStore: OfflineStateStore
        get() {
            // The first call creates the store and later calls return the same instance. No lock
            // guards this check.
            var store = stateStoreInstance
            if (store == null) {
                store = OfflineStateStore()
                stateStoreInstance = store
            }
            return store
        }
}

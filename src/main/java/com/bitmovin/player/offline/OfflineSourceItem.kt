/*
 * Describes a SourceItem for content kept on the device, adding a DRM key set id, a cache
 * directory, an optional track state file and a restrict-to-offline flag. Its four constructors
 * follow the SourceItem constructors for adaptive, progressive, URL and progressive-list sources,
 * and each sets the same four extra fields. fromSourceItem turns an existing SourceItem into an
 * OfflineSourceItem by choosing the constructor from the source type and then copying the metadata
 * across. Gson reads and writes it through SourceItemAdapter.
 */
package com.bitmovin.player.offline

import com.bitmovin.player.config.media.AdaptiveSource
import com.bitmovin.player.config.media.MediaSourceType
import com.bitmovin.player.config.media.ProgressiveSource
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.json.SourceItemAdapter
import com.google.gson.annotations.JsonAdapter
import java.io.File

@JsonAdapter(value = SourceItemAdapter::class)
open class OfflineSourceItem : SourceItem {
    /**
     * Nullable; fromSourceItem always leaves it null.
     */
    var drmId: ByteArray?
    var cacheDirectory: File
    /**
     * Nullable; fromSourceItem passes null, so an item built that way has no track state file
     * until one is set.
     */
    var trackStateFile: File?
    var isRestrictToOffline: Boolean

    constructor(
        adaptiveSource: AdaptiveSource?,
        drmId: ByteArray?,
        cacheDirectory: File,
        trackStateFile: File?,
        restrictToOffline: Boolean
    ) : super(adaptiveSource) {
        this.drmId = drmId
        this.cacheDirectory = cacheDirectory
        this.trackStateFile = trackStateFile
        this.isRestrictToOffline = restrictToOffline
    }

    constructor(
        progressiveSource: ProgressiveSource?,
        drmId: ByteArray?,
        cacheDirectory: File,
        trackStateFile: File?,
        restrictToOffline: Boolean
    ) : super(progressiveSource) {
        this.drmId = drmId
        this.cacheDirectory = cacheDirectory
        this.trackStateFile = trackStateFile
        this.isRestrictToOffline = restrictToOffline
    }

    constructor(
        url: String?,
        drmId: ByteArray?,
        cacheDirectory: File,
        trackStateFile: File?,
        restrictToOffline: Boolean
    ) : super(url) {
        this.drmId = drmId
        this.cacheDirectory = cacheDirectory
        this.trackStateFile = trackStateFile
        this.isRestrictToOffline = restrictToOffline
    }

    constructor(
        progressiveSources: List<ProgressiveSource>?,
        drmId: ByteArray?,
        cacheDirectory: File,
        trackStateFile: File?,
        restrictToOffline: Boolean
    ) : super(progressiveSources) {
        this.drmId = drmId
        this.cacheDirectory = cacheDirectory
        this.trackStateFile = trackStateFile
        this.isRestrictToOffline = restrictToOffline
    }

    companion object {
        @JvmStatic
        fun fromSourceItem(sourceItem: SourceItem, cacheDirectory: File): OfflineSourceItem {
            // Every branch starts with a null drmId, no track state file and restrictToOffline
            // false. Any type other than HLS, DASH, PROGRESSIVE or SMOOTH, such as an item without
            // a type, throws IllegalArgumentException.
            val offlineSourceItem = when (sourceItem.type) {
                MediaSourceType.HLS -> OfflineSourceItem(sourceItem.hlsSource, null, cacheDirectory, null, false)
                MediaSourceType.DASH -> OfflineSourceItem(sourceItem.dashSource, null, cacheDirectory, null, false)
                MediaSourceType.PROGRESSIVE -> OfflineSourceItem(sourceItem.progressiveSources, null, cacheDirectory, null, false)
                MediaSourceType.SMOOTH -> OfflineSourceItem(sourceItem.smoothSource, null, cacheDirectory, null, false)
                else -> throw IllegalArgumentException("Provided SourceItem has no type.")
            }

            // Subtitle tracks and DRM configurations are added one at a time in source order, so
            // they are appended to whatever the new item already holds.
            with(offlineSourceItem) {
                title = sourceItem.title
                description = sourceItem.description
                // A missing poster source gives a null URL, and the persistence flag is still
                // copied.
                setPosterImage(sourceItem.posterSource?.url, sourceItem.isPosterPersistent)
                sourceItem.subtitleTracks.forEach {
                    addSubtitleTrack(it)
                }
                sourceItem.drmConfigurations.forEach {
                    addDRMConfiguration(it)
                }
                thumbnailTrack = sourceItem.thumbnailTrack
                labelingConfiguration = sourceItem.labelingConfiguration
                vrConfiguration = sourceItem.vrConfiguration
                videoCodecPriority = sourceItem.videoCodecPriority
                audioCodecPriority = sourceItem.audioCodecPriority
            }

            return offlineSourceItem
        }
    }
}

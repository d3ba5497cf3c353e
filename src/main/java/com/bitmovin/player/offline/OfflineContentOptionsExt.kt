package com.bitmovin.player.offline

import com.bitmovin.player.offline.options.OfflineContentOptions
import com.bitmovin.player.offline.options.OfflineOptionEntry

/**
 * The video, audio and text entries of the options, in that order; the thumbnail entry has its
 * own request and is not among them.
 */
fun OfflineContentOptions.createOptionEntries(): List<OfflineOptionEntry> =
    videoOptions + audioOptions + textOptions

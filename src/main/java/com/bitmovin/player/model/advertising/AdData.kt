/*
 * Holds nullable bitrate bounds and a MIME type for an ad.
 */
package com.bitmovin.player.model.advertising

interface AdData {
    val bitrate: Int?
    val minBitrate: Int?
    val maxBitrate: Int?
    val mimeType: String?
}

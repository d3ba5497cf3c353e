/*
 * Read-only ad contract: id, linearity, size, data and URLs.
 */
package com.bitmovin.player.model.advertising

interface Ad {
    val id: String?
    val isLinear: Boolean
    val width: Int
    val height: Int
    val data: AdData?
    val clickThroughUrl: String?
    val mediaFileUrl: String?
}

/*
 * Two delivery kinds whose toString gives the lowercase name, e.g. "progressive".
 */
package com.bitmovin.player.model.advertising

enum class MediaFileDeliveryType {
    PROGRESSIVE,
    STREAMING;

    override fun toString(): String {
        return name.lowercase()
    }
}

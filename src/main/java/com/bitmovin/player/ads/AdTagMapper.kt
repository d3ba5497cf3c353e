/*
 * Converts ad sources into AdTag values: convert maps one AdSource, and convertAdTags maps the
 * sources of a ScheduledAdItem that come after its waterfall index.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.config.advertising.AdSource
import com.bitmovin.player.config.advertising.AdSourceType
import com.bitmovin.player.model.advertising.AdTag
import com.bitmovin.player.model.advertising.AdTagType

object AdTagMapper {
    fun convert(item: AdSource, type: AdTagType? = null): AdTag = item.toAdTag(type)

    fun convertAdTags(item: ScheduledAdItem): Array<AdTag> = item.toAdTags()

    /**
     * Keeps the last sourceCount - waterfallIndex - 1 sources; with sourceCount 4 and
     * waterfallIndex 1, the last 2 are mapped, and a negative count makes takeLast throw
     * IllegalArgumentException.
     */
    private fun ScheduledAdItem.toAdTags(): Array<AdTag> {
        return adItem
            .sources
            .takeLast(sourceCount - waterfallIndex - 1)
            .map { convert(it) }
            .toTypedArray()
    }

    /**
     * An explicitly passed type wins; otherwise it is derived from the source type.
     */
    private fun AdSource.toAdTag(type: AdTagType?): AdTag {
        return AdTag(
            url = tag,
            type = type ?: this.type.toAdTagType()
        )
    }

    private fun AdSourceType.toAdTagType(): AdTagType {
        // Currently, there are no specific conversions done on the ad source type to get the ad tag type.
        return when (this) {
            else -> AdTagType.UNKNOWN
        }
    }
}

/*
 * Holds the VAST and IMA metadata of one ad as an immutable value whose fields are all optional,
 * defaulting to null or to an empty wrapper-ID array. Data classes compare array properties by
 * reference, so equals and hashCode are overridden to treat wrapperAdIds by content while every
 * other field is compared by value.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.model.advertising.AdPricing
import com.bitmovin.player.model.advertising.AdSurvey
import com.bitmovin.player.model.advertising.AdSystem
import com.bitmovin.player.model.advertising.Advertiser
import com.bitmovin.player.model.advertising.Creative
import com.bitmovin.player.model.advertising.MediaFileDeliveryType
import com.bitmovin.player.model.advertising.ima.ImaAdData

/**
 * ImaAdConverter builds this from an IMA ad and leaves apiFramework, mediaFileId, codec,
 * minSuggestedDuration, pricing, minBitrate and maxBitrate at null.
 */
internal data class DefaultImaAdData(
    override val adTitle: String? = null,
    override val adSystem: AdSystem? = null,
    override val wrapperAdIds: Array<String> = arrayOf(),
    override val adDescription: String? = null,
    override val advertiser: Advertiser? = null,
    override val apiFramework: String? = null,
    override val creative: Creative? = null,
    override val mediaFileId: String? = null,
    override val delivery: MediaFileDeliveryType? = null,
    override val codec: String? = null,
    override val minSuggestedDuration: Double? = null,
    override val pricing: AdPricing? = null,
    override val survey: AdSurvey? = null,
    override val mimeType: String? = null,
    override val bitrate: Int? = null,
    override val minBitrate: Int? = null,
    override val maxBitrate: Int? = null,
    override val dealId: String? = null,
    override val traffickingParameters: String? = null,
) : ImaAdData {

    /**
     * Equality compares wrapperAdIds by content and all other fields by value.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other has a null class here, so it returns false before the cast below can fail.
        if (javaClass != other?.javaClass) return false

        other as DefaultImaAdData

        // Element-by-element comparison: two separately built arrays holding the same IDs in the
        // same order count as equal.
        if (!wrapperAdIds.contentEquals(other.wrapperAdIds)) return false
        if (adTitle != other.adTitle || adSystem != other.adSystem) return false
        if (adDescription != other.adDescription || advertiser != other.advertiser) return false
        if (apiFramework != other.apiFramework || creative != other.creative) return false
        if (mediaFileId != other.mediaFileId || delivery != other.delivery) return false
        if (codec != other.codec || minSuggestedDuration != other.minSuggestedDuration) return false
        if (pricing != other.pricing || survey != other.survey) return false
        if (mimeType != other.mimeType || bitrate != other.bitrate) return false
        if (minBitrate != other.minBitrate || maxBitrate != other.maxBitrate) return false
        if (dealId != other.dealId || traffickingParameters != other.traffickingParameters) return false

        return true
    }

    /**
     * Matches equals by hashing the contents of wrapperAdIds and all other fields.
     */
    override fun hashCode(): Int {
        // Hashes the array by content so it matches equals, then adds the list hash of the other
        // 18 fields, where each null element contributes 0; two instances with distinct but equal
        // arrays therefore hash alike.
        return 31 * wrapperAdIds.contentHashCode() + listOf(
            adTitle, adSystem, adDescription, advertiser, apiFramework, creative, mediaFileId,
            delivery, codec, minSuggestedDuration, pricing, survey, mimeType, bitrate, minBitrate,
            maxBitrate, dealId, traffickingParameters,
        ).hashCode()
    }
}

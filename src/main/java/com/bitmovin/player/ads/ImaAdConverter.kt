/*
 * Turns an IMA SDK ad into the player's Ad model, choosing by isLinear between a linear ad and an
 * overlay ad. Both paths share the same media URL lookup, reflective click-through extraction and
 * metadata mapping. The optional SourceItem supplies the media URL and delivery type, which stay
 * null when it is null.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.config.media.MediaSourceType
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.model.advertising.Ad
import com.bitmovin.player.model.advertising.AdSurvey
import com.bitmovin.player.model.advertising.AdSystem
import com.bitmovin.player.model.advertising.Advertiser
import com.bitmovin.player.model.advertising.Creative
import com.bitmovin.player.model.advertising.MediaFileDeliveryType
import com.bitmovin.player.model.advertising.UniversalAdId
import com.google.ads.interactivemedia.v3.api.Ad as ImaAd

/**
 * A converter from [com.google.ads.interactivemedia.v3.api.Ad] to an internal representation, [Ad].
 */
internal object ImaAdConverter {
    /**
     * Created lazily on first use, which here only happens when a click-through read fails.
     */
    private val logger: k.d.b by lazy { k.d.c.f("ImaAdBuilder") }

    fun convert(imaAd: ImaAd, sourceItem: SourceItem?): Ad = toAd(imaAd, sourceItem)

    /**
     * Only a PROGRESSIVE source type yields progressive delivery; every other type, including a
     * null type, yields STREAMING.
     */
    private fun toDeliveryType(sourceItem: SourceItem): MediaFileDeliveryType {
        return when (sourceItem.type == MediaSourceType.PROGRESSIVE) {
            true -> MediaFileDeliveryType.PROGRESSIVE
            false -> MediaFileDeliveryType.STREAMING
        }
    }

    /**
     * Reads a field named clickThroughUrl by reflection; getDeclaredField searches only the
     * runtime class itself, not its superclasses. Any failure, such as a missing field, denied
     * access, or a null value failing the String cast, is logged and gives null.
     */
    private fun ImaAd.extractClickThroughUrl(): String? {
        return try {
            this::class.java.getDeclaredField("clickThroughUrl").let { field ->
                field.isAccessible = true
                field.get(this) as String
            }
        } catch (e: Exception) {
            logger.g("Couldn't extract `clickThroughUrl` from IMA ad.")
            null
        }
    }

    private fun toAd(imaAd: ImaAd, sourceItem: SourceItem?): Ad {
        // The linear flag is the only criterion for which Ad implementation is built.
        return when (imaAd.isLinear) {
            true -> toLinearAd(imaAd, sourceItem)
            false -> toNonLinearAd(imaAd, sourceItem)
        }
    }

    private fun resolveMediaUrl(sourceItem: SourceItem): String? {
        // A null type or any type not listed gives null; for progressive sources only the first
        // entry is used, and an empty list also gives null through getOrNull.
        return when (val type = sourceItem.type) {
            null -> null
            MediaSourceType.HLS -> sourceItem.hlsSource?.url
            MediaSourceType.DASH -> sourceItem.dashSource?.url
            MediaSourceType.SMOOTH -> sourceItem.smoothSource?.url
            MediaSourceType.PROGRESSIVE -> sourceItem.progressiveSources?.getOrNull(0)?.url
            else -> null
        }
    }

    private fun toLinearAd(imaAd: ImaAd, sourceItem: SourceItem?): Ad {
        // Arguments are positional, so their order must match the DefaultLinearAd constructor; a
        // skipTimeOffset of -1.0 is passed as null, while a value like 5.0 passes through.
        return DefaultLinearAd(
            imaAd.vastMediaWidth,
            imaAd.vastMediaHeight,
            imaAd.duration,
            true,
            imaAd.adId,
            imaAd.skipTimeOffset.takeIf { it != -1.0 },
            sourceItem?.let(::resolveMediaUrl),
            imaAd.extractClickThroughUrl(),
            imaAd.toAdData(sourceItem),
        )
    }

    private fun toNonLinearAd(imaAd: ImaAd, sourceItem: SourceItem?): Ad {
        // Overlay ads use the ad's width and height rather than the VAST media dimensions, and
        // carry no duration or skip offset.
        return DefaultOverlayAd(
            imaAd.width,
            imaAd.height,
            false,
            imaAd.adId,
            sourceItem?.let(::resolveMediaUrl),
            imaAd.extractClickThroughUrl(),
            imaAd.toAdData(sourceItem),
        )
    }

    /**
     * Fills only what the IMA ad exposes: adSystem version, advertiser id and survey type are
     * always null, and delivery is null without a source item.
     */
    private fun ImaAd.toAdData(sourceItem: SourceItem?): DefaultImaAdData {
        return DefaultImaAdData(
            adTitle = title,
            adSystem = AdSystem(name = adSystem, version = null),
            adDescription = description,
            advertiser = Advertiser(name = advertiserName, id = null),
            creative = Creative(
                id = creativeId,
                adId = creativeAdId,
                universalAdId = UniversalAdId(
                    idRegistry = universalAdIdRegistry,
                    value = universalAdIdValue
                ),
            ),
            bitrate = vastMediaBitrate,
            delivery = sourceItem?.let(::toDeliveryType),
            traffickingParameters = traffickingParameters,
            dealId = dealId,
            mimeType = contentType,
            survey = AdSurvey(uri = surveyUrl, type = null),
            wrapperAdIds = adWrapperIds
        )
    }
}

/*
 * Declares the VAST metadata an ad's data exposes, all nullable except wrapperAdIds, which
 * DefaultImaAdData defaults to an empty array.
 */
package com.bitmovin.player.model.advertising

interface VastAdData : AdData {
    val adTitle: String?
    val adSystem: AdSystem?
    val wrapperAdIds: Array<String>
    val adDescription: String?
    val advertiser: Advertiser?
    val apiFramework: String?
    val creative: Creative?
    val mediaFileId: String?
    val delivery: MediaFileDeliveryType?
    val codec: String?
    val minSuggestedDuration: Double?
    val pricing: AdPricing?
    val survey: AdSurvey?
}

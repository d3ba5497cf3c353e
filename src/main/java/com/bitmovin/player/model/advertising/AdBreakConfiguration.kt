package com.bitmovin.player.model.advertising

interface AdBreakConfiguration: AdTagConfiguration {
    val position: String?
    val id: String?

    /**
     * Time after which the ad can be skipped.
     * -1 marks a non-skippable ad.
     * null leaves the skippability unspecified.
     */
    val skippableAfter: Double?

    val skippable: Boolean?
        get() = skippableAfter?.let {
            it != -1.0
        }
}

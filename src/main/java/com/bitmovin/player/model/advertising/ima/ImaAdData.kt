package com.bitmovin.player.model.advertising.ima

import com.bitmovin.player.model.advertising.VastAdData

/**
 * Represents VAST-compliant metadata describing the properties of the advertisement a [Ad] represents.
 */
interface ImaAdData : VastAdData {
    /**
     * The dealId of the Ad.
     */
    val dealId: String?

    /**
     * The trafficking parameters of the Ad.
     */
    val traffickingParameters: String?
}

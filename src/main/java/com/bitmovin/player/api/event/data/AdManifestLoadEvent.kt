package com.bitmovin.player.api.event.data

import com.bitmovin.player.model.advertising.AdBreak
import com.bitmovin.player.model.advertising.AdConfiguration

/**
 * [AdManifestLoadEvent] relates to loading an ad manifest.
 */
class AdManifestLoadEvent(
    /**
     * The [AdConfiguration] of the manifest.
     */
    val adConfiguration: AdConfiguration,
    adBreak: AdBreak? = null
) : AdBreakEvent(adBreak)

package com.bitmovin.player.model.advertising.ima

import com.bitmovin.player.model.advertising.AdTagConfiguration

/**
 * Represents an IMA AdTag configuration.
 */
interface ImaAdTagConfiguration : AdTagConfiguration

package com.bitmovin.player.model.advertising.ima

import com.bitmovin.player.model.advertising.AdBreakConfiguration

/**
 * Represents an IMA AdBreak configuration.
 */
interface ImaAdBreakConfiguration : AdBreakConfiguration, ImaAdTagConfiguration

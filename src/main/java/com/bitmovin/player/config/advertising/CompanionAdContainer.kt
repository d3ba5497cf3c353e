/*
 * Bundles a view group with a width and height, as listed by AdvertisingConfiguration.
 */
package com.bitmovin.player.config.advertising

import android.view.ViewGroup

data class CompanionAdContainer(val container: ViewGroup, val width: Int, val height: Int)

/*
 * Data class with a required name and an optional version.
 */
package com.bitmovin.player.model.advertising

data class AdSystem(
        val name: String,
        val version: String?
)

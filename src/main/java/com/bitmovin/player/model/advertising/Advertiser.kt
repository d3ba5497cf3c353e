/*
 * Data class that holds an advertiser's nullable name and id.
 */
package com.bitmovin.player.model.advertising

data class Advertiser(
        val name: String?,
        val id: String?
)

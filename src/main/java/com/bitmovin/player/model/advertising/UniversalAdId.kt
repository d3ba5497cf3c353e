/*
 * Holds a universal ad ID value and its registry, either of which may be null.
 */
package com.bitmovin.player.model.advertising

data class UniversalAdId(val idRegistry: String?, val value: String?)

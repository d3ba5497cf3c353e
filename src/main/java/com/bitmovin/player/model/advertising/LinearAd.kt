/*
 * Ad with a duration; skippable is true exactly when skippableAfter is non-null.
 */
package com.bitmovin.player.model.advertising

interface LinearAd: Ad {
    val duration: Double
    val skippableAfter: Double?
    val skippable: Boolean
        get() = skippableAfter != null
}

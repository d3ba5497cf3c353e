/*
 * Base ad interface that exposes only a nullable replaceContentDuration.
 */
package com.bitmovin.player.model.advertising

interface AdConfiguration {
    val replaceContentDuration: Double?
}

/*
 * Adds an id, a schedule time and a nullable ad list to AdConfiguration.
 */
package com.bitmovin.player.model.advertising

interface AdBreak: AdConfiguration {
    val id: String?
    val scheduleTime: Double
    val ads: List<Ad>?
}

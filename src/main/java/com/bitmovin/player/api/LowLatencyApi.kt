package com.bitmovin.player.api

import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration

interface LowLatencyApi {

    /**
     * The low latency service catchup configuration.
     */
    var catchupConfiguration: LowLatencySynchronizationConfiguration?

    /**
     * The low latency service fallback configuration.
     */
    var fallbackConfiguration: LowLatencySynchronizationConfiguration?

    /**
     * The current live latency.
     */
    val latency: Double

    /**
     * The current low latency target.
     */
    var targetLatency: Double
}

/*
 * Enum with the two Google Cast receiver versions, V2 and V3.
 */
package com.bitmovin.player.cast

enum class GoogleCastReceiverVersion {
    V2,
    V3
}

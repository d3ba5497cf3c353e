/*
 * Pairs a metadata message's type tag, of any type, with a string-keyed data map.
 */
package com.bitmovin.player.cast.data

import androidx.annotation.Keep

@Keep
internal data class MetadataMessage(val type: Any, val data: Map<String, Any>)

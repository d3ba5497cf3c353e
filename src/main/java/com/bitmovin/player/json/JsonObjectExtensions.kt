package com.bitmovin.player.json

import com.google.gson.JsonObject

/**
 * Adds the number under [property] only when there is one, so absent values leave no key.
 */
internal fun JsonObject.addIfNotNull(property: String, value: Number?) {
    if (value != null) {
        addProperty(property, value)
    }
}

/**
 * Reads [property] as an int, or gives [default] when the key is absent or null.
 */
internal fun JsonObject.getOrDefault(property: String, default: Int = 0): Int {
    val element = get(property)
    return if (element == null || element.isJsonNull) default else element.asInt
}

/*
 * Wraps an array of event-forwarding names in a data class whose equality compares array contents,
 * not array identity.
 */
package com.bitmovin.player.cast.data

internal data class EventForwardingData(
    val eventForwarding: Array<String>
) {
    // Arrays are compared by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EventForwardingData

        if (!eventForwarding.contentEquals(other.eventForwarding)) return false

        return true
    }

    /**
     * Content-based hash keeps hashCode consistent with the content-based equals, so equal
     * instances behave correctly as hash keys.
     */
    override fun hashCode(): Int {
        return eventForwarding.contentHashCode()
    }
}

package com.bitmovin.player.model.drm

/**
 * The byte array makes the generated data class equality compare references, so equals and
 * hashCode are overridden.
 */
data class DrmData(val data: ByteArray, val type: Type) {

    /**
     * Two instances are equal when their bytes match element by element and their types are equal,
     * even if the arrays are different objects.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DrmData

        if (!data.contentEquals(other.data)) return false
        return type == other.type
    }

    override fun hashCode(): Int {
        // Same 31-multiplier scheme as the generated hashCode, kept consistent with the
        // content-based equals.
        var result = data.contentHashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    enum class Type {
        /**
         * Denotes an DRM data is from the content of the PSSH box to the end of the UUID field.
         */
        PSSH_BOX
    }
}

package com.bitmovin.player.api

import com.bitmovin.player.model.MediaType
import com.bitmovin.player.model.buffer.BufferLevel
import com.bitmovin.player.model.buffer.BufferType

interface BufferApi {

    /**
     * Returns the level of the buffer [type] for a specific [media] type.
     */
    fun getLevel(type: BufferType, media: MediaType): BufferLevel

    /**
     * Sets the target [value] for a specific buffer [type].
     */
    fun setTargetLevel(type: BufferType, value: Double)
}

/*
 * Type tag constants for metadata messages: a string for V3, an integer for V2.
 */
@file:JvmName("MetadataMessageKt")

package com.bitmovin.player.cast.data

const val TYPE_V3: String = "METADATA"
const val TYPE_V2: Int = 2

/*
 * Parcels a boolean as one byte, 1 for true and 0 otherwise; reading treats any byte other than 1
 * as false.
 */
@file:JvmName("DRMConfigurationKt")

package com.bitmovin.player.config.drm

import android.os.Parcel

internal fun Parcel.readBooleanFromByte(): Boolean {
    return readByte() == 1.toByte()
}

internal fun Parcel.writeBooleanAsByte(boolean: Boolean) {
    writeByte((if (boolean) 1 else 0).toByte())
}

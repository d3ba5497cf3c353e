package com.bitmovin.player.config.drm

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * ClearKey Configuration containing decryption key.
 */
@Parcelize
class ClearKeyConfigurationEntry(
        /**
         * Decryption key
         */
        val key: String,

        /**
         * Key's key id, optional
         */
        val kid: String? = null
) : Parcelable

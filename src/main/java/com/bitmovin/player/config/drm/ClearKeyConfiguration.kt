package com.bitmovin.player.config.drm

import kotlinx.android.parcel.Parcelize

/**
 * ClearKey Configuration containing decryption key.
 */
@Parcelize
class ClearKeyConfiguration(
    /**
     * ClearKey can contain multiple keys.
     */
    vararg val entries: ClearKeyConfigurationEntry
) : DRMConfiguration(
    null,
    DRMSystems.CLEARKEY_UUID
) {
    /**
     * Wraps one key and optional key id into a single entry.
     */
    constructor(key: String, kid: String? = null) : this(ClearKeyConfigurationEntry(key, kid))
}

/*
 * Wraps a LicenseHandler as a function from a key set id to remaining license information, so
 * callers need only the function type.
 */
package com.bitmovin.player.offline

import com.bitmovin.player.offline.service.LicenseHandler

internal class RemainingLicenseDurationFunction(
        private val receiver: LicenseHandler
) : Function1<ByteArray?, DrmLicenseInformation> {

    override operator fun invoke(keySetId: ByteArray?): DrmLicenseInformation {
        return receiver.getRemainingOfflineLicenseDuration(keySetId)
    }
}

package com.bitmovin.player.config.drm

import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable

import com.google.android.exoplayer2.drm.UnsupportedDrmException

import java.util.UUID

/**
 * Base class for DRM configurations.
 */
@Suppress("LeakingThis")
abstract class DRMConfiguration : Parcelable {
    constructor(licenseUrl: String?, uuid: UUID) {
        this.licenseUrl = licenseUrl
        this.uuid = uuid
    }

    /**
     * Reads in the same order writeToParcel writes: URL, UUID, header count and pairs, keep-alive
     * flag.
     */
    constructor(parcel: Parcel) {
        licenseUrl = parcel.readString()
        // A missing UUID means the parcel is corrupt, so this fails instead of leaving the
        // non-null uuid unset.
        uuid = (parcel.readParcelable<ParcelUuid>(ParcelUuid::class.java.classLoader)
            ?: throw IllegalStateException()).uuid
        parcel.readInt().let { size ->
            if (size > 0) {
                // LinkedHashMap keeps header order the same as the order written.
                httpHeaders = LinkedHashMap<String, String>().also {
                    repeat(size) { _ ->
                        it[parcel.readString()!!] = parcel.readString()!!
                    }
                }
            }
        }
        shouldKeepDrmSessionsAlive = parcel.readBooleanFromByte()
    }

    /**
     * DRM license server URL.
     */
    val licenseUrl: String?

    /**
     * UUID that describes the DRM.
     */
    val uuid: UUID

    /**
     * HTTP headers to be sent with the DRM license request. Optional.
     */
    var httpHeaders: Map<String, String>? = null

    /**
     * isLicenseRenewable is not parcelled and resets to true after unparcelling.
     */
    var isLicenseRenewable: Boolean = true

    /**
     * Keep any previously setup DRM sessions alive between the video items.
     */
    var shouldKeepDrmSessionsAlive: Boolean = false
        /**
         * JVM names give Java callers shouldKeepDrmSessionsAlive() and setKeepDrmSessionsAlive().
         */
        @JvmName("shouldKeepDrmSessionsAlive") get
        @JvmName("setKeepDrmSessionsAlive") set(shouldKeepAlive) {
            field = shouldKeepAlive
        }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(licenseUrl)
        parcel.writeParcelable(ParcelUuid(uuid), flags)
        // A null map and an empty map are both written as count 0.
        httpHeaders?.also { headers ->
            parcel.writeInt(headers.size)
            headers.forEach { (key, value) ->
                parcel.writeString(key)
                parcel.writeString(value)
            }
        } ?: parcel.writeInt(0)
        parcel.writeBooleanAsByte(shouldKeepDrmSessionsAlive)
    }

    /**
     * Builder to create a [DRMConfiguration] configuration.
     *
     * Example usage:
     * ```kotlin
     * val configuration = Builder()
     *     .licenseUrl(licenseUrl)
     *     .httpHeaders(httpHeaders)
     *     .uuid(uuid)
     *     .build()
     * ```
     */
    class Builder(
        var licenseUrl: String? = null,
        var uuid: UUID? = null,
        var httpHeaders: MutableMap<String, String>? = null
    ) {
        fun licenseUrl(licenseUrl: String): Builder = apply {
            this.licenseUrl = licenseUrl
        }

        fun uuid(uuid: UUID?): Builder = apply {
            this.uuid = uuid
        }

        fun httpHeaders(httpHeaders: HashMap<String, String>): Builder = apply {
            this.httpHeaders = httpHeaders
        }

        /**
         * Sets the given key and value as an HTTP Header to the request sent to the license server.
         *
         * @param key name of the header property
         * @param value value of the header property
         * @return builder
         */
        fun putHttpHeader(key: String, value: String): Builder = apply {
            // Creates the map on first use; an existing key is overwritten.
            this.httpHeaders = (this.httpHeaders ?: LinkedHashMap()).also { it[key] = value }
        }

        @Throws(UnsupportedDrmException::class)
        fun build(): WidevineConfiguration {
            // Only the Widevine UUID is accepted; a null or other UUID throws.
            if (WidevineConfiguration.UUID.toString() != uuid?.toString()) {
                throw UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME)
            }

            // Headers are handed over by reference, so later builder changes show up in the built
            // configuration.
            return WidevineConfiguration(licenseUrl).also { it.httpHeaders = httpHeaders }
        }
    }
}

/*
 * Collects experimental playback switches and tuning values, each of which starts at the default
 * set in its initializer. Only timeChangedInterval survives a trip through a Parcel: writeToParcel
 * writes that one double, and the Parcel constructor reads it back. Every other field of a
 * restored instance is left at its initializer value. Both constructors are internal, and the
 * companion supplies the public CREATOR along with the default constants.
 */
package com.bitmovin.player.config

import android.os.Parcel
import android.os.Parcelable

import com.google.android.exoplayer2.upstream.cache.Cache

/**
 * An object holding configuration parameters that are considered more experimental.
 */
class TweaksConfiguration : Configuration {
    /**
     * Whether the thread correction workaround is disabled.
     */
    var disableThreadCorrection = false

    /**
     * Whether a file type based extractor is used as fallback for HLS.
     */
    var useFiletypeExtractorFallbackForHls = false

    /**
     * Whether a DRM session is used during clear periods.
     */
    var useDrmSessionForClearPeriods = false

    /**
     * Whether all pending metadata is emitted when the stream ends.
     */
    var shouldEmitAllPendingMetadataOnStreamEnd = false

    /**
     * The interval between time changed events. This number should be kept low.
     */
    var timeChangedInterval = DEFAULT_TIME_CHANGED_EVENT_INTERVAL

    /**
     * Limits the weight of bandwidth estimates.
     */
    var bandwidthEstimateWeightLimit = DEFAULT_BANDWIDTH_ESTIMATE_WEIGHT_LIMIT

    /**
     * Whether the `language` property is normalized.
     */
    var languagePropertyNormalization = true

    /**
     * Whether a workaround for region properties of TTML subtitles is applied.
     */
    var shouldApplyTtmlRegionWorkaround = true

    /**
     * Optional update interval for the window of local dynamic DASH streams.
     */
    var localDynamicDashWindowUpdateInterval: Double? = null

    /**
     * The ExoPlayer cache to use. It is neither serialized nor parcelled.
     */
    @Transient
    var exoPlayerCache: Cache? = null
    /**
     * The no-argument constructor leaves every field at its initializer value.
     */
    internal constructor() : super()
    /**
     * Chains to the no-argument constructor first, so all fields are defaulted before the single
     * parcelled value overwrites timeChangedInterval.
     */
    internal constructor(parcel: Parcel) : this() {
        timeChangedInterval = parcel.readDouble()
    }

    /**
     * Returning 0 signals that the parcelled content holds no special objects such as file
     * descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * This one double is the entire Parcel layout and must match the read in the Parcel
     * constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(timeChangedInterval)
    }

    companion object {
        /**
         * These act as the initial values of timeChangedInterval and bandwidthEstimateWeightLimit.
         */
        const val DEFAULT_TIME_CHANGED_EVENT_INTERVAL = .2
        const val DEFAULT_BANDWIDTH_ESTIMATE_WEIGHT_LIMIT = 2000

        @JvmField
        val CREATOR: Parcelable.Creator<TweaksConfiguration> = object : Parcelable.Creator<TweaksConfiguration> {
            override fun createFromParcel(parcel: Parcel): TweaksConfiguration {
                return TweaksConfiguration(parcel)
            }

            override fun newArray(size: Int): Array<TweaksConfiguration?> {
                return arrayOfNulls(size)
            }
        }
    }
}

package com.bitmovin.player.config.advertising

import android.os.Parcel
import android.os.Parcelable

import com.bitmovin.player.config.Configuration
import com.bitmovin.player.json.AdvertisingScheduleAdapter

import com.google.gson.annotations.JsonAdapter

/**
 * Configuration that holds all ads that should be played with their attached schedule.
 *
 * @param companionAdContainers list of containers for companion ads.
 * @param adItems list of items with ads attached and a schedule
 */
class AdvertisingConfiguration : Configuration {

    /**
     * List of [AdItem]s playable with this configuration.
     */
    @JsonAdapter(AdvertisingScheduleAdapter::class)
    val schedule: Array<out AdItem>

    /*
     * Skipping serialization of companion ads.
     */
    @Transient
    val companionAdContainers: List<CompanionAdContainer>?

    /**
     * Callback that is called when AdsManager is available.
     */
    var adsManagerAvailableCallback: AdsManagerAvailableCallback? = null

    /**
     * Callback that is called before initialization.
     *
     * @see BeforeInitializationCallback
     */
    var beforeInitialization: BeforeInitializationCallback? = null

    constructor(
        companionAdContainers: List<CompanionAdContainer>? = null,
        vararg adItems: AdItem
    ) : super() {
        // Companion containers hold views, so they are kept only on this instance and are marked
        // transient for serialization.
        this.companionAdContainers = companionAdContainers
        schedule = adItems
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Order must match the parcel constructor: schedule, then the two callbacks.
        dest.writeTypedArray(schedule, flags)
        // A callback that is not Parcelable is written as null and comes back as null after
        // unparcelling.
        dest.writeParcelable(adsManagerAvailableCallback as? Parcelable, flags)
        dest.writeParcelable(beforeInitialization as? Parcelable, flags)
    }

    /**
     * Companion containers are never parcelled, so a restored configuration always has none.
     */
    private constructor(parcel: Parcel) : super(parcel) {
        companionAdContainers = null
        // A null array in the parcel becomes an empty schedule, so the property is never null.
        schedule = parcel.createTypedArray(AdItem.CREATOR) ?: arrayOf()
        adsManagerAvailableCallback = parcel.readParcelable<Parcelable>(
            AdsManagerAvailableCallback::class.java.classLoader
        ) as AdsManagerAvailableCallback?
        beforeInitialization = parcel.readParcelable<Parcelable>(
            BeforeInitializationCallback::class.java.classLoader
        ) as BeforeInitializationCallback?
    }

    /**
     * Lets callers pass only ad items; companion containers default to null.
     */
    constructor(vararg adItems: AdItem) : this(null, *adItems)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdvertisingConfiguration> =
            object : Parcelable.Creator<AdvertisingConfiguration> {
                override fun createFromParcel(source: Parcel) = AdvertisingConfiguration(source)
                override fun newArray(size: Int) = arrayOfNulls<AdvertisingConfiguration>(size)
            }
    }
}

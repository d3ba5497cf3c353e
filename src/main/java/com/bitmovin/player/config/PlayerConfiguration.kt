/*
 * Bundles every component configuration of the player into one object that can be loaded from JSON
 * with fromJSON or passed through an Android Parcel. Each component starts as a fresh default
 * instance, and its JSON key comes from @SerializedName. writeToParcel and the private Parcel
 * constructor must stay in lockstep. The key comes first, then each component in a fixed order.
 * networkConfiguration is the one component left out, and a restored object gets a new default
 * instance for it. setSourceItem replaces the source configuration outright, and the sourceItem
 * property reads back its first item.
 */
package com.bitmovin.player.config

import android.os.Parcel
import android.os.Parcelable

import com.bitmovin.player.config.advertising.AdvertisingConfiguration
import com.bitmovin.player.config.buffer.BufferConfiguration
import com.bitmovin.player.config.live.LiveConfiguration
import com.bitmovin.player.config.media.SourceConfiguration
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.config.network.NetworkConfiguration
import com.bitmovin.player.json.JsonConverter

import com.google.gson.annotations.SerializedName

open class PlayerConfiguration : Configuration {

    //region Component Configurations
    @SerializedName("style")
    var styleConfiguration: StyleConfiguration? = StyleConfiguration()

    @SerializedName("playback")
    var playbackConfiguration: PlaybackConfiguration? = PlaybackConfiguration()

    @SerializedName("licensing")
    var licensingConfiguration: LicensingConfiguration? = LicensingConfiguration()

    @SerializedName("source")
    var sourceConfiguration: SourceConfiguration? = SourceConfiguration()

    @SerializedName("advertising")
    var advertisingConfiguration: AdvertisingConfiguration? = AdvertisingConfiguration()

    @SerializedName("cast")
    var castConfiguration: CastConfiguration? = CastConfiguration()

    @SerializedName("remotecontrol")
    open var remoteControlConfiguration: RemoteControlConfiguration? = RemoteControlConfiguration()

    @SerializedName("adaptation")
    var adaptationConfiguration: AdaptationConfiguration? = AdaptationConfiguration()

    @Transient
    @SerializedName("network")
    open var networkConfiguration: NetworkConfiguration? = NetworkConfiguration()

    @SerializedName("live")
    var liveConfiguration: LiveConfiguration? = LiveConfiguration()

    @SerializedName("tweaks")
    var tweaksConfiguration: TweaksConfiguration? = TweaksConfiguration()

    @SerializedName("buffer")
    var bufferConfiguration: BufferConfiguration? = BufferConfiguration()
    //endregion

    /**
     * The key this configuration was created with.
     *
     * @return The key
     */
    val key: String?

    @JvmOverloads
    constructor(key: String? = null) {
        // key is a val, so it is fixed when the object is created; with no argument it is null.
        this.key = key
    }

    /**
     * Gets the first [SourceItem] from the [SourceConfiguration]
     *
     * @return A [SourceItem] if it was set, null otherwise
     */
    val sourceItem: SourceItem?
        get() {
            // Returns null when no source configuration is set; otherwise it defers to that
            // configuration's firstSourceItem.
            return if (sourceConfiguration == null) null else sourceConfiguration?.firstSourceItem
        }

    /**
     * Builds a new SourceConfiguration that holds only this item. Any items that were set earlier
     * are discarded rather than appended to.
     */
    fun setSourceItem(sourceItem: SourceItem) {
        val conf = SourceConfiguration()
        conf.addSourceItem(sourceItem)
        sourceConfiguration = conf
    }

    /**
     * Works like the SourceItem overload, but passes the url to addSourceItem and again replaces
     * the whole source configuration.
     */
    fun setSourceItem(url: String) {
        val conf = SourceConfiguration()
        conf.addSourceItem(url)
        sourceConfiguration = conf
    }

    /**
     * Writes the key and then eleven components, each through writeParcelable, in the exact order
     * the private constructor reads them. A null component is handed to writeParcelable as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeParcelable(styleConfiguration, flags)
        dest.writeParcelable(playbackConfiguration, flags)
        dest.writeParcelable(licensingConfiguration, flags)
        dest.writeParcelable(sourceConfiguration, flags)
        dest.writeParcelable(advertisingConfiguration, flags)
        dest.writeParcelable(castConfiguration, flags)
        dest.writeParcelable(remoteControlConfiguration, flags)
        dest.writeParcelable(adaptationConfiguration, flags)
        dest.writeParcelable(liveConfiguration, flags)
        dest.writeParcelable(tweaksConfiguration, flags)
        dest.writeParcelable(bufferConfiguration, flags)
    }

    companion object {
        /**
         * Used to restore an instance from a [Parcel]
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PlayerConfiguration> =
            object : Parcelable.Creator<PlayerConfiguration> {
                // Delegates to the private constructor, which reads the fields in the order
                // writeToParcel wrote them.
                override fun createFromParcel(parcel: Parcel): PlayerConfiguration {
                    return PlayerConfiguration(parcel)
                }

                override fun newArray(size: Int): Array<PlayerConfiguration?> {
                    return arrayOfNulls(size)
                }
            }

        @JvmStatic
        fun fromJSON(json: String): PlayerConfiguration {
            // Parses the string with the shared JsonConverter instance, mapping keys such as
            // "adaptation" or "tweaks" onto the annotated fields.
            return JsonConverter.getInstance().fromJson(json, PlayerConfiguration::class.java)
        }
    }

    /**
     * Used to restore an instance from a [Parcel]
     */
    private constructor(parcel: Parcel) : super(parcel) {
        // The key is read first because writeToParcel writes it before any component.
        key = parcel.readString()
        // Each component is read with its own class's loader so readParcelable can resolve that
        // type's CREATOR.
        styleConfiguration = parcel.readParcelable(StyleConfiguration::class.java.classLoader)
        playbackConfiguration =
            parcel.readParcelable(PlaybackConfiguration::class.java.classLoader)
        licensingConfiguration =
            parcel.readParcelable(LicensingConfiguration::class.java.classLoader)
        sourceConfiguration = parcel.readParcelable(SourceConfiguration::class.java.classLoader)
        advertisingConfiguration =
            parcel.readParcelable(AdvertisingConfiguration::class.java.classLoader)
        castConfiguration = parcel.readParcelable(CastConfiguration::class.java.classLoader)
        remoteControlConfiguration =
            parcel.readParcelable(RemoteControlConfiguration::class.java.classLoader)
        adaptationConfiguration =
            parcel.readParcelable(AdaptationConfiguration::class.java.classLoader)
        // Nothing was written for the network component, so no read happens here; the slot gets a
        // default instance and the remaining reads keep their positions.
        networkConfiguration = NetworkConfiguration()
        liveConfiguration = parcel.readParcelable(LiveConfiguration::class.java.classLoader)
        tweaksConfiguration = parcel.readParcelable(TweaksConfiguration::class.java.classLoader)
        bufferConfiguration = parcel.readParcelable(BufferConfiguration::class.java.classLoader)
    }
}

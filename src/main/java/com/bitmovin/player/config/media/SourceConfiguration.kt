package com.bitmovin.player.config.media

import android.os.Parcel
import android.os.Parcelable
import com.bitmovin.player.config.Configuration
import com.bitmovin.player.json.SourceConfigurationAdapter
import com.google.gson.annotations.JsonAdapter

/**
 * Contains the configuration regarding the source.
 */
@JsonAdapter(SourceConfigurationAdapter::class)
open class SourceConfiguration : Configuration, Parcelable {

    /**
     * Defines if the content should start at the main source's start position or an optional offset.
     *
     * Defaults to 0.
     */
    var startOffset: Double = 0.0

    /**
     * Defines which timeline will be used as a reference for [startOffset].
     *
     * Defaults to null.
     */
    var startOffsetTimelineReference: TimelineReferencePoint? = null

    /**
     * Defines in which format the playback will be done.
     *
     * Defaults to [PlaybackType.SEQUENTIAL].
     */
    var playbackType: PlaybackType = PlaybackType.SEQUENTIAL

    /**
     * List of the source items. Use addSourceItem and removeSourceItem to
     * influence this list.
     */
    private var sourceItems: MutableList<SourceItem> = mutableListOf()

    /**
     * Set the source list to repeat indefinitely.
     */
    var repeatAll = false

    constructor()

    constructor(parcel: Parcel) {
        // The read order here must match the write order in writeToParcel: playback type, repeat
        // flag, the item list, then the start offset and its reference. A null playback type keeps
        // the default.
        playbackType = parcel.readParcelable(PlaybackType::class.java.classLoader) ?: playbackType
        repeatAll = parcel.readByte() != 0.toByte()
        sourceItems = mutableListOf()
        parcel.readTypedList(sourceItems, SourceItem.CREATOR)
        startOffset = parcel.readDouble()
        startOffsetTimelineReference = parcel.readString()?.let { TimelineReferencePoint.valueOf(it) }
    }

    /**
     * Adds a source item to the list of items
     */
    fun addSourceItem(sourceItem: SourceItem) {
        sourceItems.add(sourceItem)
    }

    /**
     * Adds a source item to the list of items via the source url
     */
    fun addSourceItem(url: String) {
        addSourceItem(SourceItem(url))
    }

    override fun describeContents() = 0
    /**
     * Returns the first source item in the list
     */
    val firstSourceItem
        get() = sourceItems.firstOrNull()
    /**
     * Returns true if this configuration is set to repeat all items in the source item list.
     * See repeatAll property.
     */
    val isRepeatAll
        get() = repeatAll

    /**
     * Remove a source item from the list of items
     */
    fun removeSourceItem(sourceItem: SourceItem) {
        // Removal uses equals, so only the first matching item is removed; an item not in the list
        // is ignored.
        if (sourceItems.contains(sourceItem))
            sourceItems.remove(sourceItem)
    }

    /**
     * Writes the fields in the same order the parcel constructor reads them; changing one side
     * alone corrupts every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(playbackType, flags)
        dest.writeByte(if (repeatAll) 1 else 0)
        dest.writeTypedList(sourceItems)
        dest.writeDouble(startOffset)
        dest.writeString(startOffsetTimelineReference?.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SourceConfiguration> = object : Parcelable.Creator<SourceConfiguration> {
            override fun createFromParcel(parcel: Parcel): SourceConfiguration {
                return SourceConfiguration(parcel)
            }

            override fun newArray(size: Int): Array<SourceConfiguration?> {
                return arrayOfNulls(size)
            }
        }
    }
}

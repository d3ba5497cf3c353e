package com.bitmovin.player.ads;

import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.advertising.AdSource;
import com.bitmovin.player.model.advertising.AdTag;
import com.bitmovin.player.model.advertising.AdTagType;
import com.bitmovin.player.model.advertising.ima.ImaAdBreakConfiguration;

import java.util.UUID;

/**
 * Ad break settings taken from explicit values or from a scheduled ad item's current waterfall
 * source.
 */
public class AdBreakConfig implements ImaAdBreakConfiguration {
    private String id;
    private String position;
    private Double skippableAfter;
    private AdTag tag;
    private AdTag[] fallbackTags;
    private Double replaceContentDuration;

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getPosition() {
        return this.position;
    }

    @Override
    public Double getSkippableAfter() {
        return this.skippableAfter;
    }

    @Override
    public AdTag getTag() {
        return this.tag;
    }

    @Override
    public AdTag[] getFallbackTags() {
        return this.fallbackTags;
    }

    @Override
    public Double getReplaceContentDuration() {
        return this.replaceContentDuration;
    }

    @Override
    public Boolean getSkippable() {
        return ImaAdBreakConfiguration.DefaultImpls.getSkippable(this);
    }

    /**
     * @param id the identification string for the ad break
     * @param position the position of the ad break
     * @param skippableAfter time in seconds before user can skip the ad
     * @param tag the AdTag used for the ad break
     * @param fallbackTags alternative AdTags used in case the main AdTag is not available
     * @param replaceContentDuration the duration to skip
     */
    public AdBreakConfig(String id, String position, Double skippableAfter, AdTag tag, AdTag[] fallbackTags, Double replaceContentDuration) {
        this.id = id;
        this.position = position;
        this.skippableAfter = skippableAfter;
        this.tag = tag;
        this.fallbackTags = fallbackTags;
        this.replaceContentDuration = replaceContentDuration;
    }

    /**
     * AdBreak constructor using settings form the related {@link AdItem}
     *
     * @param scheduledAdItem the scheduled {@link AdItem} containing applicable settings
     * @param preferredType the preferred tag type to use for this AdBreak (may be null)
     */
    public AdBreakConfig(ScheduledAdItem scheduledAdItem, AdTagType preferredType) {
        // Every break built here gets its own random id, even if it comes from the same item.
        String uuidStr = UUID.randomUUID().toString();

        AdItem adItem = scheduledAdItem.getAdItem();
        String position = adItem.getPosition();

        adItem = scheduledAdItem.getAdItem();
        AdSource[] adSources = adItem.getSources();
        // The main tag comes from the current waterfall source, so this must be built after any
        // advanceWaterfall call.
        AdSource adSource = adSources[scheduledAdItem.getWaterfallIndex()];
        AdTag tag = AdTagMapper.INSTANCE.convert(adSource, preferredType);
        AdTag[] tags = AdTagMapper.INSTANCE.convertAdTags(scheduledAdItem);

        adItem = scheduledAdItem.getAdItem();
        this.id = uuidStr;
        this.position = position;
        // Skippable-after is not taken from the ad item; it is always null here.
        this.skippableAfter = null;
        this.tag = tag;
        this.fallbackTags = tags;
        this.replaceContentDuration = adItem.getReplaceContentDuration();
    }
}

/*
 * Models an ad break placed at a concrete time, adding to the inherited break settings a schedule
 * time, a list of ads and the index of the waterfall source tried before the current one. The
 * constructors all end in the nine-argument one; the others derive values from a scheduled ad
 * item, a break configuration, or just an id, time, position and tag, and the masked form can
 * supply a fresh empty ad list.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.model.advertising.Ad;
import com.bitmovin.player.model.advertising.AdTag;
import com.bitmovin.player.model.advertising.AdTagType;
import com.bitmovin.player.model.advertising.ima.ImaAdBreak;
import com.bitmovin.player.model.advertising.ima.ImaAdBreakConfiguration;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.List;

public final class ScheduledAdBreak extends AdBreakConfig implements ImaAdBreak {
    private final List<Ad> ads;
    private double scheduleTime;

    /**
     * Null when the break comes from the first waterfall source; otherwise one less than the
     * item's waterfall index.
     */
    private Integer fallbackIndex;
    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

    @Override
    public double getScheduleTime() {
        return this.scheduleTime;
    }

    @Override
    public List<Ad> getAds() {
        return this.ads;
    }

    @Override
    public Integer getCurrentFallbackIndex() {
        return this.fallbackIndex;
    }

    public ScheduledAdBreak(ScheduledAdItem scheduledAdItem, double time, AdTagType preferredType) {
        // Builds a configuration with a fresh random id from the item's current source, and
        // resolves the item's position using time as the content duration, so "50%" with time 600
        // gives a schedule time of 300.
        this(new AdBreakConfig(scheduledAdItem, preferredType), scheduledAdItem.resolveOffset(time), Companion.getPreviousWaterfallIndex(Companion, scheduledAdItem));
    }

    @Override
    public Boolean getSkippable() {
        return ImaAdBreak.DefaultImpls.getSkippable(this);
    }

    // bit 256 of the mask replaces the ads with an empty list
    public ScheduledAdBreak(String id, double scheduleTime, Double replaceContentDuration, AdTag[] fallbackTags, String position, Double skippableAfter, AdTag tag, Integer fallbackIndex, List ads, int mask, DefaultConstructorMarker marker) {
        this(id, scheduleTime, replaceContentDuration, fallbackTags, position, skippableAfter, tag, fallbackIndex, (mask & 256) != 0 ? new ArrayList() : ads);
    }

    public ScheduledAdBreak(String id, double scheduleTime, Double replaceContentDuration, AdTag[] fallbackTags, String position, Double skippableAfter, AdTag tag, Integer fallbackIndex, List<? extends Ad> ads) {
        super(id, position, skippableAfter, tag, fallbackTags, replaceContentDuration);
        this.ads = (List<Ad>) ads;
        this.scheduleTime = scheduleTime;
        this.fallbackIndex = fallbackIndex;
    }

    public ScheduledAdBreak(String id, double scheduleTime, String position, AdTag tag) {
        // No replace duration, an empty fallback-tag array, no skip offset and no fallback index,
        // with mask 256 giving an empty ad list.
        this(id, scheduleTime, null, new AdTag[0], position, null, tag, null, null, 256, null);
    }

    public ScheduledAdBreak(ImaAdBreakConfiguration imaAdBreakConfig, double scheduleTime, Integer fallbackIndex) {
        this(imaAdBreakConfig.getId(), scheduleTime, imaAdBreakConfig.getReplaceContentDuration(), imaAdBreakConfig.getFallbackTags(), imaAdBreakConfig.getPosition(), imaAdBreakConfig.getSkippableAfter(), imaAdBreakConfig.getTag(), fallbackIndex, null, 256, null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public static final Integer getPreviousWaterfallIndex(Companion $this, ScheduledAdItem scheduledAdItem) {
            return $this.computePreviousWaterfallIndex(scheduledAdItem);
        }

        private final Integer computePreviousWaterfallIndex(ScheduledAdItem $this$computePreviousWaterfallIndex) {
            // For example waterfall index 2 gives 1, and index 0 gives null.
            return $this$computePreviousWaterfallIndex.getWaterfallIndex() == 0 ? null : $this$computePreviousWaterfallIndex.getWaterfallIndex() - 1;
        }
    }
}

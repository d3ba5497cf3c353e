/*
 * Immutable value holder for a linear ad's size, duration, identity, skip offset, media and
 * click-through addresses and extra data, exposed through the LinearAd getters. Equality, hashing
 * and the string form all cover the same nine fields, so two instances built from equal arguments
 * are interchangeable in sets and maps. A second constructor takes a bit mask that swaps chosen
 * arguments for defaults before handing them to the plain constructor.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.model.advertising.AdData;
import com.bitmovin.player.model.advertising.LinearAd;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DefaultLinearAd implements LinearAd {
    private final int width;
    private final int height;
    private final double duration;
    private final boolean linear;
    private final String id;
    private final Double skippableAfter;
    private final String mediaFileUrl;
    private final String clickThroughUrl;
    private final AdData data;

    @Override
    public AdData getData() {
        return data;
    }

    @Override
    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    @Override
    public String getMediaFileUrl() {
        return mediaFileUrl;
    }

    @Override
    public Double getSkippableAfter() {
        return skippableAfter;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public boolean isLinear() {
        return linear;
    }

    @Override
    public double getDuration() {
        return duration;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    /**
     * Not stored: derived by the LinearAd interface's shared default from this object's getters.
     */
    @Override
    public boolean getSkippable() {
        return LinearAd.DefaultImpls.getSkippable(this);
    }

    // each set bit of the mask replaces the matching argument with its default value
    public DefaultLinearAd(int width, int height, double duration, boolean linear, String id, Double skippableAfter, String mediaFileUrl, String clickThroughUrl, AdData data, int mask, DefaultConstructorMarker marker) {
        // Bits 1 and 2 zero the width and height, bit 8 forces linear to true, and bits 16 through
        // 256 null the id, skip offset, both URLs and the data; no bit covers duration, so it is
        // always taken as given. For example mask 9 yields width 0 and linear true with everything
        // else unchanged.
        this((mask & 1) != 0 ? 0 : width,
                (mask & 2) != 0 ? 0 : height,
                duration,
                (mask & 8) != 0 ? true : linear,
                (mask & 16) != 0 ? null : id,
                (mask & 32) != 0 ? null : skippableAfter,
                (mask & 64) != 0 ? null : mediaFileUrl,
                (mask & 128) != 0 ? null : clickThroughUrl,
                (mask & 256) != 0 ? null : data);
    }

    public DefaultLinearAd(int width, int height, double duration, boolean linear, String id, Double skippableAfter, String mediaFileUrl, String clickThroughUrl, AdData data) {
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.linear = linear;
        this.id = id;
        this.skippableAfter = skippableAfter;
        this.mediaFileUrl = mediaFileUrl;
        this.clickThroughUrl = clickThroughUrl;
        this.data = data;
    }

    @Override
    public String toString() {
        return "DefaultLinearAd(width=" + this.getWidth() + ", height=" + this.getHeight() + ", duration=" + this.getDuration() + ", isLinear=" + this.isLinear() + ", id=" + this.getId() + ", skippableAfter=" + this.getSkippableAfter() + ", mediaFileUrl=" + this.getMediaFileUrl() + ", clickThroughUrl=" + this.getClickThroughUrl() + ", data=" + this.getData() + ")";
    }

    @Override
    public int hashCode() {
        int result = Integer.hashCode(this.getWidth());
        result = result * 31 + Integer.hashCode(this.getHeight());
        // Double.hashCode agrees with equals, which compares duration with Double.compare, so
        // equal objects always hash alike.
        result = result * 31 + Double.hashCode(this.getDuration());
        result = result * 31 + (this.isLinear() ? 1 : 0);
        String text = this.getId();
        // Each nullable field contributes 0 when null; the running total is multiplied by 31
        // before the next field is added.
        int partial = (result * 31 + (text != null ? text.hashCode() : 0)) * 31;
        Double skippable = this.getSkippableAfter();
        result = (partial + (skippable != null ? skippable.hashCode() : 0)) * 31;
        text = this.getMediaFileUrl();
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.getClickThroughUrl();
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        AdData adData = this.getData();
        result = result + (adData != null ? adData.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        // The same reference short-circuits to true; otherwise the other object must be a
        // DefaultLinearAd whose nine fields all match.
        if (this != other) {
            if (other instanceof DefaultLinearAd) {
                DefaultLinearAd otherAd = (DefaultLinearAd)other;
                // Double.compare treats two NaN durations as equal and 0.0 as different from -0.0;
                // Intrinsics.areEqual compares the nullable fields so that two nulls match.
                if (this.getWidth() == otherAd.getWidth() && this.getHeight() == otherAd.getHeight() && Double.compare(this.getDuration(), otherAd.getDuration()) == 0 && this.isLinear() == otherAd.isLinear() && Intrinsics.areEqual(this.getId(), otherAd.getId()) && Intrinsics.areEqual(this.getSkippableAfter(), otherAd.getSkippableAfter()) && Intrinsics.areEqual(this.getMediaFileUrl(), otherAd.getMediaFileUrl()) && Intrinsics.areEqual(this.getClickThroughUrl(), otherAd.getClickThroughUrl()) && Intrinsics.areEqual(this.getData(), otherAd.getData())) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}

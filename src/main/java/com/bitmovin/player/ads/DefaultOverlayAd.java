/*
 * Immutable value object for an overlay ad: its size, linearity, id, media and click-through URLs,
 * and extra ad data. Equality, hashing and toString all read the seven properties through the
 * getters, so two instances with the same values compare equal and hash alike. The constructor
 * that takes a mask fills in zero, false or null for arguments left out, and the no-argument
 * constructor uses it to default all of them.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.model.advertising.AdData;
import com.bitmovin.player.model.advertising.OverlayAd;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DefaultOverlayAd implements OverlayAd {
    private final String clickThroughUrl;
    private final AdData data;
    private final int height;
    private final String id;
    private final boolean isLinear;
    private final String mediaFileUrl;
    private final int width;

    public DefaultOverlayAd() {
        // Mask 127 sets all seven low bits, so every argument is replaced by its default: width 0,
        // height 0, isLinear false and four nulls.
        this(0, 0, false, null, null, null, null, 127, null);
    }

    public DefaultOverlayAd(int width, int height, boolean isLinear, String id, String mediaFileUrl, String clickThroughUrl, AdData data) {
        this.width = width;
        this.height = height;
        this.isLinear = isLinear;
        this.id = id;
        this.mediaFileUrl = mediaFileUrl;
        this.clickThroughUrl = clickThroughUrl;
        this.data = data;
    }

    /**
     * Each set bit swaps one argument for its default, in parameter order: 1 width, 2 height, 4
     * isLinear, 8 id, 16 mediaFileUrl, 32 clickThroughUrl, 64 data. For example, mask 5 zeroes the
     * width and forces isLinear to false but keeps the given height. The marker argument is
     * ignored.
     */
    public DefaultOverlayAd(int width, int height, boolean isLinear, String id, String mediaFileUrl, String clickThroughUrl, AdData data, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : width, (mask & 2) != 0 ? 0 : height, (mask & 4) == 0 ? isLinear : false, (mask & 8) != 0 ? null : id, (mask & 16) != 0 ? null : mediaFileUrl, (mask & 32) != 0 ? null : clickThroughUrl, (mask & 64) != 0 ? null : data);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof DefaultOverlayAd) {
            DefaultOverlayAd defaultOverlayAd = (DefaultOverlayAd) obj;
            // Primitives compare by value; the object properties use Intrinsics.areEqual, so two
            // nulls are equal and a null never equals a non-null.
            return getWidth() == defaultOverlayAd.getWidth() && getHeight() == defaultOverlayAd.getHeight() && isLinear() == defaultOverlayAd.isLinear() && Intrinsics.areEqual(getId(), defaultOverlayAd.getId()) && Intrinsics.areEqual(getMediaFileUrl(), defaultOverlayAd.getMediaFileUrl()) && Intrinsics.areEqual(getClickThroughUrl(), defaultOverlayAd.getClickThroughUrl()) && Intrinsics.areEqual(getData(), defaultOverlayAd.getData());
        }
        return false;
    }

    @Override
    public String getClickThroughUrl() {
        return this.clickThroughUrl;
    }

    @Override
    public AdData getData() {
        return this.data;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getMediaFileUrl() {
        return this.mediaFileUrl;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 chain in the same property order as equals. A null string
        // or null data adds 0, and isLinear adds 1 or 0.
        int width = ((getWidth() * 31) + getHeight()) * 31;
        boolean isLinear = isLinear();
        int i = isLinear ? 1 : 0;
        int hashCode = width + i;
        String id = getId();
        int hashCode2 = (hashCode * 31) + (id != null ? id.hashCode() : 0);
        String mediaFileUrl = getMediaFileUrl();
        int hashCode3 = (hashCode2 * 31) + (mediaFileUrl != null ? mediaFileUrl.hashCode() : 0);
        String clickThroughUrl = getClickThroughUrl();
        int hashCode4 = (hashCode3 * 31) + (clickThroughUrl != null ? clickThroughUrl.hashCode() : 0);
        AdData data = getData();
        return (hashCode4 * 31) + (data != null ? data.hashCode() : 0);
    }

    @Override
    public boolean isLinear() {
        return this.isLinear;
    }

    @Override
    public String toString() {
        return "DefaultOverlayAd(width=" + getWidth() + ", height=" + getHeight() + ", isLinear=" + isLinear() + ", id=" + getId() + ", mediaFileUrl=" + getMediaFileUrl() + ", clickThroughUrl=" + getClickThroughUrl() + ", data=" + getData() + ")";
    }
}

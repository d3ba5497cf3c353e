/*
 * Holds the attributes of one image stream entry: URI, bandwidth, codec list, resolution, and an
 * optional name and language. It is an immutable value whose equals, hashCode and toString cover
 * all six fields, while only the URI and resolution have accessors.
 */
package com.bitmovin.player.thumbnail.imp;

import com.bitmovin.player.util.PlaybackState;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ImageStreamInfo {
    private final int bandwidth;

    private final List<String> codecs;

    private final String language;

    private final String name;

    private final PlaybackState resolution;

    private final String uri;

    /**
     * uri, codecs and resolution must be non-null; name and language may be null, which hashCode
     * and toString both handle.
     */
    public ImageStreamInfo(String uri, int bandwidth, List<String> codecs, PlaybackState resolution, String name, String language) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(codecs, "codecs");
        Intrinsics.checkNotNullParameter(resolution, "resolution");
        this.uri = uri;
        this.bandwidth = bandwidth;
        this.codecs = codecs;
        this.resolution = resolution;
        this.name = name;
        this.language = language;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // All six fields are compared, bandwidth by == and the rest by value, so two entries that
        // differ only in language are unequal.
        if (!(other instanceof ImageStreamInfo) || !Intrinsics.areEqual(this.uri, ((ImageStreamInfo) other).uri) || this.bandwidth != ((ImageStreamInfo) other).bandwidth || !Intrinsics.areEqual(this.codecs, ((ImageStreamInfo) other).codecs) || !Intrinsics.areEqual(this.resolution, ((ImageStreamInfo) other).resolution) || !Intrinsics.areEqual(this.name, ((ImageStreamInfo) other).name) || !Intrinsics.areEqual(this.language, ((ImageStreamInfo) other).language)) {
            return false;
        }
        return true;
    }

    public final PlaybackState getResolution() {
        return this.resolution;
    }

    public final String getUri() {
        return this.uri;
    }

    @Override
    public int hashCode() {
        String str = this.uri;
        int languageHash = 0;
        // Folds the fields in the same order as equals, with multiplier 31: the uri hash times 31
        // plus bandwidth, times 31 plus the codecs hash, and so on; e.g. uri hash 1 and bandwidth
        // 2 start the chain at 33 before the next multiplication by 31.
        int hashCode = (((str != null ? str.hashCode() : 0) * 31) + this.bandwidth) * 31;
        List<String> list = this.codecs;
        int hashCode2 = (hashCode + (list != null ? list.hashCode() : 0)) * 31;
        PlaybackState playbackState = this.resolution;
        int hashCode3 = (hashCode2 + (playbackState != null ? playbackState.hashCode() : 0)) * 31;
        String nameValue = this.name;
        // A null name or language adds 0.
        int hashCode4 = (hashCode3 + (nameValue != null ? nameValue.hashCode() : 0)) * 31;
        String languageValue = this.language;
        if (languageValue != null) {
            languageHash = languageValue.hashCode();
        }
        return hashCode4 + languageHash;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ImageStreamInfo(uri=");
        builder.append(this.uri);
        builder.append(", bandwidth=");
        builder.append(this.bandwidth);
        builder.append(", codecs=");
        builder.append(this.codecs);
        builder.append(", resolution=");
        builder.append(this.resolution);
        builder.append(", name=");
        builder.append(this.name);
        builder.append(", language=");
        builder.append(this.language);
        builder.append(")");
        return builder.toString();
    }
}

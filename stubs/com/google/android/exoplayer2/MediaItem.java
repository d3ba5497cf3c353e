// Stand-in for ExoPlayer 2.x MediaItem: an item handed to listeners on transitions; it carries the uri, MIME type and stream keys it was made with.
package com.google.android.exoplayer2;

import android.net.Uri;

import com.google.android.exoplayer2.offline.StreamKey;

import java.util.Collections;
import java.util.List;

public final class MediaItem {

    /** A side-loaded subtitle file: where it is, its MIME type, language, selection flags and label. */
    public static final class Subtitle {
        public final Uri uri;
        public final String mimeType;
        public final String language;
        public final int selectionFlags;
        public final String label;

        public Subtitle(Uri uri, String mimeType, String language, int selectionFlags, String label) {
            this.uri = uri;
            this.mimeType = mimeType;
            this.language = language;
            this.selectionFlags = selectionFlags;
            this.label = label;
        }
    }

    public static final class PlaybackProperties {
        public final Uri uri;
        public final String mimeType;
        public final List<StreamKey> streamKeys;
        public final String customCacheKey;
        public final Object tag;

        public PlaybackProperties(Uri uri, String mimeType, List<StreamKey> streamKeys) {
            this(uri, mimeType, streamKeys, null, null);
        }

        public PlaybackProperties(Uri uri, String mimeType, List<StreamKey> streamKeys, String customCacheKey, Object tag) {
            this.uri = uri;
            this.mimeType = mimeType;
            // Keeps the given list itself, in the same way as setStreamKeys below.
            this.streamKeys = streamKeys == null ? Collections.emptyList() : streamKeys;
            this.customCacheKey = customCacheKey;
            this.tag = tag;
        }
    }

    /** Null for an item made without a source. */
    public final PlaybackProperties playbackProperties;

    public MediaItem() {
        this(null);
    }

    public MediaItem(PlaybackProperties playbackProperties) {
        this.playbackProperties = playbackProperties;
    }

    /** A builder that starts from this item's values. */
    public Builder buildUpon() {
        Builder builder = new Builder();
        if (playbackProperties != null) {
            builder.uri = playbackProperties.uri;
            builder.mimeType = playbackProperties.mimeType;
            builder.streamKeys = playbackProperties.streamKeys;
            builder.customCacheKey = playbackProperties.customCacheKey;
            builder.tag = playbackProperties.tag;
        }
        return builder;
    }

    public static final class Builder {
        public Uri uri;
        public String mimeType;
        public List<StreamKey> streamKeys = Collections.emptyList();
        public String customCacheKey;
        public Object tag;

        public Builder setStreamKeys(List<StreamKey> streamKeys) {
            // Keeps the caller's list itself, so later changes to it show up in built items;
            // ExoPlayer copies it into an unmodifiable list.
            this.streamKeys = streamKeys == null ? Collections.emptyList() : streamKeys;
            return this;
        }

        public MediaItem build() {
            return new MediaItem(uri == null ? null : new PlaybackProperties(uri, mimeType, streamKeys, customCacheKey, tag));
        }
    }
}

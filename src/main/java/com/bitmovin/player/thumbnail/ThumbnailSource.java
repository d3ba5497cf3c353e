/*
 * Describes where thumbnails come from as one of two kinds: a manifest holding image stream
 * entries together with a base URI, or a single track URL. Both kinds are immutable value holders
 * whose equals, hashCode and toString cover every field, so two sources built from the same values
 * compare equal.
 */
package com.bitmovin.player.thumbnail;

import com.bitmovin.player.thumbnail.imp.ImageStreamInfo;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public abstract sealed class ThumbnailSource permits ThumbnailSource.ManifestSource, ThumbnailSource.ThumbnailTrackSource {

    /**
     * Holds a base URI string and the image stream entries it was built with; neither may be null.
     */
    public static final class ManifestSource extends ThumbnailSource {

        private final String baseUri;

        private final List<ImageStreamInfo> playlists;

        public ManifestSource(String baseUri, List<ImageStreamInfo> playlists) {
            super(null);
            Intrinsics.checkNotNullParameter(baseUri, "baseUri");
            Intrinsics.checkNotNullParameter(playlists, "playlists");
            this.baseUri = baseUri;
            this.playlists = playlists;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ManifestSource) || !Intrinsics.areEqual(this.baseUri, ((ManifestSource) other).baseUri) || !Intrinsics.areEqual(this.playlists, ((ManifestSource) other).playlists)) {
                return false;
            }
            return true;
        }

        public final String getBaseUri() {
            return this.baseUri;
        }

        public final List<ImageStreamInfo> getPlaylists() {
            return this.playlists;
        }

        @Override
        public int hashCode() {
            String str = this.baseUri;
            int playlistsHash = 0;
            // The result is 31 times the baseUri hash plus the playlists hash, over the same
            // fields equals compares.
            int hashCode = (str != null ? str.hashCode() : 0) * 31;
            List<ImageStreamInfo> list = this.playlists;
            if (list != null) {
                playlistsHash = list.hashCode();
            }
            return hashCode + playlistsHash;
        }

        @Override
        public String toString() {
            // Labelled ImageMediaPlaylist in logs, not by the class name.
            StringBuilder builder = new StringBuilder("ImageMediaPlaylist(baseUri=");
            builder.append(this.baseUri);
            builder.append(", playlists=");
            builder.append(this.playlists);
            builder.append(")");
            return builder.toString();
        }
    }

    /**
     * Source given by one URL; equality and hashing depend on that string alone.
     */
    public static final class ThumbnailTrackSource extends ThumbnailSource {

        private final String url;

        public ThumbnailTrackSource(String url) {
            super(null);
            Intrinsics.checkNotNullParameter(url, "url");
            this.url = url;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ThumbnailTrackSource) || !Intrinsics.areEqual(this.url, ((ThumbnailTrackSource) other).url)) {
                return false;
            }
            return true;
        }

        public final String getUrl() {
            return this.url;
        }

        @Override
        public int hashCode() {
            String str = this.url;
            return str != null ? str.hashCode() : 0;
        }

        @Override
        public String toString() {
            // Labelled WebVtt in logs.
            return new StringBuilder("WebVtt(url=").append(this.url).append(")").toString();
        }
    }

    private ThumbnailSource() {
    }

    /**
     * The marker argument is ignored; it only tells this overload apart from the private
     * constructor.
     */
    public ThumbnailSource(DefaultConstructorMarker marker) {
        this();
    }
}

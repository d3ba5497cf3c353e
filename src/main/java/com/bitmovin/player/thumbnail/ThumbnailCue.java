/*
 * Models one thumbnail track as one of two kinds: a plain list of thumbnails, or a list tied to
 * the resolution it was made for. getThumbnails is the one thing lookups need from either kind,
 * while only the resolution-tagged kind takes part in choosing the closest track. Both kinds are
 * value types, so two tracks with equal lists, and equal resolutions where present, compare and
 * hash equal.
 */
package com.bitmovin.player.thumbnail;

import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.util.PlaybackState;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public abstract class ThumbnailCue {

    /**
     * Track with no resolution; findClosestTrack skips this kind when it compares resolutions.
     */
    public static final class ThumbnailCueList extends ThumbnailCue {

        private final List<Thumbnail> thumbnails;

        public ThumbnailCueList(List<Thumbnail> thumbnails) {
            super(null);
            Intrinsics.checkNotNullParameter(thumbnails, "thumbnails");
            this.thumbnails = thumbnails;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ThumbnailCueList) || !Intrinsics.areEqual(getThumbnails(), ((ThumbnailCueList) other).getThumbnails())) {
                return false;
            }
            return true;
        }

        @Override
        public List<Thumbnail> getThumbnails() {
            return this.thumbnails;
        }

        @Override
        public int hashCode() {
            List<Thumbnail> thumbnails = getThumbnails();
            return thumbnails != null ? thumbnails.hashCode() : 0;
        }

        @Override
        public String toString() {
            // The printed label differs from the class name, so logs show
            // SingleQualityThumbnailTrack for this kind.
            StringBuilder builder = new StringBuilder("SingleQualityThumbnailTrack(thumbnails=");
            builder.append(getThumbnails());
            builder.append(")");
            return builder.toString();
        }
    }

    /**
     * Track made for one resolution; findClosestTrack measures that resolution against the
     * requested one to choose among entries of this kind.
     */
    public static final class ThumbnailPlaylistEntry extends ThumbnailCue {

        private final PlaybackState resolution;

        private final List<Thumbnail> thumbnails;

        public ThumbnailPlaylistEntry(List<Thumbnail> thumbnails, PlaybackState resolution) {
            super(null);
            Intrinsics.checkNotNullParameter(thumbnails, "thumbnails");
            Intrinsics.checkNotNullParameter(resolution, "resolution");
            this.thumbnails = thumbnails;
            this.resolution = resolution;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            // Both the thumbnail list and the resolution must match; element equality is left to
            // the list's own equals.
            if (!(other instanceof ThumbnailPlaylistEntry) || !Intrinsics.areEqual(getThumbnails(), ((ThumbnailPlaylistEntry) other).getThumbnails()) || !Intrinsics.areEqual(this.resolution, ((ThumbnailPlaylistEntry) other).resolution)) {
                return false;
            }
            return true;
        }

        public final PlaybackState getResolution() {
            return this.resolution;
        }

        @Override
        public List<Thumbnail> getThumbnails() {
            return this.thumbnails;
        }

        @Override
        public int hashCode() {
            List<Thumbnail> thumbnails = getThumbnails();
            int resolutionHash = 0;
            // The result is 31 times the list hash plus the resolution hash, over the same fields
            // equals compares; e.g. list hash 2 and resolution hash 5 give 67.
            int hashCode = (thumbnails != null ? thumbnails.hashCode() : 0) * 31;
            PlaybackState playbackState = this.resolution;
            if (playbackState != null) {
                resolutionHash = playbackState.hashCode();
            }
            return hashCode + resolutionHash;
        }

        @Override
        public String toString() {
            // Logged under the label AdaptiveThumbnailTrack rather than the class name.
            StringBuilder builder = new StringBuilder("AdaptiveThumbnailTrack(thumbnails=");
            builder.append(getThumbnails());
            builder.append(", resolution=");
            builder.append(this.resolution);
            builder.append(")");
            return builder.toString();
        }
    }

    private ThumbnailCue() {
    }

    /**
     * Used by the nested kinds; the marker argument is ignored and only tells this overload apart
     * from the private constructor.
     */
    public ThumbnailCue(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * findThumbnail binary-searches this list, so it must be sorted by time for matches to be
     * found.
     */
    public abstract List<Thumbnail> getThumbnails();
}

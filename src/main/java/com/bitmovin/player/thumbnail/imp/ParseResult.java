/*
 * Represents the outcome of parsing thumbnails as one of two immutable kinds: a failure carrying a
 * WarningEvent, or a success carrying the thumbnail list. Callers tell them apart by type, and
 * each kind's equals and hashCode depend only on its single field, so two results with equal
 * payloads compare equal.
 */
package com.bitmovin.player.thumbnail.imp;

import com.bitmovin.player.api.event.data.WarningEvent;
import com.bitmovin.player.config.Thumbnail;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public abstract class ParseResult {

    /**
     * Failure result; the warning is required and is its only state.
     */
    public static final class ThumbnailsFailure extends ParseResult {

        private final WarningEvent warning;

        public ThumbnailsFailure(WarningEvent warning) {
            super(null);
            Intrinsics.checkNotNullParameter(warning, "warning");
            this.warning = warning;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ThumbnailsFailure) || !Intrinsics.areEqual(this.warning, ((ThumbnailsFailure) other).warning)) {
                return false;
            }
            return true;
        }

        public final WarningEvent getWarning() {
            return this.warning;
        }

        @Override
        public int hashCode() {
            WarningEvent warningEvent = this.warning;
            return warningEvent != null ? warningEvent.hashCode() : 0;
        }

        @Override
        public String toString() {
            // Logged with the label Failure, the same label that ImageStreamParseResult's error
            // kind uses, so in logs only the payload tells the two apart.
            StringBuilder builder = new StringBuilder("Failure(warning=");
            builder.append(this.warning);
            builder.append(")");
            return builder.toString();
        }
    }

    /**
     * Success result; an empty list is accepted, since the constructor does not reject it.
     */
    public static final class ThumbnailsSuccess extends ParseResult {

        private final List<Thumbnail> thumbnails;

        public ThumbnailsSuccess(List<Thumbnail> thumbnails) {
            super(null);
            Intrinsics.checkNotNullParameter(thumbnails, "thumbnails");
            this.thumbnails = thumbnails;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            // Equal when the two lists hold equal elements in the same order, whatever List
            // implementation each one is.
            if (!(other instanceof ThumbnailsSuccess) || !Intrinsics.areEqual(this.thumbnails, ((ThumbnailsSuccess) other).thumbnails)) {
                return false;
            }
            return true;
        }

        public final List<Thumbnail> getThumbnails() {
            return this.thumbnails;
        }

        @Override
        public int hashCode() {
            List<Thumbnail> list = this.thumbnails;
            return list != null ? list.hashCode() : 0;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder("Success(thumbnails=");
            builder.append(this.thumbnails);
            builder.append(")");
            return builder.toString();
        }
    }

    private ParseResult() {
    }

    /**
     * The marker argument is ignored; it only tells this overload apart from the private
     * constructor.
     */
    public ParseResult(DefaultConstructorMarker marker) {
        this();
    }
}

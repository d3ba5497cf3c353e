/*
 * Represents the outcome of parsing one image stream entry: either an error carrying a
 * WarningEvent or a success carrying the parsed ImageStreamInfo. Both kinds are immutable, with
 * equals and hashCode over their single field, and the base constructors hold no state.
 */
package com.bitmovin.player.thumbnail.imp;

import com.bitmovin.player.api.event.data.WarningEvent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract sealed class ImageStreamParseResult permits ImageStreamParseResult.ImageStreamError,
        ImageStreamParseResult.ImageStreamSuccess {

    /**
     * Error result; the warning is required.
     */
    public static final class ImageStreamError extends ImageStreamParseResult {

        private final WarningEvent warning;

        public ImageStreamError(WarningEvent warning) {
            super(null);
            Intrinsics.checkNotNullParameter(warning, "warning");
            this.warning = warning;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ImageStreamError) || !Intrinsics.areEqual(this.warning, ((ImageStreamError) other).warning)) {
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
            // Printed as Failure, the same label ParseResult's failure uses, so in logs only the
            // payload tells them apart.
            StringBuilder builder = new StringBuilder("Failure(warning=");
            builder.append(this.warning);
            builder.append(")");
            return builder.toString();
        }
    }

    /**
     * Success result wrapping one parsed stream entry, which must not be null.
     */
    public static final class ImageStreamSuccess extends ImageStreamParseResult {

        private final ImageStreamInfo imageStreamInfo;

        public ImageStreamSuccess(ImageStreamInfo imageStreamInfo) {
            super(null);
            Intrinsics.checkNotNullParameter(imageStreamInfo, "imageStreamInfo");
            this.imageStreamInfo = imageStreamInfo;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            // Equal exactly when the wrapped entries match across all six ImageStreamInfo fields.
            if (!(other instanceof ImageStreamSuccess) || !Intrinsics.areEqual(this.imageStreamInfo, ((ImageStreamSuccess) other).imageStreamInfo)) {
                return false;
            }
            return true;
        }

        public final ImageStreamInfo getImageStreamInfo() {
            return this.imageStreamInfo;
        }

        @Override
        public int hashCode() {
            // Delegates entirely to ImageStreamInfo.hashCode, which agrees with equals over the
            // same field.
            ImageStreamInfo info = this.imageStreamInfo;
            return info != null ? info.hashCode() : 0;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder("Success(imageStreamInfo=");
            builder.append(this.imageStreamInfo);
            builder.append(")");
            return builder.toString();
        }
    }

    private ImageStreamParseResult() {
    }

    /**
     * The marker argument is ignored.
     */
    public ImageStreamParseResult(DefaultConstructorMarker marker) {
        this();
    }
}

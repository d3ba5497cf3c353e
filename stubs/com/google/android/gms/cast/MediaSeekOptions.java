// Stand-in for Google Cast's MediaSeekOptions: a seek target in milliseconds, or the live edge.
package com.google.android.gms.cast;

public class MediaSeekOptions {
    private final long position;
    private final boolean isSeekToInfinite;

    private MediaSeekOptions(long position, boolean isSeekToInfinite) {
        this.position = position;
        this.isSeekToInfinite = isSeekToInfinite;
    }

    public long getPosition() {
        return position;
    }

    public boolean isSeekToInfinite() {
        return isSeekToInfinite;
    }

    public static class Builder {
        private long position;
        private boolean isSeekToInfinite;

        public Builder setPosition(long position) {
            this.position = position;
            return this;
        }

        public Builder setIsSeekToInfinite(boolean isSeekToInfinite) {
            this.isSeekToInfinite = isSeekToInfinite;
            return this;
        }

        public MediaSeekOptions build() {
            return new MediaSeekOptions(position, isSeekToInfinite);
        }
    }
}

// Stand-in for Google Cast's MediaLoadOptions: whether and where loaded media starts, and at what rate.
package com.google.android.gms.cast;

/**
 * Any rate is kept in this stub, while the Cast library's builder throws IllegalArgumentException
 * for a rate outside 0.5 to 2.0.
 */
public class MediaLoadOptions {
    private boolean autoplay = true;
    private long playPosition;
    private double playbackRate = 1.0;

    private MediaLoadOptions() {
    }

    public boolean getAutoplay() {
        return autoplay;
    }

    public long getPlayPosition() {
        return playPosition;
    }

    public double getPlaybackRate() {
        return playbackRate;
    }

    public static class Builder {
        private final MediaLoadOptions options = new MediaLoadOptions();

        public Builder setAutoplay(boolean autoplay) {
            options.autoplay = autoplay;
            return this;
        }

        public Builder setPlayPosition(long playPosition) {
            options.playPosition = playPosition;
            return this;
        }

        public Builder setPlaybackRate(double playbackRate) {
            options.playbackRate = playbackRate;
            return this;
        }

        public MediaLoadOptions build() {
            return options;
        }
    }
}

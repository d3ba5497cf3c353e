// Stand-in for Google Cast's MediaLiveSeekableRange: the seekable window of a live stream in milliseconds.
package com.google.android.gms.cast;

public class MediaLiveSeekableRange {
    private final long startTime;
    private final long endTime;

    private MediaLiveSeekableRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public static class Builder {
        private long startTime;
        private long endTime;

        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public MediaLiveSeekableRange build() {
            return new MediaLiveSeekableRange(startTime, endTime);
        }
    }
}

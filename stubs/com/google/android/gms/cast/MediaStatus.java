// Stand-in for Google Cast's MediaStatus: the receiver's report of its player state, position, volume and tracks.
package com.google.android.gms.cast;

public class MediaStatus {
    public static final int PLAYER_STATE_UNKNOWN = 0;
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;
    public static final int IDLE_REASON_NONE = 0;
    public static final int IDLE_REASON_FINISHED = 1;

    private MediaInfo mediaInfo;
    private int playerState = PLAYER_STATE_UNKNOWN;
    private int idleReason = IDLE_REASON_NONE;
    private long streamPosition;
    private double streamVolume;
    private long[] activeTrackIds;
    private MediaLiveSeekableRange liveSeekableRange;

    private MediaStatus() {
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public int getPlayerState() {
        return playerState;
    }

    public int getIdleReason() {
        return idleReason;
    }

    public long getStreamPosition() {
        return streamPosition;
    }

    public double getStreamVolume() {
        return streamVolume;
    }

    public long[] getActiveTrackIds() {
        return activeTrackIds;
    }

    public MediaLiveSeekableRange getLiveSeekableRange() {
        return liveSeekableRange;
    }

    public static class Builder {
        private final MediaStatus status = new MediaStatus();

        public Builder setMediaInfo(MediaInfo mediaInfo) {
            status.mediaInfo = mediaInfo;
            return this;
        }

        public Builder setPlayerState(int playerState) {
            status.playerState = playerState;
            return this;
        }

        public Builder setIdleReason(int idleReason) {
            status.idleReason = idleReason;
            return this;
        }

        public Builder setStreamPosition(long streamPosition) {
            status.streamPosition = streamPosition;
            return this;
        }

        public Builder setStreamVolume(double streamVolume) {
            status.streamVolume = streamVolume;
            return this;
        }

        public Builder setActiveTrackIds(long[] activeTrackIds) {
            status.activeTrackIds = activeTrackIds;
            return this;
        }

        public Builder setLiveSeekableRange(MediaLiveSeekableRange liveSeekableRange) {
            status.liveSeekableRange = liveSeekableRange;
            return this;
        }

        public MediaStatus build() {
            return status;
        }
    }
}

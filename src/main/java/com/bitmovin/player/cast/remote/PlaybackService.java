/*
 * Playback contract with start and stop from Lifecycle: state queries plus commands for play,
 * pause, seek, time shift, speed, volume and mute. The cast implementation takes seek times in
 * seconds and volume as 0..100.
 */
package com.bitmovin.player.cast.remote;

import com.bitmovin.player.config.SeekMode;
import com.bitmovin.player.lifecycle.Lifecycle;

public interface PlaybackService extends Lifecycle {
	float getPlaybackSpeed();

	int getVolume();

	int getDroppedFrames();

	boolean isLive();

	boolean isMuted();

	boolean isPaused();

	boolean isPlaying();

	boolean isStalled();

	void mute();

	void pause();

	void play();

	void seek(double time);

	void setPlaybackSpeed(float playbackSpeed);

	void setVolume(int volume);

	void timeShift(double offset);

	void unmute();

	void setSpeedSilently(float speed);

	void timeShiftWithFlag(double timeShift, boolean isBackwards);

	void seekWithFlag(double time, boolean isNewTimeline);

	void setSeekMode(SeekMode mode);
}

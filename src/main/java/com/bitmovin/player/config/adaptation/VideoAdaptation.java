package com.bitmovin.player.config.adaptation;

import com.bitmovin.player.config.adaptation.data.VideoAdaptationData;

/**
 * Hook for choosing which video quality the player uses, given its suggestion.
 */
public interface VideoAdaptation {

	/**
	 * Called when a video quality is chosen for an adaptive stream.
	 *
	 * @param data holds the suggested video quality
	 * @return the video quality to use
	 */
	String onVideoAdaptation(VideoAdaptationData data);
}

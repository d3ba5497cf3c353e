/*
 * Video-specific AdaptationData and the argument type of VideoAdaptation.onVideoAdaptation; it
 * adds no state.
 */
package com.bitmovin.player.config.adaptation.data;

public class VideoAdaptationData extends AdaptationData {

	public VideoAdaptationData(String suggested) {
		super(suggested);
	}
}

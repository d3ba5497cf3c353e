/*
 * Immutable holder for the suggested quality string given to an adaptation callback.
 */
package com.bitmovin.player.config.adaptation.data;

public class AdaptationData {

	private String suggested;

	public AdaptationData(String suggested) {
		this.suggested = suggested;
	}

	public String getSuggested() {
		return suggested;
	}
}

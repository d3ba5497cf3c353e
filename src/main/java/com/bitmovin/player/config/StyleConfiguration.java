/*
 * Holds the player UI's style settings, which Gson fills from the JSON keys named in the
 * SerializedName annotations and which travel between Android components as a Parcel. Each field
 * starts with a default, so an object built with the public constructor, or from JSON that lacks a
 * key, keeps that default. Booleans go through the parcel as single bytes and the scaling mode as
 * its enum name.
 */
package com.bitmovin.player.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.ui.ScalingMode;

import com.google.gson.annotations.SerializedName;

public class StyleConfiguration extends Configuration {

	/**
	 * Android looks up this static CREATOR by name to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<StyleConfiguration> CREATOR = new Parcelable.Creator<StyleConfiguration>() {

		@Override
		public StyleConfiguration createFromParcel(Parcel source) {
			return new StyleConfiguration(source);
		}

		@Override
		public StyleConfiguration[] newArray(int size) {
			return new StyleConfiguration[size];
		}
	};

	@SerializedName("ux")
	private boolean uiEnabled = true;

	@SerializedName("errors")
	@Deprecated
	private boolean showErrors = true;

	@SerializedName("css")
	private String playerUiCss = "file:///android_asset/bitmovinplayer-ui.css";

	@SerializedName("supplemental_css")
	private String supplementalPlayerUiCss = null;

	@SerializedName("js")
	private String playerUiJs = "file:///android_asset/bitmovinplayer-ui.js";

	@SerializedName("hideFirstFrame")
	private boolean hideFirstFrame = false;

	@SerializedName("scalingMode")
	private ScalingMode scalingMode = ScalingMode.Fit;

	public StyleConfiguration() {
	}

	private StyleConfiguration(Parcel in) {
		super(in);

		// These reads must come in the same order as the writes in writeToParcel. A byte of 1
		// means true and any other value means false.
		uiEnabled = in.readByte() == 1;
		showErrors = in.readByte() == 1;
		playerUiCss = in.readString();
		supplementalPlayerUiCss = in.readString();
		playerUiJs = in.readString();
		hideFirstFrame = in.readByte() == 1;
		// valueOf throws IllegalArgumentException if the stored name is not a ScalingMode
		// constant.
		scalingMode = ScalingMode.valueOf(in.readString());
	}

	public String getPlayerUiCss() {
		return playerUiCss;
	}

	public String getPlayerUiJs() {
		return playerUiJs;
	}

	public ScalingMode getScalingMode() {
		return scalingMode;
	}

	@Deprecated
	public boolean getShowErrors() {
		return showErrors;
	}

	public String getSupplementalPlayerUiCss() {
		return supplementalPlayerUiCss;
	}

	@Deprecated
	public boolean getUiEnabled() {
		// Deprecated alias that returns the same value as isUiEnabled.
		return isUiEnabled();
	}

	public boolean isHideFirstFrame() {
		return hideFirstFrame;
	}

	@Deprecated
	public boolean isShowErrors() {
		return showErrors;
	}

	public boolean isUiEnabled() {
		return uiEnabled;
	}

	public void setHideFirstFrame(boolean hideFirstFrame) {
		this.hideFirstFrame = hideFirstFrame;
	}

	public void setPlayerUiCss(String playerUiCss) {
		this.playerUiCss = playerUiCss;
	}

	public void setPlayerUiJs(String playerUiJs) {
		this.playerUiJs = playerUiJs;
	}

	public void setScalingMode(ScalingMode scalingMode) {
		this.scalingMode = scalingMode;
	}

	@Deprecated
	public void setShowErrors(boolean showErrors) {
		this.showErrors = showErrors;
	}

	public void setSupplementalPlayerUiCss(String supplementalPlayerUiCss) {
		this.supplementalPlayerUiCss = supplementalPlayerUiCss;
	}

	public void setUiEnabled(boolean uiEnabled) {
		this.uiEnabled = uiEnabled;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (uiEnabled ? 1 : 0));
		dest.writeByte((byte) (showErrors ? 1 : 0));
		dest.writeString(playerUiCss);
		dest.writeString(supplementalPlayerUiCss);
		dest.writeString(playerUiJs);
		dest.writeByte((byte) (hideFirstFrame ? 1 : 0));
		// The mode is stored by name rather than by ordinal, so the constructor restores it with
		// ScalingMode.valueOf.
		dest.writeString(scalingMode.name());
	}
}

package com.bitmovin.player.config.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.Configuration;

/**
 * Synchronization configuration for low latency streams.
 */
public class LowLatencySynchronizationConfiguration extends Configuration {

    /**
     * Both thresholds are in seconds, and seekThreshold is meant to be the larger one; the
     * defaults are 1 and 4.
     */
    private double playbackRateThreshold;

    private double seekThreshold;

    /**
     * A float, unlike the thresholds, so it is parceled with writeFloat and readFloat.
     */
    private float playbackRate;

    /**
     * @param playbackRateThreshold The threshold (in seconds) at which to apply the given playback rate.
     * @param seekThreshold The threshold (in seconds) at which to seek.
     * @param playbackRate  The applied playback rate.
     */
    public LowLatencySynchronizationConfiguration(
            double playbackRateThreshold,
            double seekThreshold,
            float playbackRate) {

        // No range checks are done, so zero, negative or inverted thresholds are stored unchanged.
        this.playbackRateThreshold = playbackRateThreshold;
        this.seekThreshold = seekThreshold;
        this.playbackRate = playbackRate;
    }

    /**
     * Reads must follow writeToParcel's order: rate threshold, seek threshold, then playback rate.
     */
    public LowLatencySynchronizationConfiguration(Parcel in) {
        playbackRateThreshold = in.readDouble();
        seekThreshold = in.readDouble();
        playbackRate = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The applied playback rate.
     * @return The specified applied playback rate.
     */
    public float getPlaybackRate() {
        return playbackRate;
    }

    /**
     * The threshold (in seconds) at which to apply the given playback rate.
     * @return The specified threshold (in seconds) at which to apply the given playback rate.
     */
    public double getPlaybackRateThreshold() {
        return playbackRateThreshold;
    }

    /**
     * The threshold (in seconds) at which to seek.
     * @return The specified threshold (in seconds) at which to seek.
     */
    public double getSeekThreshold() {
        return seekThreshold;
    }

    /**
     * The applied playback rate.
     * @param playbackRate
     */
    public void setPlaybackRate(float playbackRate) {
        this.playbackRate = playbackRate;
    }

    /**
     * The threshold (in seconds) at which to apply the given playback rate.
     * @param playbackRateThreshold
     */
    public void setPlaybackRateThreshold(double playbackRateThreshold) {
        this.playbackRateThreshold = playbackRateThreshold;
    }

    /**
     * The threshold (in seconds) at which to seek.
     * @param seekThreshold
     */
    public void setSeekThreshold(double seekThreshold) {
        this.seekThreshold = seekThreshold;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two doubles followed by one float; the field types and order must match the Parcel
        // constructor.
        dest.writeDouble(playbackRateThreshold);
        dest.writeDouble(seekThreshold);
        dest.writeFloat(playbackRate);
    }

    public static final Parcelable.Creator<LowLatencySynchronizationConfiguration> CREATOR = new Parcelable.Creator<LowLatencySynchronizationConfiguration>() {
        public LowLatencySynchronizationConfiguration createFromParcel(Parcel in) {
            return new LowLatencySynchronizationConfiguration(in);
        }

        public LowLatencySynchronizationConfiguration[] newArray(int size) {
            return new LowLatencySynchronizationConfiguration[size];
        }
    };
}

package com.bitmovin.player.config.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.Configuration;

/**
 * Configuration specific for low latency streams.
 */
public class LowLatencyConfiguration extends Configuration {

    private LowLatencySynchronizationConfiguration catchupConfiguration;

    private LowLatencySynchronizationConfiguration fallbackConfiguration;

    private double targetLatency;

    public LowLatencyConfiguration() {
        // Defaults to a target latency of 3 seconds.
        this(3);
    }

    /**
     * @param targetLatency The target latency (in seconds) to the live edge
     */
    public LowLatencyConfiguration(double targetLatency) {
        // Default catch-up rate is 1.2 and fallback rate is 0.95, both with a 1-second playback
        // rate threshold and a 4-second seek threshold. For example, with a 3-second target, the
        // player catches up faster than real time when it is behind and slows slightly when it is
        // too close to the edge.
        this(targetLatency,
            new LowLatencySynchronizationConfiguration(1, 4, 1.2f),
            new LowLatencySynchronizationConfiguration(1, 4, 0.95f));
    }

    /**
     * @param targetLatency The target latency (in seconds) to the live edge.
     * @param catchupConfiguration The synchronization configuration for catching up to the live edge.
     * @param fallbackConfiguration The synchronization configuration for falling behind to the live edge.
     */
    public LowLatencyConfiguration(
            double targetLatency,
            LowLatencySynchronizationConfiguration catchupConfiguration,
            LowLatencySynchronizationConfiguration fallbackConfiguration) {
        this.targetLatency = targetLatency;
        // Both synchronization configurations are stored as given, so null is accepted and kept,
        // and it also survives parceling.
        this.catchupConfiguration = catchupConfiguration;
        this.fallbackConfiguration = fallbackConfiguration;
    }

    /**
     * Reads in the same order writeToParcel writes: target latency, then catch-up, then fallback.
     * The class loader of the nested type is needed to rebuild those entries.
     */
    public LowLatencyConfiguration(Parcel in) {
        ClassLoader classLoader = LowLatencySynchronizationConfiguration.class.getClassLoader();
        targetLatency = in.readDouble();
        catchupConfiguration = in.readParcelable(classLoader);
        fallbackConfiguration = in.readParcelable(classLoader);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The synchronization configuration for catching up to the live edge.
     * @return The specified synchronization configuration for catching up to the live edge.
     */
    public LowLatencySynchronizationConfiguration getCatchupConfiguration() {
        return catchupConfiguration;
    }

    /**
     * The synchronization configuration for falling behind to the live edge.
     * @return The specified synchronization configuration for falling behind to the live edge.
     */
    public LowLatencySynchronizationConfiguration getFallbackConfiguration() {
        return fallbackConfiguration;
    }

    /**
     * The target latency (in seconds) to the live edge
     * @return The specified target latency (in seconds) to the live edge
     */
    public double getTargetLatency() {
        return targetLatency;
    }

    /**
     * The synchronization configuration for catching up to the live edge.
     * @param catchupConfiguration
     */
    public void setCatchupConfiguration(LowLatencySynchronizationConfiguration catchupConfiguration) {
        this.catchupConfiguration = catchupConfiguration;
    }

    /**
     * The synchronization configuration for falling behind to the live edge.
     * @param fallbackConfiguration
     */
    public void setFallbackConfiguration(LowLatencySynchronizationConfiguration fallbackConfiguration) {
        this.fallbackConfiguration = fallbackConfiguration;
    }

    /**
     * The target latency (in seconds) to the live edge
     * @param targetLatency
     */
    public void setTargetLatency(double targetLatency) {
        this.targetLatency = targetLatency;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order requires the same change in the Parcel constructor, or fields will
        // be read into the wrong slots.
        dest.writeDouble(targetLatency);
        dest.writeParcelable(catchupConfiguration, flags);
        dest.writeParcelable(fallbackConfiguration, flags);
    }

    public static final Parcelable.Creator<LowLatencyConfiguration> CREATOR = new Parcelable.Creator<LowLatencyConfiguration>() {
        public LowLatencyConfiguration createFromParcel(Parcel in) {
            return new LowLatencyConfiguration(in);
        }

        public LowLatencyConfiguration[] newArray(int size) {
            return new LowLatencyConfiguration[size];
        }
    };
}

package com.bitmovin.player.config.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.Configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Configuration specific for live streams.
 */
@SuppressWarnings("WeakerAccess")
public class LiveConfiguration extends Configuration {

    /**
     * Default minimum time shift buffer depth.
     */
    public final static double DEFAULT_MIN_TIME_SHIFT_BUFFER_DEPTH = -40;

    private
    List<SynchronizationConfigurationEntry> synchronization = new ArrayList<>();

    /**
     * A value of -1 is the initial value, used until setLiveEdgeOffset is called.
     */
    private double liveEdgeOffset = -1;

    private LowLatencyConfiguration lowLatencyConfiguration;

    private double minTimeShiftBufferDepth = DEFAULT_MIN_TIME_SHIFT_BUFFER_DEPTH;

    public LiveConfiguration() {
    }

    /**
     * Fields must be read in the exact order writeToParcel writes them: low latency configuration,
     * synchronization list, live edge offset, minimum time shift buffer depth.
     */
    public LiveConfiguration(Parcel in) {
        ClassLoader classLoader = LowLatencyConfiguration.class.getClassLoader();
        lowLatencyConfiguration = in.readParcelable(classLoader);
        // A fresh list is created so readTypedList has a non-null target to fill.
        synchronization = new ArrayList<>();
        in.readTypedList(synchronization, SynchronizationConfigurationEntry.CREATOR);
        liveEdgeOffset = in.readDouble();
        minTimeShiftBufferDepth = in.readDouble();
    }

    /**
     * Adds a synchronization configuration entry with the given source and method.
     *
     * @return The added synchronization configuration entry
     */
    public SynchronizationConfigurationEntry addSynchronizationEntry(String source,
            LiveSynchronizationMethod method) {
        SynchronizationConfigurationEntry synchronizationEntry =
                new SynchronizationConfigurationEntry(source, method);
        // Entries are appended in call order and duplicates are not filtered out.
        this.synchronization.add(synchronizationEntry);

        return synchronizationEntry;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public double getLiveEdgeOffset() {
        return liveEdgeOffset;
    }

    public LowLatencyConfiguration getLowLatencyConfiguration() {
        return lowLatencyConfiguration;
    }

    public double getMinTimeShiftBufferDepth() {
        return minTimeShiftBufferDepth;
    }

    public List<SynchronizationConfigurationEntry> getSynchronization() {
        // Returns a read-only view, so entries can only be added through addSynchronizationEntry;
        // later additions still show through an earlier view.
        return Collections.unmodifiableList(synchronization);
    }

    /**
     * Define an offset to the live edge.
     *
     * @param liveEdgeOffset
     * A time span relative to the live edge.
     */
    public void setLiveEdgeOffset(double liveEdgeOffset) {
        this.liveEdgeOffset = liveEdgeOffset;
    }

    /**
     * Set the low latency configuration which describes playbackRates, seek thresholds
     * and overall target latency.
     *
     * @param lowLatencyConfiguration
     * Provides the configuration which defines target latency, playback-rate thresholds
     * and seek thresholds for player synchronization with the live edge.
     */
    public void setLowLatencyConfiguration(LowLatencyConfiguration lowLatencyConfiguration) {
        this.lowLatencyConfiguration = lowLatencyConfiguration;
    }

    /**
     * Sets the minimum time shift buffer depth.
     *
     * @param minTimeShiftBufferDepth minimum time shift buffer depth
     */
    public void setMinTimeShiftBufferDepth(double minTimeShiftBufferDepth) {
        this.minTimeShiftBufferDepth = minTimeShiftBufferDepth;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor.
        dest.writeParcelable(lowLatencyConfiguration, flags);
        dest.writeTypedList(synchronization);
        dest.writeDouble(liveEdgeOffset);
        dest.writeDouble(minTimeShiftBufferDepth);
    }

    public static final Parcelable.Creator<LiveConfiguration> CREATOR = new Parcelable.Creator<LiveConfiguration>() {
        public LiveConfiguration createFromParcel(Parcel in) {
            return new LiveConfiguration(in);
        }

        public LiveConfiguration[] newArray(int size) {
            return new LiveConfiguration[size];
        }
    };
}

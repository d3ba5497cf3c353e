package com.bitmovin.player.config.live;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Synchronization entry configuration for low latency streams.
 */
public class SynchronizationConfigurationEntry implements Parcelable {

    private String source;

    private LiveSynchronizationMethod method;

    /**
     * Defines a source that is used to get synchronization data, and the method to apply.
     *
     * @param source
     * the synchronization source
     */
    public SynchronizationConfigurationEntry(String source, LiveSynchronizationMethod method) {
        // Both arguments go through Objects.requireNonNull before being assigned; the parcel constructor skips this
        // step.
        Objects.requireNonNull(source);
        Objects.requireNonNull(method);

        this.source = source;
        this.method = method;
    }

    /**
     * Fields are read in writeToParcel's order, source first and then method, and are not checked
     * again.
     */
    public SynchronizationConfigurationEntry(Parcel in) {
        source = in.readString();
        method = in.readParcelable(LiveSynchronizationMethod.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public LiveSynchronizationMethod getMethod() {
        return method;
    }

    public String getSource() {
        return source;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Source is written before method, so the Parcel constructor must read them in that order.
        dest.writeString(source);
        dest.writeParcelable(method, flags);
    }

    public static final Creator<SynchronizationConfigurationEntry> CREATOR
            = new Creator<SynchronizationConfigurationEntry>() {
        public SynchronizationConfigurationEntry createFromParcel(Parcel in) {
            return new SynchronizationConfigurationEntry(in);
        }

        public SynchronizationConfigurationEntry[] newArray(int size) {
            return new SynchronizationConfigurationEntry[size];
        }
    };
}

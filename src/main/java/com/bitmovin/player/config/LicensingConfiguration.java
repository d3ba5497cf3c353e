/*
 * Carries a single int delay, which defaults to 0, and passes it across Android parcels as one
 * int.
 */
package com.bitmovin.player.config;

import android.os.Parcel;

public class LicensingConfiguration extends Configuration {

    private int delay = 0;

    public LicensingConfiguration() {
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    // PARCELABLE FEATURE

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor, which reads this single int back after
        // super(in) reads nothing.
        dest.writeInt(delay);
    }

    public static final Creator<LicensingConfiguration> CREATOR = new Creator<LicensingConfiguration>() {
        public LicensingConfiguration createFromParcel(Parcel in) {
            return new LicensingConfiguration(in);
        }

        public LicensingConfiguration[] newArray(int size) {
            return new LicensingConfiguration[size];
        }
    };

    private LicensingConfiguration(Parcel in) {
        super(in);
        delay = in.readInt();
    }
}

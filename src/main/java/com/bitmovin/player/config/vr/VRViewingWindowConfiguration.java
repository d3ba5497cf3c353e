/*
 * Bounds the viewable VR angles: pitch lies between minPitch and maxPitch, and yaw between minYaw
 * and maxYaw. The defaults run pitch from -90 to 90 and yaw from 0 to 360. The setters store each
 * value unchanged and never compare a minimum with its maximum. Parceling relies on the Parcel
 * constructor and writeToParcel using one fixed field order.
 */
package com.bitmovin.player.config.vr;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.Configuration;

import com.google.gson.annotations.SerializedName;

public class VRViewingWindowConfiguration extends Configuration {
    @SerializedName("maxPitch")
    private double maxPitch = 90;
    @SerializedName("maxYaw")
    private double maxYaw = 360;
    @SerializedName("minPitch")
    private double minPitch = -90;
    @SerializedName("minYaw")
    private double minYaw = 0;

    public static final Parcelable.Creator<VRViewingWindowConfiguration> CREATOR = new Parcelable.Creator<VRViewingWindowConfiguration>() {
        @Override
        public VRViewingWindowConfiguration createFromParcel(Parcel in) {
            return new VRViewingWindowConfiguration(in);
        }

        @Override
        public VRViewingWindowConfiguration[] newArray(int size) {
            return new VRViewingWindowConfiguration[size];
        }
    };

    public VRViewingWindowConfiguration() {

    }

    /**
     * Reads in the order writeToParcel writes: maxPitch, maxYaw, minPitch, minYaw. Any swap here
     * would silently exchange bounds.
     */
    private VRViewingWindowConfiguration(Parcel in) {
        super(in);
        maxPitch = in.readDouble();
        maxYaw = in.readDouble();
        minPitch = in.readDouble();
        minYaw = in.readDouble();
    }

    public double getMaxPitch() {
        return maxPitch;
    }

    public double getMaxYaw() {
        return maxYaw;
    }

    public double getMinPitch() {
        return minPitch;
    }

    public double getMinYaw() {
        return minYaw;
    }

    public void setMaxPitch(double maxPitch) {
        this.maxPitch = maxPitch;
    }

    public void setMaxYaw(double maxYaw) {
        this.maxYaw = maxYaw;
    }

    public void setMinPitch(double minPitch) {
        this.minPitch = minPitch;
    }

    public void setMinYaw(double minYaw) {
        this.minYaw = minYaw;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order must stay in step with the Parcel constructor above.
        parcel.writeDouble(maxPitch);
        parcel.writeDouble(maxYaw);
        parcel.writeDouble(minPitch);
        parcel.writeDouble(minYaw);
    }
}

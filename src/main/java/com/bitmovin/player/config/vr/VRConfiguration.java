/*
 * Holds the VR playback settings: content type, stereo flag, starting viewport position, how often
 * and by how much viewing direction changes are reported, and a nested viewing window. Field
 * defaults apply both to the public constructor and to Gson, whose serialized names on each field
 * match the JSON keys. For Android parceling, writeToParcel and the private Parcel constructor
 * must handle the same six values in the same order. The content type and the viewing window
 * travel as nested parcelables with their own writers.
 */
package com.bitmovin.player.config.vr;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.Configuration;

import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class VRConfiguration extends Configuration {
    @SerializedName("contentType")
    private VRContentType vrContentType = VRContentType.NONE;
    @SerializedName("stereo")
    private boolean stereo = false;
    @SerializedName("startPosition")
    private double startPosition = 0;
    @SerializedName("viewingDirectionChangeEventInterval")
    private double viewingDirectionChangeEventInterval = 0.25;
    @SerializedName("viewingDirectionChangeThreshold")
    private double viewingDirectionChangeThreshold = 5;
    @SerializedName("viewingWindow")
    private VRViewingWindowConfiguration viewingWindow = new VRViewingWindowConfiguration();

    public static final Parcelable.Creator<VRConfiguration> CREATOR = new Parcelable.Creator<VRConfiguration>() {
        @Override
        public VRConfiguration createFromParcel(Parcel in) {
            return new VRConfiguration(in);
        }

        @Override
        public VRConfiguration[] newArray(int size) {
            return new VRConfiguration[size];
        }
    };

    public VRConfiguration() {

    }

    /**
     * super(in) reads the parent's data first. The fields then follow in write order: type, stereo
     * byte, start position, interval, threshold, window. Changing one side without the other
     * shifts every later read.
     */
    private VRConfiguration(Parcel in) {
        super(in);
        vrContentType = in.readParcelable(VRContentType.class.getClassLoader());
        // Stereo travels as a byte, 1 for true and 0 for false; any other byte also reads as
        // false.
        stereo = in.readByte() == 1;
        startPosition = in.readDouble();
        viewingDirectionChangeEventInterval = in.readDouble();
        viewingDirectionChangeThreshold = in.readDouble();
        viewingWindow = in.readParcelable(VRViewingWindowConfiguration.class.getClassLoader());
    }

    public double getStartPosition() {
        return startPosition;
    }

    public double getViewingDirectionChangeEventInterval() {
        return viewingDirectionChangeEventInterval;
    }

    public double getViewingDirectionChangeThreshold() {
        return viewingDirectionChangeThreshold;
    }

    public VRViewingWindowConfiguration getViewingWindow() {
        return viewingWindow;
    }

    public VRContentType getVrContentType() {
        return vrContentType;
    }

    public boolean isStereo() {
        return stereo;
    }

    /**
     * Sets the start position of the VR viewport.
     * @param startPosition the start position in degree
     */
    public void setStartPosition(double startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * @param stereo if the content should be rendered in stereo view.
     */
    public void setStereo(boolean stereo) {
        this.stereo = stereo;
    }

    /**
     * Configures how often <code>viewingDirectionChanged</code> events are fired.
     * The value is in seconds (e.g. 0.25 = 250ms).
     * Default: 0.25 (250ms)
     * @param viewingDirectionChangeEventInterval the event interval in seconds
     */
    public void setViewingDirectionChangeEventInterval(double viewingDirectionChangeEventInterval) {
        this.viewingDirectionChangeEventInterval = viewingDirectionChangeEventInterval;
    }

    /**
     * This value defines the threshold for the <code>viewingDirectionChanged</code> event.
     * Default: 5 (degrees)
     * @param viewingDirectionChangeThreshold the viewing direction difference in degree
     */
    public void setViewingDirectionChangeThreshold(double viewingDirectionChangeThreshold) {
        this.viewingDirectionChangeThreshold = viewingDirectionChangeThreshold;
    }

    /**
     * A viewing window can be specified to limit the user to a certain part of the video by
     * restricting the viewable yaw and pitch angles.
     * @param viewingWindow the viewing window to configure
     */
    public void setViewingWindow(VRViewingWindowConfiguration viewingWindow) {
        // The window is passed to Objects.requireNonNull before it replaces the current one.
        Objects.requireNonNull(viewingWindow);
        this.viewingWindow = viewingWindow;
    }

    /**
     * <code>none</code><br>
     * No VR behaviour, playback of 2D video.<br>
     * <br>
     * <code>tab</code><br>
     * (Top-And-Bottom) – Stereo: two views stacked on top of each other.<br>
     * <br>
     * <code>sbs</code><br>
     * (Side-By-Side) – Stereo: two views placed next to each other.<br>
     * <br>
     * <code>single</code><br>
     * Non-Stereo, Mono Mode: one monoscopic view for both eyes.
     * @param vrContentType the type of VR content
     */
    public void setVrContentType(VRContentType vrContentType) {
        Objects.requireNonNull(vrContentType);
        this.vrContentType = vrContentType;
    }

    /**
     * The order here must match the Parcel constructor. writeParcelable also records the class, so
     * readParcelable can rebuild the nested VRContentType and window with the given class loader.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(vrContentType, i);
        parcel.writeByte((byte) (stereo ? 1 : 0));
        parcel.writeDouble(startPosition);
        parcel.writeDouble(viewingDirectionChangeEventInterval);
        parcel.writeDouble(viewingDirectionChangeThreshold);
        parcel.writeParcelable(viewingWindow, i);
    }
}

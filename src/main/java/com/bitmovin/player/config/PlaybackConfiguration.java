/*
 * Holds playback settings: autoplay, mute, time shift, codec priority lists, tunneled playback,
 * seek mode and an optional forced-subtitle callback. It carries them across Android parcels.
 * Three of the flags also have the Gson names autoplay, muted and timeShift. writeToParcel and the
 * private Parcel constructor must handle the fields in the same order, with booleans as single
 * bytes and the seek mode as a nested Parcelable.
 */
package com.bitmovin.player.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.track.ForcedSubtitleCallback;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class PlaybackConfiguration extends Configuration {

    @SerializedName("autoplay")
    private boolean autoplayEnabled = false;

    @SerializedName("muted")
    private boolean muted = false;

    @SerializedName("timeShift")
    private boolean timeShiftEnabled = true;

    /**
     * The priority arrays are returned and stored by reference, so changing an array from a getter
     * changes this configuration.
     */
    private String[] videoCodecPriority = { "av1", "hevc", "hvc", "vp9", "avc" };
    private String[] audioCodecPriority = { "ec-3", "mp4a.a6", "ac-3", "mp4a.a5", "mp4a.40" };

    private boolean tunneledPlaybackEnabled = false;

    private SeekMode seekMode = SeekMode.EXACT;

    private ForcedSubtitleCallback forcedSubtitleCallback = null;

    public PlaybackConfiguration() { }

    public String[] getAudioCodecPriority() {
        return audioCodecPriority;
    }

    public boolean isAutoplayEnabled() {
        return autoplayEnabled;
    }

    /**
     * Returns the same value as isAutoplayEnabled; getMuted and getTimeShiftEnabled delegate in
     * the same way.
     */
    @Deprecated
    public boolean getAutoplayEnabled() {
        return isAutoplayEnabled();
    }

    public ForcedSubtitleCallback getForcedSubtitleCallback() {
        return forcedSubtitleCallback;
    }

    public boolean isMuted() {
        return muted;
    }

    @Deprecated
    public boolean getMuted() {
        return isMuted();
    }

    public SeekMode getSeekMode() {
        return seekMode;
    }

    public boolean isTimeShiftEnabled() {
        return timeShiftEnabled;
    }

    @Deprecated
    public boolean getTimeShiftEnabled() {
        return isTimeShiftEnabled();
    }

    public String[] getVideoCodecPriority() {
        return videoCodecPriority;
    }

    public boolean isTunneledPlaybackEnabled() {
        return tunneledPlaybackEnabled;
    }

    public void setAudioCodecPriority(String[] codecPriority) {
        this.audioCodecPriority = codecPriority;
    }

    public void setAutoplayEnabled(boolean autoplay) {
        this.autoplayEnabled = autoplay;
    }

    public void setForcedSubtitleCallback(ForcedSubtitleCallback forcedSubtitleCallback) {
        this.forcedSubtitleCallback = forcedSubtitleCallback;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setSeekMode(SeekMode seekMode) {
        // Throws NullPointerException on null, so a null cannot reach seekMode through this
        // setter.
        Objects.requireNonNull(seekMode);
        this.seekMode = seekMode;
    }

    public void setTimeShiftEnabled(boolean timeShiftEnabled) {
        this.timeShiftEnabled = timeShiftEnabled;
    }

    public void setVideoCodecPriority(String[] codecPriority) {
        this.videoCodecPriority = codecPriority;
    }

    public void setTunneledPlaybackEnabled(boolean tunneledPlaybackEnabled) {
        this.tunneledPlaybackEnabled = tunneledPlaybackEnabled;
    }

    // PARCELABLE FEATURE

    private PlaybackConfiguration(Parcel in) {
        super(in);

        // A boolean comes back true only for the byte 1 that writeToParcel writes. Reads follow
        // the write order exactly, and reordering either side shifts every later field.
        this.autoplayEnabled = in.readByte() == 1;
        this.muted = in.readByte() == 1;
        this.timeShiftEnabled = in.readByte() == 1;
        this.videoCodecPriority = in.createStringArray();
        this.audioCodecPriority = in.createStringArray();
        this.tunneledPlaybackEnabled = in.readByte() == 1;
        // Uses SeekMode's CREATOR, which reads back the ordinal written by SeekMode.writeToParcel.
        this.seekMode = in.readParcelable(SeekMode.class.getClassLoader());
        // Comes back null whenever the callback written was not Parcelable, because writeToParcel
        // writes null in that case.
        this.forcedSubtitleCallback = in.readParcelable(ForcedSubtitleCallback.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.autoplayEnabled ? 1 : 0));
        dest.writeByte((byte) (this.muted ? 1 : 0));
        dest.writeByte((byte) (this.timeShiftEnabled ? 1 : 0));
        dest.writeStringArray(this.videoCodecPriority);
        dest.writeStringArray(this.audioCodecPriority);
        dest.writeByte((byte) (this.tunneledPlaybackEnabled ? 1 : 0));
        dest.writeParcelable(this.seekMode, flags);
        // A callback that does not implement Parcelable cannot be written, so it is replaced by
        // null and lost in the parcel copy.
        dest.writeParcelable(this.forcedSubtitleCallback instanceof Parcelable ? (Parcelable) this.forcedSubtitleCallback : null, flags);
    }

    public static final Creator<PlaybackConfiguration> CREATOR = new Creator<PlaybackConfiguration>() {

        @Override
        public PlaybackConfiguration createFromParcel(Parcel source) {
            return new PlaybackConfiguration(source);
        }

        @Override
        public PlaybackConfiguration[] newArray(int size) {
            return new PlaybackConfiguration[size];
        }
    };
}

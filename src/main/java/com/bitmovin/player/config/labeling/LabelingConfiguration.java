package com.bitmovin.player.config.labeling;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.Configuration;

/**
 * Configuration type that allows to provide labels for video qualities, audio qualities and tracks.
 */
@SuppressWarnings("unused")
public class LabelingConfiguration extends Configuration {

    private SubtitleLabeler subtitleLabeler = null;

    private AudioLabeler audioLabeler = null;

    /**
     * Has no explicit initializer, but as an object field it still starts as null like the other
     * labelers.
     */
    private AudioQualityLabeler audioQualityLabeler;

    private VideoQualityLabeler videoQualityLabeler = null;

    /**
     * Gets the currently set subtitle labeler.
     *
     * @return A subtitle labeler, or null if none has been set yet.
     */
    public SubtitleLabeler getSubtitleLabeler() {
        return subtitleLabeler;
    }

    /**
     * Set a labeler to provide labels for subtitle tracks.
     *
     * @param labeler subtitle labeler
     */
    public void setSubtitleLabeler(SubtitleLabeler labeler) {
        this.subtitleLabeler = labeler;
    }

    /**
     * Gets the currently set audio labeler.
     *
     * @return An audio labeler, or null if none has been set yet.
     */
    public AudioLabeler getAudioLabeler() {
        return audioLabeler;
    }

    /**
     * Set a labeler to provide labels for audio tracks.
     *
     * @param labeler audio labeler
     */
    public void setAudioLabeler(AudioLabeler labeler) {
        this.audioLabeler = labeler;
    }

    /**
     * Gets the currently set audio quality labeler.
     *
     * @return An audio quality labeler, or null if none has been set yet.
     */
    public AudioQualityLabeler getAudioQualityLabeler() {
        return audioQualityLabeler;
    }

    /**
     * Set a labeler to provide labels for audio qualities.
     *
     * @param labeler audio quality labeler
     */
    public void setAudioQualityLabeler(AudioQualityLabeler labeler) {
        this.audioQualityLabeler = labeler;
    }

    /**
     * Gets the currently set video quality labeler.
     *
     * @return A video quality labeler, or null if none has been set yet.
     */
    public VideoQualityLabeler getVideoQualityLabeler() {
        return videoQualityLabeler;
    }

    /**
     * Set a labeler to provide labels for video qualities.
     *
     * @param labeler video quality labeler
     */
    public void setVideoQualityLabeler(VideoQualityLabeler labeler) {
        this.videoQualityLabeler = labeler;
    }

    /**
     * All labelers start unset; a null labeler means no labels are provided for that kind of track
     * or quality.
     */
    public LabelingConfiguration() { }

    // Labelers are not parceled
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Labelers are not parceled, so a configuration rebuilt from a parcel always has all four
     * labelers null and they must be set again on the receiving side.
     */
    public static final Parcelable.Creator<LabelingConfiguration> CREATOR = new Parcelable.Creator<LabelingConfiguration>() {
        public LabelingConfiguration createFromParcel(Parcel in) {
            // Reads nothing from the parcel, which matches writeToParcel writing nothing; if a
            // field is ever written there, it must be read here in the same order.
            return new LabelingConfiguration();
        }

        public LabelingConfiguration[] newArray(int size) {
            return new LabelingConfiguration[size];
        }
    };

}

package com.bitmovin.player.api.event.data;

import android.graphics.Bitmap;

import com.bitmovin.player.config.track.Cue;
import com.bitmovin.player.json.CueExitEventAdapter;

import java.util.Objects;

import com.google.gson.annotations.JsonAdapter;

/**
 * Serialized through CueExitEventAdapter instead of field by field.
 */
@JsonAdapter(CueExitEventAdapter.class)
public class CueExitEvent extends BitmovinPlayerEvent {
    private Cue cue;

    /**
     * Builds a text cue from start and end times with HTML and plain text.
     */
    public CueExitEvent(double start, double end, String html, String text) {
        cue = new Cue(start, end, html, text);
    }

    /**
     * Builds an image cue; text getters then return whatever Cue holds for an image.
     */
    public CueExitEvent(double start, double end, Bitmap image) {
        cue = new Cue(start, end, image);
    }

    /**
     * Creates a new event containing the given Cue object.
     *
     * @param cue The cue to be contained.
     */
    public CueExitEvent(Cue cue) {
        // Runs before the field is set, so the cue is checked first.
        Objects.requireNonNull(cue);
        this.cue = cue;
    }

    /**
     * The start time of the cue.
     */
    public double getStart() {
        // Each getter reads through the held cue; none keeps its own copy.
        return cue.getStart();
    }

    /**
     * The end time of the cue.
     */
    public double getEnd() {
        return cue.getEnd();
    }

    /**
     * The HTML content of the cue.
     */
    public String getHtml() {
        return cue.getHtml();
    }

    /**
     * The Image content of the cue.
     */
    public Bitmap getImage() {
        return cue.getImage();
    }

    /**
     * The text content of the cue.
     */
    public String getText() {
        return cue.getText();
    }

    /**
     * The Cue object contained in the event.
     */
    public Cue getCue() {
        return cue;
    }
}

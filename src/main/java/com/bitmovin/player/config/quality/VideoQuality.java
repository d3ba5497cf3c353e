/*
 * Video quality that adds width, height and frame rate to the fields of Quality. equals requires a
 * VideoQuality, hands the shared fields to Quality.equals, then compares its own three. hashCode
 * starts from the parent hash and folds in the same three fields with the factor 31.
 */
package com.bitmovin.player.config.quality;

public class VideoQuality extends Quality {
    private int width;
    private int height;

    private float frameRate;

    public VideoQuality(String id, String label, int bitrate, String codec, float frameRate, int width, int height) {
        super(id, label, bitrate, codec);
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }
        if (!(o instanceof VideoQuality)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        VideoQuality that = (VideoQuality) o;

        if (width != that.width) {
            return false;
        }
        if (height != that.height) {
            return false;
        }
        // Float.compare treats NaN as equal to NaN and tells 0.0f apart from -0.0f, which == would
        // not.
        return Float.compare(frameRate, that.frameRate) == 0;

    }

    /**
     * Returns the frame rate of the selected quality
     * @return the frame rate
     */
    public float getFrameRate() {
        return frameRate;
    }

    /**
     * Returns the height of the selected quality
     * @return the height
     */
    public int getHeight() {
        return height;
    }

    /**
     * Returns the width of the selected quality
     * @return the width
     */
    public int getWidth() {
        return width;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // For example, a parent hash s with width 1920 gives 31*s+1920, and height 1080 then gives
        // 31*(31*s+1920)+1080.
        result = 31 * result + width;
        result = 31 * result + height;
        // Because -0.0f != +0.0f is false, both zeros hash to 0; any other rate contributes its
        // raw bit pattern.
        result = 31 * result + (frameRate != +0.0f ? Float.floatToIntBits(frameRate) : 0);
        return result;
    }
}

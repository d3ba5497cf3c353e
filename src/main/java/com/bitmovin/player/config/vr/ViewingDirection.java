/*
 * Holds a viewing direction as pitch, roll and yaw, normalized on construction and on every
 * update. Roll and yaw are brought into [0, 360) and pitch into [-90, 90]. The public fields can
 * also be assigned directly, which skips that normalization.
 */
package com.bitmovin.player.config.vr;

import com.google.gson.annotations.SerializedName;

public class ViewingDirection {
    @SerializedName("pitch")
    public double pitch;
    @SerializedName("roll")
    public double roll;
    @SerializedName("yaw")
    public double yaw;

    public ViewingDirection(double pitch, double roll, double yaw) {
        update(pitch, roll, yaw);
    }

    private static double normalize(double value) {
        // Java's % keeps the dividend's sign, so -30 % 360 is -30 and adding 360 gives 330; 725
        // becomes 5.
        double mod = value % 360;
        if (mod < 0) {
            mod += 360;
        }

        return mod;
    }

    private static double normalizePitch(double pitch) {
        // The sign is taken before abs. For -100, -100 % 180 is -100, so flip is set; abs gives
        // 100, which mirrors to 90 - 10 = 80, and the result is -80. A value of 200 reduces to 20.
        boolean flip = (pitch % 180) < 0;
        pitch = Math.abs(pitch % 180);
        // values beyond 90 degrees are mirrored back towards the pole
        if (pitch > 90) {
            pitch = 90 - (pitch % 90);
        }

        if (flip) {
            pitch *= -1;
        }

        return pitch;
    }

    public double getPitch() {
        return pitch;
    }

    public double getRoll() {
        return roll;
    }

    public double getYaw() {
        return yaw;
    }

    public void update(double pitch, double roll, double yaw) {
        this.pitch = normalizePitch(pitch);
        this.roll = normalize(roll);
        this.yaw = normalize(yaw);
    }
}

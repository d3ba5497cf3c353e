/*
 * A movement of the viewing direction: phi turns about the viewing axis, x and y move across it.
 * The UI hands it over as JSON with the keys "phi", "x" and "y".
 */
package com.bitmovin.player.config.vr;

import com.google.gson.annotations.SerializedName;

public class Vector3 {
    @SerializedName("phi")
    private double phi;
    @SerializedName("x")
    private double x;
    @SerializedName("y")
    private double y;

    public Vector3(double phi, double x, double y) {
        this.phi = phi;
        this.x = x;
        this.y = y;
    }

    public double getPhi() {
        return phi;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}

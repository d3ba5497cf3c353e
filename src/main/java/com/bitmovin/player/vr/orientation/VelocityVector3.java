package com.bitmovin.player.vr.orientation;

import com.bitmovin.player.config.vr.Vector3;

/**
 * A velocity vector.
 */
public class VelocityVector3 extends Vector3 {

    public VelocityVector3(double phi, double x, double y) {
        super(phi, x, y);
    }

    /**
     * Create a velocity vector from a Vector3.
     * @param vector vector to copy as velocity vector
     */
    public VelocityVector3(Vector3 vector) {
        // The values are passed on in the same phi, x, y order that the three-argument constructor
        // takes.
        this(vector.getPhi(), vector.getX(), vector.getY());
    }
}

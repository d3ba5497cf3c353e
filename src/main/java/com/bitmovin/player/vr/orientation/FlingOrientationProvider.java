package com.bitmovin.player.vr.orientation;

import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;

/**
 * An orientation provider that moves the view by a fling velocity for a short time.
 */
public class FlingOrientationProvider implements OrientationProvider {
    private boolean enabled;
    private MutableViewingDirection direction;
    private VelocityVector3 velocity;
    private double elapsed = 0.0d;
    /**
     * A fling moves the view for at most about 0.1 of whatever unit deltaTime uses, and then
     * stops.
     */
    private double maxDuration = 0.1d;

    /**
     * Initialize the fling orientation provider.
     * @param direction the initial viewing direction
     */
    public FlingOrientationProvider(final ViewingDirection direction) {
        this.direction = new MutableViewingDirection(direction);
    }

    /**
     * Advance the viewing direction linearly by the last set velocity vector.
     * @param deltaTime elapsed time
     */
    public void advance(final double deltaTime) {
        if (velocity == null) return;

        elapsed += deltaTime;
        // Velocity Y drives pitch, phi drives roll and X drives yaw. Each is scaled by deltaTime,
        // so the velocity is in degrees per time unit.
        direction.offset(velocity.getY() * deltaTime, velocity.getPhi() * deltaTime, velocity.getX() * deltaTime);

        // The step that crosses maxDuration is still applied in full, so a fling may run slightly
        // longer than maxDuration.
        if (elapsed > this.maxDuration) {
            velocity = null;
            elapsed = 0.0d;
        }
    }

    /**
     * Set the velocity vector for the fling orientation provider.
     * @param vector a vector indicating the direction of the fling, if the current viewing direction were to be used
     *               as origin of the Cartesian coordinate system
     */
    public void fling(final Vector3 vector) {
        // A new fling restarts the timer and replaces any fling still in progress.
        elapsed = 0.0d;
        velocity = new VelocityVector3(vector);
    }

    @Override
    public void disable() {
        this.enabled = false;
    }

    @Override
    public void enable() {
        this.enabled = true;
    }

    @Override
    public ViewingDirection getViewingDirection() {
        return direction;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Reset the orientation provider to its initial state.
     * @param direction the direction to set
     */
    public void reset(final ViewingDirection direction) {
        this.elapsed = 0.0d;
        this.velocity = null;

        // The direction object is changed in place, so callers that hold the result of
        // getViewingDirection() see the new value.
        this.direction.set(direction);
    }
}

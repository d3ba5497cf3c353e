package com.bitmovin.player.vr.orientation;

import com.bitmovin.player.config.vr.ViewingDirection;

/**
 * A viewing direction that can be modified.
 */
public class MutableViewingDirection extends ViewingDirection {
    /**
     * Create a mutable viewing direction.
     * @param pitch the pitch
     * @param roll the roll
     * @param yaw the yaw
     */
    public MutableViewingDirection(final double pitch, final double roll, final double yaw) {
        super(pitch, roll, yaw);
    }

    /**
     * Create a mutable viewing direction.
     * @param viewingDirection immutable viewing direction properties
     */
    public MutableViewingDirection(final ViewingDirection viewingDirection) {
        super(viewingDirection.getPitch(), viewingDirection.getRoll(), viewingDirection.getYaw());
    }

    /**
     * Add properties to existing viewing direction.
     * @param pitch degree to add to the pitch
     * @param roll degree to add to the roll
     * @param yaw degree to add to the yaw
     */
    public void offset(final double pitch, final double roll, final double yaw) {
        // Components are added as they are, with no wrapping of yaw into a range.
        update(this.pitch + pitch, this.roll + roll, this.yaw + yaw);
    }

    /**
     * Add properties from other viewing direction to this.
     * @param direction viewing direction to add
     */
    public void offset(final ViewingDirection direction) {
        offset(direction.getPitch(), direction.getRoll(), direction.getYaw());
    }

    /**
     * Set properties of the viewing direction.
     * @param pitch degree to set the pitch
     * @param roll degree to set the roll
     * @param yaw degree to set the yaw
     */
    public void set(final double pitch, final double roll, final double yaw) {
        update(pitch, roll, yaw);
    }

    /**
     * Set the properties of another viewing direction on this.
     * @param direction viewing direction to set
     */
    public void set(final ViewingDirection direction) {
        set(direction.getPitch(), direction.getRoll(), direction.getYaw());
    }
}

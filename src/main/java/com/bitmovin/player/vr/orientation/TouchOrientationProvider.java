/*
 * Turns single-finger drags into a viewing direction. A down event records the start point, and
 * moves accumulate pixel deltas until they pass a small threshold. From then on, each move offsets
 * the shared direction by the drag. The direction only accumulates and is never reset here; the
 * controller adds it to its other providers on each tick.
 */
package com.bitmovin.player.vr.orientation;

import android.view.MotionEvent;

import com.bitmovin.player.config.vr.ViewingDirection;

/**
 * Detect touches and update the current viewing direction according to the user input.
 */
public class TouchOrientationProvider implements OrientationProvider {
    public static class TouchPoint {
        private float x;
        private float y;

        public TouchPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float length() {
            return (float) Math.sqrt(x * x + y * y);
        }

        public void translate(float x, float y) {
            this.x += x;
            this.y += y;
        }

        public float getX() {
            return x;
        }

        public void set(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getY() {
            return y;
        }
    }

    private boolean enabled;
    private boolean dragging;
    private TouchPoint lastPoint;
    private TouchPoint accumulatedDelta = new TouchPoint(0, 0);
    private MutableViewingDirection viewingDirection = new MutableViewingDirection(0, 0, 0);

    /**
     * Horizontal drag goes to yaw and vertical drag to pitch, at one unit of angle per pixel.
     */
    private void rotate(float x, float y) {
        viewingDirection.offset(y, 0, x);
    }

    private boolean handleMove(MotionEvent event) {
        if (lastPoint == null) return false;

        TouchPoint point = new TouchPoint(event.getX(), event.getY());
        TouchPoint delta = lastPoint;

        float dx = point.getX() - delta.getX();
        float dy = point.getY() - delta.getY();
        lastPoint = point;

        // A move with no change is not consumed and leaves the accumulated delta untouched.
        if (dx == dy && dx == 0) return false;

        accumulatedDelta.translate(dx, dy);

        // A drag starts once the accumulated distance is above 10 pixels, and that whole backlog
        // is applied at once. Moves of (3,4) and (3,4) total (6,8), length exactly 10, so no drag
        // yet; a further (1,0) makes (7,8), about 10.6, which rotates by (7,8). Once dragging,
        // each move is applied directly.
        if (!dragging && accumulatedDelta.length() > 10) {
            dragging = true;
        } else if (!dragging) {
            return false;
        }

        rotate(accumulatedDelta.getX(), accumulatedDelta.getY());
        accumulatedDelta.set(0, 0);

        return true;
    }

    /**
     * Check if a motion event needs to be consumed by the touch provider.
     * @param event the motion event
     * @return true when the event was consumed as part of a drag, false otherwise
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first pointer is handled. While the provider is disabled, new gestures are
        // ignored, but a gesture already started (lastPoint set) runs to its end.
        if (event.getActionIndex() != 0 || (lastPoint == null && !enabled)) return false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Leftover accumulated movement from an earlier gesture is cleared here.
                accumulatedDelta.set(0, 0);
                dragging = false;
                lastPoint = new TouchPoint(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_MOVE:
                return handleMove(event);

            case MotionEvent.ACTION_UP:
                // The up event is consumed only if the gesture became a drag.
                lastPoint = null;
                if (dragging) {
                    dragging = false;
                    return true;
                }
        }

        return false;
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
        return viewingDirection;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}

/*
 * Builds the view direction on each tick by adding the directions of a fling provider, an optional
 * rotation-sensor provider and an optional touch provider. The fling provider holds the base
 * direction and the fling motion. Yaw and pitch of the sum are then clamped to the source's
 * viewing window. Along the way, the unclamped sum is compared with the last reported direction to
 * emit change and changed events, limited by an interval. initialize reads the source
 * configuration at construction and again on reset. Callers advance the controller with tick and
 * read the result with getCurrentDirection.
 */
package com.bitmovin.player.vr.orientation;

import android.content.Context;

import com.bitmovin.player.api.event.data.VRViewingDirectionChangeEvent;
import com.bitmovin.player.api.event.data.VRViewingDirectionChangedEvent;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.config.vr.VRViewingWindowConfiguration;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;

/**
 * Combine multiple orientation providers.
 */
public class OrientationController implements OrientationListener {
    private static final k.d.b log = k.d.c.e(OrientationController.class);

    /**
     * Uses the same units as the deltaTime passed to tick. Both this and the threshold are
     * replaced from the source item's VR configuration whenever one exists at initialize.
     */
    private double viewingDirectionChangeEventInterval = 0.25d;
    private double viewingDirectionChangeThreshold = 5.0d;
    private double elapsedSinceEvent = 0.0d;
    /**
     * True from a change event until the matching changed event. While it is true, the threshold
     * is rechecked only after the interval has elapsed.
     */
    private boolean viewingDirectionChanging = false;
    /**
     * Target direction as of the last emitted event, used as the reference point for the threshold
     * test.
     */
    private MutableViewingDirection lastReportedDirection;

    private FlingOrientationProvider flingProvider;
    private OrientationProvider touchProvider;
    private OrientationProvider gyroscopeProvider;
    /**
     * getCurrentDirection returns this object itself, so callers hold a live value that every tick
     * overwrites.
     */
    private MutableViewingDirection currentDirection;
    private MutableViewingDirection targetDirection;
    private Context context;
    private EventEmitter eventEmitter;
    private ConfigService configService;

    /**
     * Initialize the orientation controller.
     * @param context android context
     * @param eventEmitter to emit vr events
     * @param configService to query configuration from
     */
    public OrientationController(Context context, EventEmitter eventEmitter, ConfigService configService) {
        this.context = context;
        this.eventEmitter = eventEmitter;
        this.configService = configService;
        initialize();
    }

    /**
     * Leaves the direction as it is when no source item is set, and never clamps roll. Because min
     * is applied after max, a yaw of 200 in a -180..180 window becomes 180.
     */
    private void clampToViewingWindow(MutableViewingDirection direction) {
        SourceItem sourceItem = configService.getPlayerConfiguration().getSourceItem();
        if (sourceItem == null) return;

        VRViewingWindowConfiguration viewingWindow = sourceItem.getVrConfiguration().getViewingWindow();
        double yaw = direction.getYaw();
        double pitch = direction.getPitch();

        yaw = Math.min(yaw, viewingWindow.getMaxYaw());
        yaw = Math.max(yaw, viewingWindow.getMinYaw());

        pitch = Math.min(pitch, viewingWindow.getMaxPitch());
        pitch = Math.max(pitch, viewingWindow.getMinPitch());

        direction.set(pitch, direction.getRoll(), yaw);
    }

    /**
     * Yaw and pitch deltas combine as a Euclidean distance, while roll is tested on its own. With
     * a threshold of 5, deltas of yaw 3 and pitch 4 give exactly 5 and do not exceed it; deltas of
     * 4 and 4 give about 5.66 and do.
     */
    private boolean exceedsThreshold(ViewingDirection a, ViewingDirection b, double threshold) {
        double yawDelta = Math.abs(a.getYaw() - b.getYaw());
        double pitchDelta = Math.abs(a.getPitch() - b.getPitch());
        double rollDelta = Math.abs(a.getRoll() - b.getRoll());

        double delta = Math.sqrt(yawDelta * yawDelta + pitchDelta * pitchDelta);
        return delta > threshold || rollDelta > threshold;
    }

    private MutableViewingDirection copyDirection(ViewingDirection a) {
        return new MutableViewingDirection(a.getPitch(), a.getRoll(), a.getYaw());
    }

    /**
     * While idle, the threshold is tested on every tick; after a change event it is retested only
     * once the interval has passed. A retest that still exceeds the threshold emits another change
     * event, and one that does not emits the changed event and returns to idle. With an interval
     * of 0.25 and ticks of 0.1, the retest comes on the third tick after the change event.
     */
    private void dispatchDirectionChangeEvents() {
        boolean targetExceedsThreshold = exceedsThreshold(targetDirection, lastReportedDirection,
                viewingDirectionChangeThreshold);

        boolean eventIntervalSatisfied = elapsedSinceEvent >= viewingDirectionChangeEventInterval;
        if (eventIntervalSatisfied || !viewingDirectionChanging) {
            if (targetExceedsThreshold) {
                // target direction has changed since last change event
                eventEmitter.emit(new VRViewingDirectionChangeEvent());
                elapsedSinceEvent = 0.0d;
                lastReportedDirection.set(targetDirection);
                viewingDirectionChanging = true;
            } else if (viewingDirectionChanging) {
                eventEmitter.emit(new VRViewingDirectionChangedEvent());
                elapsedSinceEvent = 0.0d;
                lastReportedDirection.set(targetDirection);
                viewingDirectionChanging = false;
            }
        }
    }

    private void initialize() {
        // Without a source item, the start direction is zero and the current interval and
        // threshold are kept. With one, the start position is applied as yaw only.
        MutableViewingDirection direction = new MutableViewingDirection(0, 0, 0);
        SourceItem item = configService.getPlayerConfiguration().getSourceItem();
        if (item != null) {
            VRConfiguration vrConfiguration = item.getVrConfiguration();
            direction.set(0, 0, vrConfiguration.getStartPosition());

            viewingDirectionChangeEventInterval = vrConfiguration.getViewingDirectionChangeEventInterval();
            viewingDirectionChangeThreshold = vrConfiguration.getViewingDirectionChangeThreshold();
        }

        // The base direction lives in the fling provider, so later flings and resetDirection move
        // it.
        flingProvider = new FlingOrientationProvider(direction);

        // The enabled state of the old provider is captured before it is replaced, so it can be
        // carried over: the old provider is disabled and the new sensor provider enabled.
        boolean gyroscopeEnabled = gyroscopeProvider != null ? gyroscopeProvider.isEnabled() : false;
        OrientationProvider previousGyroscopeProvider = gyroscopeProvider;
        try {
            // If no rotation sensor exists, the constructor throws before the assignment, so the
            // field keeps its previous provider, which is null on the first call.
            this.gyroscopeProvider = new SensorOrientationProvider(context);
            if (gyroscopeEnabled) {
                previousGyroscopeProvider.disable();
                gyroscopeProvider.enable();
            }
        } catch (UnsupportedOperationException e) {
            log.b("gyroscopic orientation controlling is not supported");
        }

        currentDirection = copyDirection(direction);
        lastReportedDirection = copyDirection(direction);
        // Until the first tick the target is zero, while currentDirection already holds the start
        // direction.
        targetDirection = new MutableViewingDirection(0, 0, 0);
    }

    /**
     * Contributions are added whether or not a provider is enabled. For example, fling yaw 30,
     * sensor yaw -10 and touch yaw 5 give a target yaw of 25.
     */
    private void updateDirection() {
        final double pitch = 0.0d;
        final double roll = 0.0d;
        final double yaw = 0.0d;

        targetDirection.set(pitch, roll, yaw);

        targetDirection.offset(flingProvider.getViewingDirection());

        if (gyroscopeProvider != null) {
            targetDirection.offset(gyroscopeProvider.getViewingDirection());
        }

        if (touchProvider != null) {
            targetDirection.offset(touchProvider.getViewingDirection());
        }

        // Events are dispatched before clamping, so they follow the unclamped sum even when the
        // view stops at the window edge.
        dispatchDirectionChangeEvents();

        clampToViewingWindow(targetDirection);

        currentDirection.set(targetDirection);
    }

    /**
     * Rereads the configuration and replaces both the fling provider, dropping any fling and base
     * direction, and the sensor provider. The touch provider and the event timing state are kept.
     */
    public void reset() {
        initialize();
    }

    /**
     * Takes effect at the next dispatch. reset overwrites it when the source item supplies a
     * value.
     */
    public void setViewingDirectionChangeEventInterval(double viewingDirectionChangeEventInterval) {
        this.viewingDirectionChangeEventInterval = viewingDirectionChangeEventInterval;
    }

    /**
     * Set the fling orientation providers velocity vector.
     * @param vector a vector indicating the direction of the fling, if the current viewing direction were to be used
     *               as origin of the Cartesian coordinate system
     */
    public void fling(Vector3 vector) {
        flingProvider.fling(vector);
    }

    /**
     * Set the viewing direction of the fling provider.
     * @param direction viewing direction
     */
    public void resetDirection(ViewingDirection direction) {
        // Also stops any fling in progress.
        flingProvider.reset(direction);
    }

    /**
     * Set the active gyroscope provider.
     * @param gyroscopeProvider the provider
     */
    public void setGyroscopeProvider(OrientationProvider gyroscopeProvider) {
        // The previous provider is not disabled here.
        this.gyroscopeProvider = gyroscopeProvider;
    }

    /**
     * Disable gyroscope orientation controlling.
     */
    public void disableGyroscope() {
        if (gyroscopeProvider != null) {
            gyroscopeProvider.disable();
        }
    }

    public void setViewingDirectionChangeThreshold(double threshold) {
        this.viewingDirectionChangeThreshold = threshold;
    }

    /**
     * Set the active touch provider.
     * @param touchProvider the touch provider
     */
    public void setTouchProvider(OrientationProvider touchProvider) {
        this.touchProvider = touchProvider;
    }

    /**
     * Disable touch orientation controlling.
     */
    public void disableTouch() {
        if (touchProvider != null) {
            touchProvider.disable();
        }
    }

    /**
     * Update the orientation controller.
     * @param deltaTime time elapsed
     */
    public void tick(double deltaTime) {
        flingProvider.advance(deltaTime);

        elapsedSinceEvent += deltaTime;

        updateDirection();
    }

    /**
     * Enable gyroscope orientation controlling.
     */
    public void enableGyroscope() {
        if (gyroscopeProvider != null) {
            gyroscopeProvider.enable();
        }
    }

    /**
     * Enable touch orientation controlling.
     */
    public void enableTouch() {
        if (touchProvider != null) {
            touchProvider.enable();
        }
    }

    public OrientationProvider getGyroscopeProvider() {
        return gyroscopeProvider;
    }

    public OrientationProvider getTouchProvider() {
        return touchProvider;
    }

    public ViewingDirection getCurrentDirection() {
        return currentDirection;
    }

    public double getViewingDirectionChangeEventInterval() {
        return viewingDirectionChangeEventInterval;
    }

    public double getViewingDirectionChangeThreshold() {
        return viewingDirectionChangeThreshold;
    }

    public boolean isGyroscopeEnabled() {
        return gyroscopeProvider != null ? gyroscopeProvider.isEnabled() : false;
    }

    public boolean isTouchEnabled() {
        return touchProvider != null ? touchProvider.isEnabled() : false;
    }
}

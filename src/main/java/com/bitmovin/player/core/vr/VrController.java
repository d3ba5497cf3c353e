/*
 * Implements VrControl by forwarding gyroscope, touch, viewing-direction and change-event settings
 * to an OrientationController, while keeping the stereo flag itself and emitting
 * VRStereoChangedEvent whenever it changes. The stereo flag is seeded from the current source's VR
 * configuration at construction and re-read after each player, source or VR configuration update.
 * Between start and stop it listens for ConfigurationUpdatedEvent and hooks a renderer update
 * callback that ticks the orientation controller with each frame delta. Both handlers return early
 * when not running, and the renderer may be set before or after start.
 */
package com.bitmovin.player.core.vr;

import android.content.Context;

import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;
import com.bitmovin.player.api.event.data.VRStereoChangedEvent;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.lifecycle.BaseLifecycle;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.events.EventHandler2;
import com.bitmovin.player.vr.VrRenderer;
import com.bitmovin.player.vr.orientation.OrientationController;
import com.bitmovin.player.vr.orientation.OrientationListener;
import com.bitmovin.player.vr.orientation.OrientationProvider;

/**
 * VR controller
 */
public class VrController extends BaseLifecycle implements VrControl {

    /**
     * Is stereo mode enabled?
     */
    private boolean stereo;

    /**
     * The current VR renderer.
     */
    private VrRenderer vrRenderer;

    /**
     * The event emitter. Used to propagate internal events.
     */
    private EventEmitter eventEmitter;

    /**
     * The configuration service
     */
    private ConfigService configService;

    /**
     * Video orientation controller. Used to handle device and touch based input.
     */
    private OrientationController orientationController;

    private final EventHandler2<ConfigurationUpdatedEvent> configurationListener = new EventHandler2<ConfigurationUpdatedEvent>() {
        @Override
        public void onEvent(ConfigurationUpdatedEvent event) {
            if (!isRunning()) {
                return;
            }

            // Only player, source or VR configuration updates reset orientation; any other
            // configuration type leaves the state untouched.
            if (event.getConfiguration() instanceof PlayerConfiguration
                    || event.getConfiguration() instanceof SourceConfiguration
                    || event.getConfiguration() instanceof VRConfiguration) {
                // reset the orientation and re-read the stereo setting
                orientationController.reset();
                // Re-reading stereo after the reset may emit VRStereoChangedEvent if the new
                // source's flag differs from the current one.
                applySourceStereo();
            }
        }
    };

    private VrRenderer.UpdateCallback orientationCallback = new VrRenderer.UpdateCallback() {
        @Override
        public void onUpdate(double dt) {
            if (!isRunning()) {
                return;
            }

            // The renderer's frame delta is passed straight through, so the orientation controller
            // advances once per renderer update while running.
            orientationController.tick(dt);
        }
    };

    /**
     * Creates a new VR controller. You need to start it with {@link #start()} before it can be used.
     */
    public VrController(Context context,
                        EventEmitter eventEmitter,
                        ConfigService configService,
                        OrientationListener orientationListener) {

        this.eventEmitter = eventEmitter;
        this.configService = configService;
        // The listener must be an OrientationController; any other implementation makes this cast
        // throw ClassCastException.
        this.orientationController = (OrientationController) orientationListener;

        // Stereo starts false, so a source configured as stereo emits VRStereoChangedEvent here,
        // before start has been called.
        applySourceStereo();
    }

    private void applySourceStereo() {
        VRConfiguration vrConfig = null;
        // A missing source item or a source without VR configuration returns early, leaving the
        // current stereo flag as it is rather than clearing it.
        if (configService.getPlayerConfiguration().getSourceItem() != null) {
            vrConfig = configService.getPlayerConfiguration().getSourceItem().getVrConfiguration();
        }
        if (vrConfig == null) {
            return;
        }

        setStereo(vrConfig.isStereo());
    }


    @Override
    public void disableGyroscope() {
        orientationController.disableGyroscope();
    }

    @Override
    public void disableTouchControl() {
        orientationController.disableTouch();
    }

    @Override
    public void enableGyroscope() {
        orientationController.enableGyroscope();
    }

    @Override
    public void enableTouchControl() {
        orientationController.enableTouch();
    }

    @Override
    public OrientationProvider getGyroscopicOrientationProvider() {
        return orientationController.getGyroscopeProvider();
    }

    @Override
    public OrientationProvider getTouchOrientationProvider() {
        return orientationController.getTouchProvider();
    }

    @Override
    public ViewingDirection getViewingDirection() {
        return orientationController.getCurrentDirection();
    }

    @Override
    public double getViewingDirectionChangeEventInterval() {
        return orientationController.getViewingDirectionChangeEventInterval();
    }

    @Override
    public double getViewingDirectionChangeThreshold() {
        return orientationController.getViewingDirectionChangeThreshold();
    }

    @Override
    public boolean isGyroscopeEnabled() {
        return orientationController.isGyroscopeEnabled();
    }

    @Override
    public boolean isStereo() {
        return stereo;
    }

    @Override
    public boolean isTouchControlEnabled() {
        return orientationController.isTouchEnabled();
    }

    @Override
    public void moveViewingDirection(Vector3 impulse) {
        // The impulse is handed to fling rather than applied as an absolute direction;
        // setViewingDirection is the absolute counterpart through resetDirection.
        orientationController.fling(impulse);
    }

    @Override
    public void setGyroscopicOrientationProvider(OrientationProvider provider) {
        orientationController.setGyroscopeProvider(provider);
    }

    @Override
    public void setStereo(boolean stereo) {
        // Setting the same value again returns here, so listeners get one event per actual change;
        // e.g. true followed by true emits once.
        if (this.stereo == stereo) {
            return;
        }

        this.stereo = stereo;
        eventEmitter.emit(new VRStereoChangedEvent(stereo));
    }

    @Override
    public void setTouchOrientationProvider(OrientationProvider provider) {
        orientationController.setTouchProvider(provider);
    }

    @Override
    public void setViewingDirection(ViewingDirection direction) {
        orientationController.resetDirection(direction);
    }

    @Override
    public void setViewingDirectionChangeEventInterval(double interval) {
        orientationController.setViewingDirectionChangeEventInterval(interval);
    }

    @Override
    public void setViewingDirectionChangeThreshold(double threshold) {
        orientationController.setViewingDirectionChangeThreshold(threshold);
    }

    @Override
    public void setVrRenderer(VrRenderer vrRenderer) {
        VrRenderer previousRenderer = this.vrRenderer;
        // Detaching from the previous renderer first keeps it from ticking this controller after
        // replacement; passing null only detaches.
        if (previousRenderer != null) {
            previousRenderer.removeUpdateCallback(orientationCallback);
        }

        this.vrRenderer = vrRenderer;
        if (vrRenderer != null) {
            vrRenderer.addUpdateCallback(orientationCallback);
        }
    }

    @Override
    public void start() {
        super.start();
        eventEmitter.addListener(ConfigurationUpdatedEvent.class, configurationListener);
        // Attaches the current renderer's update callback so orientation ticks resume after a
        // restart.
        if (vrRenderer != null) {
            vrRenderer.addUpdateCallback(orientationCallback);
        }
    }

    @Override
    public void stop() {
        super.stop();
        // The renderer reference is kept, so a later start re-attaches the callback to the same
        // renderer.
        if (vrRenderer != null) {
            vrRenderer.removeUpdateCallback(orientationCallback);
        }
        // Unregisters with the same listener instance that start registered.
        eventEmitter.removeListener(ConfigurationUpdatedEvent.class, configurationListener);
    }

}

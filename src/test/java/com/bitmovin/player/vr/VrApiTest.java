/*
 * Builds the VR stack as the player joins it and drives it through the VrApi: a VrController over
 * an OrientationController, behind ForwardingVrApi. A test renderer advances time only when a
 * frame is drawn. The source's viewing window limits pitch to -30..30, which the second test
 * relies on. Each frame also idles the main looper, so events posted through the emitter's
 * main-thread handler reach the recorded list before the assertions.
 */
package com.bitmovin.player.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.VrApi;
import com.bitmovin.player.api.event.listener.OnVRStereoChangedListener;
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangeListener;
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.config.vr.VRContentType;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.core.vr.VrController;
import com.bitmovin.player.events.BitmovinEventEmitter;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.license.SessionImpl;
import com.bitmovin.player.vr.orientation.OrientationController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class VrApiTest {
    /** Stands for the GL view's renderer: runs the frame callbacks when the test draws a frame. */
    static class FrameClock implements VrRenderer {
        /**
         * A set, so a callback added twice is held only once, and the order in which callbacks run
         * is not fixed.
         */
        final Set<UpdateCallback> callbacks = new HashSet<>();

        @Override
        public void addUpdateCallback(UpdateCallback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeUpdateCallback(UpdateCallback callback) {
            callbacks.remove(callback);
        }

        void frame(double seconds) {
            // Iterates over a copy, so a callback can add or remove callbacks during onUpdate
            // without breaking the loop.
            for (UpdateCallback callback : new ArrayList<>(callbacks)) {
                callback.onUpdate(seconds);
            }
            // Delivers the events that the callbacks posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private final List<String> events = new ArrayList<>();
    private final FrameClock clock = new FrameClock();
    private VrApi vr;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Registers a rotation-vector sensor so the orientation code has one to look up.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));

        VRConfiguration vrConfiguration = new VRConfiguration();
        vrConfiguration.setVrContentType(VRContentType.SINGLE);
        vrConfiguration.getViewingWindow().setMinPitch(-30);
        vrConfiguration.getViewingWindow().setMaxPitch(30);
        SourceItem source = new SourceItem("http://127.0.0.1:9/360.mp4");
        source.setVrConfiguration(vrConfiguration);
        PlayerConfiguration configuration = new PlayerConfiguration();
        configuration.setSourceItem(source);

        EventEmitter emitter = new BitmovinEventEmitter(new Handler(Looper.getMainLooper()));
        // The session object serves as the config service and hands the controllers the player
        // configuration that holds the VR source.
        SessionImpl configService = new SessionImpl(context, emitter);
        configService.setPlayerConfiguration(configuration);
        emitter.addListener((OnVRViewingDirectionChangeListener) e -> events.add("change"));
        emitter.addListener((OnVRViewingDirectionChangedListener) e -> events.add("changed"));
        emitter.addListener((OnVRStereoChangedListener) e -> events.add("stereo " + e.isStereo()));
        // Joined as the player's modules join them: the controller over the orientation
        // controller, started, behind the forwarding VR API.
        VrController control = new VrController(context, emitter, configService,
                new OrientationController(context, emitter, configService));
        control.start();
        vr = new ForwardingVrApi(control);
        // Frame callbacks reach the controller through this renderer, so direction updates happen
        // inside clock.frame calls.
        vr.setVrRenderer(clock);
    }

    private static void assertDirection(double pitch, double roll, double yaw, ViewingDirection d) {
        assertEquals("pitch", pitch, d.getPitch(), 1e-6);
        assertEquals("roll", roll, d.getRoll(), 1e-6);
        assertEquals("yaw", yaw, d.getYaw(), 1e-6);
    }

    @Test
    public void directionStereoAndGyroscopeGoThroughTheVrApi() {
        vr.setViewingDirection(new ViewingDirection(10, 0, 90));
        // A single 0.1 s frame already puts the view at the target 10, 0, 90.
        clock.frame(0.1);
        assertDirection(10, 0, 90, vr.getViewingDirection());
        // Still for one event interval: the change is over.
        clock.frame(0.3);
        assertEquals(List.of("change", "changed"), events);

        // A fling of 200 degrees per second to the side for 0.05 s turns yaw by 10.
        vr.moveViewingDirection(new Vector3(0, 200, 0));
        clock.frame(0.05);
        assertDirection(10, 0, 100, vr.getViewingDirection());
        assertEquals("change", events.get(2));

        vr.setStereo(true);
        // Calling setStereo(true) again adds no second stereo event, as the list below shows.
        vr.setStereo(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(vr.isStereo());
        assertEquals(List.of("change", "changed", "change", "stereo true"), events);

        // The gyroscope starts off even with a sensor present, and it turns on only through
        // setGyroscopeEnabled.
        assertFalse(vr.isGyroscopeEnabled());
        vr.setGyroscopeEnabled(true);
        assertTrue(vr.isGyroscopeEnabled());
    }

    @Test
    public void viewingWindowClampsPitchButEventsSeeTheTarget() {
        vr.setViewingDirection(new ViewingDirection(50, 0, 0));
        clock.frame(0.1);
        // The target pitch of 50 lies beyond the window's maximum of 30, so the direction settles
        // at 30.
        assertDirection(30, 0, 0, vr.getViewingDirection());

        // A move of exactly the threshold (yaw 3, pitch 4 = 5 degrees) reports nothing new.
        vr.setViewingDirection(new ViewingDirection(0, 0, 0));
        // Two still frames of 0.3 s let the move back to zero finish before the events are
        // cleared.
        clock.frame(0.3);
        clock.frame(0.3);
        events.clear();
        vr.setViewingDirection(new ViewingDirection(4, 0, 3));
        clock.frame(0.3);
        assertEquals(List.of(), events);
    }
}

/*
 * Exercises the VR calls of a full BitmovinPlayer on a progressive 360 source. The test's
 * FrameClock is set as the VR renderer, so frames run only when the test draws them. A local
 * license server's URL is placed in a system property before the player is built. The licensing
 * delay is set to 2000. Events for direction change, direction changed and stereo are collected in
 * order.
 */
package com.bitmovin.player.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.api.event.listener.OnVRStereoChangedListener;
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangeListener;
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.ProgressiveSource;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.config.vr.VRContentType;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.license.SessionImpl;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import standin.LicenseServer;

/** The VR calls of the real player on a 360 source, before its deferred licence check runs. */
@RunWith(RobolectricTestRunner.class)
public class PlayerVrTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final VrApiTest.FrameClock clock = new VrApiTest.FrameClock();
    private LicenseServer licenseServer;
    private BitmovinPlayer player;

    @Before
    public void setUp() throws Exception {
        // Registers a rotation-vector sensor with the shadow sensor manager, so the player finds
        // one when the gyroscope is enabled.
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        licenseServer = new LicenseServer(0);
        // Set before the player is constructed and cleared in stop(), so each player is created
        // with this server's URL in place.
        System.setProperty(SessionImpl.LICENSE_URL_PROPERTY, licenseServer.getLicenseUrl());
        PlayerConfiguration configuration = new PlayerConfiguration("some-key");
        configuration.getLicensingConfiguration().setDelay(2000);
        player = new BitmovinPlayer(context, configuration);
        player.addEventListener((OnVRViewingDirectionChangeListener) e -> events.add("change"));
        player.addEventListener((OnVRViewingDirectionChangedListener) e -> events.add("changed"));
        player.addEventListener((OnVRStereoChangedListener) e -> events.add("stereo " + e.isStereo()));
    }

    @After
    public void stop() {
        // The player is destroyed first, and only then are the property cleared and the server
        // closed.
        player.destroy();
        System.clearProperty(SessionImpl.LICENSE_URL_PROPERTY);
        licenseServer.close();
    }

    @Test
    public void directionStereoAndGyroscopeGoThroughThePlayer() {
        VRConfiguration vr = new VRConfiguration();
        vr.setVrContentType(VRContentType.SINGLE);
        SourceItem source = new SourceItem(new ProgressiveSource("http://127.0.0.1:1/360.mp4"));
        source.setVrConfiguration(vr);
        player.load(source);
        // Runs the work that load posted to the main looper before the renderer is attached.
        shadowOf(Looper.getMainLooper()).idle();
        player.setVrRenderer(clock);

        player.setViewingDirection(new ViewingDirection(10, 0, 90));
        clock.frame(0.1);
        clock.frame(0.3);
        // 200 degrees per second of yaw over the 0.05 s frame turns yaw from 90 to 100, while
        // pitch stays at 10.
        player.moveViewingDirection(new Vector3(0, 200, 0));
        clock.frame(0.05);
        ViewingDirection direction = player.getViewingDirection();
        assertEquals(10, direction.getPitch(), 1e-6);
        assertEquals(100, direction.getYaw(), 1e-6);

        player.setStereo(true);
        player.enableGyroscope();
        // Runs the posted work, so the stereo event reaches its listener before the list is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isStereo());
        assertTrue(player.isGyroscopeEnabled());
        // The move adds only a "change", since a single 0.05 s frame follows it.
        assertEquals(List.of("change", "changed", "change", "stereo true"), events);
    }
}

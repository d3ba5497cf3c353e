/*
 * Tests three orientation sources one by one. A touch provider turns drags into yaw and pitch, a
 * fling provider moves by velocity for a limited time, and a sensor provider reads rotation-vector
 * events. Directions are compared to within 1e-4 degrees. The sensor test builds its own rotation
 * quaternions, composes them and sends them through the shadow sensor manager, so the provider's
 * conversion from device rotation to yaw is checked against known angles.
 */
package com.bitmovin.player.vr.orientation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class OrientationProvidersTest {
    private static final double EPS = 1e-4;

    private static void assertDirection(double pitch, double roll, double yaw, ViewingDirection d) {
        assertEquals("pitch", pitch, d.getPitch(), EPS);
        assertEquals("roll", roll, d.getRoll(), EPS);
        assertEquals("yaw", yaw, d.getYaw(), EPS);
    }

    private static MotionEvent touch(int action, float x, float y) {
        // A single-pointer event at time 0 with the given action and position.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void touchDragTurnsYawAndPitchOnceMovementPassesTen() {
        TouchOrientationProvider touch = new TouchOrientationProvider();
        touch.enable();

        // The down event on its own is not consumed.
        assertFalse(touch.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100)));
        // 6 units are below the drag threshold: nothing moves yet.
        assertFalse(touch.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 106, 100)));
        assertDirection(0, 0, 0, touch.getViewingDirection());
        // The drag starts and the whole accumulated (12, 8) is applied: x to yaw, y to pitch.
        assertTrue(touch.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 112, 108)));
        // Pitch 8 and yaw 12 are the full offsets from the down point at (100, 100).
        assertDirection(8, 0, 12, touch.getViewingDirection());
        // Moving left wraps yaw into [0, 360).
        assertTrue(touch.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 92, 108)));
        // Moving x from 112 to 92 takes 20 off yaw 12, giving -8, which wraps to 352.
        assertDirection(8, 0, 352, touch.getViewingDirection());
        // The up event of a drag is consumed.
        assertTrue(touch.onTouchEvent(touch(MotionEvent.ACTION_UP, 92, 108)));

        // A disabled provider starts no new gesture.
        touch.disable();
        assertFalse(touch.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0)));
        assertFalse(touch.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 50)));
        // The direction keeps pitch 8 and yaw 352 from the earlier drag.
        assertDirection(8, 0, 352, touch.getViewingDirection());
    }

    @Test
    public void flingMovesByVelocityTimesTimeAndStopsAfterMaxDuration() {
        FlingOrientationProvider fling = new FlingOrientationProvider(new ViewingDirection(0, 0, 90));
        // Per second, the first value 10 goes to roll, 20 goes to yaw and 40 goes to pitch.
        fling.fling(new Vector3(10, 20, 40)); // phi -> roll, x -> yaw, y -> pitch

        fling.advance(0.05);
        // After 0.05 s, pitch is 40 × 0.05 = 2, roll is 10 × 0.05 = 0.5, and yaw is 90 + 20 × 0.05
        // = 91.
        assertDirection(2, 0.5, 91, fling.getViewingDirection());
        // This step crosses 0.1 and is still applied in full; then the fling ends.
        fling.advance(0.06);
        // Another 0.06 s adds 2.4 to pitch, 0.6 to roll and 1.2 to yaw, even though only 0.05 s
        // was left before 0.1.
        assertDirection(4.4, 1.1, 92.2, fling.getViewingDirection());
        fling.advance(0.05);
        assertDirection(4.4, 1.1, 92.2, fling.getViewingDirection());

        ViewingDirection held = fling.getViewingDirection();
        fling.reset(new ViewingDirection(-10, 0, 0));
        // The direction fetched before reset shows the reset values, so reset updates the same
        // object that getViewingDirection returned.
        assertDirection(-10, 0, 0, held);
    }

    @Test
    public void sensorYawStartsAtZeroAndFollowsTheDevice() {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensorManager).addSensor(rotation);

        SensorOrientationProvider sensor = new SensorOrientationProvider(context);
        sensor.enable();
        // Device upright (90 degrees about X), then turned 30 degrees left about the vertical axis:
        // the compass azimuth falls by 30 and yaw, its negation, rises by 30.
        sendRotation(sensorManager, rotation, quaternion(1, 0, 0, 90));
        assertDirection(0, 0, 0, sensor.getViewingDirection());
        // The 30-degree turn about Z is composed after the upright rotation, so it acts about the
        // world's vertical axis.
        sendRotation(sensorManager, rotation, multiply(quaternion(0, 0, 1, 30), quaternion(1, 0, 0, 90)));
        assertDirection(0, 0, 30, sensor.getViewingDirection());

        sensor.disable();
        // Disabling the provider puts the direction back to zero.
        assertDirection(0, 0, 0, sensor.getViewingDirection());
    }

    /** x, y, z, w of a rotation by degrees about an axis. */
    private static double[] quaternion(double ax, double ay, double az, double degrees) {
        // A unit quaternion uses half the angle in radians. The axis is used as given, so it must
        // already be a unit vector.
        double h = Math.toRadians(degrees) / 2;
        return new double[] {ax * Math.sin(h), ay * Math.sin(h), az * Math.sin(h), Math.cos(h)};
    }

    private static double[] multiply(double[] a, double[] b) {
        // Hamilton product a·b with w last; for rotating vectors, b is applied first and then a.
        return new double[] {
                a[3] * b[0] + a[0] * b[3] + a[1] * b[2] - a[2] * b[1],
                a[3] * b[1] - a[0] * b[2] + a[1] * b[3] + a[2] * b[0],
                a[3] * b[2] + a[0] * b[1] - a[1] * b[0] + a[2] * b[3],
                a[3] * b[3] - a[0] * b[0] - a[1] * b[1] - a[2] * b[2]};
    }

    private static void sendRotation(SensorManager sensorManager, Sensor sensor, double[] q) {
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor)
                .setTimestamp(1)
                .setValues(new float[] {(float) q[0], (float) q[1], (float) q[2], (float) q[3]})
                .build());
    }
}

/*
 * Turns rotation-vector sensor readings into a viewing direction in degrees. Each event becomes a
 * rotation matrix, which is remapped, reduced to orientation angles and corrected for screen
 * rotation. Yaw is made relative to the first reading after enable. The listener is registered
 * only while the provider is enabled, and it writes the same direction object that
 * getViewingDirection returns.
 */
package com.bitmovin.player.vr.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import com.bitmovin.player.config.vr.ViewingDirection;

/**
 * An orientation provider controlled by the rotation vector sensor.
 */
public class SensorOrientationProvider implements OrientationProvider {
    private boolean enabled;
    private boolean yawInitialized;
    private double yawOffset;
    private WindowManager windowManager;
    private Sensor rotationSensor;
    private SensorManager sensorManager;
    private MutableViewingDirection viewingDirection;

    private SensorEventListener sensorListener = new SensorEventListener() {
        private float[] rotationMatrix = new float[16];
        private float[] remappedMatrix = new float[16];
        public float[] orientationAngles = new float[3];

        @Override
        public void onSensorChanged(SensorEvent event) {
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
            // The device axes are remapped before the angles are extracted: device -X becomes the
            // new X axis and device Z the new Y axis.
            SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_Z,
                    remappedMatrix);
            SensorManager.getOrientation(remappedMatrix, orientationAngles);

            // getOrientation fills azimuth, pitch and roll in radians; yaw is the negated azimuth.
            double pitch = Math.toDegrees(orientationAngles[1]);
            double yaw = -Math.toDegrees(orientationAngles[0]);
            // The screen rotation is subtracted in degrees, so Surface.ROTATION_90 removes 90 from
            // the roll.
            double roll = Math.toDegrees(orientationAngles[2]) - getScreenRotation();

            // The first event after enable sets the heading baseline. A first yaw of 73 sets the
            // offset to 73, and a later yaw of 80 is then reported as 7.
            if (!yawInitialized) {
                yawInitialized = true;
                yawOffset = yaw;
            }

            yaw -= yawOffset;

            viewingDirection.set(pitch, roll, yaw);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // do nothing
        }
    };

    /**
     * Initialize the sensor orientation provider.
     * @param context Context used to access the sensor and window services
     */
    public SensorOrientationProvider(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (rotationSensor == null) {
            // OrientationController catches this and carries on without a sensor provider.
            throw new UnsupportedOperationException();
        }
        viewingDirection = new MutableViewingDirection(0, 0, 0);
    }

    private double getScreenRotation() {
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }


    @Override
    public void disable() {
        // Disabling clears the direction to zero, so the provider adds nothing to the controller's
        // sum while it is off.
        if (!isEnabled()) return;

        sensorManager.unregisterListener(sensorListener);
        this.enabled = false;
        viewingDirection.set(0, 0, 0);
    }

    @Override
    public void enable() {
        if (isEnabled()) return;

        // A new heading baseline is taken on every enable.
        this.yawInitialized = false;
        sensorManager.registerListener(sensorListener, rotationSensor, SensorManager.SENSOR_DELAY_GAME);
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

/* Stand-in for React Native's ShakeDetector: calls back when the accelerometer reports a shake, that is
   a few strong movements within a short time. */
package com.facebook.react.common;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

    public interface ShakeListener {
        void onShake();
    }

    // Acceleration beyond gravity, in m/s2, that counts as one movement.
    private static final float MOVEMENT_THRESHOLD = 13.0f;
    private static final int MOVEMENTS_PER_SHAKE = 4;
    private static final long SHAKE_WINDOW_NS = 1000000000L;

    private final ShakeListener mShakeListener;
    private SensorManager mSensorManager;
    private int mMovements;
    private long mFirstMovement;

    public ShakeDetector(ShakeListener listener) {
        mShakeListener = listener;
    }

    public void start(SensorManager manager) {
        Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            mSensorManager = manager;
            mMovements = 0;
            manager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
            mSensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // Here every sample is taken, and the whole vector's length less gravity must reach the
        // threshold. React Native's detector instead skips samples that come too close together,
        // tests each axis on its own, and counts only swings whose sign reverses.
        double beyondGravity = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        if (beyondGravity < MOVEMENT_THRESHOLD) {
            return;
        }
        if (mMovements == 0 || event.timestamp - mFirstMovement > SHAKE_WINDOW_NS) {
            mMovements = 0;
            mFirstMovement = event.timestamp;
        }
        if (++mMovements >= MOVEMENTS_PER_SHAKE) {
            mMovements = 0;
            mShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

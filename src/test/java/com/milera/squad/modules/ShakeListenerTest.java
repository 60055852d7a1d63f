/*
 * Feeds simulated accelerometer readings through Robolectric's SensorManager shadow. Shakes must
 * be reported to JS as shakeMotionDetected only between start and stop, and only for strong
 * swings. move advances the shared time field, so readings across calls keep increasing
 * timestamps.
 */
package com.milera.squad.modules;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.milera.squad.Host;
import com.milera.squad.modules.utils.ShakeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ShakeListenerTest {
    private final Host host = new Host();
    private final SensorManager sensors = (SensorManager) host.context.getSystemService(Context.SENSOR_SERVICE);
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    /**
     * Sensor timestamp in nanoseconds, kept across move calls.
     */
    private long time;

    /** Eight readings, 0.1 s apart, swinging sideways by the acceleration given (the phone lies flat). */
    private void move(float sideways) {
        for (int i = 0; i < 8; i++) {
            // 100,000,000 ns is 0.1 s.
            time += 100000000L;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {i % 2 == 0 ? sideways : -sideways, 0, 9.8f}).setTimestamp(time).build());
        }
    }

    @Test
    public void shakingIsReportedBetweenStartAndStop() {
        shadowOf(sensors).addSensor(accelerometer);
        ShakeListener listener = host.module("RNShakeListener");
        // Shaking before start must be ignored, as the empty log after the gentle move confirms.
        move(25);
        listener.start();
        // A 0.2 swing must not count as a shake.
        move(0.2f);
        assertEquals(0, Host.logged("ReactNativeJS").size());
        move(25);
        // Eight strong readings over 0.8 s are expected to give exactly two reports.
        assertEquals("[shakeMotionDetected null, shakeMotionDetected null]", Host.logged("ReactNativeJS").toString());
        listener.stop();
        move(25);
        assertEquals(2, Host.logged("ReactNativeJS").size());
    }
}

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

    @Test
    public void shakingIsReportedBetweenStartAndStop() {
        Host host = new Host();
        SensorManager sensors = (SensorManager) host.context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ShakeListener listener = host.module("RNShakeListener");
        long[] time = {0};
        Runnable shake = () -> {
            for (int i = 0; i < 4; i++) {
                time[0] += 100000000L;
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                        .setValues(new float[] {i % 2 == 0 ? 25f : -25f, 0, 9.8f}).setTimestamp(time[0]).build());
            }
        };
        Runnable still = () -> {
            for (int i = 0; i < 8; i++) {
                time[0] += 100000000L;
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                        .setValues(new float[] {0.2f, 0, 9.8f}).setTimestamp(time[0]).build());
            }
        };
        shake.run();
        listener.start();
        still.run();
        assertEquals(0, Host.logged("ReactNativeJS").size());
        shake.run();
        assertEquals(1, Host.logged("ReactNativeJS").size());
        assertEquals("shakeMotionDetected null", Host.logged("ReactNativeJS").get(0));
        listener.stop();
        shake.run();
        assertEquals(1, Host.logged("ReactNativeJS").size());
    }
}

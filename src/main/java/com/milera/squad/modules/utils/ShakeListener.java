/*
 * Exposes React Native's ShakeDetector to JavaScript as RNShakeListener. The detector is built
 * once in the constructor; start hands it the system SensorManager, and stop calls the detector's
 * stop. Each detected shake is emitted as a shakeMotionDetected event with no payload through the
 * device event emitter.
 */
package com.milera.squad.modules.utils;

import android.content.Context;
import android.hardware.SensorManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.common.ShakeDetector;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ShakeListener extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "RNShakeListener";

    private Boolean shakeDetectorStarted = false;
    private ShakeDetector shakeDetector;

    public ShakeListener(ReactApplicationContext reactContext) {
        super(reactContext);
        // The listener calls back into the enclosing module, so the detector holds a reference to
        // it for the module's lifetime.
        shakeDetector = new ShakeDetector(new ShakeDetector.ShakeListener() {
            @Override
            public void onShake() {
                ShakeListener.this.sendShakeEvent();
            }
        });
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void start() {
        shakeDetector.start(getService());
    }

    @ReactMethod
    public void stop() {
        shakeDetector.stop();
    }

    private SensorManager getService() {
        return (SensorManager) getReactApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    private void sendShakeEvent() {
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("shakeMotionDetected", null);
    }

}

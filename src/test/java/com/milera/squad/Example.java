package com.milera.squad;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.milera.squad.modules.imageManipulator.ImageManipulator;
import com.milera.squad.modules.s3Uploader.S3Uploader;
import com.milera.squad.modules.utils.ReactUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The app started as Android starts it, its modules taken as React Native takes them, and a few jobs called. */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Host host = new Host().resume();
        for (NativeModule module : host.modules.values()) {
            System.out.println("Module " + module.getName() + " " + ((ReactContextBaseJavaModule) module).getConstants());
        }

        ReactUtils utils = host.module("RNUtils");
        Promise uuid = new Promise();
        utils.generateUUID(uuid);
        System.out.println("RNUtils.generateUUID -> " + Host.settled(uuid));
        Promise locale = new Promise();
        utils.getCurrentLocale(locale);
        System.out.println("RNUtils.getCurrentLocale -> " + Host.settled(locale));

        ImageManipulator images = host.module("RNImageManipulator");
        WritableMap options = Arguments.createMap();
        options.putDouble("width", 40);
        options.putDouble("height", 20);
        options.putInt("color", 0xff3366cc);
        options.putDouble("quality", 0.9);
        Promise image = new Promise();
        images.createColorImage(options, image);
        System.out.println("RNImageManipulator.createColorImage -> " + Host.settled(image)
                + " exists: " + new java.io.File(String.valueOf(image.getValue())).exists());

        S3Uploader uploader = host.module("S3Uploader");
        Promise upload = new Promise();
        uploader.upload(String.valueOf(image.getValue()), "squad-uploads", "examples/color.jpg", upload);
        System.out.println("S3Uploader.upload -> " + Host.settled(upload));
    }
}

/*
 * Starts the app the way Android does under Robolectric, prints each module's name and constants,
 * then calls a few module methods through Host.call and prints what their promises settle with. It
 * prints rather than asserts, and the image made by createColorImage is the file then handed to
 * S3Uploader.upload.
 */
package com.milera.squad;

import com.android.providers.contacts.ContactsProvider;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.milera.squad.modules.contactsImporter.ContactsImporter;
import com.milera.squad.modules.imageManipulator.ImageManipulator;
import com.milera.squad.modules.s3Uploader.S3Uploader;
import com.milera.squad.modules.utils.ReactUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/** The app started as Android starts it, its modules taken as React Native takes them, and a few jobs called. */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        // Sends Android log output to stdout so module logs appear among the printed results.
        ShadowLog.stream = System.out;
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Host host = new Host().resume();
        for (NativeModule module : host.modules.values()) {
            // The cast holds only while every module extends ReactContextBaseJavaModule.
            System.out.println("Module " + module.getName() + " " + ((ReactContextBaseJavaModule) module).getConstants());
        }

        // The contacts provider must be registered before getContacts runs.
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        ContactsImporter contacts = host.module("RNContactsImporter");
        // Host.call returns a rejection's error rather than throwing, so a failure is printed and
        // the run continues.
        System.out.println("RNContactsImporter.getContacts -> " + Host.call(contacts::getContacts));

        ReactUtils utils = host.module("RNUtils");
        System.out.println("RNUtils.generateUUID -> " + Host.call(utils::generateUUID));
        System.out.println("RNUtils.getCurrentLocale -> " + Host.call(utils::getCurrentLocale));

        ImageManipulator images = host.module("RNImageManipulator");
        String image = (String) Host.call(promise -> images.createColorImage(
                Host.map("width", 40, "height", 20, "color", 0xff3366cc, "quality", 0.9), promise));
        // The String cast fails if createColorImage rejected.
        System.out.println("RNImageManipulator.createColorImage -> " + image + " exists: " + new File(image).exists());

        S3Uploader uploader = host.module("S3Uploader");
        System.out.println("S3Uploader.upload -> "
                + Host.call(promise -> uploader.upload(image, "squad-uploads", "examples/color.jpg", promise)));
    }
}

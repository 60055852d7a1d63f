/*
 * Hands React Native one new instance of each of twelve module classes, all built on the
 * ReactApplicationContext it receives. Host's constructor calls it and keys the modules by name,
 * so this list decides what the tests and JS can reach.
 */
package com.milera.squad;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactPackage;
import com.milera.squad.modules.contactsImporter.ContactsImporter;
import com.milera.squad.modules.fabric.SquadAnswers;
import com.milera.squad.modules.fabric.SquadDigits;
import com.milera.squad.modules.imageManipulator.ImageManipulator;
import com.milera.squad.modules.parse.RNParseInstallation;
import com.milera.squad.modules.pusherClient.PusherClient;
import com.milera.squad.modules.reverseGeoLocation.ReverseGeoLocation;
import com.milera.squad.modules.s3Uploader.S3Uploader;
import com.milera.squad.modules.textMessage.TextMessage;
import com.milera.squad.modules.utils.ImageUtils;
import com.milera.squad.modules.utils.ReactUtils;
import com.milera.squad.modules.utils.ShakeListener;

import java.util.Arrays;
import java.util.List;

/**
 * Registers the app's native modules with React Native.
 */
public class SquadPackage implements ReactPackage {

    /**
     * Builds fresh modules on every call; nothing is cached here.
     */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Order matters: Host keeps it in a LinkedHashMap, and StartTest expects the names in
        // exactly this sequence. Arrays.asList gives a fixed-size list.
        return Arrays.<NativeModule>asList(
                new ContactsImporter(reactContext),
                new SquadAnswers(reactContext),
                new SquadDigits(reactContext),
                new ImageManipulator(reactContext),
                new PusherClient(reactContext),
                new RNParseInstallation(reactContext),
                new ReverseGeoLocation(reactContext),
                new S3Uploader(reactContext),
                new ImageUtils(reactContext),
                new ReactUtils(reactContext),
                new ShakeListener(reactContext),
                new TextMessage(reactContext));
    }
}

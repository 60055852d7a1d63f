/*
 * Bridges a set of device helpers to JavaScript as RNUtils: app version constants, saving a loaded
 * image to the media store, opening the app's system settings, UUIDs, the current locale,
 * read-only permission checks and screenshot notifications. Images are loaded through the
 * ImageLoader class, and most results return through promises. The only state kept between calls
 * is the stored ScreenshotObserver, which addScreenshotListener replaces and
 * removeScreenshotListener stops. Each screenshot it reports becomes a UserDidTakeScreenshot event
 * sent to JavaScript. Several methods do nothing on Android.
 */
package com.milera.squad.modules.utils;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.milera.squad.utils.CountryCodes;
import com.milera.squad.utils.ImageLoader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class ReactUtils extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "RNUtils";

    private final ImageLoader mImageLoader;

    private ScreenshotObserver mScreenshotListener;

    public ReactUtils(ReactApplicationContext reactContext) {
        super(reactContext);
        mImageLoader = new ImageLoader();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();

        // These fallback values are sent when the package info lookup throws; since both lookups
        // are the same call, a failure leaves both defaults in place.
        String AppVersion = "1.0";
        Integer AppBuild = 1;
        try {
            AppVersion = getReactApplicationContext().getPackageManager().getPackageInfo(getReactApplicationContext().getPackageName(), 0).versionName;
            AppBuild = getReactApplicationContext().getPackageManager().getPackageInfo(getReactApplicationContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        constants.put("AppVersion", AppVersion);
        constants.put("AppBuild", AppBuild);
        // SettingsUrl is null; the settings screen is opened by calling openSettingsAndroid.
        constants.put("SettingsUrl", null);
        // TemporaryDirectory is the app's private cache directory path, given as a string.
        constants.put("TemporaryDirectory", getReactApplicationContext().getCacheDir().toString());
        return constants;
    }

    @ReactMethod
    public void saveRemoteImage(String url, Promise promise) {
        try {
            Bitmap bitmap = mImageLoader.loadSource(getReactApplicationContext(), url);
            // insertImage stores the bitmap in the shared image collection with an empty title and
            // description. It returns the content URI as a string, or null when the insert fails.
            // The bitmap is recycled before that result is checked, so it is freed on both paths.
            String savedImage = MediaStore.Images.Media.insertImage(getReactApplicationContext().getContentResolver(), bitmap, "", "");
            bitmap.recycle();
            if (savedImage == null) {
                promise.reject("Could not save image.");
            } else {
                promise.resolve(null);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            promise.reject(ex);
        }
    }

    @ReactMethod
    public void openSettingsAndroid() {
        try {
            Intent intent = new Intent();
            Uri uri = Uri.fromParts("package", getReactApplicationContext().getPackageName(), null);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            getReactApplicationContext().startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // If no activity handles the per-app details screen, this falls back to the general
            // list of installed applications.
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getReactApplicationContext().startActivity(intent);
        }
    }

    @ReactMethod
    public void generateUUID(Promise promise) {
        promise.resolve(UUID.randomUUID().toString());
    }

    @ReactMethod
    public void getCurrentLocale(Promise promise) {
        // The locale comes from the resource configuration. For en_US, Identifier is "en_US" and
        // CountryCode is "US", and DialingCode is whatever CountryCodes maps "US" to.
        Locale currentLocale = getReactApplicationContext().getResources().getConfiguration().locale;
        WritableMap localeMap = Arguments.createMap();
        localeMap.putString("Identifier", currentLocale.toString());
        localeMap.putString("CountryCode", currentLocale.getCountry());
        localeMap.putString("DialingCode", CountryCodes.getCode(currentLocale.getCountry()));
        promise.resolve(localeMap);
    }

    @ReactMethod
    public void setAudioCategory(String category) {
        // no-op on Android
    }

    @ReactMethod
    public void requestMicrophonePermissions(Promise promise) {
        // Only reads the current grant state without prompting; resolves true when RECORD_AUDIO is
        // granted and false otherwise.
        int permissionCheck = ContextCompat.checkSelfPermission(getReactApplicationContext(),
                Manifest.permission.RECORD_AUDIO);
        promise.resolve(permissionCheck == PackageManager.PERMISSION_GRANTED);
    }

    @ReactMethod
    public void requestPhotoLibraryAuthorization(Promise promise) {
        int permissionCheck = ContextCompat.checkSelfPermission(getReactApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Resolves the string "authorized" or "denied" rather than a boolean, based on
        // READ_EXTERNAL_STORAGE.
        promise.resolve(permissionCheck == PackageManager.PERMISSION_GRANTED ? "authorized" : "denied");
    }

    @ReactMethod
    public void checkDeviceCameraAuthorizationStatus(Promise promise) {
        int permissionCheck = ContextCompat.checkSelfPermission(getReactApplicationContext(),
                Manifest.permission.CAMERA);
        promise.resolve(permissionCheck == PackageManager.PERMISSION_GRANTED);
    }

    @ReactMethod
    public void allowDebugBuilds(Boolean allowed) {
        // no-op on Android
    }

    @ReactMethod
    public void compressVideo(String filename, ReadableMap options, Promise promise) {
        // no-op on Android
    }

    @ReactMethod
    public void getVideoThumbnail(String path, ReadableMap options, Promise promise) {
        // no-op on Android
    }

    @ReactMethod
    public void addScreenshotListener() {
        String eventName = "UserDidTakeScreenshot";
        // The callback ignores the screenshot URI and emits the event with no payload.
        ScreenshotCallback fireScreenshotEvent = new ScreenshotCallback() {
            @Override
            public void onScreenshotTaken(Uri uri) {
                sendEvent(eventName, null);
            }
        };

        // Each call stops the stored observer, then creates and starts a new one in its place, so
        // removeScreenshotListener stops the only one running.
        removeScreenshotListener();
        mScreenshotListener = new ScreenshotObserver(fireScreenshotEvent);
        mScreenshotListener.start();
    }

    @ReactMethod
    public void removeScreenshotListener() {
        if (mScreenshotListener != null) {
            mScreenshotListener.stop();
        }
    }

    private void sendEvent(String eventName, @Nullable WritableMap params) {
        // Events go out through RCTNativeAppEventEmitter, so JavaScript must subscribe on that
        // emitter to receive them.
        getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class).emit(eventName, params);
    }

}

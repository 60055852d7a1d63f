/*
 * Pushes key/value changes from JavaScript onto the device's current Parse installation and
 * manages push channel subscriptions. updateData and removeData each fetch the current
 * installation and apply every entry in input order. They then start a background save and resolve
 * the promise without waiting for it, so save failures never reach JavaScript. A bad entry rejects
 * the promise and returns before the save, which leaves entries already applied set only in
 * memory. The channel methods pass the name straight to ParsePush and return nothing to
 * JavaScript.
 */
package com.milera.squad.modules.parse;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.parse.ParseInstallation;
import com.parse.ParsePush;

public class RNParseInstallation extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "RNParseInstallation";

    public RNParseInstallation(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void updateData(ReadableMap installationData, Promise promise) {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        ReadableMapKeySetIterator iterator = installationData.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            switch (installationData.getType(key)) {
                case Boolean:
                    installation.put(key, installationData.getBoolean(key));
                    break;
                case Number:
                    // JavaScript numbers arrive as double, so an integer such as 3 is stored as
                    // 3.0.
                    installation.put(key, installationData.getDouble(key));
                    break;
                case String:
                    installation.put(key, installationData.getString(key));
                    break;
                case Null:
                    // A null value deletes the field rather than storing null, so { plan: null }
                    // removes plan.
                    installation.remove(key);
                    break;
                case Map:
                case Array:
                    // Nested values are not supported. Any key visited before this one stays
                    // changed on the installation in memory, but this call does not save it.
                    RuntimeException error = new RuntimeException("Cannot set the value of " + key + " to a Map or Array");
                    promise.reject(error);
                    return;
                default:
                    break;
            }
        }
        installation.saveInBackground();
        promise.resolve(null);
    }

    @ReactMethod
    public void removeData(ReadableArray dataKeys, Promise promise) {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        int size = dataKeys.size();
        for (int i = 0; i < size; i++) {
            switch (dataKeys.getType(i)) {
                case String:
                    installation.remove(dataKeys.getString(i));
                    break;
                case Null:
                case Boolean:
                case Number:
                case Map:
                case Array:
                    // A single non-string entry, even null, rejects the whole call.
                    RuntimeException error = new RuntimeException("All installation keys must be a string.");
                    promise.reject(error);
                    return;
                default:
                    break;
            }
        }
        installation.saveInBackground();
        promise.resolve(null);
    }

    @ReactMethod
    public void subscribeToChannel(String channel) {
        ParseInstallation.getCurrentInstallation();
        ParsePush.subscribeInBackground(channel);
    }

    @ReactMethod
    public void unsubscribeFromChannel(String channel) {
        ParsePush.unsubscribeInBackground(channel);
    }

}

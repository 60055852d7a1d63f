/* Stand-in for React Native's ReactContextBaseJavaModule: a native module holding its context. */
package com.facebook.react.bridge;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext mReactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        mReactApplicationContext = reactContext;
    }

    /**
     * Gives an empty map when a module declares no constants, while React Native's base module
     * returns null.
     */
    public Map<String, Object> getConstants() {
        return new HashMap<>();
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return mReactApplicationContext;
    }

    protected final Activity getCurrentActivity() {
        return mReactApplicationContext.getCurrentActivity();
    }
}

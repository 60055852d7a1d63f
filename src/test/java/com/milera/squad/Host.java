package com.milera.squad;

import android.app.Activity;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Does React Native's part for the example and the tests: the context, the activity, the modules. */
public class Host {
    public final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    public final Map<String, NativeModule> modules = new LinkedHashMap<>();

    public Host() {
        ShadowLog.clear();
        for (NativeModule module : new SquadPackage().createNativeModules(context)) {
            modules.put(module.getName(), module);
        }
    }

    /** Brings an activity to the foreground, as the app's screen. */
    public Host resume() {
        context.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T module(String name) {
        return (T) modules.get(name);
    }

    /** The messages that tag wrote to Android's log; ReactNativeJS holds the events emitted to JS. */
    public static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What the promise settled with: its value, or its error. */
    public static Object settled(Promise promise) {
        return promise.getError() != null ? promise.getError() : promise.getValue();
    }
}

package com.milera.squad;

import android.app.Activity;
import android.graphics.Bitmap;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import com.sun.net.httpserver.HttpServer;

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

    /** Grants the app the permissions, or takes them back. */
    public static void grant(boolean granted, String... permissions) {
        if (granted) {
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        } else {
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T module(String name) {
        return (T) modules.get(name);
    }

    /** The messages that tag wrote to Android's log; ReactNativeJS holds the events emitted to JS. */
    public static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** Calls a module's method as JS does and returns what its promise settled with: its value, or its error. */
    public static Object call(Consumer<Promise> method) {
        Promise promise = new Promise();
        method.accept(promise);
        return promise.getError() != null ? promise.getError() : promise.getValue();
    }

    /** A map from JS: key, value pairs; numbers as doubles. */
    public static WritableMap map(Object... entries) {
        WritableNativeMap map = new WritableNativeMap();
        for (int i = 0; i < entries.length; i += 2) {
            Object value = entries[i + 1];
            map.put((String) entries[i], value instanceof Number ? (Object) ((Number) value).doubleValue() : value);
        }
        return map;
    }

    /** A JPEG file in the app's cache, its left half in one colour and its right half in another. */
    public File image(String name, int left, int right, int width, int height) throws IOException {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = i % width < width / 2 ? left : right;
        }
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** Serves the file over HTTP on 127.0.0.1 and returns its URL. */
    public static String serve(File file) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + file.getName();
    }

    /** Waits up to 15 s for the condition, as for a server's answer or an event from another thread. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; !condition.call(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
        }
    }

    /** Sends a request to a server on this machine; headers as name, value pairs. Returns the body. */
    public static byte[] http(String method, String url, String body, String... headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        for (int i = 0; i < headers.length; i += 2) {
            connection.setRequestProperty(headers[i], headers[i + 1]);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes("UTF-8"));
        }
        return connection.getInputStream().readAllBytes();
    }
}

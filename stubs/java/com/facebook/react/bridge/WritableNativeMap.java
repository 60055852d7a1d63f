/* Stand-in for React Native's WritableNativeMap: holds the values in a Java map; numbers as doubles, as in JS. */
package com.facebook.react.bridge;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class WritableNativeMap extends LinkedHashMap<String, Object> implements WritableMap {
    @Override public boolean hasKey(String name) { return containsKey(name); }
    @Override public ReadableType getType(String name) { return ReadableType.of(get(name)); }
    /**
     * A missing key or a value of another type gives a NullPointerException or ClassCastException
     * here, while React Native's map throws NoSuchKeyException or UnexpectedNativeTypeException.
     */
    @Override public boolean getBoolean(String name) { return (Boolean) get(name); }
    @Override public double getDouble(String name) { return ((Number) get(name)).doubleValue(); }
    @Override public int getInt(String name) { return ((Number) get(name)).intValue(); }
    @Override public String getString(String name) { return (String) get(name); }
    @Override public ReadableMap getMap(String name) { return (ReadableMap) get(name); }
    @Override public ReadableArray getArray(String name) { return (ReadableArray) get(name); }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> keys = keySet().iterator();
        return new ReadableMapKeySetIterator() {
            @Override public boolean hasNextKey() { return keys.hasNext(); }
            @Override public String nextKey() { return keys.next(); }
        };
    }

    @Override public void putDouble(String key, double value) { put(key, value); }
    @Override public void putInt(String key, int value) { put(key, (double) value); }
    @Override public void putString(String key, String value) { put(key, value); }
    @Override public void putMap(String key, WritableMap value) { put(key, value); }
    @Override public void putArray(String key, WritableArray value) { put(key, value); }
}

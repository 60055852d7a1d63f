/* Stand-in for React Native's WritableNativeArray: holds the values in a Java list; numbers as doubles, as in JS. */
package com.facebook.react.bridge;

import java.util.ArrayList;

public class WritableNativeArray extends ArrayList<Object> implements WritableArray {
    @Override public ReadableType getType(int index) { return ReadableType.of(get(index)); }
    @Override public boolean getBoolean(int index) { return (Boolean) get(index); }
    @Override public double getDouble(int index) { return ((Number) get(index)).doubleValue(); }
    @Override public String getString(int index) { return (String) get(index); }
    @Override public ReadableMap getMap(int index) { return (ReadableMap) get(index); }
    @Override public ReadableArray getArray(int index) { return (ReadableArray) get(index); }

    @Override public void pushString(String value) { add(value); }
    @Override public void pushMap(WritableMap map) { add(map); }
}

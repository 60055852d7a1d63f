/*
 * Switches on the type the bridge reports for each key or index and copies the value into a
 * HashMap or ArrayList, recursing through toHashMap and toArrayList for nested values; toArrayList
 * is reached only through toHashMap.
 */
package com.milera.squad.utils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Converts values from JS into plain Java collections. Numbers become Double, as JS sends them;
 * nested maps and arrays are converted too, and null stays null.
 */
public class ReadableUtils {

    /**
     * map must be non-null, since keySetIterator is called on it at once; the result's key order
     * is HashMap's, not the JS object's.
     */
    public static HashMap<String, Object> toHashMap(ReadableMap map) {
        HashMap<String, Object> result = new HashMap<>();
        ReadableMapKeySetIterator iterator = map.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            // Any type not listed, such as Null, falls to default and is stored as a null value,
            // so the key still appears in the result.
            switch (map.getType(key)) {
                case Boolean:
                    result.put(key, map.getBoolean(key));
                    break;
                case Number:
                    // A JS 3 is read as 3.0.
                    result.put(key, map.getDouble(key));
                    break;
                case String:
                    result.put(key, map.getString(key));
                    break;
                case Map:
                    result.put(key, toHashMap(map.getMap(key)));
                    break;
                case Array:
                    result.put(key, toArrayList(map.getArray(key)));
                    break;
                default:
                    result.put(key, null);
            }
        }
        return result;
    }

    private static ArrayList<Object> toArrayList(ReadableArray array) {
        ArrayList<Object> result = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            switch (array.getType(i)) {
                case Boolean:
                    result.add(array.getBoolean(i));
                    break;
                case Number:
                    result.add(array.getDouble(i));
                    break;
                case String:
                    result.add(array.getString(i));
                    break;
                case Map:
                    result.add(toHashMap(array.getMap(i)));
                    break;
                case Array:
                    result.add(toArrayList(array.getArray(i)));
                    break;
                default:
                    // A null element is kept in place, so indexes still match the JS array.
                    result.add(null);
            }
        }
        return result;
    }
}

// Stand-in for React Native's WritableMap (React Native cannot run on the JVM): holds what is put
// in it, nested maps and arrays as plain Java collections, and hands it back with toHashMap.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WritableMap {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public void putMap(String key, WritableMap value) {
        // A null map or array throws here; React Native's putMap and putArray store null.
        values.put(key, value.toHashMap());
    }

    public void putArray(String key, WritableArray value) {
        values.put(key, value.toArrayList());
    }

    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(values);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}

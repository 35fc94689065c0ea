// Stand-in for React Native's WritableArray (React Native cannot run on the JVM): holds what is
// pushed into it, nested maps as plain Java maps, and hands it back with toArrayList.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableArray {

    private final List<Object> values = new ArrayList<>();

    public void pushString(String value) {
        values.add(value);
    }

    public void pushMap(WritableMap value) {
        // A null map throws here; React Native's pushMap pushes a null.
        values.add(value.toHashMap());
    }

    public int size() {
        return values.size();
    }

    public ArrayList<Object> toArrayList() {
        return new ArrayList<>(values);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}

// Stand-in for React Native's NativeModule (React Native cannot run on the JVM): the host knows
// each module by its name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}

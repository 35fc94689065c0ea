/*
 * Hands React Native the four native modules that JavaScript can call, each built on the
 * application context the package receives.
 */
package ch.makeorder.orderman;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Arrays;
import java.util.List;

/**
 * Registers the app's native modules with React Native.
 */
public class AppPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList gives a fixed-size list, so callers cannot add modules to it or remove
        // modules from it.
        return Arrays.asList(
                new SoundModule(reactContext),
                new SumUpModule(reactContext),
                new USBPrinterModule(reactContext),
                new WorldlineModule(reactContext)
        );
    }
}

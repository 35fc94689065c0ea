/*
 * Finds and opens the external payment apps whose package names are listed in
 * KNOWN_WORLDLINE_PACKAGES, and answers JavaScript through promises. detectInstalledApp reports
 * which of them are installed. launchExternalApp starts a package named by the caller if it can be
 * launched, and otherwise the first launchable one from the list. Detection and launching follow
 * the same steps as in SumUpModule, with the added choice of package.
 */
package ch.makeorder.orderman;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.Arrays;
import java.util.List;

/**
 * Worldline/Saferpay integration: detects and launches known Worldline/Saferpay
 * apps. The Tap-on-Mobile checkout is not implemented yet and always rejects.
 */
public class WorldlineModule extends ReactContextBaseJavaModule {

    private static final String TAG = "WorldlineModule";

    /**
     * Order matters: detectInstalledApp reports matches in this order, and launchExternalApp falls
     * back to the first entry that has a launch intent.
     */
    private static final List<String> KNOWN_WORLDLINE_PACKAGES = Arrays.asList(
            "com.saferpay.payengine.terminal",
            "com.worldline.payengineplus",
            "ch.saferpay.ecom",
            "com.six.payment",
            "com.worldline.taponmobile"
    );

    public WorldlineModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "WorldlineModule";
    }

    /**
     * Detect whether any known Worldline/Saferpay app is installed.
     */
    @ReactMethod
    public void detectInstalledApp(Promise promise) {
        // Uses the application context, so no activity in front is needed.
        PackageManager pm = getReactApplicationContext().getPackageManager();
        WritableArray foundPackages = Arguments.createArray();
        for (String pkg : KNOWN_WORLDLINE_PACKAGES) {
            try {
                // A package that is not installed throws NameNotFoundException and is skipped.
                pm.getPackageInfo(pkg, 0);
                foundPackages.pushString(pkg);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        WritableMap result = Arguments.createMap();
        result.putArray("installedPackages", foundPackages);
        result.putBoolean("anyInstalled", foundPackages.size() > 0);
        promise.resolve(result);
    }

    /**
     * Launch the given app, or else the first installed known
     * Worldline/Saferpay app.
     */
    @ReactMethod
    public void launchExternalApp(String packageName, Promise promise) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("NO_ACTIVITY", "Activity not available");
            return;
        }
        PackageManager pm = activity.getPackageManager();
        Intent launchIntent = null;
        String matchedPackage = null;

        // A null or empty name goes straight to the list. A given name with no launch intent also
        // falls through to it, so the app started can differ from the one asked for;
        // launchedPackage reports which one it was.
        if (packageName != null && !packageName.isEmpty()) {
            launchIntent = pm.getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                matchedPackage = packageName;
            }
        }
        if (launchIntent == null) {
            for (String pkg : KNOWN_WORLDLINE_PACKAGES) {
                Intent candidate = pm.getLaunchIntentForPackage(pkg);
                if (candidate != null) {
                    matchedPackage = pkg;
                    launchIntent = candidate;
                    break;
                }
            }
        }
        if (launchIntent == null) {
            promise.reject("NO_APP_INSTALLED", "Keine Worldline-/Saferpay-App auf diesem Geraet gefunden.");
            return;
        }
        try {
            // The app starts in its own task, and the promise resolves once startActivity returns,
            // not when that app finishes.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(launchIntent);
            WritableMap result = Arguments.createMap();
            result.putString("launchedPackage", matchedPackage);
            promise.resolve(result);
        } catch (Exception e) {
            Log.e(TAG, "Failed to launch Worldline app " + matchedPackage, e);
            promise.reject("LAUNCH_FAILED", "App konnte nicht gestartet werden: " + e.getMessage());
        }
    }

    /**
     * Stub: the Tap-on-Mobile checkout is not implemented and always rejects
     * with NOT_IMPLEMENTED.
     */
    @ReactMethod
    public void tapToPayCheckout(String amountInt, String currencyCode, String orderId, Promise promise) {
        promise.reject(
            "NOT_IMPLEMENTED",
            "Worldline Tap-on-Mobile benoetigt noch produktive SDK-Keys von Worldline Schweiz."
        );
    }
}

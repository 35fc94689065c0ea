/*
 * Drives all four modules in one test. run first builds the context and the module map. It then
 * prepares the sound player, a USB device and an installed package through Robolectric shadows,
 * before any module call needs them. The per-module tests reuse the static helpers here. Answer
 * keeps whatever a promise settled with, and the subclass made by print also writes each
 * settlement to standard output as it happens.
 */
package ch.makeorder.orderman;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.util.Base64;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The start: does React Native's part under Robolectric. It creates the context on an activity,
 * gets the modules from the package, calls them as JavaScript would, prints what each promise
 * answers and hands the results of the screens they open back to the context. Robolectric's
 * shadows stand in for the devices. Run it with {@code mvn -q test -Dtest=Example}.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * The same name is passed to attach and to connect, so both refer to one device.
     */
    static final String PRINTER = "/dev/bus/usb/001/002";

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(activity);
        // onHostResume makes the activity the context's current activity; the tests show that the
        // payment modules reject with NO_ACTIVITY when it is null.
        context.onHostResume(activity);
        Map<String, NativeModule> modules = modules(context);

        // The devices: a speaker, a USB receipt printer the user allowed, an installed payment app.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The array has one element so that the lambda, which may only capture effectively final
        // locals, can store the shadow of the player the module creates. It stays null until a
        // MediaPlayer is created, so the print below depends on playAlert making one.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        // USB interface class 7 is the printer class, and address 0x01 has the direction bit
        // clear, making it an OUT endpoint; true grants permission, so connect does not have to
        // ask for it.
        attach(usbDevice(PRINTER, 7, 0x01), true);
        install("com.worldline.payengineplus");

        SoundModule sound = (SoundModule) modules.get("SoundModule");
        // The requested volume reaches the player as both channel volumes, as SoundModuleTest
        // checks.
        sound.playAlert(0.8);
        System.out.println("SoundModule.playAlert(0.8) playing " + player[0].isReallyPlaying()
                + " at volume " + player[0].getLeftVolume());
        // Stopping releases the player, so it comes after the shadow's state has been read.
        sound.stopSound();

        USBPrinterModule printer = (USBPrinterModule) modules.get("USBPrinterModule");
        printer.getDeviceList(print("USBPrinterModule.getDeviceList"));
        printer.connect(PRINTER, print("USBPrinterModule.connect"));
        // Bytes cross the bridge as Base64 text, so the receipt is encoded here, and the bytes the
        // printer receives are the decoded original.
        printer.printRawData(Base64.encodeToString("Table 4\n".getBytes(), Base64.DEFAULT), print("USBPrinterModule.printRawData"));
        printer.disconnect(print("USBPrinterModule.disconnect"));

        WorldlineModule worldline = (WorldlineModule) modules.get("WorldlineModule");
        worldline.detectInstalledApp(print("WorldlineModule.detectInstalledApp"));
        // A null name asks the module to pick a known installed app itself instead of a named one.
        worldline.launchExternalApp(null, print("WorldlineModule.launchExternalApp"));
        // WorldlineModuleTest expects this call to reject with NOT_IMPLEMENTED.
        worldline.tapToPayCheckout("1050", "CHF", "42", print("WorldlineModule.tapToPayCheckout"));

        SumUpModule sumUp = (SumUpModule) modules.get("SumUpModule");
        sumUp.login("affiliate-key", print("SumUpModule.login"));
        // login only starts a screen for a result, and the promise settles when runStartedScreen
        // feeds that screen's result to the context, so the order login, then the screen, then
        // isLoggedIn matters.
        runStartedScreen(context, activity);
        sumUp.isLoggedIn(print("SumUpModule.isLoggedIn"));
        sumUp.checkout("10.50", "CHF", "Table 4", "42", false, print("SumUpModule.checkout"));
        // The checkout screen's result settles this promise in the same way.
        runStartedScreen(context, activity);
    }

    /**
     * Keys the modules by getName, which is how run and the tests look them up; if two modules had
     * the same name, only the last would be kept.
     */
    static Map<String, NativeModule> modules(ReactApplicationContext context) {
        Map<String, NativeModule> modules = new HashMap<>();
        for (NativeModule module : new AppPackage().createNativeModules(context)) {
            modules.put(module.getName(), module);
        }
        return modules;
    }

    /** Android's part: runs the screen the activity started for a result and hands the result back. */
    static Activity runStartedScreen(ReactApplicationContext context, Activity activity) {
        // Takes the oldest pending start-for-result; Robolectric returns null when there is none,
        // and reading started.intent would then throw.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The started intent names the screen class, which is built with that intent and taken
        // through setup so it can set its result.
        Activity screen = Robolectric.buildActivity(
                asActivityClass(started.intent.getComponent().getClassName()), started.intent).setup().get();
        // The same request code the module started with is passed back, together with the result
        // code and intent that the screen set.
        context.onActivityResult(activity, started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    /**
     * A missing class becomes an unchecked IllegalStateException, so callers need no throws
     * clause; a class that is not an Activity makes asSubclass throw ClassCastException.
     */
    static Class<? extends Activity> asActivityClass(String name) {
        try {
            return Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds a device with one configuration that holds one interface of the given class, with one
     * endpoint at the given address. The product name is what the printer list reports as name,
     * and the serial reader always answers the same serial.
     */
    static UsbDevice usbDevice(String deviceName, int interfaceClass, int endpointAddress) {
        UsbInterface usbInterface = new UsbInterface(0, 0, null, interfaceClass, 1, 2);
        // Attribute value 2 marks a bulk endpoint with 64-byte packets.
        usbInterface.setEndpoints(new Parcelable[] {new UsbEndpoint(endpointAddress, 2, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0, 50);
        configuration.setInterfaces(new Parcelable[] {usbInterface});
        return new UsbDevice.Builder(deviceName, 0x04b8, 0x0202, 0, 0, 0, "Maker", "Receipt printer", "1.0",
                new UsbConfiguration[] {configuration}, null, false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
    }

    /**
     * Adds the device, or updates one with the same name, and sets whether the app holds
     * permission for it; calling it again on the same device can grant permission later.
     */
    static void attach(UsbDevice device, boolean permitted) {
        UsbManager usbManager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(usbManager).addOrUpdateUsbDevice(device, permitted);
    }

    /**
     * Registers a MAIN/LAUNCHER activity under the package, so package manager queries for
     * launchable activities find the package as installed.
     */
    static void install(String packageName) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName launcher = new ComponentName(packageName, packageName + ".MainActivity");
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
    }

    /** What a promise answers: the value it resolves with, or the code and message it rejects with. */
    static class Answer implements Promise {
        /**
         * value stays null after a rejection, and code stays null after a resolve; print uses that
         * difference to tell the two outcomes apart.
         */
        Object value;
        String code;
        String message;

        @Override
        public void resolve(Object value) {
            this.value = value;
            settled();
        }

        @Override
        public void reject(String code, String message) {
            this.code = code;
            this.message = message;
            settled();
        }

        /**
         * Called after either outcome is recorded; it is empty here, so a plain Answer only stores
         * the outcome.
         */
        void settled() {
        }

        /**
         * The cast is unchecked: it only works after a resolve with a WritableMap, and it throws
         * NullPointerException if nothing has settled yet.
         */
        HashMap<String, Object> map() {
            return ((WritableMap) value).toHashMap();
        }

        ArrayList<Object> array() {
            return ((WritableArray) value).toArrayList();
        }
    }

    static Answer print(String call) {
        return new Answer() {
            @Override
            void settled() {
                // Only reject sets code, so a null code marks a resolve.
                System.out.println(call + (code == null ? " resolved " + value : " rejected " + code + ": " + message));
            }
        };
    }
}

/*
 * Sends raw bytes to a USB printer attached to the device. getDeviceList reports devices that
 * expose a printer-class interface. connect, given a device name from that list, requests
 * permission if needed, opens the device, claims its first printer interface and keeps the
 * connection and that interface's first outbound endpoint. printRawData writes decoded Base64 data
 * to that endpoint, and disconnect closes the connection. One printer is held at a time, and
 * connect must succeed before printing.
 */
package ch.makeorder.orderman;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Base64;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;

public class USBPrinterModule extends ReactContextBaseJavaModule {
    private static final String TAG = "USBPrinter";
    private UsbManager usbManager;
    /**
     * connection and endpoint are set together by connect and cleared together by disconnect;
     * printRawData needs both of them.
     */
    private UsbDeviceConnection connection;
    private UsbEndpoint endpoint;

    public USBPrinterModule(ReactApplicationContext context) {
        super(context);
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    @Override
    public String getName() {
        return "USBPrinterModule";
    }

    @ReactMethod
    public void getDeviceList(Promise promise) {
        try {
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            WritableArray devices = Arguments.createArray();

            for (UsbDevice device : deviceList.values()) {
                // The break after the first printer interface lists each device at most once,
                // however many such interfaces it has.
                for (int i = 0; i < device.getInterfaceCount(); i++) {
                    UsbInterface iface = device.getInterface(i);
                    if (iface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                        WritableMap map = Arguments.createMap();
                        String productName = device.getProductName();
                        map.putString("name", productName != null ? productName : "USB Printer");
                        // This value is the key of UsbManager.getDeviceList, which connect uses to
                        // find the device again.
                        map.putString("deviceName", device.getDeviceName());
                        devices.pushMap(map);
                        break;
                    }
                }
            }
            promise.resolve(devices);
        } catch (Exception e) {
            promise.reject("USB_ERROR", e.getMessage());
        }
    }

    @ReactMethod
    public void connect(String deviceName, Promise promise) {
        try {
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            UsbDevice device = deviceList.get(deviceName);

            if (device == null) {
                promise.reject("USB_ERROR", "Gerät nicht gefunden");
                return;
            }

            if (!usbManager.hasPermission(device)) {
                PendingIntent permissionIntent = PendingIntent.getBroadcast(
                    getReactApplicationContext(), 0,
                    new Intent("ch.makeorder.orderman.USB_PERMISSION"),
                    PendingIntent.FLAG_IMMUTABLE
                );
                usbManager.requestPermission(device, permissionIntent);
                // The call rejects right after asking, so once access is granted connect has to be
                // called again.
                promise.reject("USB_PERMISSION", "Berechtigung wird angefragt");
                return;
            }

            UsbInterface targetInterface = null;
            UsbEndpoint targetEndpoint = null;

            // Only the first printer-class interface is used; if it has no OUT endpoint the loop
            // still stops there and connect rejects, even if a later interface has one.
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                UsbInterface iface = device.getInterface(i);
                if (iface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                    targetInterface = iface;
                    for (int j = 0; j < iface.getEndpointCount(); j++) {
                        UsbEndpoint ep = iface.getEndpoint(j);
                        if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                            targetEndpoint = ep;
                            break;
                        }
                    }
                    break;
                }
            }

            if (targetInterface == null || targetEndpoint == null) {
                promise.reject("USB_ERROR", "Kein Drucker-Endpoint");
                return;
            }

            UsbDeviceConnection conn = usbManager.openDevice(device);
            if (conn == null) {
                promise.reject("USB_ERROR", "Verbindung fehlgeschlagen");
                return;
            }

            // A connection made earlier is closed, which also releases its interface.
            if (this.connection != null) {
                this.connection.close();
            }
            // force=true detaches any kernel driver bound to the interface.
            conn.claimInterface(targetInterface, true);
            this.connection = conn;
            this.endpoint = targetEndpoint;

            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("USB_ERROR", e.getMessage());
        }
    }

    @ReactMethod
    public void printRawData(String base64Data, Promise promise) {
        if (connection == null || endpoint == null) {
            promise.reject("USB_ERROR", "Kein USB-Drucker verbunden");
            return;
        }
        try {
            // Malformed Base64 throws IllegalArgumentException, which the catch below turns into
            // USB_ERROR.
            byte[] data = Base64.decode(base64Data, Base64.DEFAULT);
            // The whole buffer goes in one bulkTransfer with a 5000 ms timeout, which returns the
            // byte count or a negative value on failure. Any non-negative count resolves true,
            // including 0 for empty input.
            int result = connection.bulkTransfer(endpoint, data, data.length, 5000);
            promise.resolve(result >= 0);
        } catch (Exception e) {
            promise.reject("USB_ERROR", e.getMessage());
        }
    }

    @ReactMethod
    public void disconnect(Promise promise) {
        if (connection != null) {
            connection.close();
            connection = null;
            endpoint = null;
        }
        // Resolves true even when nothing was connected.
        promise.resolve(true);
    }
}

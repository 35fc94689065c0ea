/*
 * Tests the USB printer module against devices made by Example.usbDevice and registered through
 * the UsbManager shadow, with or without permission. A device counts as a printer by its interface
 * class, and connect needs an OUT endpoint on it. printRawData decodes the Base64 text and writes
 * the bytes, which the connection's shadow records so they can be read back. The module keeps its
 * connection between calls, so connect must come before printing, and after disconnect printing is
 * refused.
 */
package ch.makeorder.orderman;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.util.Base64;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class USBPrinterModuleTest {

    private USBPrinterModule printer;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the module is kept; the activity and context exist just to build it, and the
        // context is never resumed.
        printer = (USBPrinterModule) Example.modules(new ReactApplicationContext(activity)).get("USBPrinterModule");
    }

    private Example.Answer connect(String deviceName) {
        Example.Answer answer = new Example.Answer();
        printer.connect(deviceName, answer);
        return answer;
    }

    @Test
    public void getDeviceListListsPrinterClassDevicesOnly() {
        Example.attach(Example.usbDevice(Example.PRINTER, 7, 0x01), true);
        // Interface class 3 with an IN endpoint is not a printer, so it must be left out of the
        // list.
        Example.attach(Example.usbDevice("/dev/bus/usb/001/003", 3, 0x81), true);
        Example.Answer answer = new Example.Answer();

        printer.getDeviceList(answer);

        List<Object> devices = answer.array();
        assertEquals(1, devices.size());
        assertEquals(Example.PRINTER, ((Map<?, ?>) devices.get(0)).get("deviceName"));
        assertEquals("Receipt printer", ((Map<?, ?>) devices.get(0)).get("name"));
    }

    @Test
    public void connectAsksPermissionFirstThenClaimsThePrinter() {
        UsbDevice device = Example.usbDevice(Example.PRINTER, 7, 0x01);
        // The device is attached without permission, so connect asks for it and rejects with
        // USB_PERMISSION.
        Example.attach(device, false);

        Example.Answer asked = connect(Example.PRINTER);

        assertEquals("USB_PERMISSION", asked.code);
        // With FLAG_NO_CREATE the call returns an existing matching PendingIntent or null, so a
        // non-null result shows that connect created a broadcast with this action and request code
        // 0.
        assertNotNull(PendingIntent.getBroadcast(RuntimeEnvironment.getApplication(), 0,
                new Intent("ch.makeorder.orderman.USB_PERMISSION"), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE));

        // Attaching the same device again, this time with permission, lets a second connect
        // resolve with true.
        Example.attach(device, true);
        assertEquals(true, connect(Example.PRINTER).value);
    }

    @Test
    public void printRawDataSendsTheDecodedBytesAndDisconnectEndsTheConnection() throws Exception {
        Example.attach(Example.usbDevice(Example.PRINTER, 7, 0x01), true);
        connect(Example.PRINTER);
        byte[] receipt = "Table 4\n1x Espresso\n".getBytes();
        Example.Answer printed = new Example.Answer();

        printer.printRawData(Base64.encodeToString(receipt, Base64.DEFAULT), printed);

        assertEquals(true, printed.value);
        // The module's connection field is read by reflection to reach the shadow that recorded
        // the bytes written to it.
        UsbDeviceConnection connection = ReflectionHelpers.getField(printer, "connection");
        byte[] received = new byte[receipt.length];
        // Reads back as many bytes as were sent, and they are compared in order.
        shadowOf(connection).readOutgoingData(received);
        assertArrayEquals(receipt, received);

        Example.Answer disconnected = new Example.Answer();
        printer.disconnect(disconnected);
        assertEquals(true, disconnected.value);
        Example.Answer afterwards = new Example.Answer();
        // Valid Base64 is passed so that only the missing connection can cause the rejection.
        printer.printRawData("AA==", afterwards);
        assertEquals("Kein USB-Drucker verbunden", afterwards.message);
    }

    @Test
    public void errorPaths() {
        // Nothing has been attached yet, so no device with this name is found.
        assertEquals("Gerät nicht gefunden", connect(Example.PRINTER).message);

        // Address 0x81 has the IN direction bit set, which leaves no OUT endpoint to print to.
        Example.attach(Example.usbDevice(Example.PRINTER, 7, 0x81), true);
        assertEquals("Kein Drucker-Endpoint", connect(Example.PRINTER).message);

        Example.attach(Example.usbDevice(Example.PRINTER, 7, 0x01), true);
        connect(Example.PRINTER);
        Example.Answer badBase64 = new Example.Answer();
        // A space and an exclamation mark are not Base64, so decoding fails and the promise
        // rejects with USB_ERROR instead of resolving.
        printer.printRawData("not base64!", badBase64);
        assertEquals("USB_ERROR", badBase64.code);
        assertNull(badBase64.value);
    }
}

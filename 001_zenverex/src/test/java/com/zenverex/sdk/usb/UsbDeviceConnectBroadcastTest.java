package com.zenverex.sdk.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.zenverex.sdk.bluetooth.model.BTEventData;
import com.zenverex.testutil.DevicePad;
import com.zenverex.testutil.RealTimeConditionVariable;
import com.zenverex.testutil.TypeCPad;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RealTimeConditionVariable.class)
public class UsbDeviceConnectBroadcastTest {

    @After
    public void tearDown() {
        USBDeviceManager.removeListener("UsbDeviceConnectBroadcastTest");
        ReflectionHelpers.setStaticField(UsbDeviceHelper.class, "sInstance", null);
        ReflectionHelpers.setStaticField(UsbDeviceHelper.class, "sConnectedDevice", null);
        ReflectionHelpers.setStaticField(USBDeviceManager.class, "current", new USBDeviceManager.DeviceWrap());
    }

    /**
     * Job 5: a Type-C pad plugged in (the attach broadcast) is opened by the app's USB service,
     * which reads its versions, and the app's device listeners hear of the pad and its info;
     * pulled out (the detach broadcast), the pad is dropped and the listeners are told.
     */
    @Test
    public void attachedPadIsOpenedAndQueriedAndDetachedPadDropped() {
        Application app = RuntimeEnvironment.getApplication();
        final USBService usbService = DevicePad.startUsbService(app);
        // A new process: the SDK's singletons and the recorded pad start afresh.
        ReflectionHelpers.setStaticField(UsbDeviceHelper.class, "sConnectedDevice", null);
        ReflectionHelpers.setStaticField(USBDeviceManager.class, "current", new USBDeviceManager.DeviceWrap());

        final List<USBDeviceManager.ConnectType> heard = new CopyOnWriteArrayList<>();
        final List<BTEventData> infos = new CopyOnWriteArrayList<>();
        USBDeviceManager.addListener(new USBDeviceManager.DeviceListener("UsbDeviceConnectBroadcastTest") {
            @Override
            public void onInfo(BTEventData info) {
                infos.add(info);
            }

            @Override
            public void onDevice(USBDeviceManager.DeviceWrap device) {
                heard.add(device.connectType);
            }
        });

        UsbDevice usb = DevicePad.attachUsb("GameSir-X2 Type-C", 0x3537, 0x1010);
        TypeCPad pad = new TypeCPad(() -> {
            Object hid = ReflectionHelpers.getField(usbService, "usbHidDevice");
            return hid == null ? null : (UsbDeviceConnection) ReflectionHelpers.getField(hid, "connection");
        });
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, usb));
        assertTrue("versions read", DevicePad.waitFor(() -> !infos.isEmpty(), 60000));
        assertEquals("1.3", infos.get(0).getSubVersion());
        assertTrue(pad.frames.contains("209f"));
        assertEquals(USBDeviceManager.ConnectType.USB, heard.get(heard.size() - 1));
        assertTrue(USBDeviceManager.getCurrent().isConnected());
        assertEquals(0x1010, USBDeviceManager.getCurrent().getProductId());

        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).removeUsbDevice(usb);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, usb));
        assertTrue("dropped", DevicePad.waitFor(
                () -> heard.get(heard.size() - 1) == USBDeviceManager.ConnectType.NOT, 10000));
        assertEquals(USBDeviceManager.ConnectType.NOT, USBDeviceManager.getCurrent().connectType);
        // The receiver's threads end with a call on the helper singleton: let them end before the
        // singleton is reset, or a late one makes a new helper on this test's application.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith(UsbDeviceConnectBroadcast.class.getName() + "$")) {
                try {
                    t.join(10000);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }
}

package com.zenverex.sdk.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.zenverex.sdk.bluetooth.model.BTEventData;
import com.zenverex.testutil.DevicePad;
import com.zenverex.testutil.RealTimeConditionVariable;
import com.zenverex.testutil.ReportUsbRequest;
import com.zenverex.testutil.TypeCPad;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {RealTimeConditionVariable.class, ReportUsbRequest.class})
public class UsbDeviceConnectBroadcastTest {

    @After
    public void tearDown() {
        USBDeviceManager.removeListener("UsbDeviceConnectBroadcastTest");
    }

    /**
     * A Type-C pad plugged in (the attach broadcast) is opened by the app's USB service,
     * which reads its versions, and the app's device listeners hear of the pad and its info;
     * pulled out (the detach broadcast), the pad is dropped and the listeners are told.
     */
    @Test
    public void attachedPadIsOpenedAndQueriedAndDetachedPadDropped() {
        Application app = RuntimeEnvironment.getApplication();
        DevicePad.touchProcess(app);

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
        TypeCPad pad = new TypeCPad();
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, usb));
        assertTrue("versions read", DevicePad.waitFor(() -> !infos.isEmpty(), 60000));
        assertEquals("1.20", infos.get(0).getVersion());
        assertEquals("1.3", infos.get(0).getSubVersion());
        assertTrue(pad.frames.contains("209f"));
        assertEquals(USBDeviceManager.ConnectType.USB, heard.get(heard.size() - 1));
        assertTrue(USBDeviceManager.getCurrent().isConnected());
        assertEquals(0x1010, USBDeviceManager.getCurrent().getProductId());

        DevicePad.detachUsb(app, usb);
        assertTrue("dropped", DevicePad.waitFor(
                () -> heard.get(heard.size() - 1) == USBDeviceManager.ConnectType.NOT, 10000));
    }
}

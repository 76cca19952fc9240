package com.zenverex.virtualtouchutil1.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.bluetooth.model.BTEventData;
import com.zenverex.testutil.DevicePad;
import com.zenverex.vtouch.interaction.BluetoothInterface;
import com.zenverex.vtouch.interaction.IBTDeviceCallBack;
import com.zenverex.vtouch.interaction.IZenveRexInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceConnectorTest {

    /**
     * The play tab's binders come from the app's own pool service; binder 1 reports the
     * pad's connection, battery and firmware as BTDeviceManager holds them, binder 2 keeps the
     * injection choices.
     */
    @Test
    public void poolServesPadStateAndInjectionState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The connector binds this application's pool, as the app's start does.
        ServiceConnector.initialize(app);
        shadowOf(Looper.getMainLooper()).idle();
        final boolean[] connected = new boolean[1];
        ServiceConnector.addOnConnectedListener(() -> connected[0] = true);
        assertTrue("pool connected", connected[0]);

        BluetoothInterface pad = BluetoothInterface.Stub.asInterface(ServiceConnector.getInstance(app).getBinder(1));
        assertNotNull(pad);
        final List<String> events = new CopyOnWriteArrayList<>();
        pad.registerDeivceCallback(new IBTDeviceCallBack.DeviceCallbackStub() {
            @Override
            public void statusChange(int type, String name) {
                events.add("status:" + type + ":" + name);
            }

            @Override
            public void deviceInforCallBack(String info) {
                events.add("info:" + info);
            }
        });
        assertEquals("status:-1:", events.get(0));

        DevicePad standIn = new DevicePad("A4:C1:38:00:11:22", "Gamesir-G6_1122");
        standIn.bleConnected();
        BTEventData info = new BTEventData();
        info.setBattery(80);
        info.setVersion("1.08");
        BTDeviceManager.updateInfo(info);
        String bleStatus = "status:" + BTDeviceManager.ConnectType.BLE.ordinal() + ":Gamesir-G6_1122";
        long end = System.currentTimeMillis() + 3000;
        while (!(events.contains(bleStatus) && events.stream().anyMatch(e -> e.startsWith("info:"))) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(events.toString(), events.contains(bleStatus));
        String json = null;
        for (String e : events) {
            if (e.startsWith("info:")) {
                json = e.substring(5);
            }
        }
        assertEquals(80, new Gson().fromJson(json, BTEventData.class).getBattery());
        assertEquals("80", pad.getBattery());
        assertEquals("1.08", pad.getFirmware());
        assertEquals("A4:C1:38:00:11:22", pad.getLastConnectionDeviceMAC());

        IZenveRexInterface inject = IZenveRexInterface.Stub.asInterface(ServiceConnector.getInstance(app).getBinder(2));
        assertEquals(-1, inject.getInjectMode("com.example.game"));
        inject.setInjectMode("com.example.game", 2);
        inject.setEnhanceInject("com.example.game", true);
        assertEquals(2, inject.getInjectMode("com.example.game"));
        assertTrue(inject.getEnhanced("com.example.game"));
        assertTrue("a BLE pad touches itself", inject.GTouchSupportStatus());
    }
}

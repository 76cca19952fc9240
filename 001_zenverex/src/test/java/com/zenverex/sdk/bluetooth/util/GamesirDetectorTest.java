package com.zenverex.sdk.bluetooth.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.sdk.net.api.GameApi;
import com.zenverex.stubserver.StubServer;
import com.zenverex.testutil.DevicePad;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowInputDevice;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GamesirDetectorTest {

    /**
     * The server's known-pad and black lists are stored as the app stores them; a pad of
     * another maker on the list is recognised by its ids, an unknown device is not, and a
     * black-listed input device is no pad but hides no pad that comes after it.
     */
    @Test
    public void serverListsDecideWhichInputDevicesArePads() throws Exception {
        StubServer.start();
        final Application app = RuntimeEnvironment.getApplication();
        final String[] body = new String[1];
        GameApi.getInstance(app).fetchGameConfig(new JsonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                body[0] = "error: " + e;
            }

            @Override
            public void onResponse(Object response, int id) {
                body[0] = (String) response;
            }
        });
        assertTrue("lists fetched", DevicePad.waitFor(() -> body[0] != null, 10000));
        JSONObject config = new JSONObject(body[0]);
        assertEquals("1", config.getString("status"));
        SharedPreferences prefs = app.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        prefs.edit().putString("gamesirList", config.getString("handlist"))
                .putString("gamesirblackList", config.getString("handblacklist")).commit();

        InputDevice ds4 = ShadowInputDevice.makeInputDeviceNamed("Sony DS4");
        ShadowInputDevice s = Shadow.extract(ds4);
        s.setVendorId(0x054c);
        s.setProductId(0x09cc);
        assertTrue("listed by ids", GamesirDetector.isKnownGamepad(app, ds4));

        InputDevice keyboard = ShadowInputDevice.makeInputDeviceNamed("Office Keyboard");
        Shadow.<ShadowInputDevice>extract(keyboard).setVendorId(0x1234);
        Shadow.<ShadowInputDevice>extract(keyboard).setProductId(0x5678);
        assertFalse("not a pad", GamesirDetector.isKnownGamepad(app, keyboard));

        // A pad was detected, then it goes and a black-listed device comes.
        InputManager im = (InputManager) app.getSystemService(Context.INPUT_SERVICE);
        InputDevice pad = ShadowInputDevice.makeInputDeviceNamed("Gamesir-G6");
        shadowOf(im).addInputDevice(pad);
        GamesirDetector.detectConnectedGamepad(app);
        assertTrue(DeviceModel.useInput);
        shadowOf(im).removeInputDevice(pad.getId());
        shadowOf(im).addInputDevice(ShadowInputDevice.makeInputDeviceNamed("uinput-fpc"));
        GamesirDetector.detectConnectedGamepad(app);
        assertNull(DeviceModel.rawName);
        assertFalse(DeviceModel.useInput);
        shadowOf(im).addInputDevice(InputDeviceBuilder.newBuilder().setId(1).setName("Gamesir-G6").build());
        GamesirDetector.detectConnectedGamepad(app);
        assertTrue("pad after the black-listed device", DeviceModel.useInput);
    }

    /**
     * A joystick of another maker whose short ids sit inside a listed pad's ids (vendor 0xac
     * in "05ac", product 0x46 in "046f") is neither a known pad nor detected as that model.
     */
    @Test
    public void otherJoystickIsNotTakenForAListedPad() {
        Application app = RuntimeEnvironment.getApplication();
        InputDevice stick = InputDeviceBuilder.newBuilder().setId(21).setName("Twin Stick")
                .setVendorId(0xac).setProductId(0x46).setSources(InputDevice.SOURCE_JOYSTICK)
                .addMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -1f, 1f, 0f, 0f, 0f).build();
        InputManager im = (InputManager) app.getSystemService(Context.INPUT_SERVICE);
        shadowOf(im).addInputDevice(stick);

        assertFalse("not a listed pad", GamesirDetector.isKnownGamepad(app, stick));
        GamesirDetector.detectConnectedGamepad(app);
        assertNull(DeviceModel.rawName);
        assertFalse(DeviceModel.useInput);
    }
}

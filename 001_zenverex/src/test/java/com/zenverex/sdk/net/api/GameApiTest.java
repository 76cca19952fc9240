package com.zenverex.sdk.net.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.sdk.collect.ResultCallback;
import com.zenverex.stubserver.GameApiServer;
import com.zenverex.stubserver.StubServer;
import com.zenverex.testutil.DevicePad;
import com.zenverex.virtualtouchutil1.entity.ShootLimit;
import com.zenverex.virtualtouchutil1.entity.UploadHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameApiTest {

    /**
     * The shoot limit is the one the server keeps for the game launched
     * (type 1 asks the player first), the default one for any other game; and a connected pad's
     * report is recorded.
     */
    @Test
    public void shootLimitIsPerGameAndPadReportsAreRecorded() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        final ShootLimit[] limits = new ShootLimit[2];
        GameApi.getInstance(app).getShootLimit(1, "com.example.shooter", new JsonCallback<ShootLimit>() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(ShootLimit response, int id) {
                limits[0] = response;
            }
        });
        GameApi.getInstance(app).getShootLimit(1, "com.example.puzzle", new JsonCallback<ShootLimit>() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(ShootLimit response, int id) {
                limits[1] = response;
            }
        });
        assertTrue(DevicePad.waitFor(() -> limits[0] != null && limits[1] != null, 10000));
        assertEquals(1, limits[0].getType());
        assertTrue(limits[0].getSign_msg().length() > 0);
        assertEquals(0, limits[1].getType());

        final UploadHandle[] reply = new UploadHandle[1];
        GameApi.getInstance(app).upload("Gamesir-G6_7788", "Pixel", "ble_model", new ResultCallback<UploadHandle, Exception>() {
            @Override
            public void onSuccess(UploadHandle result) {
                reply[0] = result;
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
        assertTrue(DevicePad.waitFor(() -> reply[0] != null, 10000));
        assertEquals(1, reply[0].getStatus());
        assertEquals(Integer.valueOf(1), GameApiServer.reports.get("Gamesir-G6_7788"));
    }
}

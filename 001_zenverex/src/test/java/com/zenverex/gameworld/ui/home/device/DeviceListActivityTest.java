package com.zenverex.gameworld.ui.home.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.gameworld.device.DeviceResolver;
import com.zenverex.gwlibrary.utils.SpUtils;
import com.zenverex.testutil.DevicePad;
import com.zenverex.testutil.StoreSteps;
import com.zenverex.virtualtouchutil.databinding.DeviceListBinding;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

    private DeviceResolver picked;

    @Subscribe
    public void onPicked(DeviceResolver resolver) {
        picked = resolver;
    }

    /**
     * The catalogue shows the cached copy at once, then the server's list, which replaces
     * the cache; a tap makes that pad type the current device and closes the screen.
     */
    @Test
    public void cachedCatalogueFirstThenTheServersWhichIsCached() {
        StoreSteps.startStore();
        SpUtils.getInstance("config").put("gamesirListJson",
                "[{\"id\":9,\"device_name\":\"T1\",\"device_fullname\":\"T1 Controller\"}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class)
                .putExtra(DeviceListActivity.EXTRA_DEVICE_NAME, "Gamesir-G6_1122");
        ActivityController<DeviceListActivity> controller = Robolectric.buildActivity(DeviceListActivity.class, intent).create();
        DeviceListActivity screen = controller.get();
        RecyclerView list = ((DeviceListBinding) ReflectionHelpers.getField(screen, "binding")).deviceList;
        final DeviceTypeAdapter adapter = ReflectionHelpers.getField(screen, "adapter");
        assertEquals("T1", adapter.getItems().get(0).getDevice_name());

        assertTrue("server list", DevicePad.waitFor(() -> adapter.getItems().size() == 2, 10000));
        assertEquals("X2", adapter.getItems().get(0).getDevice_name());
        assertTrue(SpUtils.getInstance("config").getString("gamesirListJson").contains("G6 Controller"));

        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(adapter, list.getAdapter());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        EventBus.getDefault().register(this);
        try {
            list.getChildAt(1).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("G6", picked.getDevice().getDevice_name());
        assertTrue(screen.isFinishing());
    }
}

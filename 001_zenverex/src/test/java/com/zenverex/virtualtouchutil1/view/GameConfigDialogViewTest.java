package com.zenverex.virtualtouchutil1.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zenverex.gwlibrary.BaseApplication;
import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.sdk.bluetooth.ble.BluetoothLeService;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.virtualtouchutil1.KeyboardEditService;
import com.zenverex.virtualtouchutil1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GameConfigDialogViewTest {

    /**
     * Job 8, signed out: the config browser's "my shares" tab shows the login prompt, whose button
     * opens the app's login screen.
     */
    @Test
    public void mySharesAskForTheAppsLogin() {
        Application app = RuntimeEnvironment.getApplication();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app);
        }
        AccountData.getInstance(app).clear();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, BluetoothLeService.class));
        ConfigUtil.setGamePackage(app, "com.example.shooter");
        ServiceController<KeyboardEditService> service = Robolectric.buildService(KeyboardEditService.class).create();

        GameConfigDialogView browser = new GameConfigDialogView(service.get());
        browser.showDialog();
        browser.findViewById(R.id.tv_config_tab_net).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView leftTabs = browser.getLeftTabList();
        leftTabs.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        leftTabs.layout(0, 0, 400, 800);
        assertEquals(3, leftTabs.getAdapter().getItemCount());
        leftTabs.findViewHolderForAdapterPosition(2).itemView.performClick();

        View login = browser.netLoginView;
        assertEquals(View.VISIBLE, login.getVisibility());
        login.findViewById(R.id.btn_config_net_login).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.zenverex.gameworld.activity.LoginActivity", started.getComponent().getClassName());
        service.destroy();
    }
}

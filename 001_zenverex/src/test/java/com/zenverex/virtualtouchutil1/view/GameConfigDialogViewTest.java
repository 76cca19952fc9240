package com.zenverex.virtualtouchutil1.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.testutil.MappingSteps;
import com.zenverex.testutil.StandInPad;
import com.zenverex.virtualtouchutil1.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameConfigDialogViewTest {

    @After
    public void tearDown() {
        MappingSteps.end();
    }

    /**
     * Signed out: the editor's config button opens the config browser; its "my shares" tab shows the login
     * prompt, whose button opens the app's login screen.
     */
    @Test
    public void editorConfigButtonOpensTheBrowserWhoseSharesAskForTheLogin() throws Exception {
        MappingSteps.openInjection();
        KeyboardViewNew keyboard = MappingSteps.openEditor();
        StandInPad.waitForWithClock(() -> keyboard.findViewById(R.id.config_btn) != null, 3000);
        keyboard.findViewById(R.id.config_btn).performClick();
        GameConfigDialogView browser = MappingSteps.window(GameConfigDialogView.class);
        assertNotNull("config browser shown", browser);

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
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.zenverex.gameworld.activity.LoginActivity", started.getComponent().getClassName());
        browser.dismissDialog();
        MappingSteps.closeEditor(keyboard);
    }
}

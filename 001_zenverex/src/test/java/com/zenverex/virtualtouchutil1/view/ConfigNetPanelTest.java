package com.zenverex.virtualtouchutil1.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.zenverex.sdk.util.ConfigHelper;
import com.zenverex.sdk.util.FileHelper;
import com.zenverex.testutil.AccountSteps;
import com.zenverex.testutil.MappingSteps;
import com.zenverex.testutil.StandInPad;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.adapter.ConfigNetAdapter;
import com.zenverex.virtualtouchutil1.entity.NetConfigItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigNetPanelTest {

    @After
    public void tearDown() {
        MappingSteps.end();
    }

    /**
     * In the editor's recommend page: a shared config tapped there is imported (written as the game's key
     * map); and "my shares", opened while the official list's reply is on its way, lists only the user's own.
     */
    @Test
    public void importedConfigIsWrittenAndMySharesTakeNoReplyOfAnotherTab() throws Exception {
        AccountSteps.signIn();
        KeyboardViewNew keyboard = openOfficialList();
        RecyclerView list = keyboard.findViewById(R.id.rv_config_net_list);

        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        list.findViewHolderForAdapterPosition(titles(list).indexOf("Official arena layout")).itemView.performClick();
        File config = ConfigHelper.getConfigFile(RuntimeEnvironment.getApplication(), false);
        assertTrue("imported", StandInPad.waitForWithClock(() -> rowX(config) == 900, 5000));

        keyboard.findViewById(R.id.tv_kbv_rcm_tab_player).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        keyboard.findViewById(R.id.tv_kbv_rcm_tab_mine).performClick();
        assertTrue(StandInPad.waitForWithClock(() -> titles(list).contains("My arena layout"), 10000));
        StandInPad.waitForWithClock(() -> false, 2000); // time for a late reply of the player tab
        List<String> expected = new ArrayList<>();
        expected.add("My arena layout");
        assertEquals(expected, titles(list));
        MappingSteps.closeEditor(keyboard);
    }

    /** Signed out, "my shares" opened after the official list keeps its login prompt (no official reply fills it). */
    @Test
    public void mySharesSignedOutKeepTheLoginPrompt() throws Exception {
        KeyboardViewNew keyboard = openOfficialList();
        RecyclerView list = keyboard.findViewById(R.id.rv_config_net_list);
        keyboard.findViewById(R.id.tv_kbv_rcm_tab_mine).performClick();
        StandInPad.waitForWithClock(() -> false, 2000); // time for a late reply of the official list
        assertEquals(View.VISIBLE, keyboard.findViewById(R.id.layout_config_net_login).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        MappingSteps.closeEditor(keyboard);
    }

    /** The key-map editor, opened from the arc menu, on its recommend page once the official list shows. */
    private static KeyboardViewNew openOfficialList() throws Exception {
        MappingSteps.openInjection();
        KeyboardViewNew keyboard = MappingSteps.openEditor();
        assertTrue(StandInPad.waitForWithClock(() -> keyboard.findViewById(R.id.tab_kbv_recommend) != null, 3000));
        keyboard.findViewById(R.id.tab_kbv_recommend).performClick();
        RecyclerView list = keyboard.findViewById(R.id.rv_config_net_list);
        assertTrue(StandInPad.waitForWithClock(() -> titles(list).contains("Official arena layout"), 5000));
        return keyboard;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        if (list.getAdapter() != null) {
            for (NetConfigItem.ConfigItem item : ((ConfigNetAdapter) list.getAdapter()).items) {
                titles.add(item.getTitle());
            }
        }
        return titles;
    }

    private static int rowX(File config) {
        try {
            return JsonParser.parseString(FileHelper.readFile(config)).getAsJsonObject().getAsJsonArray("plans").get(0)
                    .getAsJsonObject().getAsJsonArray("btns").get(0).getAsJsonObject().get("row_x").getAsInt();
        } catch (RuntimeException e) {
            return -1;
        }
    }
}

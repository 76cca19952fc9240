package com.zenverex.ota.configManager.vxbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zenverex.ota.R;
import com.zenverex.ota.configManager.vxboxSetting.entity.MacroModel;
import com.zenverex.ota.configManager.vxboxSetting.entity.VXBoxFuncKey;
import com.zenverex.ota.configManager.vxboxSetting.entity.VXBoxSubConfigBean;
import com.zenverex.ota.views.CustomProgressView1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MacroListActivityTest {

    /**
     * A macro added in the editor (a nameless one refused) joins the sub-config's macro
     * list, which goes back to the sub-config screen.
     */
    @Test
    public void macroAddedInTheEditorIsHandedBackWithTheList() {
        Application app = RuntimeEnvironment.getApplication();
        VXBoxSubConfigBean bean = new VXBoxSubConfigBean();
        MacroModel burst = new MacroModel();
        burst.setMacro_name("Burst");
        bean.setMacro_list(new ArrayList<>());
        bean.getMacro_list().add(burst);
        // As VXBoxSubConfigSettingFragment opens the list.
        Intent intent = new Intent(app, MacroListActivity.class).putExtra("MACRO", new Gson().toJson(bean));
        MacroListActivity list = Robolectric.buildActivity(MacroListActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());

        list.findViewById(R.id.tv_title).performClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(EditMacroActivity.class.getName(), add.intent.getComponent().getClassName());
        EditMacroActivity editor = Robolectric.buildActivity(EditMacroActivity.class, add.intent).setup().get();
        EditText name = editor.findViewById(R.id.et_setting_name);
        editor.findViewById(R.id.tv_save_eidt).performClick();
        assertEquals(String.valueOf(name.getHint()), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        name.setText("Reload");
        editor.findViewById(R.id.rb_trigger_lock).performClick();
        editor.findViewById(R.id.tv_save_eidt).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(EditMacroActivity.RESULT_CODE_EDIT_ITEM_MACRO, shadowOf(editor).getResultCode());
        shadowOf(list).receiveResult(add.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals(2, rows.getAdapter().getItemCount());

        list.findViewById(R.id.iv_back).performClick();
        VXBoxSubConfigBean back = new Gson().fromJson(
                shadowOf(list).getResultIntent().getStringExtra(MacroListActivity.EXTRA_MACRO), VXBoxSubConfigBean.class);
        assertEquals(MacroListActivity.RESULT_CODE_EDIT_MACRO, shadowOf(list).getResultCode());
        assertEquals(2, back.getMacro_list().size());
        assertEquals("Reload", back.getMacro_list().get(1).getMacro_name());
        assertEquals(MacroModel.GENERAL_MACRO_TRIGGER_MODE_LOCK, back.getMacro_list().get(1).getMacro_trigger_mode());
    }

    /**
     * A stick step added in the editor with the left stick picked comes back to the list with
     * that stick, beside the X, Y and duration its sliders showed.
     */
    @Test
    public void stickStepKeepsThePickedStick() {
        Application app = RuntimeEnvironment.getApplication();
        VXBoxSubConfigBean bean = new VXBoxSubConfigBean();
        bean.setMacro_list(new ArrayList<>());
        Intent intent = new Intent(app, MacroListActivity.class).putExtra("MACRO", new Gson().toJson(bean));
        MacroListActivity list = Robolectric.buildActivity(MacroListActivity.class, intent).setup().get();
        list.findViewById(R.id.tv_title).performClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        EditMacroActivity editor = Robolectric.buildActivity(EditMacroActivity.class, add.intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_setting_name)).setText("Strafe");

        RecyclerView steps = editor.findViewById(R.id.recyclerView);
        steps.measure(0, 0);
        steps.layout(0, 0, 1000, 1000);
        steps.getChildAt(0).findViewById(R.id.content_layout).performClick(); // the add tile
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_joystick).performClick();
        Dialog rocker = ShadowDialog.getLatestDialog();
        rocker.findViewById(R.id.rb_left_rocker).performClick();
        int x = ((CustomProgressView1) rocker.findViewById(R.id.cpv_rocker_x)).getProgress();
        int y = ((CustomProgressView1) rocker.findViewById(R.id.cpv_rocker_y)).getProgress();
        int time = ((CustomProgressView1) rocker.findViewById(R.id.cpv_duration_time)).getProgress();
        rocker.findViewById(R.id.tv_confirm).performClick();
        assertEquals(2, steps.getAdapter().getItemCount());
        editor.findViewById(R.id.tv_save_eidt).performClick();
        shadowOf(list).receiveResult(add.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        list.findViewById(R.id.iv_back).performClick();
        VXBoxSubConfigBean back = new Gson().fromJson(
                shadowOf(list).getResultIntent().getStringExtra(MacroListActivity.EXTRA_MACRO), VXBoxSubConfigBean.class);
        VXBoxFuncKey step = back.getMacro_list().get(0).getMacro_action_list().get(0);
        assertEquals(VXBoxFuncKey.MODE_ROCKER, step.getFunc_mode());
        assertEquals(1, step.getFunc_property2()); // left stick
        assertEquals(0, step.getFunc_property1()); // not the right one
        assertEquals(x, step.getFunc_param1());
        assertEquals(y, step.getFunc_param2());
        assertEquals(time, step.getFunc_param3());
    }
}

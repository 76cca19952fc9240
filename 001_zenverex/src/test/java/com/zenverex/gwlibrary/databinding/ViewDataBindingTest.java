package com.zenverex.gwlibrary.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenverex.gwlibrary.BaseApplication;
import com.zenverex.gameworld.ui.account.EditNameViewModel;
import com.zenverex.ota.binding.ItemMacroBinding;
import com.zenverex.virtualtouchutil.R;
import com.zenverex.virtualtouchutil.databinding.EditNameBindingImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class) // the rules here do not need the whole app's start
public class ViewDataBindingTest {

    @Test
    public void theBoundFieldShowsItsValueAndFollowsBothWays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.activity_edit_name, null);
        // as the module's mapper makes it for this layout
        EditNameBindingImpl binding = new EditNameBindingImpl(null, root);
        assertSame(binding, DataBindingUtil.getBinding(root));

        EditNameViewModel viewModel = new EditNameViewModel();
        viewModel.name.set("first");
        binding.setViewModel(viewModel);
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = (EditText) ((android.view.ViewGroup) root).getChildAt(1);
        assertEquals("first", input.getText().toString());

        viewModel.name.set("second");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("second", input.getText().toString());

        input.setText("typed");
        assertEquals("typed", viewModel.name.get());
    }

    @Test
    public void bindFindsTheBindingOfALayoutThroughTheModulesMappers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as the macro list's adapter binds its rows
        View row = LayoutInflater.from(activity).inflate(com.zenverex.ota.R.layout.item_macro, null);
        ViewDataBinding binding = DataBindingUtil.bind(row);

        assertTrue(binding instanceof ItemMacroBinding);
        assertSame(binding, DataBindingUtil.bind(row));
    }
}

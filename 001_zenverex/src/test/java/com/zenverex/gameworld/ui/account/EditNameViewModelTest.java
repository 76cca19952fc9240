package com.zenverex.gameworld.ui.account;

import static com.zenverex.testutil.AccountSteps.await;
import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.testutil.AccountSteps;
import com.zenverex.virtualtouchutil.databinding.ActivityAccountBinding;
import com.zenverex.virtualtouchutil.databinding.EditNameBinding;
import com.zenverex.xtouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EditNameViewModelTest {
    @Test
    public void aNewNameAndANewNicknameAreSavedOnTheServerAndShownAsSet() {
        AccountSteps.signInWithQq(); // an account of this test's own: its name changes
        EditNameActivity activity = Robolectric.buildActivity(EditNameActivity.class).setup().get();
        EditNameBinding binding = ReflectionHelpers.getField(activity, "binding");

        String name = "name" + (System.nanoTime() % 100000);
        ReflectionHelpers.<EditText>getField(binding, "nameInput").setText(name);
        binding.confirmButton.performClick();
        await(activity::isFinishing);

        // the nickname beside the avatar on the account page, edited in place
        AccountActivity page = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ActivityAccountBinding account = ReflectionHelpers.getField(page, "binding");
        account.tvPhone.performClick();
        account.etInput.setText("Nick " + name);
        account.etInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AccountData data = AccountData.getInstance(RuntimeEnvironment.getApplication());
        await(() -> ("Nick " + name).equals(data.getNickname()));

        page = Robolectric.buildActivity(AccountActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(name, ((ActivityAccountBinding) ReflectionHelpers.getField(page, "binding")).tvPhone.getText().toString());
        assertEquals("Nick " + name, ((TextView) ((ViewGroup) page.findViewById(R.id.wrap_set_username)).getChildAt(1)).getText().toString());
    }
}

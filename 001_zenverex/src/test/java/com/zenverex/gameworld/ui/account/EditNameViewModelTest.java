package com.zenverex.gameworld.ui.account;

import static com.zenverex.testutil.AccountSteps.await;
import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zenverex.testutil.AccountSteps;
import com.zenverex.virtualtouchutil.databinding.ActivityAccountBinding;
import com.zenverex.virtualtouchutil.databinding.EditNameBinding;
import com.zenverex.xtouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EditNameViewModelTest {
    /** The nickname beside the avatar and the user name in its row, as the account page shows them. */
    private static void assertShown(AccountActivity page, String nickname, String name) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(nickname, ((ActivityAccountBinding) ReflectionHelpers.getField(page, "binding")).tvPhone.getText().toString());
        assertEquals(name, ((TextView) ((ViewGroup) page.findViewById(R.id.wrap_set_username)).getChildAt(1)).getText().toString());
    }

    @Test
    public void theNameScreenAndTheInlineEditEachShowWhatTheySetAlsoAfterTheNextSignIn() {
        AccountSteps.signInWithQq(); // an account of this test's own: its names change
        ActivityController<AccountActivity> page = Robolectric.buildActivity(AccountActivity.class).setup();
        ActivityAccountBinding account = ReflectionHelpers.getField(page.get(), "binding");
        String nickname = account.tvPhone.getText().toString();
        page.get().findViewById(R.id.wrap_set_username).performClick(); // the user name's row opens the name screen
        EditNameActivity activity = Robolectric.buildActivity(EditNameActivity.class,
                Shadows.shadowOf(page.get()).getNextStartedActivity()).setup().get();
        EditNameBinding binding = ReflectionHelpers.getField(activity, "binding");

        String name = "name" + (System.nanoTime() % 100000);
        ReflectionHelpers.<EditText>getField(binding, "nameInput").setText(name);
        binding.confirmButton.performClick();
        await(activity::isFinishing);
        page.pause().resume();
        assertShown(page.get(), nickname, name);

        // the nickname beside the avatar, edited in place
        account.tvPhone.performClick();
        account.etInput.setText("Nick " + name);
        account.etInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        await(() -> account.etInput.getVisibility() == View.INVISIBLE);
        page.pause().resume();
        assertShown(page.get(), "Nick " + name, name);

        AccountSteps.signInWithQq(); // the same QQ user again: the server's names
        assertShown(Robolectric.buildActivity(AccountActivity.class).setup().get(), "Nick " + name, name);
    }
}

package com.zenverex.gameworld.ui.account;

import static com.zenverex.testutil.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenverex.gameworld.activity.MyApplication;
import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.testutil.AccountSteps;
import com.zenverex.testutil.StoreSteps;
import com.zenverex.virtualtouchutil.databinding.EditPswBinding;
import com.zenverex.xtouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The account page (mine page → avatar): its password row and its logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    /** The value shown in a row of the page. */
    private static String shown(AccountActivity page, int row) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ((ViewGroup) page.findViewById(row)).getChildAt(1)).getText().toString();
    }

    /** Taps the password row and fills in the form it opens (old password only where it asks for one). */
    private static void editPassword(AccountActivity page, String old, String password) {
        page.findViewById(R.id.wrap_set_psw).performClick();
        EditPswActivity edit = Robolectric.buildActivity(EditPswActivity.class,
                Shadows.shadowOf(page).getNextStartedActivity()).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) edit.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(old != null, form.getChildAt(1).getVisibility() == View.VISIBLE);
        if (old != null) {
            ((EditText) form.getChildAt(1)).setText(old);
        }
        ((EditText) form.getChildAt(2)).setText(password);
        ((EditText) form.getChildAt(3)).setText(password);
        ((EditPswBinding) ReflectionHelpers.getField(edit, "binding")).clearButton.performClick(); // save
        await(edit::isFinishing);
    }

    @Test
    public void aQqUserSetsAPasswordAndThenChangesItWithTheOldOne() {
        AccountSteps.signInWithQq();
        ActivityController<AccountActivity> page = Robolectric.buildActivity(AccountActivity.class).setup();
        assertEquals(page.get().getString(R.string.nothing), shown(page.get(), R.id.wrap_set_psw));
        editPassword(page.get(), null, "Secret123");

        page.pause().resume();
        assertEquals(page.get().getString(R.string.psw_had), shown(page.get(), R.id.wrap_set_psw));
        editPassword(page.get(), "Secret123", "Secret456"); // the server takes it only with the right old one
    }

    /** A password set on the account page is kept on the phone only as its digest, never as typed. */
    @Test
    public void aSetPasswordIsNotKeptAsTyped() {
        AccountSteps.signInWithQq();
        AccountActivity page = Robolectric.buildActivity(AccountActivity.class).setup().get();
        editPassword(page, null, "Secret123");
        assertFalse(page.getSharedPreferences("account", Context.MODE_PRIVATE).getAll().containsValue("Secret123"));
    }

    @Test
    public void logoutLeavesNoTokenBehind() {
        AccountSteps.signIn();
        AccountActivity page = Robolectric.buildActivity(AccountActivity.class).setup().get();
        StoreSteps.byText(page.findViewById(android.R.id.content), page.getString(R.string.acct_logout)).performClick();

        assertTrue(page.isFinishing());
        assertEquals(0, MyApplication.getInstance().getDatabase().getTokenDao().loadAll().size());
        assertFalse(AccountData.getInstance(page).isLoggedIn());
    }
}

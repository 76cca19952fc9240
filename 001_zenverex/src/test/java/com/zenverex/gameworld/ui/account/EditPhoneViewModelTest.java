package com.zenverex.gameworld.ui.account;

import static com.zenverex.testutil.AccountSteps.await;
import static org.junit.Assert.assertEquals;

import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.stubserver.AccountServer;
import com.zenverex.testutil.AccountSteps;
import com.zenverex.virtualtouchutil.databinding.EditPhoneBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EditPhoneViewModelTest {
    @Test
    public void aPhoneIsBoundWithTheCodeTextedToIt() {
        AccountSteps.signInWithQq(); // an account of this test's own: its phone changes
        EditPhoneActivity activity = Robolectric.buildActivity(EditPhoneActivity.class).setup().get();
        EditPhoneBinding binding = ReflectionHelpers.getField(activity, "binding");

        String phone = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
        binding.phoneInput.setText(phone);
        binding.loginButton.performClick(); // "Get code"
        await(() -> AccountServer.lastMessageTo(phone) != null);
        binding.codeInput.setText(AccountServer.lastMessageTo(phone));
        binding.confirmButton.performClick();
        await(activity::isFinishing);

        assertEquals(phone, AccountData.getInstance(RuntimeEnvironment.getApplication()).getMobile());
    }
}

package com.zenverex.gameworld.ui.account;

import static com.zenverex.testutil.AccountSteps.await;
import static org.junit.Assert.assertEquals;

import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.testutil.AccountSteps;
import com.zenverex.virtualtouchutil.databinding.EditNameBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EditNameViewModelTest {
    @Test
    public void aNewNameIsSavedOnTheServerAndInTheAccount() {
        AccountSteps.signInWithQq(); // an account of this test's own: its name changes
        EditNameActivity activity = Robolectric.buildActivity(EditNameActivity.class).setup().get();
        EditNameViewModel viewModel = ReflectionHelpers.getField(activity, "presenter");
        EditNameBinding binding = ReflectionHelpers.getField(activity, "binding");

        String name = "nick" + (System.nanoTime() % 100000);
        viewModel.name.set(name); // what typing into the name field does
        binding.confirmButton.performClick();
        await(activity::isFinishing);

        assertEquals(name, AccountData.getInstance(RuntimeEnvironment.getApplication()).getNickname());
    }
}

package com.zenverex.gameworld.ui.account;

import static com.zenverex.testutil.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenverex.testutil.AccountSteps;
import com.zenverex.virtualtouchutil.databinding.EditPswBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EditPswViewModelTest {
    @Test
    public void aWrongOldPasswordIsRefusedWithTheServersMessage() {
        AccountSteps.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPswActivity.class).putExtra("type", 1);
        EditPswActivity activity = Robolectric.buildActivity(EditPswActivity.class, intent).setup().get();
        EditPswBinding binding = ReflectionHelpers.getField(activity, "binding");
        ViewGroup form = (ViewGroup) binding.passwordInput.getParent();

        ((EditText) form.getChildAt(1)).setText("NotMine99"); // old password
        ((EditText) form.getChildAt(2)).setText("Newer1234");
        binding.passwordInput.setText("Newer1234");
        binding.clearButton.performClick(); // the toolbar's save icon
        AccountSteps.awaitToast("The old password is wrong");
        assertFalse(activity.isFinishing());
    }
}

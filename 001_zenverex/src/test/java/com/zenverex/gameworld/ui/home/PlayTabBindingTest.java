package com.zenverex.gameworld.ui.home;

import static com.zenverex.testutil.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.zenverex.testutil.StoreSteps;
import com.zenverex.virtualtouchutil.HandleSearchActivity;
import com.zenverex.virtualtouchutil.databinding.FragmentHomePlayBinding;
import com.zenverex.virtualtouchutil.databinding.PlayFragmentBinding;
import com.zenverex.xtouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PlayTabBindingTest {

    /**
     * The play tab as HomeActivity builds it: its view model's state reaches the views through
     * PlayFragmentBinding, and its buttons reach the view model.
     */
    @Test
    public void thePlayTabShowsThePadsStateAndItsConnectButtonOpensTheHandleSearch() {
        StoreSteps.startStore();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PlayFragment play = StoreSteps.playTab(home);
        FragmentHomePlayBinding binding = DataBindingUtil.findBinding(play.getView());
        assertTrue(binding instanceof PlayFragmentBinding);
        PlayViewModel model = binding.getPlayViewModel();
        assertNotNull(model);

        // No pad yet (state 1): the connect button starts the handle search for its result.
        binding.primaryButton.performClick();
        Intent search = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(HandleSearchActivity.class.getName(), search.getComponent().getClassName());

        // A pad reports itself and its status, as the device callback hands them on.
        model.currentDeviceName = "Gamesir-G6_1122";
        model.pageState.set(3);
        model.handleDeviceStatus(home, "{\"battery\":80,\"version\":\"1.08\"}");
        model.injectHelpBusy.set(true);
        await(() -> "80%".contentEquals(binding.titleText.getText()));
        assertEquals("1.08", binding.subtitleText.getText().toString());
        assertEquals(View.VISIBLE, binding.sideLayout.getVisibility());
        assertEquals(View.GONE, binding.bottomLayout.getVisibility());
        assertEquals(home.getString(R.string.tv_inject_active_ok), binding.remarkText.getText().toString());
        assertEquals(View.VISIBLE, binding.countText.getVisibility());
    }
}

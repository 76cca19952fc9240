package com.zenverex.gameworld.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.databinding.DataBindingUtil;

import com.zenverex.gameworld.activity.WebViewActivity;
import com.zenverex.testutil.StoreSteps;
import com.zenverex.virtualtouchutil.HandleSearchActivity;
import com.zenverex.virtualtouchutil.databinding.FragmentHomePlayBinding;
import com.zenverex.xtouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayConnectFailedTest {

    /**
     * Help from the play tab: when the handle search ends with no pad connected, the play
     * tab shows its connection-failed dialog, whose help button opens the help site's page on
     * connecting the chosen pad type.
     */
    @Test
    public void searchWithoutAPadShowsTheFailureDialogWhoseHelpOpensThePadsPage() {
        StoreSteps.startStore();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PlayFragment play = StoreSteps.playTab(home);
        shadowOf(Looper.getMainLooper()).idle();
        FragmentHomePlayBinding binding = DataBindingUtil.findBinding(play.getView());
        PlayViewModel model = binding.getPlayViewModel();

        binding.primaryButton.performClick();
        Intent search = shadowOf(home).peekNextStartedActivityForResult().intent;
        assertEquals(HandleSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen's answer when its discovery ended with nothing connected.
        shadowOf(home).receiveResult(search, 77, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, model.pageState.get());
        Dialog failed = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.tv_connect_help) != null) {
                failed = d;
            }
        }
        assertNotNull("failure dialog", failed);
        assertTrue("failure dialog shown", failed.isShowing());

        while (shadowOf(home).getNextStartedActivity() != null) {
            // only what the dialog opens counts below
        }
        failed.findViewById(R.id.tv_connect_help).performClick();
        Intent help = shadowOf(home).getNextStartedActivity();
        assertNotNull("help opened", help);
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        String url = help.getStringExtra(WebViewActivity.EXTRA_URL);
        assertTrue(url, url.contains("device=" + model.deviceModel.get()));
        assertTrue(url, url.contains("topic=2"));
        assertFalse(failed.isShowing());
    }
}

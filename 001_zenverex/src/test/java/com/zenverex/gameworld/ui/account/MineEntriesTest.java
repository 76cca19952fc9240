package com.zenverex.gameworld.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.zenverex.gameworld.activity.CollectionlistActivity;
import com.zenverex.gameworld.activity.DownloadListActivity;
import com.zenverex.gameworld.activity.SettingsActivity;
import com.zenverex.gameworld.activity.ShareActivity;
import com.zenverex.gameworld.activity.WebViewActivity;
import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.ota.configManager.ui.MyShareVxSettingActivity;
import com.zenverex.testutil.AccountSteps;
import com.zenverex.testutil.DevicePad;
import com.zenverex.testutil.StoreSteps;
import com.zenverex.virtualtouchutil.databinding.FragHomeMineBinding;
import com.zenverex.xtouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The entries of the "mine" page, signed in, each tapped as a person does. */
@RunWith(RobolectricTestRunner.class)
public class MineEntriesTest {

    /** Signs player1 in and opens the mine page as MineActivity.start does; returns its root view. */
    private static View openMineSignedIn() {
        StoreSteps.startStore();
        AccountSteps.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineActivity.class);
        MineActivity mine = Robolectric.buildActivity(MineActivity.class, intent).setup().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return mine.findViewById(R.id.fragment);
    }

    /** A bound view of the page that no label names uniquely (the share icon, the two underlined links). */
    private static View boundView(View mine, String field) {
        FragHomeMineBinding binding = DataBindingUtil.findBinding(mine.findViewById(R.id.wrap_user_info));
        return ReflectionHelpers.getField(binding, field);
    }

    /** Taps the row that shows this label (the row, not its text, takes the tap). */
    private static void tapEntry(View mine, int label) {
        View text = StoreSteps.byText(mine, mine.getContext().getString(label));
        ((View) text.getParent()).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void downloadsOpenTheDownloadList() {
        tapEntry(openMineSignedIn(), R.string.acct_mine_downloads);
        assertEquals(DownloadListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void favouritesOpenTheFavouritesOfTheSignedInUser() {
        tapEntry(openMineSignedIn(), R.string.acct_mine_favourites);
        Intent favourites = nextStarted();
        assertEquals(CollectionlistActivity.class.getName(), favourites.getComponent().getClassName());
        CollectionlistActivity list = Robolectric.buildActivity(CollectionlistActivity.class, favourites).setup().get();
        assertEquals(View.GONE, list.findViewById(R.id.nologinView).getVisibility());
    }

    @Test
    public void settingsShowTheAppVersion() throws Exception {
        tapEntry(openMineSignedIn(), R.string.acct_mine_settings);
        Intent settings = nextStarted();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        String version = screen.getPackageManager().getPackageInfo(screen.getPackageName(), 0).versionName;
        assertEquals(version, ((TextView) screen.findViewById(R.id.tvVersion)).getText().toString());
    }

    @Test
    public void feedbackHandsTheShownNameToTheFeedbackService() {
        View mine = openMineSignedIn();
        tapEntry(mine, R.string.acct_mine_feedback);
        String shown = AccountData.getInstance(RuntimeEnvironment.getApplication()).getNickname();
        assertFalse(shown.isEmpty());
        assertEquals(shown, FeedbackAPI.getUserNick());
        assertNull("no login screen", nextStarted());
    }

    @Test
    public void mySharesNeedAConnectedPadAndOpenItsShares() {
        View mine = openMineSignedIn();
        tapEntry(mine, R.string.acct_mine_shares);
        assertEquals(mine.getContext().getString(R.string.device_connect_failure), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        DevicePad pad = new DevicePad("A4:C1:38:00:09:09", "Gamesir-VX_0909");
        pad.bleConnected();
        tapEntry(mine, R.string.acct_mine_shares);
        Intent shares = nextStarted();
        assertEquals(MyShareVxSettingActivity.class.getName(), shares.getComponent().getClassName());
        assertEquals("A4:C1:38:00:09:09", shares.getStringExtra("blue_address"));
    }

    @Test
    public void shareTheAppOpensTheShareScreenWithTheDownloadLink() {
        View mine = openMineSignedIn();
        boundView(mine, "mboundView4").performClick();
        Intent share = nextStarted();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("https://www.vendor.example/download/", share.getStringExtra("extras_share_link"));
    }

    @Test
    public void thePrivacyLinkOpensThePrivacyPage() {
        View mine = openMineSignedIn();
        boundView(mine, "mboundView11").performClick();
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(mine.getContext().getString(R.string.url_privacy), page.getStringExtra(WebViewActivity.EXTRA_URL));
    }

    @Test
    public void theUpdateLinkAsksTheUpdateServer() {
        View mine = openMineSignedIn();
        assertEquals(mine.getContext().getString(R.string.acct_mine_update), ((TextView) boundView(mine, "tvNickname")).getText().toString());
        boundView(mine, "tvNickname").performClick();
        // the app is 1.0.0: the update server offers 2.0.0
        AccountSteps.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}

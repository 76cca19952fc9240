package com.zenverex.ota.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenverex.ota.R;
import com.zenverex.ota.configManager.ui.MyShareVxSettingActivity;
import com.zenverex.ota.support.CloudSignIn;
import com.zenverex.testutil.StandInPad;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IllegalConfigActivityTest {

    @After
    public void tearDown() {
        CloudSignIn.signOut();
    }

    private static int rows(PullToRefreshListView list) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        return adapter.getCount() - list.getRefreshableView().getHeaderViewsCount();
    }

    /** From my shares, the removed configs are listed and the ones selected are deleted. */
    @Test
    public void removedConfigIsListedAndDeleted() throws Exception {
        CloudSignIn.signIn();
        MyShareVxSettingActivity shares = Robolectric.buildActivity(MyShareVxSettingActivity.class).setup().get();
        shares.findViewById(R.id.tv_view_illegal_config).performClick();
        Intent open = shadowOf(shares).getNextStartedActivity();
        assertEquals(IllegalConfigActivity.class.getName(), open.getComponent().getClassName());

        IllegalConfigActivity screen = Robolectric.buildActivity(IllegalConfigActivity.class, open).setup().get();
        PullToRefreshListView list = screen.findViewById(R.id.lv_my_share);
        assertTrue("removed config listed", StandInPad.waitForWithClock(() -> rows(list) == 1, 10000));

        screen.findViewById(R.id.tv_edit_my_share_config).performClick();
        screen.findViewById(R.id.cb_all_select).performClick();
        screen.findViewById(R.id.tv_cancle_share_num).performClick();
        assertTrue("deleted", StandInPad.waitForWithClock(() -> rows(list) == 0, 10000));
    }
}

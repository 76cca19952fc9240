package com.zenverex.ota.configManager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenverex.ota.R;
import com.zenverex.ota.configManager.ConfigNetManager;
import com.zenverex.ota.configManager.DEResponse;
import com.zenverex.ota.entity.StatusCallback;
import com.zenverex.ota.support.CloudSignIn;
import com.zenverex.stubserver.StubServer;
import com.zenverex.testutil.StandInPad;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The shared configs are searched by game name; my shares are listed on their screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchConfigActivityTest {

    @After
    public void tearDown() {
        CloudSignIn.signOut();
    }

    /** The rows of a pull-to-refresh list, without its loading header. */
    private static int rows(PullToRefreshListView list) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        return adapter.getCount() - list.getRefreshableView().getHeaderViewsCount();
    }

    @Test
    public void searchFindsTheSharedConfigsOfThatGame() throws Exception {
        StubServer.start();
        SearchConfigActivity screen = Robolectric.buildActivity(SearchConfigActivity.class).setup().get();
        EditText query = screen.findViewById(R.id.et_search_config);
        query.setText("arena");
        // Pulling the result list down searches for what the field holds.
        PullToRefreshListView list = screen.findViewById(R.id.lv_friends_sharing);
        list.pull(true);
        assertTrue("results shown", StandInPad.waitForWithClock(() -> rows(list) > 0, 10000));
        assertEquals(2, rows(list));
        assertEquals(screen.getString(R.string.search_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDroppedHyphenKeepsTheLetterAfterIt() {
        SearchConfigActivity screen = Robolectric.buildActivity(SearchConfigActivity.class).setup().get();
        EditText query = screen.findViewById(R.id.et_search_config);
        query.setText("half-life");
        assertEquals("halflife", query.getText().toString());
    }

    @Test
    public void keyboardComposingTextWithAHyphenIsTaken() {
        SearchConfigActivity screen = Robolectric.buildActivity(SearchConfigActivity.class).setup().get();
        EditText query = screen.findViewById(R.id.et_search_config);
        // A keyboard sends the word it is composing with its composing span over the whole word.
        InputConnection keyboard = query.onCreateInputConnection(new EditorInfo());
        keyboard.setComposingText("half-life", 1);
        assertEquals("halflife", query.getText().toString());
    }

    @Test
    public void myShareIsListedOnMyShares() throws Exception {
        CloudSignIn.signIn();
        Application app = RuntimeEnvironment.getApplication();
        CompletableFuture<StatusCallback> shared = new CompletableFuture<>();
        ConfigNetManager.shareConfig(app, "Harbor Siege", "{\"config1\":{}}", "Tank keys", "PS4", "Gamesir-VX_0009",
                new DEResponse<StatusCallback, Exception>() {
                    @Override
                    public void onSuccessful(StatusCallback result) {
                        shared.complete(result);
                    }

                    @Override
                    public void onFailed(Exception e) {
                        shared.completeExceptionally(e);
                    }
                });
        assertEquals(1, shared.get(10, TimeUnit.SECONDS).getStatus());

        MyShareVxSettingActivity screen = Robolectric.buildActivity(MyShareVxSettingActivity.class).setup().get();
        PullToRefreshListView list = screen.findViewById(R.id.lv_my_share);
        assertTrue("my shares listed", StandInPad.waitForWithClock(() -> rows(list) == 1, 10000));
    }
}

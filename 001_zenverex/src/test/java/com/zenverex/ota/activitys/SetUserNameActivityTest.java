package com.zenverex.ota.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.ota.R;
import com.zenverex.ota.support.CloudSignIn;
import com.zenverex.ota.utils.LocaleUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The user name is set at the account server, an empty one refused; the language is kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SetUserNameActivityTest {

    @After
    public void tearDown() {
        CloudSignIn.signOut();
    }

    @Test
    public void userNameIsSetAtTheServerAndAnEmptyOneIsRefused() throws Exception {
        CloudSignIn.signIn();
        Application app = RuntimeEnvironment.getApplication();
        SetUserNameActivity screen = Robolectric.buildActivity(SetUserNameActivity.class).setup().get();
        EditText name = screen.findViewById(R.id.et_user_name);

        screen.findViewById(R.id.tv_confirm).performClick();
        assertEquals(app.getString(R.string.user_name_not_empty), ShadowToast.getTextOfLatestToast());

        name.setText("Raider7");
        screen.findViewById(R.id.tv_confirm).performClick();
        String done = app.getString(R.string.set_user_name_successful);
        long end = System.currentTimeMillis() + 10000;
        while (!done.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        assertEquals("Raider7", AccountData.getInstance(app).getUsername());
    }

    @Test
    public void chosenLanguageIsKept() {
        ChangeLanguageActivity screen = Robolectric.buildActivity(ChangeLanguageActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_language);
        shadowOf(list).performItemClick(2);
        assertTrue(screen.findViewById(R.id.tv_change_language).isEnabled());
        screen.findViewById(R.id.tv_change_language).performClick();
        assertEquals("en", LocaleUtils.getSavedLanguage(screen));
        assertTrue(screen.isFinishing());
    }
}

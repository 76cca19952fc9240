package com.zenverex.ota.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.zenverex.ota.R;
import com.zenverex.ota.utils.LocaleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChangeLanguageActivityTest {

    /** Picking another language enables Confirm, which stores it, switches the locale and leaves. */
    @Test
    public void pickedLanguageIsStoredAndApplied() {
        ChangeLanguageActivity screen = Robolectric.buildActivity(ChangeLanguageActivity.class).setup().get();
        TextView confirm = screen.findViewById(R.id.tv_change_language);
        ListView list = screen.findViewById(R.id.lv_language);
        assertFalse("nothing changed yet", confirm.isEnabled());

        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3); // ja-rJP
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LocaleUtils.LANG_JA, LocaleUtils.getSavedLanguage(screen));
        assertEquals("ja", screen.getResources().getConfiguration().locale.getLanguage());
        assertTrue(screen.isFinishing());
    }
}

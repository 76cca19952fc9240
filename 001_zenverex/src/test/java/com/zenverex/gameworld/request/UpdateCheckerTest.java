package com.zenverex.gameworld.request;

import static com.zenverex.testutil.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenverex.gameworld.downloads.DownloadManager2;
import com.zenverex.testutil.StoreSteps;
import com.zenverex.xtouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    private static View byText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void anOldVersionMustUpdateAndTheUpdateDownloads() {
        StoreSteps.startStore();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UpdateChecker(activity).checkUpdate(true); // the app is 1.0.0; the server forces versions below 2.0.0

        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(1, UpdateChecker.updateForce);
        assertFalse(Shadows.shadowOf(dialog).isCancelable());
        View cancel = byText(dialog.getWindow().getDecorView(), activity.getString(R.string.cancel));
        assertEquals(null, cancel); // a forced update offers no way out

        View ok = byText(dialog.getWindow().getDecorView(), activity.getString(R.string.ok));
        assertNotNull(ok);
        ok.performClick();
        await(() -> DownloadManager2.getInstance().getGameEntity(-1) != null
                && DownloadManager2.getInstance().getTaskStatus(-1) == 4);
    }
}

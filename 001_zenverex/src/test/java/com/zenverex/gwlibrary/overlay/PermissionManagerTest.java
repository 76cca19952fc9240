package com.zenverex.gwlibrary.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.zenverex.gwlibrary.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class) // the rules here do not need the whole app's start
public class PermissionManagerTest {

    @Test
    public void theAnswerFollowsTheOverlayGrantAndAskingOpensItsSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(PermissionManager.getInstance(activity).checkPermission());

        assertTrue(PermissionManager.getInstance(activity).applyPermission());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, opened.getAction());
        assertEquals("package:" + activity.getPackageName(), opened.getDataString());

        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(PermissionManager.getInstance(activity).checkPermission());
    }
}

package com.zenverex.testutil;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Starts screens as Android would: each activity that the current one starts is created in turn. */
public final class StartRunner {
    public final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** What a person grants when the splash asks (storage and location). */
    public static void grantStartPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The launcher intent of the manifest's MAIN/LAUNCHER activity. */
    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (i == null) {
            throw new AssertionError("no launcher activity in the manifest");
        }
        return i;
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws Exception {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c, intent).setup();
        screens.add(ctl);
        System.out.println("screen: " + c.getName());
        return ctl.get();
    }

    /** Runs the main looper (and lets background threads post to it) until {@code from} starts another activity. */
    public Intent awaitNextStart(Activity from, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Intent next = Shadows.shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * Launches the app as the launcher does and follows each screen it opens until HomeActivity. On a first boot
     * FWindowWarnActivity comes between: its agreement is accepted, then "start" and the guide's last page lead on.
     */
    public Activity launchToHome() throws Exception {
        return start(launchUntil("HomeActivity"));
    }

    /** Like {@link #launchToHome}, but returns the intent that starts the named screen instead of starting it. */
    public Intent launchUntil(String screen) throws Exception {
        grantStartPermissions();
        Intent intent = launcherIntent();
        Activity a = start(intent);
        for (int step = 0; step < 6; step++) {
            if (a.getClass().getSimpleName().equals("FWindowWarnActivity")) {
                passFirstBootScreen(a);
            }
            Intent next = awaitNextStart(a, 15000);
            if (next == null) {
                throw new AssertionError(a.getClass().getName() + " started no screen");
            }
            if (next.getComponent().getClassName().endsWith("." + screen)) {
                return next;
            }
            a = start(next);
        }
        throw new AssertionError(screen + " not reached");
    }

    /** Accepts the agreement dialog, taps "start", turns to the guide's last page and taps its button. */
    private void passFirstBootScreen(Activity a) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            throw new AssertionError("no agreement dialog");
        }
        View accept = findByText(d.getWindow().getDecorView(), a.getString(com.zenverex.xtouch.R.string.protocol_sure));
        if (accept == null) {
            throw new AssertionError("no accept button on the agreement dialog");
        }
        accept.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(com.zenverex.xtouch.R.id.start).performClick();
        androidx.viewpager.widget.ViewPager pager = a.findViewById(com.zenverex.xtouch.R.id.pxcook_vpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(com.zenverex.xtouch.R.id.open_gw_btn);
            if (b != null && b.getVisibility() == View.VISIBLE) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("the guide's last page has no start button");
    }

    private static View findByText(View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findByText(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    public Activity current() {
        return screens.get(screens.size() - 1).get();
    }

    /** Draws the activity's window to target/screenshots/NAME.png. */
    public static File shot(Activity a, String name) throws Exception {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        int w = root.getWidth(), h = root.getHeight();
        Bitmap bmp = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}

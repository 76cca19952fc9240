package com.zenverex.testutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zenverex.injecthelper.InjectHelperStandIn;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.util.ConfigHelper;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.stubserver.StubServer;
import com.zenverex.virtualtouchutil1.InjectService;
import com.zenverex.virtualtouchutil1.KeyboardEditService;
import com.zenverex.virtualtouchutil1.core.KeyboardManager;
import com.zenverex.virtualtouchutil1.view.ArcMenuLayout;
import com.zenverex.virtualtouchutil1.view.FWMoveImageView;
import com.zenverex.virtualtouchutil1.view.KeyboardTagView;
import com.zenverex.virtualtouchutil1.view.KeyboardViewNew;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowInputManager;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The key mapping as a person meets it, from the app's own start (MyApplication starts InjectService, which binds
 * KeyboardEditService): the injection-helper stand-in listens, a pad is known to the host's input manager, a game
 * comes to the front, and the app's game watch opens injection.
 */
public final class MappingSteps {
    /** A game of the app's built-in patterns; the config cloud holds its key map (A and B). */
    public static final String GAME = "com.tencent.tmgp.sgame";
    public static final int PAD = 11;

    private MappingSteps() {
    }

    /** An input device known to the host's input manager, as InputDevice.getDevice and KeyEvent.getDevice find it. */
    public static void device(int id, String name, int vendorId, int sources) {
        InputDevice d = InputDeviceBuilder.newBuilder().setId(id).setName(name).setVendorId(vendorId)
                .setSources(sources).build();
        InputManager im = (InputManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_SERVICE);
        ((ShadowInputManager) Shadow.extract(im)).addInputDevice(d);
    }

    /** The app comes to the front, as the system's usage stats tell it. */
    public static void toFront(String pkg) {
        Application app = RuntimeEnvironment.getApplication();
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg)
                .setTimeStamp(System.currentTimeMillis()).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
    }

    /**
     * A pad connected, the game comes to the front; returns the listening helper once the watch has fetched the
     * game's key map and opened injection (the key tags are up) and the injection has loaded the map (B placed).
     */
    public static InjectHelperStandIn openInjection() throws Exception {
        StubServer.start();
        InjectHelperStandIn helper = InjectHelperStandIn.start();
        helper.clear();
        device(PAD, "Gamesir-G7", 0, InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK);
        toFront(GAME);
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("injection opened", StandInPad.waitFor(() -> window(KeyboardTagView.class) != null
                && ConfigHelper.getConfigFile(app, false).exists() && ConfigUtil.getBtnRowX(ButtonIds.BUTTON_B) >= 0, 15000));
        return helper;
    }

    /** Opens the key-map editor from the arc menu's settings item (its float icon unfolds a folded menu). */
    public static KeyboardViewNew openEditor() {
        window(FWMoveImageView.class).performClick();
        ((ViewGroup) window(ArcMenuLayout.class)).getChildAt(2).performClick();
        assertTrue("editor open", StandInPad.waitFor(() -> window(KeyboardViewNew.class) != null, 5000));
        return window(KeyboardViewNew.class);
    }

    /**
     * Closes the key-map editor with its close button (which saves the key map); returns once the service has
     * restarted injection and put the key tags back (a new tag overlay).
     */
    public static void closeEditor(KeyboardViewNew keyboard) {
        KeyboardTagView tags = window(KeyboardTagView.class);
        keyboard.findViewById(com.zenverex.virtualtouchutil1.R.id.tv_kbv_action_close).performClick();
        assertTrue("editor closed", StandInPad.waitFor(() -> window(KeyboardViewNew.class) == null
                && window(KeyboardTagView.class) != null && window(KeyboardTagView.class) != tags, 5000));
    }

    /** The first view of that class in the host's windows (dialogs too), or null. */
    public static <T extends View> T window(Class<T> c) {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            T found = find(v, c);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view of that class in the tree, or null. */
    public static <T extends View> T find(View v, Class<T> c) {
        if (c.isInstance(v)) {
            return c.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), c);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * One report of the pad as the device service broadcasts it (KEY_CODE_FROM_SERVICE): the left stick and the
     * pressed keys by report index; an idle report goes first, as the service's first one only marks the pad.
     */
    public static void report(float x, float y, int... pressed) {
        Application app = RuntimeEnvironment.getApplication();
        Intent idle = new Intent("KEY_CODE_FROM_SERVICE").setPackage(app.getPackageName())
                .putExtra("KEY_CODE", new int[16]).putExtra("KEY_3D", new float[8]).putExtra("KEY_INDEX", 7);
        app.sendBroadcast(idle);
        int[] keys = new int[16];
        for (int k : pressed) {
            keys[k] = 1;
        }
        float[] axes = new float[8];
        axes[0] = x;
        axes[1] = y;
        app.sendBroadcast(new Intent(idle).putExtra("KEY_CODE", keys).putExtra("KEY_3D", axes));
        StandInPad.waitFor(() -> false, 50);
    }

    /** A key of a device known to the host, handed on to the injection service as a focused overlay window does. */
    public static void key(int device, int source, int action, int code) {
        long now = SystemClock.uptimeMillis();
        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, InjectService.class).setAction(InjectService.ACTION_EVENT_DATA)
                .putExtra(InjectService.EXTRA_DATA_TYPE, 0)
                .putExtra(InjectService.EXTRA_DATA_KEY, new KeyEvent(now, now, action, code, 0, 0, device, 0, 0, source)));
        StandInPad.waitFor(() -> false, 50);
    }

    /**
     * Closes injection (the app's CLOSE_INJECTION takes the key tags down) and stops the mapping's services. The app
     * keeps its overlays in statics, which outlive a test here (one JVM), and nothing of it ends the arc menu's timer:
     * the menu is hidden as the process's end would take it.
     */
    public static void end() {
        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, InjectService.class).setAction(InjectService.ACTION_CLOSE_INJECTION));
        StandInPad.waitFor(() -> false, 50);
        if (KeyboardManager.getInstance().getArcMenu() != null) {
            KeyboardManager.getInstance().getArcMenu().hide();
        }
        app.stopService(new Intent(app, KeyboardEditService.class));
        app.stopService(new Intent(app, InjectService.class));
        StandInPad.waitFor(() -> false, 50);
    }
}

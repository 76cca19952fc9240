package com.zenverex.sdk.control;

import android.content.Context;
import android.view.KeyEvent;

import com.zenverex.sdk.bluetooth.command.BluetoothCommand;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.sdk.util.EventInjectUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The controller that turns pad input into touches: a key press touches the screen at the place
 * of the button mapped to it, a stick drags from its button's centre within its radius. The
 * touches go to the privileged injection helper on the loopback TCP port as "NAME:values" texts,
 * each after a 4-digit hex length, the framing the helper's answers use too.
 */
public class DefaultInjectController extends InputController {

    private static final int CONNECT_TIMEOUT = 1000;
    private static final float STICK_DEAD_ZONE = 0.1f;

    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private Context context;
    private Socket socket;
    private boolean leftStickDown = false;
    private boolean rightStickDown = false;
    private boolean gamepadMode = false;
    private boolean mouseMode = false;

    /** Queues one message for the helper; it is dropped when the helper cannot be reached. */
    protected void send(final String name, final String value) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                write(name + ":" + value);
            }
        });
    }

    private void write(String text) {
        try {
            if (socket == null || socket.isClosed()) {
                Socket s = new Socket();
                s.connect(new InetSocketAddress(EventInjectUtil.LOCALHOST, EventInjectUtil.LOCAL_PORT), CONNECT_TIMEOUT);
                socket = s;
                connected = true;
                ready = true;
                EventInjectUtil.attachSocket(s);
            }
            byte[] payload = text.getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            out.write(String.format(Locale.US, "%04X", payload.length).getBytes(StandardCharsets.US_ASCII));
            out.write(payload);
            out.flush();
        } catch (IOException e) {
            closeSocket();
        }
    }

    private void closeSocket() {
        connected = false;
        ready = false;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }

    private boolean active() {
        return started && inputEnabled;
    }

    @Override
    public void bindContext(Context ctx) {
        context = ctx.getApplicationContext();
        EventInjectUtil.connectUdp();
        send("HELLO", context.getPackageName());
    }

    @Override
    public void unbindContext(Context ctx) {
        context = null;
    }

    /** Touch down or up at the place of the button that the key is mapped to. */
    @Override
    public void dispatchKeyEvent(KeyEvent event) {
        if (!active() || event == null) {
            return;
        }
        ButtonIds button = ButtonIds.fromKeyCode(event.getKeyCode());
        if (button == null) {
            return;
        }
        int x = ConfigUtil.getBtnRowX(button);
        int y = ConfigUtil.getBtnRowY(button);
        if (x < 0 || y < 0) {
            return;
        }
        String name = event.getAction() == KeyEvent.ACTION_DOWN ? "TOUCH_DOWN" : "TOUCH_UP";
        send(name, button.getIndex() + "," + x + "," + y);
    }

    /** The sticks drag from the centre of their buttons, as far as the button's radius. */
    @Override
    public void dispatchTouchEvent(BluetoothCommand command) {
        if (!active() || command == null) {
            return;
        }
        leftStickDown = stick(ButtonIds.LEFT_STICK, command.getX(), command.getY(), leftStickDown);
        rightStickDown = stick(ButtonIds.RIGHT_STICK, command.getZ(), command.getRz(), rightStickDown);
    }

    private boolean stick(ButtonIds button, float ax, float ay, boolean down) {
        int cx = ConfigUtil.getBtnRowX(button);
        int cy = ConfigUtil.getBtnRowY(button);
        if (cx < 0 || cy < 0) {
            return false;
        }
        int r = Math.max(ConfigUtil.getBtnR(button), 0);
        int id = button.getIndex();
        boolean moved = Math.abs(ax) > STICK_DEAD_ZONE || Math.abs(ay) > STICK_DEAD_ZONE;
        if (moved) {
            if (!down) {
                send("TOUCH_DOWN", id + "," + cx + "," + cy);
            }
            send("TOUCH_MOVE", id + "," + (cx + Math.round(ax * r)) + "," + (cy + Math.round(ay * r)));
            return true;
        }
        if (down) {
            send("TOUCH_UP", id + "," + cx + "," + cy);
        }
        return false;
    }

    @Override
    public void moveCursor(int dx, int dy) {
        send("MOUSE_MOVE", dx + "," + dy);
    }

    /** A touch of the mouse pointer at (x, y): action 0 down, 1 up, 2 move. */
    @Override
    public void handleTouchDown(int action, int x, int y) {
        if (!inputEnabled) {
            return;
        }
        String name = action == 0 ? "TOUCH_DOWN" : (action == 1 ? "TOUCH_UP" : "TOUCH_MOVE");
        send(name, ButtonIds.MOUSE_BUTTON.getIndex() + "," + x + "," + y);
    }

    @Override
    public void handleTouchRect(int x, int y, int state, int deviceId) {
        if (active()) {
            send("MOUSE", x + "," + y + "," + state + "," + deviceId);
        }
    }

    @Override
    public void setSpeed(int speed) {
        send("SPEED", String.valueOf(speed));
    }

    @Override
    public void setPosition(int width, int height) {
        send("SCREEN", width + "," + height);
    }

    @Override
    public void setDelay(int delay) {
        send("DELAY", String.valueOf(delay));
    }

    @Override
    public <T> void sendObject(T id) {
        send("OBJECT", String.valueOf(id));
    }

    @Override
    public <T> void sendObjectTo(T id, String script) {
        send("OBJECT_SCRIPT", id + "," + (script == null ? "" : script));
    }

    @Override
    public void setGamepadMode(boolean enabled) {
        gamepadMode = enabled;
        send("GAMEPAD", String.valueOf(enabled));
    }

    @Override
    public void setMouseMode(boolean enabled) {
        mouseMode = enabled;
        send("MOUSE_MODE", String.valueOf(enabled));
    }

    @Override
    public void setAutoFire(boolean enabled) {
        send("AUTO_FIRE", String.valueOf(enabled));
    }

    @Override
    public void setVibration(boolean enabled) {
        send("VIBRATION", String.valueOf(enabled));
    }

    @Override
    public void setSmoothing(boolean enabled) {
        send("SMOOTHING", String.valueOf(enabled));
    }

    @Override
    public void setRelative(boolean enabled) {
        send("RELATIVE", String.valueOf(enabled));
    }

    @Override
    public void sendString(String string) {
        send("TEXT", string);
    }

    @Override
    public void release() {
        send("RELEASE_ALL", "");
        leftStickDown = false;
        rightStickDown = false;
    }

    @Override
    public void setHoldMode(boolean enabled) {
        send("HOLD", String.valueOf(enabled));
    }

    @Override
    public void cancel() {
        release();
    }

    @Override
    public void setDebug(boolean debug) {
        send("DEBUG", String.valueOf(debug));
    }

    @Override
    public void onPause() {
        send("PAUSE", "");
    }

    /** Lifts every touch: called when injection starts or stops. */
    @Override
    public void onResume() {
        release();
    }

    @Override
    public void onDestroy() {
        release();
        sender.execute(new Runnable() {
            @Override
            public void run() {
                closeSocket();
            }
        });
    }

    @Override
    public void refresh() {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                closeSocket();
            }
        });
        EventInjectUtil.restartSocket();
    }

    @Override
    public void runScript(String id, float rowX, float rowY, float r, int m, int stepX, int stepY, int stepChange,
                          int f, int comboSpeed, int radiusRatio, String reverse, int upRowX, int upRowY, int fPointDelay,
                          int maxStepX, int maxStepY, int overXDelay, int overYDelay, int sMode) {
        send("BUTTON", id + "," + rowX + "," + rowY + "," + r + "," + m + "," + stepX + "," + stepY + ","
                + stepChange + "," + f + "," + comboSpeed + "," + radiusRatio + "," + reverse + "," + upRowX + "," + upRowY
                + "," + fPointDelay + "," + maxStepX + "," + maxStepY + "," + overXDelay + ","
                + overYDelay + "," + sMode);
    }

    public boolean isGamepadMode() {
        return gamepadMode;
    }

    public boolean isMouseMode() {
        return mouseMode;
    }
}

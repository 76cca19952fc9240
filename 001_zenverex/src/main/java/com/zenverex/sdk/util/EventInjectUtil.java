package com.zenverex.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zenverex.gwlibrary.BaseApplication;
import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.ToastUtil2;
import com.zenverex.sdk.bluetooth.ble.BleCommandSender;
import com.zenverex.sdk.bluetooth.command.BluetoothCommand;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.config.ConfigManager;
import com.zenverex.sdk.config.ZhiWanXMLConfigUtil;
import com.zenverex.sdk.control.DefaultInjectController;
import com.zenverex.sdk.control.InputController;
import com.zenverex.sdk.device.DeviceConfigLoader;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.model.BtnParams;
import com.zenverex.sdk.util.socket.UdpClientSocket;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Static facade that forwards input calls to a replaceable InputController and exchanges
 * NAME:value text messages with a local service over a TCP socket or UDP on loopback.
 */
public class EventInjectUtil {
    public static final int LOCAL_PORT = 6789;

    public static final int TYPE_NONE = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;

    public static final int CODE_ZERO = 0;
    public static final int CODE_ONE = 1;
    public static final int CODE_TWO = 2;
    public static final int CODE_THREE = 3;
    public static final int CODE_FOUR = 4;
    public static final int CODE_FIVE = 5;
    public static final int CODE_SIX = 6;
    public static final int CODE_SEVEN = 7;
    public static final int CODE_EIGHT = 8;
    public static final int CODE_NINE = 9;
    public static final int CODE_TEN = 10;
    public static final int CODE_ELEVEN = 11;
    public static final int CODE_TWELVE = 12;
    public static final int CODE_THIRTEEN = 13;

    public static final int AXIS_ZERO = 0;
    public static final int AXIS_TWO = 2;

    public static final int FLAG_ZERO = 0;
    public static final int FLAG_ONE = 1;

    public static final String LOCALHOST = "127.0.0.1";
    public static final int SOCKET_PORT = 6786;
    private static final String SOCKET_NAME = "xj_socket";
    private static final Executor sendExecutor = Executors.newSingleThreadExecutor();
    private static boolean sendEnabled = true;
    private static String TAG = "EventInjectUtil";
    private static InputController controller = new DefaultInjectController();
    private static Socket socket = null;


    private EventInjectUtil() {

    }

    public static InputController getController() {
        synchronized (EventInjectUtil.class) {
            return controller;
        }
    }

    @Deprecated
    public static void setController(InputController iController) {
        // Replaces the controller that every static method delegates to through getController.
        controller = iController;
    }

    public static void start() {
        getController().start();
        getController().setRelative(true);
    }

    public static void stop() {
        getController().stop();
        getController().setRelative(false);
    }

    public static boolean isReady() {
        return getController().isInputEnabled();
    }

    public static void setSendEnabled(boolean sendEnabled) {
        getController().setInputEnabled(sendEnabled);
    }

    /** Turns the raw commands of sendCommand on or off; the controller's input is not touched. */
    public static void setEnabled(boolean enabled) {
        sendEnabled = enabled;
    }

    /**
     * Takes the TCP link to the injection helper that the controller opened, and starts reading
     * the helper's messages from it.
     */
    public static void attachSocket(Socket helperSocket) {
        socket = helperSocket;
        startSocketReader();
    }

    private static void startSocketReader() {
        // Reader thread for the TCP socket; it parses length-prefixed messages and rebroadcasts
        // recognised ones as intents.
        new Thread() {
            @Override
            public void run() {
                boolean shouldListen = true;
                while (true) {
                    try {
                        if (shouldListen) {
                            //do read
                            InputStream reader = socket.getInputStream();
                            byte[] wlen = new byte[4];
                            int rlen = reader.read(wlen);
                            // A negative count means end of stream: the helper closed the link.
                            if (rlen < 0) {
                                break;
                            }

                            // The 4-byte prefix is ASCII hex text giving the payload length, so
                            // "001A" means a 26-byte message; a prefix that is not hex throws
                            // NumberFormatException and the loop reads again.
                            byte[] data = new byte[Integer.valueOf(new String(wlen), 16)];
                            int readlen = 0;
                            while (readlen < data.length) {
                                int n = reader.read(data, readlen, data.length - readlen);
                                if (n < 0) {
                                    break;
                                }
                                readlen += n;
                            }
                            if (readlen > 0) {
                                String recstr = new String(data);
                                Logger.e("dvc", recstr);
                                if (recstr.contains(":")) {
                                    // Only the text between the first and second colon is used as
                                    // the value; anything after a second colon is dropped.
                                    String[] strs = recstr.split(":");
                                    if (strs[0].equals("SERVICE_VERSION")) {
                                        ServiceInfo.setServiceVersion(Integer.valueOf(strs[1]));
                                        shouldListen = true;
                                        continue;
                                    } else if (strs[0].equals("TOP_PACKAGE")) {
                                        if (strs.length > 1) {
                                            ServiceInfo.setTopPackage(strs[1].replace("\"", ""));
                                            shouldListen = true;
                                            continue;
                                        }
                                    } else if (strs[0].equals("HID_KEYUP")) {
                                        Intent intent = new Intent("com.zenverex.eventmonitor.action.HID_KEYUP_DATA");
                                        intent.putExtra("keycode", Integer.valueOf(strs[1]));
                                        BaseApplication.getInstance().sendBroadcast(intent);
                                        shouldListen = true;
                                        continue;
                                    } else if (strs[0].equals("HID_KEYDOWN")) {
                                        Intent intent = new Intent("com.zenverex.eventmonitor.action.HID_KEYDOWN_DATA");
                                        intent.putExtra("keycode", Integer.valueOf(strs[1]));
                                        BaseApplication.getInstance().sendBroadcast(intent);
                                        shouldListen = true;
                                        continue;
                                    } else if (strs[0].equals("HID_MOTION")) {
                                        Intent intent = new Intent("com.zenverex.eventmonitor.action.HID_MOTION_DATA");
                                        intent.putExtra("motion", strs[1]);
                                        BaseApplication.getInstance().sendBroadcast(intent);
                                        shouldListen = true;
                                        continue;
                                    } else if (strs[0].equals("HID_MOUSE")) {
                                        Intent intent = new Intent("com.zenverex.eventmonitor.action.HID_MOUSE_DATA");
                                        intent.putExtra("mouse", strs[1]);
                                        BaseApplication.getInstance().sendBroadcast(intent);
                                        shouldListen = true;
                                        continue;
                                    } else if (strs[0].equals("START_KEY_STATE")) {
                                        // While ConfigUtil reports a loaded config, the message is
                                        // consumed without a broadcast.
                                        if (ConfigUtil.isLoaded()) {
                                            shouldListen = true;
                                            continue;
                                        }
                                        Intent intent = new Intent("com.zenverex.eventmonitor.action.START_KEY_STATE");
                                        intent.putExtra("state", Boolean.valueOf(strs[1]));
                                        intent.putExtra("formCloudApp", false);
                                        BaseApplication.getInstance().sendBroadcast(intent);
                                        shouldListen = true;
                                        continue;
                                    } else if (strs[0].equals("OPEN_CLOSE_KEYBOARD_EDITVIEW")) {
                                        if (ConfigUtil.isLoaded()) {
                                            shouldListen = true;
                                            continue;
                                        }
                                        Intent intent = new Intent("com.zenverex.eventmonitor.action.OPEN_CLOSE_KEYBOARD_EDITVIEW");
                                        intent.putExtra("formCloudApp", false);
                                        BaseApplication.getInstance().sendBroadcast(intent);
                                        shouldListen = true;
                                        continue;
                                    }
                                }
                            }
                            shouldListen = true;
                        } else {
                            // 读取失败后在下一轮重新读取
                            shouldListen = true;
                        }
                    } catch (SocketTimeoutException e) {
                        // A timed-out read clears the flag for one pass only; the else branch sets
                        // it again, so reading resumes on the next iteration.
                        shouldListen = false;
                    } catch (IOException e) {
                        // Any other failed read means the link is closed or broken; leave the loop.
                        break;
                    } catch (NullPointerException e) {
                        // Reached when socket is null, for example after restartSocket or
                        // writeSocket cleared it; this is the only way out of the loop.
                        break;
                    } catch (NumberFormatException e) {
                        shouldListen = false;
                    } catch (ArrayIndexOutOfBoundsException e) {
                        shouldListen = false;
                    }
                }

                // Cleared on exit so later code sees no open connection.
                socket = null;
            }
        }.start();
    }

    /**
     * 发送指令
     *
     * @param command 指令文本
     */
    public static void sendCommand(String command) {
        // Commands are dropped without notice unless the controller reports enhanced mode.
        if(!getController().isEnhanced()){
            return;
        }

        if (sendEnabled) {
            // One worker thread keeps commands in submission order, and the caller never waits for
            // the write.
            sendExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    writeSocket(command);
                }
            });
        }
    }

    public static void connectSocket() {
        getController().applyDisplaySize();
    }

    /**
     * 初始化
     *
     * @param ctx Context.
     */
    public static void init(Context ctx) {
        getController().bindContext(ctx);
    }

    public static void shutdown() {
        getController().refresh();
    }

    /**
     * 绑定按钮
     *
     * @param target Object.
     * @param param  Object.
     */
    public static <T> void bindButton(T target, BtnParams param) {
        getController().applyParams(target, param);
    }

    /**
     * 鼠标移动
     *
     * @param x int.
     * @param y int.
     */
    public static void sendMouseMove(int x, int y) {
        getController().moveCursor(x, y);
    }

    /**
     * 重置状态
     */
    public static void reset() {
        getController().cancel();
    }

    /**
     * 点击位置
     *
     * @param x int.
     * @param y int.
     */
    public static void sendMouseButton(int x, int y) {
        getController().setPosition(x, y);
    }

    public static void setKeyboardEnabled(boolean enable) {
        getController().setGamepadMode(enable);
    }

    /**
     * 控制鼠标
     *
     * @param enable boolean.
     */
    public static void setMouseEnabled(boolean enable) {
        getController().setMouseMode(enable);
    }

    public static void setGamepadEnabled(boolean enable) {
        getController().setAutoFire(enable);
    }

    public static void clearQueue() {
        getController().onPause();
    }

    public static <T> void sendObject(T obj){
        getController().sendObject(obj);
    }

    public static void pause() {
        getController().onResume();
    }

    /**
     * 手柄震动
     *
     * @param enable boolean.
     */
    public static void setJoystickEnabled(boolean enable) {
        getController().setVibration(enable);
    }

    /**
     * 控制长按
     *
     * @param enable boolean.
     */
    public static void setTouchEnabled(boolean enable) {
        getController().setHoldMode(enable);
    }

    /**
     * 修改档位延迟
     *
     * @param delay int.
     */
    public static void setProfile(int delay) {
        getController().setDelay(delay);
    }

    public static void setSensorEnabled(boolean enable) {
        getController().setDebug(enable);
    }

    public static void restartSocket(){
        sendExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // writeSocket only queues the text on writeExecutor, so socket is cleared right
                // after queueing, possibly before "restart/" is sent.
                writeSocket("restart/");
                socket = null;
            }
        });
    }

    public static void setVibrationEnabled(boolean enable) {
        getController().setSmoothing(enable);
    }

    /**
     * 卸载上下文
     *
     * @param ctx Context.
     */
    public static void bindContext(Context ctx) {
        getController().unbindContext(ctx);
    }

    /**
     * Send raw string.
     *
     * @param string String.
     */
    public static void sendText(String string) {
        getController().sendString(string);
    }

    /**
     * 反初始化
     */
    public static void release() {
        getController().onDestroy();
    }

    /**
     * 发送KeyEvent
     *
     * @param event KeyEvent.
     */
    public static void sendKeyEvent(KeyEvent event) {
        getController().dispatchKeyEvent(event);
    }

    public static void sendAxis(int type, int code, int value) {
        getController().handleTouchDown(type, code, value);
    }

    /**
     * 控制器未启动时才发送
     *
     * @param type int.
     * @param code int.
     * @param flag int.
     */
    public static void sendAxisFallback(int type, int code, int flag) {
        // Sends only while the controller is not started; otherwise the event is discarded.
        if (!getController().isStarted()) {
            sendAxis(type, code, flag);
        }
    }

    public static void sendRawEvent(int type, int code, int flag, int value) {
        getController().handleTouchRect(type, code, flag, value);
    }

    /**
     * 发送MotionEvent
     *
     * @param motionEvent MotionEvent.
     */
    @SuppressLint("NewApi")
    public static void sendMotionEvent(MotionEvent motionEvent) {
        getController().dispatchMotionEvent(motionEvent);
    }

    public static void sendBluetoothCommand(BluetoothCommand command){
        getController().dispatchTouchEvent(command);
    }

    /**
     * 档位控制
     *
     * @param speed int.
     */
    public static void setMode(int speed) {
        getController().setSpeed(speed);
    }

    /**
     * 连接socket
     */
    public static boolean connectUdp(){
        // Sending and receiving both use loopback port 6786; the receiver starts only after a
        // successful connect.
        boolean result = UdpClientSocket.getInstance().connect(LOCALHOST, SOCKET_PORT);

        if(result){
            startReceiver();
        }
        return result;
    }

    /**
     * 发送数据
     */
    private static boolean writeSocket(final String data){
        // Null or empty data is never queued.
        if (TextUtils.isEmpty(data)){
            return false;
        }

        // Returns true once the send is queued, not once it is delivered; errors inside the task
        // are only printed.
        try {
            writeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Logger.e("qtm","writeSocket:"+data);
                        UdpClientSocket.getInstance().send(LOCALHOST, SOCKET_PORT,data.getBytes());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Only a rejected submission lands here; the socket reference is cleared and the
            // caller gets false.
            socket = null;
            return false;
        }
        return true;
    }

    // 写单独使用一个线程池
    private static final ExecutorService writeExecutor = Executors.newSingleThreadExecutor();

    private static boolean receiverRunning = false;
    private static final ExecutorService udpReceiveExecutor = Executors.newSingleThreadExecutor();
    // 开启读取线程
    private static void startReceiver(){
        // Keeps a second receive loop from starting when connectUdp is called again.
        if (receiverRunning) {
            return;
        } else {
            receiverRunning = true;
        }

        udpReceiveExecutor.execute(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        String message = UdpClientSocket.getInstance().receive(LOCALHOST, SOCKET_PORT);
                        dispatchMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any receive error ends the loop and clears the flag, so the next
                        // successful connectUdp starts a fresh one.
                        receiverRunning = false;
                        break;
                    }
                }
            }
        });
    }

    /**
     * Handles one UDP message, using the same message names as the socket reader.
     */
    private static void dispatchMessage(String message){
        try {
            // A non-numeric keycode, a missing part after the colon, or a null message throws
            // inside this try; the message is dropped after the stack trace is printed.
            if (message.contains(":")) {
                String[] strs = message.split(":");
                if (strs[0].equals("SERVICE_VERSION")) {
                    ServiceInfo.setServiceVersion(Integer.valueOf(strs[1]));
                } else if (strs[0].equals("TOP_PACKAGE")) {
                    if (strs.length > 1) {
                        // Quotes are stripped, so a quoted package name is stored bare.
                        ServiceInfo.setTopPackage(strs[1].replace("\"", ""));
                    }
                } else if (strs[0].equals("HID_KEYUP")) {
                    Intent intent = new Intent("com.zenverex.eventmonitor.action.HID_KEYUP_DATA");
                    intent.putExtra("keycode", Integer.valueOf(strs[1]));
                    BaseApplication.getInstance().sendBroadcast(intent);
                } else if (strs[0].equals("HID_KEYDOWN")) {
                    Intent intent = new Intent("com.zenverex.eventmonitor.action.HID_KEYDOWN_DATA");
                    intent.putExtra("keycode", Integer.valueOf(strs[1]));
                    BaseApplication.getInstance().sendBroadcast(intent);
                } else if (strs[0].equals("HID_MOTION")) {
                    Intent intent = new Intent("com.zenverex.eventmonitor.action.HID_MOTION_DATA");
                    intent.putExtra("motion", strs[1]);
                    BaseApplication.getInstance().sendBroadcast(intent);

                } else if (strs[0].equals("HID_MOUSE")) {
                    Intent intent = new Intent("com.zenverex.eventmonitor.action.HID_MOUSE_DATA");
                    intent.putExtra("mouse", strs[1]);
                    BaseApplication.getInstance().sendBroadcast(intent);

                } else if (strs[0].equals("START_KEY_STATE")) {
                    // While a config is loaded, these two messages produce no broadcast.
                    if(!ConfigUtil.isLoaded()) {
                        Intent intent = new Intent("com.zenverex.eventmonitor.action.START_KEY_STATE");
                        intent.putExtra("state", Boolean.valueOf(strs[1]));
                        intent.putExtra("formCloudApp", false);
                        BaseApplication.getInstance().sendBroadcast(intent);
                    }
                } else if(strs[0].equals("OPEN_CLOSE_KEYBOARD_EDITVIEW")){
                    if(!ConfigUtil.isLoaded()) {
                        Intent intent = new Intent("com.zenverex.eventmonitor.action.OPEN_CLOSE_KEYBOARD_EDITVIEW");
                        intent.putExtra("formCloudApp", false);
                        BaseApplication.getInstance().sendBroadcast(intent);
                    }
                }

            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 通过蓝牙发送配置文件
     * */
    public static void sendDeviceConfig(final Context context, final boolean isShow, BleCommandSender.ResultCallback callback){
        byte[] config = null;
        // Unsupported models reload the config on every call and pick the XML parser or the BLE
        // loader by config type; the 508-byte limit is not checked on this path.
        if (DeviceModel.isUnsupported()) {
            ConfigManager.getInstance().setConfig(ConfigHelper.loadConfig(context.getApplicationContext(), false));
            if (ConfigManager.getInstance().isXmlConfig()) {
                ZhiWanXMLConfigUtil.getInstance().setXmlConfig(ConfigManager.getInstance().getConfig().getXmlconfig());
                ZhiWanXMLConfigUtil.getInstance().parse();
                config = ZhiWanXMLConfigUtil.getInstance().getConfigBytes();
            } else {
                config = DeviceConfigLoader.loadBleConfig(context.getApplicationContext());
            }
        }else {
            config = DeviceConfigLoader.getInstance(context.getApplicationContext()).getConfigBytes();
            // A config over 508 bytes is refused with a 3-second toast only when isShow is true;
            // with isShow false it is sent anyway.
            if(config.length>508 && isShow){
                ToastUtil2.makeText(context,R.string.configlen_oom,3000L)
                        .show();
                return;
            }
        }

        StringBuilder hex = new StringBuilder();
        for (byte b:config){
            // Masking with 0xFF keeps each byte in the range 0 to 255, so -1 logs as "0xff,"
            // rather than "0xffffffff,".
            hex.append("0x"+Integer.toHexString(b&0xFF)+",");
        }
        Logger.debug("fenglin","lenght="+config.length+"byte-data:"+hex.toString());
        BleCommandSender.getInstance(context).sendVerified(config,callback);
    }
}

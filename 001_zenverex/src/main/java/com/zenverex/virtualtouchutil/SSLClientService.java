/*
 * Runs a background service that passes gamepad input from the SDK's worker manager to a TPGClient
 * connection and shows or hides the floating window. onCreate initialises the SDK context,
 * registers two receivers, broadcasts that the service has started and binds InjectService. Once
 * bound, the service adds itself as a worker so that key, command and mouse callbacks reach it. A
 * port broadcast saves the target package name, loads config, shows the floating window and key
 * layout, then creates the TPGClient with decoded key material. Until that happens tpgClient is
 * null, and the callbacks pass null to ModeFlags. Events 5, 6 and 7 from the client toggle the
 * floating window.
 */
package com.zenverex.virtualtouchutil;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.tencent.tpgbox.dex_ui.handjoy.client.TPGClient;
import com.tencent.tpgbox.dex_ui.handjoy.client.TPGClientListenerInterface;
import com.zenverex.sdk.bluetooth.command.BluetoothCommand;
import com.zenverex.sdk.common.SdkContext;
import com.zenverex.sdk.input.WorkerManager;
import com.zenverex.sdk.input.listener.KeyEventListener;
import com.zenverex.sdk.mode.ModeFlags;
import com.zenverex.sdk.util.AppNameStore;
import com.zenverex.sdk.util.ConfigLoader;
import com.zenverex.virtualtouchutil.ssl.SslKeyData;
import com.zenverex.virtualtouchutil1.InjectService;
import com.zenverex.virtualtouchutil1.KeyboardEditService;

public class SSLClientService extends Service implements TPGClientListenerInterface, KeyEventListener {
    /**
     * Created only in startSSocketServer, which runs again on each port broadcast with a non-zero
     * port and replaces the previous client.
     */
    private TPGClient tpgClient = null;

    private InjectService injectService;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder is cast to InjectService.InjectEventClient; any other binder type throws
            // ClassCastException.
            injectService = ((InjectService.InjectEventClient) iBinder).getService();
            // Input callbacks start only after InjectService is bound, because the worker is
            // registered here.
            WorkerManager.getInstance().addWorker(SSLClientService.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            injectService = null;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service; they reach it only by
        // broadcasts and startService.
        return null;
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public int onStartCommand(Intent intent, int flags, int startId) {
        bindInjectService();
        // Service's default implementation returns a sticky result whatever flags it receives, so
        // the literal 1 has no effect on the return value.
        return super.onStartCommand(intent, 1, startId);
    }

    @Override
    public void onCreate() {
        SdkContext.init(this);
        registerReceiver(startQueryReceiver, new IntentFilter(ACTION_START_QUERY));
        registerReceiver(broadcastReceiver, new IntentFilter(ACTION_SSOCKET_PORT));
        // Broadcast both here and in reply to every start query, so a sender that starts listening
        // later can still learn of the service.
        sendStartedBroadcast();
        bindInjectService();
    }

    private void sendStartedBroadcast() {
        Intent intent = new Intent(ACTION_STARTED);
        intent.putExtra(EXTRA_PACKAGE_NAME, getPackageName());
        sendBroadcast(intent);
    }

    private void bindInjectService() {
        bindService(new Intent(this, InjectService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    protected BroadcastReceiver startQueryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // compareTo(...) == 0 here is plain string equality.
            if (action != null && action.compareTo(ACTION_START_QUERY) == 0) {
                Log.i("jdoe", "onReceive m_startQueryBroadcastReceiver");
                sendStartedBroadcast();
                // Starting the service again leads to onStartCommand, which binds InjectService
                // again.
                context.startService(new Intent(context, SSLClientService.class));
            }
        }
    };

    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("jdoe", "onReceive m_broadcastReceiver");
            String action = intent.getAction();
            if (action != null && action.compareTo(ACTION_SSOCKET_PORT) == 0) {
                int port = intent.getIntExtra(EXTRA_SSOCKET_PORT, 0);
                // A missing extra reads as 0, so a broadcast without a port is ignored.
                if (port != 0) {
                    ModeFlags.enabled = true;
                    // Kept in a static field, so the name outlives this service instance and is
                    // shared by all instances.
                    appName = intent.getStringExtra("pkgname");
                    AppNameStore.save(getApplicationContext(), appName);
                    ConfigLoader.load(getApplicationContext());
                    showFloatingWindow();
                    Intent keyLayoutIntent = new Intent(context, KeyboardEditService.class);
                    keyLayoutIntent.setAction("com.zenverex.eventmonitor.action.SHOW_KEYLAYOUT_STATE");
                    keyLayoutIntent.putExtra("state", true);
                    startService(keyLayoutIntent);
                    // Config is loaded both before and after the key-layout service starts.
                    ConfigLoader.load(getApplicationContext());
                    Log.i("jdoe", "onReceive m_broadcastReceiver" + port + "g_appName " + appName);
                    startSSocketServer(port);
                }
            }
        }
    };

    /**
     * Any message delivered here shows the floating window, whatever its contents.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            showFloatingWindow();
        }
    };

    private void showFloatingWindow() {
        ModeFlags.enabled = true;
        Intent intent = new Intent(this, KeyboardEditService.class);
        intent.setAction("com.zenverex.eventmonitor.action.SHOW_FLOATINGWINDOW_STATE");
        intent.putExtra("state", true);
        intent.putExtra("openArcMenu", true);
        startService(intent);
    }

    /**
     * The flag is cleared only after the hide request is sent, which is the reverse of
     * showFloatingWindow.
     */
    private void hideFloatingWindow() {
        Intent intent = new Intent(this, KeyboardEditService.class);
        intent.setAction("com.zenverex.eventmonitor.action.SHOW_FLOATINGWINDOW_STATE");
        intent.putExtra("state", false);
        startService(intent);
        ModeFlags.enabled = false;
    }

    private void startSSocketServer(int i) {
        this.tpgClient = new TPGClient();
        // Decode the embedded key data and its password with a rolling XOR key
        byte key = 3;
        byte[] bArr = new byte[SslKeyData.keyStore.length];
        for (int i2 = 0; i2 < SslKeyData.keyStore.length; i2++) {
            bArr[i2] = (byte) (SslKeyData.keyStore[i2] ^ key);
            key ^= bArr[i2];
        }
        // The password loop continues with the key the first loop left behind, so the password
        // cannot be decoded without first running over keyStore; an empty keyStore leaves the key
        // at 3.
        char[] cArr = new char[SslKeyData.password.length];
        for (int i3 = 0; i3 < SslKeyData.password.length; i3++) {
            cArr[i3] = (char) (SslKeyData.password[i3] ^ key);
            key = (byte) (cArr[i3] ^ key);
        }
        Log.i("jdoe", "onSSocketSvrStarted");
        // The int parameter is the port taken from the broadcast.
        this.tpgClient.init(this, i, this, bArr, cArr);
        Log.i("jdoe", "onSSocketSvrStarted1");
    }

    @Override
    public void OnEvent(int eventId, byte[] data) {
        Log.i("jdoe", "onevent" + eventId);
        // Ids 5 and 6 both show the window and 7 hides it; any other id is only logged.
        if (eventId == 5) {
            showFloatingWindow();
        } else if (eventId == 6) {
            showFloatingWindow();
        } else if (eventId == 7) {
            hideFloatingWindow();
        }
    }

    @Override
    public void onKey(int action, int keyCode) {
        ModeFlags.sendKeyEvent(this.tpgClient, new KeyEvent(action, keyCode));
    }

    /**
     * Motion events are received but not forwarded.
     */
    @Override
    public void onMotion(int keyCode, int axisValue, int deviceId) {
    }

    @Override
    public void onCommand(BluetoothCommand cmd) {
        ModeFlags.sendBluetoothCommand(this.tpgClient, cmd);
    }

    @Override
    public void onMouse(int x0, int y0, int x1, int y1) {
        // Arguments are passed in the order x1, x0, y0, y1, which differs from the order of the
        // callback parameters.
        ModeFlags.sendRawEvent(this.tpgClient, x1, x0, y0, y1);
    }

    private static String appName;

    private static final String EXTRA_PKGNAME = "pkgname";

    private static final String ACTION_START_QUERY = "com.tencent.tpgbox.broadcast.notify_ssl_client_service_start_query";

    private static final String ACTION_STARTED = "com.tencent.tpgbox.broadcast.notify_ssl_client_service_started";

    private static final String ACTION_SSOCKET_PORT = "com.tencent.tpgbox.broadcast.notify_ssocket_svr_port";

    private static final String EXTRA_SSOCKET_PORT = "ssocket_port";

    private static final String EXTRA_PACKAGE_NAME = "package_name";
}

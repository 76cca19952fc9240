package com.zenverex.virtualtouchutil1.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.zenverex.vtouch.interaction.VTouchIpc;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Client side of the app's binder pool: binds BinderPoolService (by class name, inside this app)
 * and hands out the binders it serves. Binder 1 is BluetoothInterface (the pad), binder 2 is
 * IZenveRexInterface (injection).
 */
public class ServiceConnector {
    private static final String TAG = "ServiceConnector";
    private static final String POOL_SERVICE = "com.zenverex.virtualtouchutil1.ipc.BinderPoolService";

    private static volatile ServiceConnector instance;
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final List<Runnable> connectedListeners = new ArrayList<>();

    private final Context context;
    private volatile VTouchIpc pool;
    private volatile CountDownLatch connectLatch = new CountDownLatch(1);

    private ServiceConnector(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        connect();
    }

    public static void initialize(Context context) {
        getInstance(context);
    }

    public static ServiceConnector getInstance(Context context) {
        if (instance == null) {
            synchronized (ServiceConnector.class) {
                if (instance == null) {
                    instance = new ServiceConnector(context);
                }
            }
        }
        return instance;
    }

    /**
     * Binder calls and waits for the connection run here, off the caller's thread.
     */
    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Runs the listener once the pool is connected (at once if it already is).
     */
    public static void addOnConnectedListener(Runnable listener) {
        boolean connected;
        synchronized (connectedListeners) {
            connected = instance != null && instance.pool != null;
            if (!connected) {
                connectedListeners.add(listener);
            }
        }
        if (connected) {
            listener.run();
        }
    }

    public boolean isConnected() {
        return pool != null;
    }

    private synchronized void connect() {
        Intent intent = new Intent();
        intent.setClassName(context, POOL_SERVICE);
        try {
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Log.e(TAG, "bind pool service failed", e);
        }
    }

    /**
     * Returns the binder of the given type, or null while the pool is not connected. Off the main
     * thread it waits up to five seconds for the connection first.
     */
    public IBinder getBinder(int type) {
        if (pool == null && Looper.myLooper() != Looper.getMainLooper()) {
            try {
                connectLatch.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        VTouchIpc current = pool;
        if (current == null) {
            return null;
        }
        try {
            return current.queryBinder(type);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    private final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            VTouchIpc dead = pool;
            if (dead != null) {
                dead.asBinder().unlinkToDeath(this, 0);
            }
            pool = null;
            connectLatch = new CountDownLatch(1);
            connect();
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service == null) {
                // The service gave no binder: stay unconnected, as before the bind.
                return;
            }
            pool = VTouchIpc.VTouchIpcStub.asInterface(service);
            try {
                service.linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            connectLatch.countDown();
            List<Runnable> pending;
            synchronized (connectedListeners) {
                pending = new ArrayList<>(connectedListeners);
                connectedListeners.clear();
            }
            for (Runnable listener : pending) {
                listener.run();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            pool = null;
            connectLatch = new CountDownLatch(1);
        }
    };
}

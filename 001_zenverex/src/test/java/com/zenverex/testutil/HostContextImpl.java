package com.zenverex.testutil;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The host's service manager (robolectric.properties applies this shadow): as on Android, each start and bind of one
 * of the app's own services (declared in its manifest) is delivered on the main thread to that service's one
 * instance, created on first use; a bind gets the binder of the service's own onBind, and the last unbind or a stop
 * of a service that nothing holds destroys it. A bind to BluetoothLeService is refused, and its starts only recorded:
 * it can't start here (its GATT UUIDs are hidden). Services still running from an earlier application are destroyed
 * when a new one starts ({@link #newApplication}). Robolectric still records each start. One JVM is one process here:
 * see {@link #instance} for FileDownloader's service, which Android runs in a process of its own.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class HostContextImpl extends ShadowContextImpl {
    private static final String REFUSED = "com.zenverex.sdk.bluetooth.ble.BluetoothLeService";

    private static final class Running {
        ServiceController<? extends Service> controller;
        IBinder binder;
        boolean bound;
        boolean started;
        int lastStartId;
        final Set<ServiceConnection> connections = new HashSet<>();
    }

    private static Application owner;
    private static final Map<ComponentName, Running> running = new LinkedHashMap<>();
    private static final Map<ServiceConnection, ComponentName> connections = new LinkedHashMap<>();

    /** Destroys the services of an earlier application (a test before), as its process ending would. */
    public static void newApplication(Application app) {
        List<Running> old;
        synchronized (HostContextImpl.class) {
            owner = app;
            old = new ArrayList<>(running.values());
            running.clear();
            connections.clear();
        }
        for (Running r : old) {
            try {
                r.controller.destroy();
            } catch (Throwable ignored) {
                // the earlier application's environment is gone
            }
        }
    }

    /** The running instance of one of the app's services, or null (also while it is being created). */
    @SuppressWarnings("unchecked")
    public static synchronized <T extends Service> T service(Class<T> c) {
        Running r = running.get(new ComponentName(RuntimeEnvironment.getApplication(), c));
        return r == null || r.controller == null ? null : (T) r.controller.get();
    }

    /** The app's own service the intent names, or null for any other (Robolectric's default then). */
    private static ComponentName resolve(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        if (owner != app) {
            newApplication(app);
        }
        ComponentName c = intent.getComponent();
        if (c == null) {
            ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
            if (ri == null || ri.serviceInfo == null) {
                return null;
            }
            c = new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
        }
        if (!app.getPackageName().equals(c.getPackageName()) || REFUSED.equals(c.getClassName())) {
            return null;
        }
        try {
            app.getPackageManager().getServiceInfo(c, 0);
            return Service.class.isAssignableFrom(Class.forName(c.getClassName())) ? c : null;
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            return null;
        }
    }

    /** The running service, created on the main thread if it isn't yet. */
    @SuppressWarnings("unchecked")
    private static Running instance(ComponentName c, Intent intent) {
        Running r;
        synchronized (HostContextImpl.class) {
            r = running.get(c);
            if (r != null) {
                return r;
            }
            r = new Running();
            running.put(c, r);
        }
        try {
            r.controller = Robolectric.buildService((Class<? extends Service>) Class.forName(c.getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // FileDownloader's service runs in a process of its own (":filedownloader") with its own message flow; in this
        // one JVM its handler would take the app's receiver of that flow, so the app's is kept.
        MessageSnapshotFlow flow = MessageSnapshotFlow.getImpl();
        MessageSnapshotFlow.MessageReceiver appReceiver = ReflectionHelpers.getField(flow, "receiver");
        r.controller.create();
        if (appReceiver != null && c.getClassName().startsWith(FileDownloadService.class.getName())) {
            flow.setReceiver(appReceiver);
        }
        return r;
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static ComponentName deliverStart(Intent intent) {
        ComponentName c = resolve(intent);
        if (c == null) {
            return null;
        }
        Intent delivered = new Intent(intent).setComponent(c);
        onMain(() -> {
            Running r = instance(c, delivered);
            r.started = true;
            r.controller.get().onStartCommand(delivered, 0, ++r.lastStartId);
        });
        return c;
    }

    @Implementation
    @Override
    protected ComponentName startService(Intent service) {
        ComponentName c = deliverStart(service);
        ComponentName recorded = super.startService(service);
        return c != null ? c : recorded;
    }

    @Implementation
    @Override
    protected ComponentName startForegroundService(Intent service) {
        ComponentName c = deliverStart(service);
        ComponentName recorded = super.startForegroundService(service);
        return c != null ? c : recorded;
    }

    @Implementation
    @Override
    protected boolean stopService(Intent name) {
        ComponentName c = resolve(name);
        if (c == null) {
            return super.stopService(name);
        }
        super.stopService(name);
        Running r;
        synchronized (HostContextImpl.class) {
            r = running.get(c);
        }
        if (r == null) {
            return false;
        }
        onMain(() -> {
            r.started = false;
            destroyIfUnused(c, r);
        });
        return true;
    }

    @Implementation
    @Override
    protected boolean bindService(Intent service, ServiceConnection conn, int flags) {
        if (service.getComponent() != null && REFUSED.equals(service.getComponent().getClassName())) {
            return false;
        }
        ComponentName c = resolve(service);
        if (c == null) {
            return super.bindService(service, conn, flags);
        }
        synchronized (HostContextImpl.class) {
            connections.put(conn, c);
        }
        Intent delivered = new Intent(service).setComponent(c);
        onMain(() -> {
            synchronized (HostContextImpl.class) {
                if (connections.get(conn) != c) {
                    return; // unbound before it connected
                }
            }
            Running r = instance(c, delivered);
            if (!r.bound) {
                r.bound = true;
                r.binder = r.controller.get().onBind(delivered);
            }
            r.connections.add(conn);
            if (r.binder != null) {
                conn.onServiceConnected(c, r.binder);
            } else {
                conn.onNullBinding(c);
            }
        });
        return true;
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection conn) {
        ComponentName c;
        synchronized (HostContextImpl.class) {
            c = connections.remove(conn);
        }
        if (c == null) {
            super.unbindService(conn);
            return;
        }
        onMain(() -> {
            Running r;
            synchronized (HostContextImpl.class) {
                r = running.get(c);
            }
            if (r != null && r.connections.remove(conn) && r.connections.isEmpty()) {
                r.controller.get().onUnbind(new Intent().setComponent(c));
                r.bound = false;
                destroyIfUnused(c, r);
            }
        });
    }

    private static void destroyIfUnused(ComponentName c, Running r) {
        if (r.started || !r.connections.isEmpty()) {
            return;
        }
        synchronized (HostContextImpl.class) {
            if (running.get(c) != r) {
                return;
            }
            running.remove(c);
        }
        r.controller.destroy();
    }
}

package com.zenverex.virtualtouchutil1.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenverex.vtouch.interaction.VTouchIpc;

/**
 * Serving side of the binder pool that ServiceConnector binds: queryBinder(1) gives the pad
 * interface (BluetoothInterface), queryBinder(2) the injection interface (IZenveRexInterface).
 */
public class BinderPoolService extends Service {
    public static final int BINDER_DEVICE = 1;
    public static final int BINDER_INJECT = 2;

    private DeviceInterfaceBinder deviceBinder;
    private InjectInterfaceBinder injectBinder;

    private final VTouchIpc.VTouchIpcStub pool = new VTouchIpc.VTouchIpcStub() {
        @Override
        public IBinder queryBinder(int type) {
            switch (type) {
                case BINDER_DEVICE:
                    return deviceBinder;
                case BINDER_INJECT:
                    return injectBinder;
                default:
                    return null;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        deviceBinder = new DeviceInterfaceBinder(getApplicationContext());
        injectBinder = new InjectInterfaceBinder(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return pool;
    }

    @Override
    public void onDestroy() {
        deviceBinder.release();
        super.onDestroy();
    }
}

package com.zenverex.virtualtouchutil1.ipc.inject;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Binder interface of InjectService: pad key, motion and mouse events handed to the mapping.
 */
public interface InjectClientInterface extends IInterface {

    boolean sendEventKey(KeyEvent event) throws RemoteException;

    boolean sendEventMotion(MotionEvent event) throws RemoteException;

    boolean sendEventMouse(int deviceId, int xAxis, int yAxis, int state) throws RemoteException;

    abstract class Stub extends Binder implements InjectClientInterface {
        private static final String DESCRIPTOR = "com.zenverex.virtualtouchutil1.ipc.inject.InjectClientInterface";
        static final int TRANSACTION_sendEventKey = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_sendEventMotion = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_sendEventMouse = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static InjectClientInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof InjectClientInterface) {
                return (InjectClientInterface) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_sendEventKey:
                    data.enforceInterface(DESCRIPTOR);
                    result = sendEventKey(data.readInt() != 0 ? KeyEvent.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_sendEventMotion:
                    data.enforceInterface(DESCRIPTOR);
                    result = sendEventMotion(data.readInt() != 0 ? MotionEvent.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_sendEventMouse:
                    data.enforceInterface(DESCRIPTOR);
                    result = sendEventMouse(data.readInt(), data.readInt(), data.readInt(), data.readInt());
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        private static class Proxy implements InjectClientInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private boolean call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public boolean sendEventKey(KeyEvent event) throws RemoteException {
                Parcel data = start();
                if (event != null) {
                    data.writeInt(1);
                    event.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                return call(TRANSACTION_sendEventKey, data);
            }

            @Override
            public boolean sendEventMotion(MotionEvent event) throws RemoteException {
                Parcel data = start();
                if (event != null) {
                    data.writeInt(1);
                    event.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                return call(TRANSACTION_sendEventMotion, data);
            }

            @Override
            public boolean sendEventMouse(int deviceId, int xAxis, int yAxis, int state) throws RemoteException {
                Parcel data = start();
                data.writeInt(deviceId);
                data.writeInt(xAxis);
                data.writeInt(yAxis);
                data.writeInt(state);
                return call(TRANSACTION_sendEventMouse, data);
            }
        }
    }
}

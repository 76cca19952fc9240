/*
 * Declares a Binder callback for device events with two calls: statusChange carries a code and a
 * message, and deviceInforCallBack carries only a message. DeviceCallbackStub receives
 * transactions and dispatches each by code to the matching method. Its private proxy writes the
 * same arguments into a Parcel and sends them to the remote binder. asInterface returns the local
 * object when the binder lives in this process and a proxy otherwise. NoOp is an implementation
 * whose calls do nothing.
 */
package com.zenverex.vtouch.interaction;

import android.os.RemoteException;

/**
 *蓝牙设备状态回调接口
 */

public interface IBTDeviceCallBack extends android.os.IInterface
{
    /**Local-side IPC implementation stub class.*/
    public static abstract class DeviceCallbackStub extends android.os.Binder implements com.zenverex.vtouch.interaction.IBTDeviceCallBack
    {
        /**
         * Interface token written by every proxy call and checked by enforceInterface; a caller
         * using a different string is rejected.
         */
        private static final java.lang.String DESCRIPTOR = "com.zenverex.vtouch.interaction.IBTDeviceCallBack";
        /** Construct the stub at attach it to the interface. */
        public DeviceCallbackStub()
        {
            // Attaching the descriptor is what lets queryLocalInterface find this object later in
            // the same process.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an com.zenverex.vtouch.interaction.IBTDeviceCallBack interface,
         * generating a proxy if needed.
         */
        public static com.zenverex.vtouch.interaction.IBTDeviceCallBack asInterface(android.os.IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // A non-null local result means caller and implementation share a process, so the
            // object is used directly without Parcels.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof com.zenverex.vtouch.interaction.IBTDeviceCallBack))) {
                return ((com.zenverex.vtouch.interaction.IBTDeviceCallBack)iin);
            }
            // For a binder from another process, calls go through a proxy that sends transactions.
            return new com.zenverex.vtouch.interaction.IBTDeviceCallBack.DeviceCallbackStub.IBTDeviceCallBackProxy(obj);
        }
        @Override public android.os.IBinder asBinder()
        {
            return this;
        }
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (code) {
                case INTERFACE_TRANSACTION:
                {
                    // Descriptor queries are answered with the token so the other side can
                    // identify the interface.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_STATUS_CHANGE:
                {
                    // The token is checked before any argument is read. The int and then the
                    // string are read in the order the proxy wrote them.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.statusChange(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_DEVICE_INFO:
                {
                    // This call carries a single string, so only one value follows the token.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.deviceInforCallBack(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        private static class IBTDeviceCallBackProxy implements com.zenverex.vtouch.interaction.IBTDeviceCallBack
        {
            private android.os.IBinder remote;
            IBTDeviceCallBackProxy(android.os.IBinder remote)
            {
                this.remote = remote;
            }
            @Override public android.os.IBinder asBinder()
            {
                return remote;
            }
            public java.lang.String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
            @Override
            public void statusChange(int pCode, String pMessage) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pCode);
                    _data.writeString(pMessage);
                    // Synchronous call: it blocks until the remote statusChange has run and the
                    // reply is filled.
                    boolean _status = remote.transact(TRANSACTION_STATUS_CHANGE, _data, _reply, 0);
                    // When the remote side does not handle the code and a default implementation
                    // exists, the call is served locally and no reply is read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().statusChange(pCode, pMessage);
                        return;
                    }
                    // Surfaces any exception the remote side recorded in the reply; after
                    // writeNoException this returns normally.
                    _reply.readException();
                } finally {
                    // Both Parcels are recycled on every path, including when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void deviceInforCallBack(String pMessage) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pMessage);
                    // Same pattern as statusChange, but under the second transaction code and with
                    // one string argument.
                    boolean _status = remote.transact(TRANSACTION_DEVICE_INFO, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().deviceInforCallBack(pMessage);
                        return;
                    }
                    // Surfaces any exception the remote side recorded in the reply; after
                    // writeNoException this returns normally.
                    _reply.readException();
                } finally {
                    // Recycled in finally so the pooled Parcels are returned even if the
                    // transaction throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Shared fallback used by every proxy instance when a transaction goes unhandled; null
             * until setDefaultImpl installs one.
             */
            public static com.zenverex.vtouch.interaction.IBTDeviceCallBack sDefaultImpl;
        }
        /**
         * Codes sit one apart from FIRST_CALL_TRANSACTION. If only one end changed them, calls
         * would be routed to the wrong method.
         */
        static final int TRANSACTION_STATUS_CHANGE = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_DEVICE_INFO = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        /**
         * Installs the fallback at most once: a null argument or any later call is refused and
         * returns false.
         */
        public static boolean setDefaultImpl(com.zenverex.vtouch.interaction.IBTDeviceCallBack impl) {
            if (IBTDeviceCallBackProxy.sDefaultImpl == null && impl != null) {
                IBTDeviceCallBackProxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
        /**
         * May return null when no fallback has been installed, which the proxy checks before using
         * it.
         */
        public static com.zenverex.vtouch.interaction.IBTDeviceCallBack getDefaultImpl() {
            return IBTDeviceCallBackProxy.sDefaultImpl;
        }
    }

    public void statusChange(int pCode, java.lang.String pMessage) throws android.os.RemoteException;
    public void deviceInforCallBack(java.lang.String pMessage) throws android.os.RemoteException;

    /** 空实现 */
    public static class NoOp implements com.zenverex.vtouch.interaction.IBTDeviceCallBack
    {
        /**
         * Returns null because no binder stands behind this in-process object.
         */
        @Override public android.os.IBinder asBinder()
        {
            return null;
        }
        @Override
        public void deviceInforCallBack(String pMessage) throws RemoteException {
        }
        @Override
        public void statusChange(int pCode, String pMessage) throws RemoteException {
        }
    }
}

/*
 * Declares a one-method callback, onAction(type, data), that can be called across processes
 * through Binder. ActionCallBackStub is the receiving side and turns incoming transactions back
 * into onAction calls. Its private proxy packs the int and the string into a Parcel and sends them
 * to a remote binder. asInterface chooses between the two: a direct object in the same process, a
 * proxy otherwise. NoOp is a local implementation whose calls do nothing.
 */
package com.zenverex.vtouch.interaction;

import android.os.RemoteException;

/**
 *动作效果回调
 */

public interface ActionCallBack extends android.os.IInterface
{
    /**Local-side IPC implementation stub class.*/
    public static abstract class ActionCallBackStub extends android.os.Binder implements com.zenverex.vtouch.interaction.ActionCallBack
    {
        /**
         * The proxy writes this as the interface token and enforceInterface checks it on receipt,
         * so both ends must use the same string or the call fails.
         */
        private static final java.lang.String DESCRIPTOR = "com.zenverex.vtouch.interaction.IActionCallBack";
        /** Construct the stub at attach it to the interface. */
        public ActionCallBackStub()
        {
            // Registering the descriptor lets queryLocalInterface return this object when the
            // binder is used inside its own process.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an com.zenverex.vtouch.interaction.ActionCallBack interface,
         * generating a proxy if needed.
         */
        public static com.zenverex.vtouch.interaction.ActionCallBack asInterface(android.os.IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // Same process: the binder already holds a local implementation, so it is returned as
            // is and calls skip Parcel packing.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof com.zenverex.vtouch.interaction.ActionCallBack))) {
                return ((com.zenverex.vtouch.interaction.ActionCallBack)iin);
            }
            // Otherwise the binder is wrapped in a proxy that sends each call as a transaction.
            return new com.zenverex.vtouch.interaction.ActionCallBack.ActionCallBackStub.ActionCallBackProxy(obj);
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
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_ACTION:
                {
                    // Reads must follow the proxy's write order: token, then int, then string.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.onAction(_arg0, _arg1);
                    // Lets the caller's readException return normally.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes this interface does not define go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        private static class ActionCallBackProxy implements com.zenverex.vtouch.interaction.ActionCallBack
        {
            private android.os.IBinder remote;
            ActionCallBackProxy(android.os.IBinder remote)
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
            public void onAction(int type, String action) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeString(action);

                    // Flags 0 make the call synchronous, so it waits until the reply Parcel is
                    // filled.
                    boolean _status = remote.transact(TRANSACTION_ACTION, _data, _reply, 0);
                    // A false result means the remote side did not handle the code. If a default
                    // implementation was installed, it takes the call locally instead.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onAction(type, action);
                        return;
                    }
                    // Rethrows an exception recorded in the reply and returns quietly after
                    // writeNoException.
                    _reply.readException();
                } finally {
                    // Both Parcels are returned to the pool on every path, including when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public static com.zenverex.vtouch.interaction.ActionCallBack sDefaultImpl;
        }
        /**
         * Transaction code shared by proxy and stub; both ends must agree on it.
         */
        static final int TRANSACTION_ACTION = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * The fallback can be installed only once: a null argument or any later call is refused
         * and returns false.
         */
        public static boolean setDefaultImpl(com.zenverex.vtouch.interaction.ActionCallBack impl) {
            if (ActionCallBackStub.ActionCallBackProxy.sDefaultImpl == null && impl != null) {
                ActionCallBackStub.ActionCallBackProxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
        public static com.zenverex.vtouch.interaction.ActionCallBack getDefaultImpl() {
            return ActionCallBackStub.ActionCallBackProxy.sDefaultImpl;
        }
    }

    public void onAction(int type,java.lang.String pData) throws android.os.RemoteException;

    /** 空实现 */
    public static class NoOp implements com.zenverex.vtouch.interaction.ActionCallBack
    {
        @Override
        public void onAction(int type, String pData) throws RemoteException {
        }
        /**
         * Returns null because no binder stands behind this in-process object.
         */
        @Override public android.os.IBinder asBinder()
        {
            return null;
        }
    }
}

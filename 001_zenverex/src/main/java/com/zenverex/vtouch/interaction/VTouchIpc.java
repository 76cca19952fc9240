/*
 * Defines a one-method Binder contract that hands back another binder chosen by an integer type,
 * using the same stub, proxy and default-implementation layout as BluetoothInterface. A client
 * obtains a VTouchIpcProxy through asInterface and calls queryBinder. The proxy sends the int, and
 * the service's onTransact reads it, calls the subclass's queryBinder and writes the returned
 * binder, which the caller receives as a raw IBinder.
 */
package com.zenverex.vtouch.interaction;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface VTouchIpc
        extends IInterface
{
    /**
     * The result is a binder, possibly null, that the caller must convert itself with the matching
     * interface's asInterface.
     */
    public abstract IBinder queryBinder(int type)
            throws RemoteException;

    public static abstract class VTouchIpcStub
            extends Binder
            implements VTouchIpc
    {
        static final int TRANSACTION_queryBinder = 1;
        private static final String DESCRIPTOR = "com.zenverex.vtouch.interaction.IVTouchIPC";

        public VTouchIpcStub()
        {
            attachInterface(this, "com.zenverex.vtouch.interaction.IVTouchIPC");
        }

        public static VTouchIpc asInterface(IBinder obj)
        {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.zenverex.vtouch.interaction.IVTouchIPC");
            if ((iin != null) && ((iin instanceof VTouchIpc))) {
                return (VTouchIpc)iin;
            }
            return new VTouchIpcProxy(obj);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            switch (code)
            {
                // INTERFACE_TRANSACTION: answer with the interface descriptor
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.zenverex.vtouch.interaction.IVTouchIPC");

                    return true;
                case TRANSACTION_queryBinder:
                    data.enforceInterface("com.zenverex.vtouch.interaction.IVTouchIPC");

                    // The int is read before the call and the binder written after
                    // writeNoException, mirroring the proxy's write and read order.
                    IBinder _result = queryBinder(data.readInt());
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);

                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static boolean setDefaultImpl(VTouchIpc impl)
        {
            // First non-null implementation wins; later calls and null arguments return false and
            // change nothing.
            if ((VTouchIpcProxy.defaultImpl == null) && (impl != null))
            {
                VTouchIpcProxy.defaultImpl = impl;

                return true;
            }
            return false;
        }

        public static VTouchIpc getDefaultImpl()
        {
            return VTouchIpcProxy.defaultImpl;
        }

        public IBinder asBinder()
        {
            return this;
        }

        private static class VTouchIpcProxy
                implements VTouchIpc
        {
            private IBinder remote;
            public static VTouchIpc defaultImpl;

            VTouchIpcProxy(IBinder remote)
            {
                this.remote = remote;
            }

            public IBinder asBinder()
            {
                return this.remote;
            }

            public String getInterfaceDescriptor()
            {
                return "com.zenverex.vtouch.interaction.IVTouchIPC";
            }

            public IBinder queryBinder(int type)
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    IBinder _result;
                    _data.writeInterfaceToken("com.zenverex.vtouch.interaction.IVTouchIPC");
                    // The type follows the interface token, the order in which the stub reads
                    // them.
                    _data.writeInt(type);
                    boolean _status = this.remote.transact(TRANSACTION_queryBinder, _data, _reply, 0);
                    if ((!_status) && (VTouchIpcStub.getDefaultImpl() != null))
                    {
                        return VTouchIpcStub.getDefaultImpl().queryBinder(type);
                    }
                    _reply.readException();
                    // A null binder written by the service comes back as null.
                    _result = _reply.readStrongBinder();

                    return _result;
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Fallback implementation that answers every query with no binder and has no binder of its
     * own.
     */
    static class VTouchIpcDefaultImpl
            implements VTouchIpc
    {
        public IBinder queryBinder(int type)
                throws RemoteException
        {
            return null;
        }

        public IBinder asBinder()
        {
            return null;
        }
    }
}

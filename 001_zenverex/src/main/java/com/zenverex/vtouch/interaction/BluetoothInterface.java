/*
 * Declares the calls a client can make on a device-control service across processes, plus the
 * Binder plumbing that carries them. A service subclasses BluetoothInterfaceStub, or its alias
 * Stub, and implements the thirteen abstract methods. Its onTransact matches each incoming Parcel
 * by transaction code, reads the arguments and calls the matching method. A client passes an
 * IBinder to asInterface and gets back either the local object or a BluetoothInterfaceProxy. The
 * proxy writes the token and arguments, calls transact, and reads the status and result in the
 * same order the stub writes them. A process-wide default implementation is consulted only when
 * transact returns false.
 */
package com.zenverex.vtouch.interaction;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because, when reached through the proxy, a call is a
 * blocking Binder transaction into another process and can fail in transit.
 */
public interface BluetoothInterface
        extends IInterface
{
    /**
     * The callback crosses the process boundary as its binder, not as an object. A null callback
     * is written as a null binder rather than rejected.
     */
    public abstract void registerDeivceCallback(IBTDeviceCallBack callback)
            throws RemoteException;

    public abstract void unregisterDeviceCallback(IBTDeviceCallBack callback)
            throws RemoteException;

    public abstract void disconnect()
            throws RemoteException;

    public abstract void openTestActivity()
            throws RemoteException;

    public abstract void openButtonCustomizationActivity()
            throws RemoteException;

    public abstract void openRockerDeadZoneSettingActivity()
            throws RemoteException;

    public abstract void scanAutoConnect()
            throws RemoteException;

    /**
     * The result travels as an int, 1 for true and 0 for false, and the proxy reads any nonzero
     * value as true.
     */
    public abstract boolean isUSBConnected()
            throws RemoteException;

    public abstract void connectUSBDevice()
            throws RemoteException;

    public abstract void disconnectUSBDevice()
            throws RemoteException;

    /**
     * The proxy returns whatever string the service wrote, which may be null. The default
     * implementation below also returns null.
     */
    public abstract String getLastConnectionDeviceMAC()
            throws RemoteException;

    public abstract String getFirmware()
            throws RemoteException;

    public abstract String getBattery()
            throws RemoteException;

    /** The name the callers use for BluetoothInterfaceStub. */
    public static abstract class Stub extends BluetoothInterfaceStub {}

    /**
     * Service-side base class. Being a Binder, an instance can be handed to other processes, and
     * onTransact turns their transactions back into calls on the abstract methods.
     */
    public static abstract class BluetoothInterfaceStub
            extends Binder
            implements BluetoothInterface
    {
        /**
         * These codes are the wire contract between proxy and stub. Each side looks a method up by
         * number, so changing or reordering a value makes a peer built against the old numbers
         * call the wrong method.
         */
        static final int TRANSACTION_registerDeivceCallback = 1;
        static final int TRANSACTION_unregisterDeviceCallback = 2;
        static final int TRANSACTION_disconnect = 3;
        static final int TRANSACTION_openTestActivity = 4;
        static final int TRANSACTION_openButtonCustomizationActivity = 5;
        static final int TRANSACTION_openRockerDeadZoneSettingActivity = 6;
        static final int TRANSACTION_scanAutoConnect = 7;
        static final int TRANSACTION_isUSBConnected = 8;
        static final int TRANSACTION_connectUSBDevice = 9;
        static final int TRANSACTION_disconnectUSBDevice = 10;
        static final int TRANSACTION_getLastConnectionDeviceMAC = 11;
        static final int TRANSACTION_getFirmware = 12;
        static final int TRANSACTION_getBattery = 13;
        private static final String DESCRIPTOR = "com.zenverex.vtouch.interaction.IBluetoothInterface";

        /**
         * attachInterface records this object under the descriptor, so queryLocalInterface on it
         * within the same process returns the object itself and asInterface can skip the proxy.
         */
        public BluetoothInterfaceStub()
        {
            attachInterface(this, "com.zenverex.vtouch.interaction.IBluetoothInterface");
        }

        /**
         * Three cases: a null binder gives null; a binder that answers queryLocalInterface with a
         * BluetoothInterface is cast and used directly, so calls are plain method calls; any other
         * binder is wrapped in a new proxy on every call.
         */
        public static BluetoothInterface asInterface(IBinder obj)
        {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.zenverex.vtouch.interaction.IBluetoothInterface");
            if ((iin != null) && ((iin instanceof BluetoothInterface))) {
                return (BluetoothInterface)iin;
            }
            return new BluetoothInterfaceProxy(obj);
        }

        /**
         * Each handled case follows the same order: check the interface token, read arguments in
         * the order the proxy wrote them, call the implementation, then call writeNoException
         * before any result so the proxy's readException finds the status first.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            switch (code)
            {
                // INTERFACE_TRANSACTION: answer with the interface descriptor
                case INTERFACE_TRANSACTION:
                    // No enforceInterface check here, since this transaction is how a caller asks
                    // which descriptor the binder serves.
                    reply.writeString("com.zenverex.vtouch.interaction.IBluetoothInterface");

                    return true;
                case TRANSACTION_registerDeivceCallback:
                    // enforceInterface compares the token the proxy wrote first against this
                    // descriptor and throws if they differ, so a parcel meant for another
                    // interface is not read as this one.
                    data.enforceInterface("com.zenverex.vtouch.interaction.IBluetoothInterface");

                    // The only argument is a binder, turned back into an IBTDeviceCallBack through
                    // DeviceCallbackStub.asInterface before the implementation sees it.
                    registerDeivceCallback(IBTDeviceCallBack.DeviceCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();

                    return true;
                case TRANSACTION_unregisterDeviceCallback:
                    data.enforceInterface("com.zenverex.vtouch.interaction.IBluetoothInterface");

                    unregisterDeviceCallback(IBTDeviceCallBack.DeviceCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();

                    return true;
                case TRANSACTION_disconnect:
                    data.enforceInterface("com.zenverex.vtouch.interaction.IBluetoothInterface");

                    disconnect();
                    reply.writeNoException();

                    return true;
                case TRANSACTION_openTestActivity:
                    data.enforceInterface("com.zenverex.vtouch.interaction.IBluetoothInterface");

                    openTestActivity();
                    reply.writeNoException();

                    return true;
                case TRANSACTION_openButtonCustomizationActivity:
                    data.enforceInterface("com.zenverex.vtouch.interaction.IBluetoothInterface");

                    openButtonCustomizationActivity();
                    reply.writeNoException();

                    return true;
                case TRANSACTION_openRockerDeadZoneSettingActivity:
                    data.enforceInterface("com.zenverex.vtouch.interaction.IBluetoothInterface");

                    openRockerDeadZoneSettingActivity();
                    reply.writeNoException();

                    return true;
                case TRANSACTION_scanAutoConnect:
                    data.enforceInterface("com.zenverex.vtouch.interaction.IBluetoothInterface");

                    scanAutoConnect();
                    reply.writeNoException();

                    return true;
                case TRANSACTION_isUSBConnected:
                    data.enforceInterface("com.zenverex.vtouch.interaction.IBluetoothInterface");

                    boolean _result = isUSBConnected();
                    reply.writeNoException();
                    // Booleans are encoded as 1 or 0 to match the proxy's readInt() != 0 check.
                    reply.writeInt(_result ? 1 : 0);

                    return true;
                case TRANSACTION_connectUSBDevice:
                    data.enforceInterface("com.zenverex.vtouch.interaction.IBluetoothInterface");

                    connectUSBDevice();
                    reply.writeNoException();

                    return true;
                case TRANSACTION_disconnectUSBDevice:
                    data.enforceInterface("com.zenverex.vtouch.interaction.IBluetoothInterface");

                    disconnectUSBDevice();
                    reply.writeNoException();

                    return true;
                case TRANSACTION_getLastConnectionDeviceMAC:
                    data.enforceInterface("com.zenverex.vtouch.interaction.IBluetoothInterface");

                    String mac = getLastConnectionDeviceMAC();
                    reply.writeNoException();
                    // writeString accepts null, so a null MAC from the implementation reaches the
                    // proxy as null.
                    reply.writeString(mac);

                    return true;
                case TRANSACTION_getFirmware:
                    data.enforceInterface("com.zenverex.vtouch.interaction.IBluetoothInterface");

                    String firmware = getFirmware();
                    reply.writeNoException();
                    reply.writeString(firmware);

                    return true;
                case TRANSACTION_getBattery:
                    data.enforceInterface("com.zenverex.vtouch.interaction.IBluetoothInterface");

                    String battery = getBattery();
                    reply.writeNoException();
                    reply.writeString(battery);

                    return true;
            }
            // Codes not listed, including unknown ones, go to Binder.onTransact, which handles the
            // framework's own codes and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Only the first non-null call takes effect. For example, setDefaultImpl(a) returns true,
         * then setDefaultImpl(b) returns false and a stays. Passing null always returns false. The
         * value lives in a static field shared by every proxy in the process.
         */
        public static boolean setDefaultImpl(BluetoothInterface impl)
        {
            if ((BluetoothInterfaceProxy.defaultImpl == null) && (impl != null))
            {
                BluetoothInterfaceProxy.defaultImpl = impl;

                return true;
            }
            return false;
        }

        /**
         * Null until setDefaultImpl succeeds. Each proxy method checks for null before delegating.
         */
        public static BluetoothInterface getDefaultImpl()
        {
            return BluetoothInterfaceProxy.defaultImpl;
        }

        /**
         * The stub is its own Binder, so the object itself is what gets written into parcels.
         */
        public IBinder asBinder()
        {
            return this;
        }

        private static class BluetoothInterfaceProxy
                implements BluetoothInterface
        {
            private IBinder remote;
            /**
             * Static and shared by all proxy instances. It is written only through setDefaultImpl
             * and read through getDefaultImpl.
             */
            public static BluetoothInterface defaultImpl;

            BluetoothInterfaceProxy(IBinder remote)
            {
                this.remote = remote;
            }

            /**
             * Returns the wrapped binder, so passing this proxy to another Binder call sends the
             * original remote object, not a wrapper.
             */
            public IBinder asBinder()
            {
                return this.remote;
            }

            /**
             * Answers locally from the constant; no transaction is made.
             */
            public String getInterfaceDescriptor()
            {
                return "com.zenverex.vtouch.interaction.IBluetoothInterface";
            }

            public void registerDeivceCallback(IBTDeviceCallBack callback)
                    throws RemoteException
            {
                // Parcels come from a shared pool. The finally block returns both to the pool
                // whether the call returns, delegates or throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.zenverex.vtouch.interaction.IBluetoothInterface");
                    // The callback is written as its binder to match the readStrongBinder on the
                    // stub side; null goes through as a null binder.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flag 0 makes this a two-way call that blocks until the service replies. A
                    // false result, meaning the code went unhandled, is the only case in which the
                    // default implementation is used.
                    boolean _status = this.remote.transact(TRANSACTION_registerDeivceCallback, _data, _reply, 0);
                    if ((!_status) && (BluetoothInterfaceStub.getDefaultImpl() != null))
                    {
                        BluetoothInterfaceStub.getDefaultImpl().registerDeivceCallback(callback);

                        return;
                    }
                    // readException rethrows any exception the service recorded in the reply;
                    // otherwise it consumes the no-exception marker the stub wrote.
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same sequence as registerDeivceCallback, differing only in the transaction code and
             * the delegated method.
             */
            public void unregisterDeviceCallback(IBTDeviceCallBack callback)
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.zenverex.vtouch.interaction.IBluetoothInterface");
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    boolean _status = this.remote.transact(TRANSACTION_unregisterDeviceCallback, _data, _reply, 0);
                    if ((!_status) && (BluetoothInterfaceStub.getDefaultImpl() != null))
                    {
                        BluetoothInterfaceStub.getDefaultImpl().unregisterDeviceCallback(callback);

                        return;
                    }
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void disconnect()
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    // Methods without arguments send a parcel holding only the interface token,
                    // which the stub's enforceInterface still requires.
                    _data.writeInterfaceToken("com.zenverex.vtouch.interaction.IBluetoothInterface");
                    boolean _status = this.remote.transact(TRANSACTION_disconnect, _data, _reply, 0);
                    if ((!_status) && (BluetoothInterfaceStub.getDefaultImpl() != null))
                    {
                        BluetoothInterfaceStub.getDefaultImpl().disconnect();

                        return;
                    }
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void openTestActivity()
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.zenverex.vtouch.interaction.IBluetoothInterface");
                    // Like the other void calls, nothing is read after readException; the reply
                    // carries only the status.
                    boolean _status = this.remote.transact(TRANSACTION_openTestActivity, _data, _reply, 0);
                    if ((!_status) && (BluetoothInterfaceStub.getDefaultImpl() != null))
                    {
                        BluetoothInterfaceStub.getDefaultImpl().openTestActivity();

                        return;
                    }
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void openButtonCustomizationActivity()
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.zenverex.vtouch.interaction.IBluetoothInterface");
                    boolean _status = this.remote.transact(TRANSACTION_openButtonCustomizationActivity, _data, _reply, 0);
                    if ((!_status) && (BluetoothInterfaceStub.getDefaultImpl() != null))
                    {
                        BluetoothInterfaceStub.getDefaultImpl().openButtonCustomizationActivity();

                        return;
                    }
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void openRockerDeadZoneSettingActivity()
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.zenverex.vtouch.interaction.IBluetoothInterface");
                    boolean _status = this.remote.transact(TRANSACTION_openRockerDeadZoneSettingActivity, _data, _reply, 0);
                    if ((!_status) && (BluetoothInterfaceStub.getDefaultImpl() != null))
                    {
                        BluetoothInterfaceStub.getDefaultImpl().openRockerDeadZoneSettingActivity();

                        return;
                    }
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void scanAutoConnect()
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.zenverex.vtouch.interaction.IBluetoothInterface");
                    // If transact returns false and no default implementation is set, execution
                    // still falls through to readException on the reply.
                    boolean _status = this.remote.transact(TRANSACTION_scanAutoConnect, _data, _reply, 0);
                    if ((!_status) && (BluetoothInterfaceStub.getDefaultImpl() != null))
                    {
                        BluetoothInterfaceStub.getDefaultImpl().scanAutoConnect();

                        return;
                    }
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean isUSBConnected()
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    boolean _result;
                    _data.writeInterfaceToken("com.zenverex.vtouch.interaction.IBluetoothInterface");
                    boolean _status = this.remote.transact(TRANSACTION_isUSBConnected, _data, _reply, 0);
                    if ((!_status) && (BluetoothInterfaceStub.getDefaultImpl() != null))
                    {
                        // Returning here still runs the finally block, so both parcels are
                        // recycled after the default implementation's value is computed.
                        return BluetoothInterfaceStub.getDefaultImpl().isUSBConnected();
                    }
                    _reply.readException();
                    // Read after readException because the stub writes the boolean after
                    // writeNoException; reversing the reads would misread the status as the
                    // result.
                    _result = _reply.readInt() != 0;

                    return _result;
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void connectUSBDevice()
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.zenverex.vtouch.interaction.IBluetoothInterface");
                    boolean _status = this.remote.transact(TRANSACTION_connectUSBDevice, _data, _reply, 0);
                    if ((!_status) && (BluetoothInterfaceStub.getDefaultImpl() != null))
                    {
                        BluetoothInterfaceStub.getDefaultImpl().connectUSBDevice();

                        return;
                    }
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void disconnectUSBDevice()
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.zenverex.vtouch.interaction.IBluetoothInterface");
                    boolean _status = this.remote.transact(TRANSACTION_disconnectUSBDevice, _data, _reply, 0);
                    if ((!_status) && (BluetoothInterfaceStub.getDefaultImpl() != null))
                    {
                        BluetoothInterfaceStub.getDefaultImpl().disconnectUSBDevice();

                        return;
                    }
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getLastConnectionDeviceMAC()
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    String _result;
                    _data.writeInterfaceToken("com.zenverex.vtouch.interaction.IBluetoothInterface");
                    boolean _status = this.remote.transact(TRANSACTION_getLastConnectionDeviceMAC, _data, _reply, 0);
                    if ((!_status) && (BluetoothInterfaceStub.getDefaultImpl() != null))
                    {
                        return BluetoothInterfaceStub.getDefaultImpl().getLastConnectionDeviceMAC();
                    }
                    _reply.readException();
                    // readString returns null when the service wrote null, so callers must allow a
                    // null MAC.
                    _result = _reply.readString();

                    return _result;
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getFirmware()
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    String _result;
                    _data.writeInterfaceToken("com.zenverex.vtouch.interaction.IBluetoothInterface");
                    boolean _status = this.remote.transact(TRANSACTION_getFirmware, _data, _reply, 0);
                    if ((!_status) && (BluetoothInterfaceStub.getDefaultImpl() != null))
                    {
                        return BluetoothInterfaceStub.getDefaultImpl().getFirmware();
                    }
                    _reply.readException();
                    // Same order as the other getters: status first, then one string that may be
                    // null.
                    _result = _reply.readString();

                    return _result;
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getBattery()
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    String _result;
                    _data.writeInterfaceToken("com.zenverex.vtouch.interaction.IBluetoothInterface");
                    boolean _status = this.remote.transact(TRANSACTION_getBattery, _data, _reply, 0);
                    if ((!_status) && (BluetoothInterfaceStub.getDefaultImpl() != null))
                    {
                        return BluetoothInterfaceStub.getDefaultImpl().getBattery();
                    }
                    _reply.readException();
                    // The battery value is a string exactly as the service produced it; no parsing
                    // happens here.
                    _result = _reply.readString();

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
     * An implementation in which every method does nothing or returns false or null. Because it
     * declares no constructor of its own and all its methods are no-ops, it can be passed to
     * setDefaultImpl as a fallback without side effects.
     */
    static class BluetoothInterfaceDefaultImpl
            implements BluetoothInterface
    {
        public void registerDeivceCallback(IBTDeviceCallBack callback)
                throws RemoteException
        {}

        public void unregisterDeviceCallback(IBTDeviceCallBack callback)
                throws RemoteException
        {}

        public void disconnect()
                throws RemoteException
        {}

        public void openTestActivity()
                throws RemoteException
        {}

        public void openButtonCustomizationActivity()
                throws RemoteException
        {}

        public void openRockerDeadZoneSettingActivity()
                throws RemoteException
        {}

        public void scanAutoConnect()
                throws RemoteException
        {}

        public boolean isUSBConnected()
                throws RemoteException
        {
            // Reports not connected, matching what a caller sees from the other getters' null
            // results.
            return false;
        }

        public void connectUSBDevice()
                throws RemoteException
        {}

        public void disconnectUSBDevice()
                throws RemoteException
        {}

        public String getLastConnectionDeviceMAC()
                throws RemoteException
        {
            return null;
        }

        public String getFirmware()
                throws RemoteException
        {
            return null;
        }

        public String getBattery()
                throws RemoteException
        {
            return null;
        }

        public IBinder asBinder()
        {
            // Returns null, so this object cannot itself be written into a parcel as a binder.
            return null;
        }
    }
}

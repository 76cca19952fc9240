/*
 * Defines a Binder interface through which a client calls fourteen operations on a service:
 * per-package injection settings, starting an app component, status queries and a stored firmware
 * version string. A caller gets an instance from Stub.asInterface. Across processes that instance
 * is a Proxy, which writes the interface token and arguments into a Parcel, sends them under a
 * numbered transaction code and reads the reply. On the service side, Stub.onTransact checks the
 * token, reads the arguments in the same order, calls the matching method of the concrete subclass
 * and writes the result back. When a transaction is not handled, Proxy falls back to an
 * implementation registered with setDefaultImpl, such as DefaultImpl, which returns neutral
 * values.
 */
package com.zenverex.vtouch.interaction;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because a call may cross a process boundary and fail in
 * transport or in the service.
 */
public interface IZenveRexInterface extends IInterface {
    void GInit() throws RemoteException;

    void init() throws RemoteException;

    /**
     * The third argument travels as a plain int. Proxy and DefaultImpl call it flags, not pid, but
     * the value is passed through unchanged.
     */
    int startApk(String packageName, String clsName, int pid) throws RemoteException;

    void setEnhanceInject(String pkg, boolean enhanced) throws RemoteException;

    boolean getEnhanced(String pkg) throws RemoteException;

    boolean injectStatus() throws RemoteException;

    boolean GTouchSupportStatus() throws RemoteException;

    void restartInject() throws RemoteException;

    int getInjectMode(String pkg) throws RemoteException;

    void setInjectMode(String pkg, int mode) throws RemoteException;

    boolean isInject2Login() throws RemoteException;

    void setInject2Login(boolean inject2Login) throws RemoteException;

    String getDeviceFirmwareVer() throws RemoteException;

    void setDeviceFirmwareVer(String ver) throws RemoteException;

    /**
     * Abstract server side: a service subclasses Stub and implements the fourteen methods. Stub is
     * itself the Binder, so asBinder returns this.
     */
    abstract class Stub extends Binder implements IZenveRexInterface {
        /**
         * The token every request starts with; enforceInterface compares the incoming token with
         * this string, so both ends must use exactly the same text.
         */
        private static final String DESCRIPTOR = "com.zenverex.vtouch.interaction.IZenveRexInterface";
        /**
         * Transaction codes start at 1, the value of IBinder.FIRST_CALL_TRANSACTION. Proxy and
         * onTransact must agree on each number; changing one on only one side sends calls to the
         * wrong method.
         */
        static final int TRANSACTION_GInit = 1;
        static final int TRANSACTION_init = 2;
        static final int TRANSACTION_startApk = 3;
        static final int TRANSACTION_setEnhanceInject = 4;
        static final int TRANSACTION_getEnhanced = 5;
        static final int TRANSACTION_injectStatus = 6;
        static final int TRANSACTION_GTouchSupportStatus = 7;
        static final int TRANSACTION_restartInject = 8;
        static final int TRANSACTION_getInjectMode = 9;
        static final int TRANSACTION_setInjectMode = 10;
        static final int TRANSACTION_isInject2Login = 11;
        static final int TRANSACTION_setInject2Login = 12;
        static final int TRANSACTION_getDeviceFirmwareVer = 13;
        static final int TRANSACTION_setDeviceFirmwareVer = 14;

        public Stub() {
            // Registers this object under DESCRIPTOR, which is what lets queryLocalInterface in
            // asInterface find it when caller and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Otherwise it returns the Stub itself for a same-process
         * binder, so calls skip parceling, or a new Proxy for a remote one.
         */
        public static IZenveRexInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface yields the attached object only when the binder is a local Stub;
            // for a remote binder it is null and the code falls through to wrapping.
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if ((localInterface != null) && (localInterface instanceof IZenveRexInterface))
                return (IZenveRexInterface) localInterface;
            return new Stub.Proxy(binder);
        }

        /**
         * Dispatches one incoming call: reads arguments in the order Proxy wrote them, invokes the
         * implementation and writes the status header, then any result. Returning true tells the
         * framework the code was handled.
         */
        public boolean onTransact(int code, Parcel parcel, Parcel parcelReply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework query for the descriptor, answered in the
            // else branch instead of the switch.
            if (code != INTERFACE_TRANSACTION) {
                switch (code) {
                    case TRANSACTION_GInit: {
                        // The token sits at the start of the parcel, so it must be checked before
                        // any argument is read; a mismatch throws SecurityException and the method
                        // is not called.
                        parcel.enforceInterface(DESCRIPTOR);
                        this.GInit();
                        // The no-exception header is written before any result because Proxy calls
                        // readException first and only then reads the value.
                        parcelReply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_init: {
                        parcel.enforceInterface(DESCRIPTOR);
                        this.init();
                        parcelReply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_startApk: {
                        parcel.enforceInterface(DESCRIPTOR);
                        // Java evaluates arguments left to right, so the two strings and the int
                        // are read in the same order Proxy.startApk wrote them: package, class,
                        // then int.
                        int result = this.startApk(parcel.readString(), parcel.readString(), parcel.readInt());
                        parcelReply.writeNoException();
                        parcelReply.writeInt(result);
                        return true;
                    }
                    case TRANSACTION_setEnhanceInject: {
                        parcel.enforceInterface(DESCRIPTOR);
                        // Booleans travel as ints. Any nonzero value reads as true, for example 1
                        // becomes true and 0 becomes false.
                        this.setEnhanceInject(parcel.readString(), parcel.readInt() != 0);
                        parcelReply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_getEnhanced: {
                        parcel.enforceInterface(DESCRIPTOR);
                        boolean result = this.getEnhanced(parcel.readString());
                        parcelReply.writeNoException();
                        // true is encoded as 1 and false as 0, matching the readInt() != 0
                        // decoding in Proxy.getEnhanced.
                        parcelReply.writeInt(result ? 1 : 0);
                        return true;
                    }
                    case TRANSACTION_injectStatus: {
                        parcel.enforceInterface(DESCRIPTOR);
                        boolean result = this.injectStatus();
                        parcelReply.writeNoException();
                        parcelReply.writeInt(result ? 1 : 0);
                        return true;
                    }
                    case TRANSACTION_GTouchSupportStatus: {
                        parcel.enforceInterface(DESCRIPTOR);
                        boolean result = this.GTouchSupportStatus();
                        parcelReply.writeNoException();
                        parcelReply.writeInt(result ? 1 : 0);
                        return true;
                    }
                    case TRANSACTION_restartInject: {
                        parcel.enforceInterface(DESCRIPTOR);
                        this.restartInject();
                        parcelReply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_getInjectMode: {
                        parcel.enforceInterface(DESCRIPTOR);
                        int result = this.getInjectMode(parcel.readString());
                        parcelReply.writeNoException();
                        parcelReply.writeInt(result);
                        return true;
                    }
                    case TRANSACTION_setInjectMode: {
                        parcel.enforceInterface(DESCRIPTOR);
                        // The string is read before the int, mirroring the write order in
                        // Proxy.setInjectMode.
                        this.setInjectMode(parcel.readString(), parcel.readInt());
                        parcelReply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_isInject2Login: {
                        parcel.enforceInterface(DESCRIPTOR);
                        boolean result = this.isInject2Login();
                        parcelReply.writeNoException();
                        parcelReply.writeInt(result ? 1 : 0);
                        return true;
                    }
                    case TRANSACTION_setInject2Login: {
                        parcel.enforceInterface(DESCRIPTOR);
                        this.setInject2Login(parcel.readInt() != 0);
                        parcelReply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_getDeviceFirmwareVer: {
                        parcel.enforceInterface(DESCRIPTOR);
                        String result = this.getDeviceFirmwareVer();
                        parcelReply.writeNoException();
                        // A null version string is written as null, so Proxy.getDeviceFirmwareVer
                        // can return null.
                        parcelReply.writeString(result);
                        return true;
                    }
                    case TRANSACTION_setDeviceFirmwareVer: {
                        parcel.enforceInterface(DESCRIPTOR);
                        this.setDeviceFirmwareVer(parcel.readString());
                        parcelReply.writeNoException();
                        return true;
                    }
                    default: {
                        // Unknown codes go to Binder.onTransact, which returns false for codes it
                        // does not recognize. That false reaches the caller's transact result and
                        // triggers the Proxy fallback.
                        return super.onTransact(code, parcel, parcelReply, flags);
                    }
                }
            } else {
                // Replies with the descriptor alone, with no exception header, as the framework's
                // interface query expects.
                parcelReply.writeString(DESCRIPTOR);
                return true;
            }
        }

        /**
         * Only the first non-null implementation is kept. The method returns true when it stores
         * impl, and false if one is already set or impl is null.
         */
        public static boolean setDefaultImpl(IZenveRexInterface impl) {
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns the registered fallback, or null when none was set; every Proxy reads this same
         * static slot.
         */
        public static IZenveRexInterface getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client side: turns each interface call into one synchronous transaction on mRemote and
         * decodes the reply.
         */
        private static class Proxy implements IZenveRexInterface {
            /**
             * Static, so a single fallback serves every Proxy instance in the process.
             */
            public static IZenveRexInterface sDefaultImpl;
            /**
             * The remote binder all transactions are sent to; asBinder hands it back so the proxy
             * can be passed on or linked for death notices.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void GInit() throws RemoteException {
                // Request and reply parcels come from the Parcel pool and are recycled in the
                // finally block, including on the early fallback return and when an exception is
                // thrown.
                Parcel parcel = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    // This literal equals DESCRIPTOR and must stay identical, or the service's
                    // enforceInterface rejects the call.
                    parcel.writeInterfaceToken("com.zenverex.vtouch.interaction.IZenveRexInterface");
                    // Flag 0 makes this a two-way call: the thread blocks until the service has
                    // run the method and filled parcelReply.
                    boolean remote = mRemote.transact(TRANSACTION_GInit, parcel, parcelReply, 0);
                    // A false result means the service did not handle the code. If a default
                    // implementation is registered, the call is replayed on it; otherwise the
                    // empty reply is still checked below.
                    if (!remote && getDefaultImpl() != null) {
                        getDefaultImpl().GInit();
                        return;
                    }

                    // Rethrows any exception the service recorded in the reply header, so failures
                    // on the far side surface in the caller.
                    parcelReply.readException();
                } finally {
                    parcelReply.recycle();
                    parcel.recycle();
                }

            }

            @Override
            public void init() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken("com.zenverex.vtouch.interaction.IZenveRexInterface");
                    boolean remote = mRemote.transact(TRANSACTION_init, parcel, parcelReply, 0);
                    if (!remote && getDefaultImpl() != null) {
                        getDefaultImpl().init();
                        return;
                    }

                    parcelReply.readException();
                } finally {
                    parcelReply.recycle();
                    parcel.recycle();
                }

            }

            /**
             * Arguments are written after the token in the order pkg, cls, flags, which is the
             * order onTransact reads them.
             */
            @Override
            public int startApk(String pkg, String cls, int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    data.writeString(cls);
                    data.writeInt(flags);
                    boolean remote = this.mRemote.transact(TRANSACTION_startApk, data, reply, 0);
                    if (!remote && getDefaultImpl() != null) {
                        // The fallback gets the same arguments and its return value is passed
                        // straight back to the caller.
                        return Stub.getDefaultImpl().startApk(pkg, cls, flags);
                    }

                    reply.readException();
                    // The int result follows the status header, so it can only be read after
                    // readException has consumed that header.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setEnhanceInject(String pkg, boolean enhanced) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    // A boolean is sent as 1 or 0, since the service decodes it with readInt() !=
                    // 0.
                    data.writeInt(enhanced ? 1 : 0);
                    boolean remote = this.mRemote.transact(TRANSACTION_setEnhanceInject, data, reply, 0);
                    if (!remote && getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setEnhanceInject(pkg, enhanced);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getEnhanced(String pkg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    boolean remote = this.mRemote.transact(TRANSACTION_getEnhanced, data, reply, 0);
                    if (!remote && getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getEnhanced(pkg);
                    }

                    reply.readException();
                    // Decodes the service's 1 or 0 back to a boolean; any nonzero value counts as
                    // true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean injectStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean remote = this.mRemote.transact(TRANSACTION_injectStatus, data, reply, 0);
                    if (!remote && getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().injectStatus();
                    }

                    reply.readException();
                    // The same int-to-boolean decoding as getEnhanced; with no fallback set and an
                    // unhandled code, the reply is read as it stands.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean GTouchSupportStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean remote = this.mRemote.transact(TRANSACTION_GTouchSupportStatus, data, reply, 0);
                    if (!remote && getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().GTouchSupportStatus();
                    }

                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void restartInject() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean remote = this.mRemote.transact(TRANSACTION_restartInject, data, reply, 0);
                    if (!remote && getDefaultImpl() != null) {
                        Stub.getDefaultImpl().restartInject();
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getInjectMode(String pkg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    // Only the package string is sent; the mode comes back as a plain int after
                    // the status header.
                    boolean remote = this.mRemote.transact(TRANSACTION_getInjectMode, data, reply, 0);
                    if (!remote && getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getInjectMode(pkg);
                    }

                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setInjectMode(String pkg, int mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    // The mode int follows the package string; swapping these writes would
                    // desynchronize the service's reads.
                    data.writeInt(mode);
                    boolean remote = this.mRemote.transact(TRANSACTION_setInjectMode, data, reply, 0);
                    if (!remote && getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setInjectMode(pkg, mode);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isInject2Login() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean remote = this.mRemote.transact(TRANSACTION_isInject2Login, data, reply, 0);
                    if (!remote && getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isInject2Login();
                    }

                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setInject2Login(boolean inject2Login) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The flag is the only argument, sent as 1 or 0.
                    data.writeInt(inject2Login ? 1 : 0);
                    boolean remote = this.mRemote.transact(TRANSACTION_setInject2Login, data, reply, 0);
                    if (!remote && getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setInject2Login(inject2Login);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getDeviceFirmwareVer() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean remote = this.mRemote.transact(TRANSACTION_getDeviceFirmwareVer, data, reply, 0);
                    if (!remote && getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getDeviceFirmwareVer();
                    }

                    reply.readException();
                    // May return null when the service wrote a null version string.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setDeviceFirmwareVer(String ver) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null ver is allowed by writeString and arrives at the service as null.
                    data.writeString(ver);
                    boolean remote = this.mRemote.transact(TRANSACTION_setDeviceFirmwareVer, data, reply, 0);
                    if (!remote && getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setDeviceFirmwareVer(ver);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Answers from the local constant without a transaction, so it does not confirm what
             * the remote side implements.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }

    }

    /**
     * A no-op implementation meant for setDefaultImpl. Setters do nothing, and getters return 0,
     * false or null, so a fallback call never throws on its own.
     */
    class DefaultImpl implements IZenveRexInterface
    {
        public IBinder asBinder() {
            // Returns null because this object is not backed by any binder and can only be used
            // in-process.
            return null;
        }

        public void GInit() throws RemoteException {
        }

        public void init() throws RemoteException {
        }

        public int startApk(String pkg, String cls, int flags) throws RemoteException {
            // 0 is the neutral result a fallback startApk gives, whatever it is passed.
            return 0;
        }

        public void setEnhanceInject(String pkg, boolean enhanced) throws RemoteException {
        }

        public boolean getEnhanced(String pkg) throws RemoteException {
            return false;
        }

        public boolean injectStatus() throws RemoteException {
            return false;
        }

        public boolean GTouchSupportStatus() throws RemoteException {
            return false;
        }

        public void restartInject() throws RemoteException {
        }

        public int getInjectMode(String pkg) throws RemoteException {
            // 0 is the neutral mode reported when the service did not answer.
            return 0;
        }

        public void setInjectMode(String pkg, int mode) throws RemoteException {
        }

        public boolean isInject2Login() throws RemoteException {
            return false;
        }

        public void setInject2Login(boolean inject2Login) throws RemoteException {
        }

        public String getDeviceFirmwareVer() throws RemoteException {
            // null as the version, so callers using the fallback must handle a missing value.
            return null;
        }

        public void setDeviceFirmwareVer(String ver) throws RemoteException {
        }
    }

}

/*
 * Declares an account service that can be called across processes through Binder. Stub receives
 * transactions and dispatches them to an implementation. Proxy, returned by Stub.asInterface for a
 * remote binder, turns each method call into a Parcel sent to that binder. Strings travel as
 * values and booleans as ints 1 or 0. An AuthToken travels behind a presence int, and the token
 * calls send it back in the reply so the caller's object is updated in place.
 */
package com.torbedor.iReader.account;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for reading account data from another process. Stub and Proxy must agree on
 * transaction codes and on the order of values written to each Parcel.
 */
public abstract interface IAccountProvider extends IInterface
{
    public abstract String getUserInfo(String sessionId) throws RemoteException;

    /**
     * The argument is passed to the service unchanged as the only request value.
     */
    public abstract String getSession(String reservedField) throws RemoteException;

    public abstract String getDeviceId(String sessionId) throws RemoteException;

    public abstract void setAutoLogin(boolean isAutoLogin) throws RemoteException;

    /**
     * The token is an in-out argument: the service's copy after the call is read back into the
     * passed object.
     */
    public abstract boolean updateToken(String sessionId, boolean shouldForceUpdate, AuthToken token) throws RemoteException;

    public abstract boolean saveToken(String sessionId, AuthToken token) throws RemoteException;

    /**
     * Server side: subclasses implement the six methods, and the constructor registers this object
     * under DESCRIPTOR so that in-process lookups find it directly.
     */
    abstract class Stub extends Binder implements IAccountProvider
    {
        /**
         * Interface token written first into every request and checked by enforceInterface on
         * receipt, so both ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.torbedor.iReader.account.IAccountProvider";
        /**
         * Proxy sends these numbers and onTransact switches on them. A caller and a service built
         * with different values would invoke the wrong method.
         */
        static final int TRANSACTION_getSession = 1;
        static final int TRANSACTION_getUserInfo = 2;
        static final int TRANSACTION_setAutoLogin = 3;
        static final int TRANSACTION_updateToken = 4;
        static final int TRANSACTION_getDeviceId = 5;
        static final int TRANSACTION_saveToken = 6;

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local implementation when the binder lives in this process, so no parceling
         * happens; otherwise it wraps the binder in a Proxy. A null binder yields null.
         */
        public static IAccountProvider asInterface(IBinder obj)
        {
            IAccountProvider result = null;
            if (obj != null) {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                if ((iin != null) && ((iin instanceof IAccountProvider))) {
                    result = (IAccountProvider) iin;
                } else {
                    result = new Proxy(obj);
                }
            }
            return result;
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Reads the arguments in the exact order Proxy writes them, calls the implementation, and
         * then writes an exception marker followed by the results. Returns true for the handled
         * codes and passes unknown codes to Binder.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            AuthToken _arg2;
            boolean success;
            String session;
            switch (code) {
                case TRANSACTION_getSession:
                    data.enforceInterface(DESCRIPTOR);
                    session = getSession(data.readString());
                    reply.writeNoException();
                    reply.writeString(session);
                    break;
                case TRANSACTION_getUserInfo:
                    data.enforceInterface(DESCRIPTOR);
                    String userInfo = getUserInfo(data.readString());
                    reply.writeNoException();
                    reply.writeString(userInfo);
                    break;
                case TRANSACTION_setAutoLogin:
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int is read as true.
                    setAutoLogin(0 != data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_updateToken:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    boolean _arg1 = 0 != data.readInt();
                    // A leading int tells whether a token follows: 0 means null, and otherwise the
                    // token is rebuilt from the bytes that follow.
                    if (0 != data.readInt()) {
                        _arg2 = AuthToken.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }

                    success = updateToken(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    // The token, possibly changed by updateToken, is written after the boolean
                    // result so Proxy can copy it into the caller's object. Flag 1 is
                    // Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
                    if (_arg2 != null) {
                        reply.writeInt(1);
                        _arg2.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    break;
                case TRANSACTION_getDeviceId:
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = getDeviceId(data.readString());
                    reply.writeNoException();
                    reply.writeString(deviceId);
                    break;
                // Same token layout as updateToken, without the force flag.
                case TRANSACTION_saveToken:
                    data.enforceInterface(DESCRIPTOR);
                    String sessionIdToSave = data.readString();
                    if (0 != data.readInt()) {
                        _arg2 = AuthToken.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }

                    success = saveToken(sessionIdToSave, _arg2);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    if (_arg2 != null) {
                        reply.writeInt(1);
                        _arg2.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    break;
                // Answers the framework's descriptor query with this interface's name.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }

            return true;
        }

        /**
         * Client side: forwards each call synchronously to the remote binder (flags 0) and unpacks
         * the reply in the order the stub wrote it.
         */
        private static class Proxy implements IAccountProvider
        {
            private IBinder remote;

            Proxy(IBinder remote)
            {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return this.remote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public String getSession(String reservedField) throws RemoteException
            {
                // Both parcels come from the shared pool and are recycled in finally, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(reservedField);
                    this.remote.transact(TRANSACTION_getSession, _data, _reply, 0);
                    // Rethrows any exception the service wrote before the result, so readString
                    // runs only on success.
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getUserInfo(String sessionId) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sessionId);
                    this.remote.transact(TRANSACTION_getUserInfo, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setAutoLogin(boolean isAutoLogin) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(isAutoLogin ? 1 : 0);
                    this.remote.transact(TRANSACTION_setAutoLogin, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean updateToken(String sessionId, boolean shouldForceUpdate, AuthToken token)
                    throws RemoteException
            {
                // The request carries the descriptor, the session id, the force flag as an int,
                // then a token presence int and the token. The reply carries the exception marker,
                // a result int, then a token presence int and the token.
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sessionId);
                    _data.writeInt(shouldForceUpdate ? 1 : 0);
                    if (token != null) {
                        _data.writeInt(1);
                        token.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_updateToken, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                    // When the service echoes a token, its fields overwrite the caller's token
                    // object. This happens only when a non-null token was sent, because the stub
                    // echoes exactly what it received.
                    if (0 != _reply.readInt()) {
                        token.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getDeviceId(String sessionId) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sessionId);
                    this.remote.transact(TRANSACTION_getDeviceId, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean saveToken(String sessionId, AuthToken token) throws RemoteException
            {
                // Same exchange as updateToken without the force flag; the caller's token is
                // refreshed from the reply.
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sessionId);
                    if (token != null) {
                        _data.writeInt(1);
                        token.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_saveToken, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                    if (0 != _reply.readInt()) {
                        token.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}

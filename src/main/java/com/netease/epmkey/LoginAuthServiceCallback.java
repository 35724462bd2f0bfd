/*
 * Defines the callback half of the exchange: a Binder interface whose getId returns a string and
 * whose onResult delivers an int code and an info string. LoginAuthService's stub turns each
 * received binder into this type through asInterface here. That yields either the in-process
 * object or a Proxy that forwards every call as a transaction. The codes are 1 for onResult and 2
 * for getId, and proxy and stub must agree on them and on the descriptor.
 */
package com.netease.epmkey;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LoginAuthServiceCallback extends IInterface {
    String getId() throws RemoteException;

    void onResult(int code, String info) throws RemoteException;

    public static abstract class LoginAuthCallbackStub extends Binder implements LoginAuthServiceCallback{
        private static final String DESCRIPTOR = "com.netease.mkey.ILoginAuthServiceCallback";
        static final int TRANSACTION_getId = 2;
        /**
         * The numbers need not follow declaration order, but the proxy methods and the onTransact
         * cases must use the same one for each call.
         */
        static final int TRANSACTION_onResult = 1;

        private static final class LoginAuthCallbackProxy implements LoginAuthServiceCallback {
            private IBinder mRemote;

            LoginAuthCallbackProxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public final IBinder asBinder() {
                return this.mRemote;
            }

            public final String getId() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getId, request, reply, 0);
                    // readException comes before readString because the stub writes the
                    // no-exception marker ahead of the id. Reading in another order would misparse
                    // the reply.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Recycling in finally still runs after the return value has been read, so the
                    // string is taken before the parcel goes back to the pool.
                    reply.recycle();
                    request.recycle();
                }
            }

            public final String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public final void onResult(int code, String info) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    // code and info are written in the order the stub's onResult case reads them:
                    // readInt, then readString.
                    request.writeInt(code);
                    request.writeString(info);
                    this.mRemote.transact(TRANSACTION_onResult, request, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }
        }

        public LoginAuthCallbackStub() {
            // Registers this object under the descriptor, so asInterface returns it directly for
            // in-process callers instead of a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the in-process object when one implementing this
         * interface is registered under the descriptor; otherwise it wraps the binder in a new
         * proxy.
         */
        public static LoginAuthServiceCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (queryLocalInterface == null || !(queryLocalInterface instanceof LoginAuthServiceCallback)) ? new LoginAuthCallbackProxy(iBinder) : (LoginAuthServiceCallback) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel request, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onResult:
                    request.enforceInterface(DESCRIPTOR);
                    onResult(request.readInt(), request.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getId:
                    request.enforceInterface(DESCRIPTOR);
                    // getId is called before anything is written to the reply, so if it throws,
                    // the reply holds neither the no-exception marker nor an id.
                    String id = getId();
                    reply.writeNoException();
                    reply.writeString(id);
                    return true;
                // Answers the standard descriptor query; all other codes fall through to Binder's
                // own handling.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, request, reply, flags);
            }
        }
    }
}

/*
 * Defines a one-method Binder interface that passes a string plus a callback binder to another
 * process. A Stub side receives calls and a Proxy side sends them. asInterface decides which one a
 * caller gets: the local object when the binder lives in this process, otherwise a Proxy. Both
 * sides depend on the shared descriptor and transaction code matching, and on the string being
 * written before the callback binder.
 */
package com.netease.epmkey;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LoginAuthService extends IInterface {
    void uploadOtp(String data, LoginAuthServiceCallback callback) throws RemoteException;

    public static abstract class LoginAuthStub extends Binder implements LoginAuthService{
        /**
         * Written as the interface token by the proxy, checked by enforceInterface in onTransact,
         * and used to register and look up the local object.
         */
        private static final String DESCRIPTOR = "com.netease.mkey.ILoginAuthService";
        static final int TRANSACTION_uploadOtp = 1;

        private static final class LoginAuthProxy implements LoginAuthService {
            private IBinder mRemote;

            LoginAuthProxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public final IBinder asBinder() {
                return this.mRemote;
            }

            public final String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public final void uploadOtp(String data, LoginAuthServiceCallback callback) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeString(data);
                    // A null callback crosses as a null binder, and the receiving side's
                    // asInterface then yields null.
                    request.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 makes this a blocking two-way call, so readException can rethrow an
                    // exception reported by the remote side.
                    this.mRemote.transact(TRANSACTION_uploadOtp, request, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they go back to the pool even when
                    // transact or readException throws.
                    reply.recycle();
                    request.recycle();
                }
            }
        }

        public LoginAuthStub() {
            // Registers this object under the descriptor, so queryLocalInterface returns it for
            // callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static LoginAuthService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A local object that does not implement LoginAuthService is not cast; the binder is
            // wrapped in a proxy instead.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof LoginAuthService)) ? new LoginAuthProxy(iBinder) : (LoginAuthService) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel request, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_uploadOtp:
                    // enforceInterface rejects a parcel whose token differs from the descriptor.
                    // The string and binder are then read in the same order the proxy wrote them.
                    request.enforceInterface(DESCRIPTOR);
                    uploadOtp(request.readString(), LoginAuthServiceCallback.LoginAuthCallbackStub.asInterface(request.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                // Answers the standard descriptor query with this interface's descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, request, reply, flags);
            }
        }
    }
}

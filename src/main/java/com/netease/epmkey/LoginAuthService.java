package com.netease.epmkey;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LoginAuthService extends IInterface {
    void uploadOtp(String str, LoginAuthServiceCallback loginAuthServiceCallback) throws RemoteException;

    /**
     * This is the Binder stub for the ILoginAuthService AIDL contract. The descriptor and
     * transaction codes must match the remote side exactly.
     */
    public static abstract class LoginAuthStub extends Binder implements LoginAuthService{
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
                return "com.netease.mkey.ILoginAuthService";
            }

            public final void uploadOtp(String str, LoginAuthServiceCallback loginAuthServiceCallback) throws RemoteException {
                Parcel instance = Parcel.obtain();
                Parcel instance2 = Parcel.obtain();
                try {
                    // The token must be the exact descriptor, because the remote's
                    // enforceInterface rejects any other.
                    instance.writeInterfaceToken("com.netease.mkey.ILoginAuthService");
                    instance.writeString(str);
                    // A null callback is sent as a null binder. The receiving side's asInterface
                    // then turns it into a null callback.
                    instance.writeStrongBinder(loginAuthServiceCallback != null ? loginAuthServiceCallback.asBinder() : null);
                    // Flag 0 makes this a blocking two-way call. readException rethrows any
                    // exception raised on the remote side.
                    this.mRemote.transact(1, instance, instance2, 0);
                    instance2.readException();
                } finally {
                    instance2.recycle();
                    instance.recycle();
                }
            }
        }

        public LoginAuthStub() {
            attachInterface(this, "com.netease.mkey.ILoginAuthService");
        }

        public static LoginAuthService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.netease.mkey.ILoginAuthService");
            // In-process callers get the local object. Callers in other processes get a proxy that
            // marshals over the binder.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof LoginAuthService)) ? new LoginAuthProxy(iBinder) : (LoginAuthService) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            switch (i) {
                // The arguments are read in the order the proxy wrote them: the string first, then
                // the callback binder.
                case TRANSACTION_uploadOtp /*1*/:
                    parcel.enforceInterface("com.netease.mkey.ILoginAuthService");
                    uploadOtp(parcel.readString(), LoginAuthServiceCallback.LoginAuthCallbackStub.asInterface(parcel.readStrongBinder()));
                    parcel2.writeNoException();
                    return true;
                // This is IBinder.INTERFACE_TRANSACTION, answered with the descriptor.
                case 1598968902:
                    parcel2.writeString("com.netease.mkey.ILoginAuthService");
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }
    }
}

package com.netease.epmkey;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LoginAuthServiceCallback extends IInterface {
    String getId() throws RemoteException;

    void onResult(int i, String str) throws RemoteException;

    public static abstract class LoginAuthCallbackStub extends Binder implements LoginAuthServiceCallback{
        private static final String DESCRIPTOR = "com.netease.mkey.ILoginAuthServiceCallback";
        /**
         * These codes must stay in step with the proxy and onTransact: 1 is onResult and 2 is
         * getId.
         */
        static final int TRANSACTION_getId = 2;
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
                Parcel instance = Parcel.obtain();
                Parcel instance2 = Parcel.obtain();
                try {
                    instance.writeInterfaceToken("com.netease.mkey.ILoginAuthServiceCallback");
                    this.mRemote.transact(2, instance, instance2, 0);
                    instance2.readException();
                    // The reply is read only after readException, matching the order onTransact
                    // writes: writeNoException first, then the string.
                    String readString = instance2.readString();
                    return readString;
                } finally {
                    instance2.recycle();
                    instance.recycle();
                }
            }

            public final String getInterfaceDescriptor() {
                return "com.netease.mkey.ILoginAuthServiceCallback";
            }

            public final void onResult(int i, String str) throws RemoteException {
                Parcel instance = Parcel.obtain();
                Parcel instance2 = Parcel.obtain();
                try {
                    instance.writeInterfaceToken("com.netease.mkey.ILoginAuthServiceCallback");
                    // The int is written before the string. onTransact reads them in that same
                    // order.
                    instance.writeInt(i);
                    instance.writeString(str);
                    this.mRemote.transact(1, instance, instance2, 0);
                    instance2.readException();
                } finally {
                    instance2.recycle();
                    instance.recycle();
                }
            }
        }

        public LoginAuthCallbackStub() {
            attachInterface(this, "com.netease.mkey.ILoginAuthServiceCallback");
        }

        /**
         * This returns null for a null binder, so a missing callback from the remote side becomes
         * null instead of a proxy.
         */
        public static LoginAuthServiceCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.netease.mkey.ILoginAuthServiceCallback");
            return (queryLocalInterface == null || !(queryLocalInterface instanceof LoginAuthServiceCallback)) ? new LoginAuthCallbackProxy(iBinder) : (LoginAuthServiceCallback) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            switch (i) {
                case 1:
                    parcel.enforceInterface("com.netease.mkey.ILoginAuthServiceCallback");
                    onResult(parcel.readInt(), parcel.readString());
                    parcel2.writeNoException();
                    return true;
                case 2:
                    parcel.enforceInterface("com.netease.mkey.ILoginAuthServiceCallback");
                    String id = getId();
                    parcel2.writeNoException();
                    // The no-exception header must come before the result, because the proxy reads
                    // it first.
                    parcel2.writeString(id);
                    return true;
                case 1598968902:
                    parcel2.writeString("com.netease.mkey.ILoginAuthServiceCallback");
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }
    }
}

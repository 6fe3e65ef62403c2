/*
 * Defines a one-method binder interface for a boot-completed notification. Stub is the receiving
 * side: its constructor registers the object under DESCRIPTOR, and onTransact checks the token and
 * calls onBeaconBootCompleted. asInterface returns the local object when the binder lives in this
 * process, and otherwise wraps the binder in Proxy, which sends a one-way transaction. Default
 * does nothing.
 */
package device.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBeaconInterruptCallback extends IInterface {
    public void onBeaconBootCompleted() throws RemoteException;

    public static abstract class Stub extends Binder implements IBeaconInterruptCallback
    {
        private static class Proxy implements IBeaconInterruptCallback
        {
            /**
             * Shared by all proxies; it is set once through Stub.setDefaultImpl and used only when
             * transact returns false.
             */
            public static IBeaconInterruptCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public void onBeaconBootCompleted() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("device.common.IBeaconInterruptCallback");
                    // FLAG_ONEWAY with a null reply means the call returns without waiting for the
                    // receiver, and no result or exception comes back.
                    if (!mRemote.transact(Stub.TRANSACTION_onBeaconBootCompleted, data, null, IBinder.FLAG_ONEWAY)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onBeaconBootCompleted();
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
        }

        private static final String DESCRIPTOR = "device.common.IBeaconInterruptCallback";
        /**
         * Proxy and onTransact must agree on this code; FIRST_CALL_TRANSACTION is the lowest code
         * available for user calls.
         */
        static final int TRANSACTION_onBeaconBootCompleted = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBeaconInterruptCallback asInterface(IBinder obj)
        {
            if((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local match avoids parceling, so calls go straight to the Java object in this
            // process.
            if(((iin != null) && (iin instanceof IBeaconInterruptCallback))) {
                return (IBeaconInterruptCallback)iin;
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onBeaconBootCompleted: {
                    // Throws if the sender's token does not match DESCRIPTOR, so the callback
                    // never runs for a mismatched client.
                    data.enforceInterface(DESCRIPTOR);
                    this.onBeaconBootCompleted();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static boolean setDefaultImpl(IBeaconInterruptCallback impl) {
            // Any call after a successful set throws, even with null; a first call with null
            // returns false and leaves nothing set.
            if ((Proxy.sDefaultImpl != null)) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if(impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IBeaconInterruptCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    public static class Default implements IBeaconInterruptCallback {

        public IBinder asBinder() {
            return null;
        }

        public void onBeaconBootCompleted() throws RemoteException {
        }
    }
}

/*
 * Defines a binder callback that reports a change with one int id. Proxy writes the token and the
 * id into a parcel and sends a one-way transaction. Stub.onTransact checks the token, reads the id
 * back and calls onChanged on the local implementation. asInterface picks either the local object
 * or a Proxy, and Default ignores every call.
 */
package device.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IExGpioInterruptCallback extends IInterface {
    public void onChanged(int id) throws RemoteException;

    public static abstract class Stub extends Binder implements IExGpioInterruptCallback
    {
        private static class Proxy implements IExGpioInterruptCallback
        {
            /**
             * Static, so one fallback serves every proxy; it is consulted only when transact
             * returns false.
             */
            public static IExGpioInterruptCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public void onChanged(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("device.common.IExGpioInterruptCallback");
                    // The id is written after the token because onTransact reads it after
                    // enforceInterface, so onChanged(7) on the sender arrives as onChanged(7) on
                    // the receiver.
                    data.writeInt(id);
                    // One-way with no reply parcel, so exceptions thrown by the receiver never
                    // reach this caller.
                    if (!mRemote.transact(Stub.TRANSACTION_onChanged, data, null, IBinder.FLAG_ONEWAY)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onChanged(id);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
        }

        private static final String DESCRIPTOR = "device.common.IExGpioInterruptCallback";
        /**
         * Shared with the onTransact switch; the sender and the receiver must use the same
         * numbering.
         */
        static final int TRANSACTION_onChanged = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IExGpioInterruptCallback asInterface(IBinder obj)
        {
            if((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if(((iin != null) && (iin instanceof IExGpioInterruptCallback))) {
                return (IExGpioInterruptCallback)iin;
            }
            // Reached for a remote binder, or when the local interface is not this type.
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onChanged(data.readInt());
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static boolean setDefaultImpl(IExGpioInterruptCallback impl) {
            // Throws on any call once a default is set; a null argument only returns false.
            if ((Proxy.sDefaultImpl != null)) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if(impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IExGpioInterruptCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    public static class Default implements IExGpioInterruptCallback {

        public IBinder asBinder() {
            return null;
        }

        public void onChanged(int id) throws RemoteException {
        }
    }
}

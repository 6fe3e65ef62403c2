/*
 * Binder interface for three one-way notifications: a data write failure, a received packet and a
 * state change. Stub is the receiving side and turns transaction codes 1, 2 and 3 back into those
 * calls. Proxy is the sending side: it writes the interface token and arguments into a Parcel and
 * transacts with the same codes. asInterface picks between them. A static default implementation,
 * set once through setDefaultImpl, takes a call locally when the remote transact reports it was
 * not handled. Default is a do-nothing implementation.
 */
package device.common.rfid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRFIDCallback extends IInterface
{

    public abstract static class Stub extends Binder implements IRFIDCallback
    {

        public Stub()
        {
            attachInterface(this, "device.common.rfid.IRFIDCallback");
        }

        /**
         * Returns the local object itself when the binder lives in this process and implements the
         * interface, which avoids parcelling; otherwise it wraps the binder in a Proxy. A null
         * binder gives null.
         */
        public static IRFIDCallback asInterface(IBinder obj)
        {
            if (obj == null)
                return null;
            IInterface iinterface = obj.queryLocalInterface("device.common.rfid.IRFIDCallback");
            if (iinterface != null && (iinterface instanceof IRFIDCallback))
                return (IRFIDCallback)iinterface;
            else
                return new Proxy(obj);
        }

        public static IRFIDCallback getDefaultImpl()
        {
            return Proxy.sDefaultImpl;
        }

        /**
         * Can succeed at most once. After a success, any further call throws
         * IllegalStateException. A null argument returns false and leaves the slot empty.
         */
        public static boolean setDefaultImpl(IRFIDCallback impl)
        {
            if (Proxy.sDefaultImpl != null)
            {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null)
            {
                Proxy.sDefaultImpl = impl;
                return true;
            } else
            {
                return false;
            }
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            // Answers the framework's descriptor query with the interface name.
            if (code == INTERFACE_TRANSACTION)
            {
                reply.writeString("device.common.rfid.IRFIDCallback");
                return true;
            }
            // Each code must match the number the Proxy sends for the same method, or calls would
            // reach the wrong handler. enforceInterface rejects a parcel whose token is not this
            // interface's name.
            if (code == 1)
            {
                data.enforceInterface("device.common.rfid.IRFIDCallback");
                onNotifyDataWriteFail();
                return true;
            }
            if (code == 2)
            {
                data.enforceInterface("device.common.rfid.IRFIDCallback");
                RecvPacket recvpacket;
                // The leading int is the null marker written by the Proxy: 0 means no packet
                // follows, and any other value means a RecvPacket was written after it.
                if (data.readInt() != 0)
                    recvpacket = RecvPacket.CREATOR.createFromParcel(data);
                else
                    recvpacket = null;
                onNotifyReceivedPacket(recvpacket);
                return true;
            }
            if (code == 3)
            {
                data.enforceInterface("device.common.rfid.IRFIDCallback");
                onNotifyChangedState(data.readInt());
                return true;
            } else
            {
                // Unknown codes go to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy
            implements IRFIDCallback
        {

            public static IRFIDCallback sDefaultImpl;
            private IBinder mRemote;

            public IBinder asBinder()
            {
                return mRemote;
            }

            public void onNotifyChangedState(int state)
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("device.common.rfid.IRFIDCallback");
                    parcel.writeInt(state);
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, and no
                    // reply parcel is used. Example: onNotifyChangedState(5) writes the token and
                    // 5 and sends code 3, where Stub reads 5 and calls its own
                    // onNotifyChangedState(5). The default implementation is called here instead
                    // only if transact returns false and such an implementation exists.
                    if (mRemote.transact(3, parcel, null, IBinder.FLAG_ONEWAY) || getDefaultImpl() == null)
                    {
                        return;
                    }
                    getDefaultImpl().onNotifyChangedState(state);
                } finally
                {
                    // Returns the parcel to the pool on every path, including a thrown
                    // RemoteException.
                    parcel.recycle();
                }
            }

            public void onNotifyDataWriteFail()
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("device.common.rfid.IRFIDCallback");
                    if (mRemote.transact(1, parcel, null, IBinder.FLAG_ONEWAY) || getDefaultImpl() == null)
                    {
                        return;
                    }
                    getDefaultImpl().onNotifyDataWriteFail();
                } finally
                {
                    parcel.recycle();
                }
            }

            public void onNotifyReceivedPacket(RecvPacket recvpacket)
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("device.common.rfid.IRFIDCallback");
                    if (recvpacket != null)
                    {
                        parcel.writeInt(1);
                        recvpacket.writeToParcel(parcel, 0);
                    } else
                    {
                        parcel.writeInt(0);
                    }
                    if (mRemote.transact(2, parcel, null, IBinder.FLAG_ONEWAY) || getDefaultImpl() == null)
                    {
                        return;
                    }
                    getDefaultImpl().onNotifyReceivedPacket(recvpacket);
                } finally
                {
                    parcel.recycle();
                }
            }

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }
        }

    }

    class Default implements IRFIDCallback
    {

        public IBinder asBinder()
        {
            return null;
        }

        public void onNotifyChangedState(int state)
        {
        }

        public void onNotifyDataWriteFail()
        {
        }

        public void onNotifyReceivedPacket(RecvPacket recvpacket)
        {
        }

        public Default()
        {
        }
    }


    public abstract void onNotifyChangedState(int state)
        throws RemoteException;

    public abstract void onNotifyDataWriteFail()
        throws RemoteException;

    public abstract void onNotifyReceivedPacket(RecvPacket recvpacket)
        throws RemoteException;
}

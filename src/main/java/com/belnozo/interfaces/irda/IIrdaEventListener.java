/*
 * Receiving side of the Irda event callback: an object built from Stub takes each incoming
 * transaction, checks its interface token and passes the event code to onIrdaEvent.
 */
package com.belnozo.interfaces.irda;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the irda_manager service calls when the Irda port changes state.
 */
public interface IIrdaEventListener extends IInterface {
    /**
     * @param event the port event code sent by the service
     */
    void onIrdaEvent(int event) throws RemoteException;

    public static abstract class Stub extends Binder implements IIrdaEventListener {
        private static final String DESCRIPTOR = "com.belnozo.interfaces.irda.IIrdaEventListener";
        /**
         * This is the only call code the Stub dispatches, so a sender must use
         * FIRST_CALL_TRANSACTION to deliver onIrdaEvent.
         */
        static final int TRANSACTION_onIrdaEvent = FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR, so a queryLocalInterface with that
            // descriptor in this process returns it directly instead of going through a parcel.
            attachInterface(this, DESCRIPTOR);
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onIrdaEvent:
                    // Rejects a parcel whose interface token is not DESCRIPTOR before the event
                    // int is read from it.
                    data.enforceInterface(DESCRIPTOR);
                    this.onIrdaEvent(data.readInt());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}

/*
 * Client side of the irda_manager service: asInterface wraps a binder from another process in
 * Proxy, whose methods write the interface token and their arguments, send one transaction and
 * read the reply. Call codes are FIRST_CALL_TRANSACTION plus 0 to 6 in declaration order, so the
 * serving side must number the methods the same way. Port calls carry a caller token binder, and
 * listeners travel as their binders.
 */
package com.belnozo.interfaces.irda;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface of the irda_manager system service, which owns the Irda serial port.
 */
public interface IIrdaManagerService extends IInterface {
    int openPort(String portName, int bauds, IBinder token) throws RemoteException;

    /**
     * The proxy sends parity as the int 1 or 0 rather than as a boolean.
     */
    int openPortWParam(String portName, int bauds, int nbits, boolean parity, int stopBits, int flowControls, IBinder token) throws RemoteException;

    int writeBuffer(byte[] buffer, int size, IBinder token) throws RemoteException;

    /**
     * Fills response with up to nbByte received bytes, waiting at most timeout.
     */
    int waitResponse(byte[] response, int nbByte, long timeout, IBinder token) throws RemoteException;

    void closePort(IBinder token) throws RemoteException;

    boolean addIrdaEventListener(IIrdaEventListener listener) throws RemoteException;

    boolean removeIrdaEventListener(IIrdaEventListener listener) throws RemoteException;

    public static abstract class Stub extends Binder implements IIrdaManagerService {
        private static final String DESCRIPTOR = "com.belnozo.interfaces.irda.IIrdaManagerService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for null, the local object for a binder of this process, and a Proxy
         * for any other binder.
         */
        public static IIrdaManagerService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IIrdaManagerService) {
                return (IIrdaManagerService) iin;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each method gets its request parcel from start and hands it to call, which recycles it
         * whether or not the transaction succeeds.
         */
        private static class Proxy implements IIrdaManagerService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Sends one call (codes follow the declaration order) and returns the reply with the
             * remote exception, if any, already thrown.
             */
            private Parcel call(int index, Parcel data) throws RemoteException {
                // On success the reply goes back to the caller, who must read it and then recycle
                // it; on an exception it is recycled here before rethrowing.
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(FIRST_CALL_TRANSACTION + index, data, reply, 0);
                    // readException throws any exception the serving side wrote into the reply, so
                    // the caller sees it here as if it had been thrown locally.
                    reply.readException();
                } catch (RuntimeException | RemoteException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
                return reply;
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                // The token must come first in every request, because enforceInterface checks it
                // on the receiving side before any argument is read.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * Reads one int and recycles the reply, so it must be the last read from that parcel.
             */
            private int readInt(Parcel reply) {
                int result = reply.readInt();
                reply.recycle();
                return result;
            }

            public int openPort(String portName, int bauds, IBinder token) throws RemoteException {
                Parcel data = start();
                data.writeString(portName);
                data.writeInt(bauds);
                data.writeStrongBinder(token);
                return readInt(call(0, data));
            }

            public int openPortWParam(String portName, int bauds, int nbits, boolean parity, int stopBits, int flowControls, IBinder token) throws RemoteException {
                Parcel data = start();
                data.writeString(portName);
                data.writeInt(bauds);
                data.writeInt(nbits);
                data.writeInt(parity ? 1 : 0);
                data.writeInt(stopBits);
                data.writeInt(flowControls);
                data.writeStrongBinder(token);
                return readInt(call(1, data));
            }

            public int writeBuffer(byte[] buffer, int size, IBinder token) throws RemoteException {
                Parcel data = start();
                data.writeByteArray(buffer);
                data.writeInt(size);
                data.writeStrongBinder(token);
                return readInt(call(2, data));
            }

            public int waitResponse(byte[] response, int nbByte, long timeout, IBinder token) throws RemoteException {
                Parcel data = start();
                // Only the buffer's length is sent, not its content; the reply carries the result
                // int first and then the array, which readByteArray copies into response, so the
                // returned array must have response's length.
                data.writeInt(response.length);
                data.writeInt(nbByte);
                data.writeLong(timeout);
                data.writeStrongBinder(token);
                Parcel reply = call(3, data);
                int result = reply.readInt();
                reply.readByteArray(response);
                reply.recycle();
                return result;
            }

            public void closePort(IBinder token) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(token);
                // Nothing is read from the reply, but call has already thrown any remote exception
                // before it is recycled.
                call(4, data).recycle();
            }

            public boolean addIrdaEventListener(IIrdaEventListener listener) throws RemoteException {
                Parcel data = start();
                // A null listener is sent as a null binder instead of failing on this side.
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                // The boolean arrives as an int, and any nonzero value counts as true.
                return readInt(call(5, data)) != 0;
            }

            public boolean removeIrdaEventListener(IIrdaEventListener listener) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                return readInt(call(6, data)) != 0;
            }
        }
    }
}

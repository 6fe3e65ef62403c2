package device.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method may throw RemoteException when the call goes through a Proxy to another process.
 * The int results of setters and control calls are produced by the implementing service and passed
 * back unchanged by the transport code here.
 */
public interface IBeaconService extends IInterface {
    boolean getAdvertisingOn() throws RemoteException;

    String getDeviceId() throws RemoteException;

    String getFirmwareVersion() throws RemoteException;

    String getMacAddress() throws RemoteException;

    int getCompanyId() throws RemoteException;

    int getMajorNumber() throws RemoteException;

    int getMinorNumber() throws RemoteException;

    int getTxRssiLevel() throws RemoteException;

    int getTxPowerLevel() throws RemoteException;

    long getTxInterval() throws RemoteException;

    /**
     * The caller supplies the buffer to be filled. Across processes only its length travels out;
     * the service fills a fresh array of that length, and its contents are copied back into the
     * caller's array. A null buffer travels as length -1 and reaches the service as null.
     */
    int getUuid(byte[] uuid) throws RemoteException;

    int resetModule() throws RemoteException;

    int setAdvertisingOnOff(boolean enable) throws RemoteException;

    int setDfuMode() throws RemoteException;

    int setDeviceFirmwareUpgradeMode() throws RemoteException;

    int setPowerOnOff(boolean enable) throws RemoteException;

    int setCompanyId(int companyId) throws RemoteException;

    int setMajorNumber(int major) throws RemoteException;

    int setMinorNumber(int minor) throws RemoteException;

    int setReinitialize() throws RemoteException;

    int setTxRssiLevel(int rssi) throws RemoteException;

    int setTxPowerLevel(int level) throws RemoteException;

    int setTxInterval(long interval) throws RemoteException;

    /**
     * The whole array, or null, is sent to the service; nothing is copied back into it.
     */
    int setUuid(byte[] uuid) throws RemoteException;

    int startAdvertisingWhenDevicePowerOff(boolean enable) throws RemoteException;

    /**
     * The callback crosses the process boundary as its binder, so the service receives a wrapper
     * around the same remote object rather than the caller's Java instance.
     */
    boolean registerCallback(IBeaconInterruptCallback callback) throws RemoteException;

    boolean unregisterCallback(IBeaconInterruptCallback callback) throws RemoteException;

    int ctrl_getfd() throws RemoteException;

    int ctrl_open(String path, int fdmode) throws RemoteException;

    void ctrl_close(int fd) throws RemoteException;

    /**
     * The buffer's current contents travel to the service, and whatever the service leaves in its
     * copy is written back into the caller's array after the call.
     */
    int ctrl_readArray(int fd, byte[] data, int maxlen) throws RemoteException;

    /**
     * As with ctrl_readArray, the buffer's contents go out and the service's copy is written back
     * into the caller's array once the call returns.
     */
    int ctrl_writeArray(int fd, byte[] data, int off, int maxlen) throws RemoteException;

    /**
     * Base class for the serving side: a subclass implements the interface methods, and this class
     * turns incoming transactions into calls on them.
     */
    public static abstract class Stub extends Binder implements IBeaconService {
        /**
         * Written as the first field of every request by the Proxy and checked by enforceInterface
         * on arrival; both sides must use the same string, or each call fails the check.
         */
        private static final String DESCRIPTOR = "device.common.IBeaconService";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on it returns the
            // object itself, which lets asInterface hand same-process callers the object directly,
            // with no parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when the binder belongs to this process
         * and implements the interface, and otherwise a new Proxy wrapping the binder; each remote
         * call creates a separate Proxy.
         */
        public static IBeaconService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // The instanceof test keeps a local object registered under the same descriptor but
            // not implementing this interface from being cast; such a binder is wrapped in a Proxy
            // instead.
            if (localInterface == null || !(localInterface instanceof IBeaconService)) {
                return new Proxy(binder);
            }
            return (IBeaconService) localInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            // The Stub is itself the Binder, so the object handed to other processes is this
            // instance.
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            byte[] uuidBuffer;
            // INTERFACE_TRANSACTION: reply with the interface descriptor
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case 1:
                    // Reads the token the Proxy wrote with writeInterfaceToken; if it does not
                    // equal DESCRIPTOR, Parcel throws SecurityException and the method is not
                    // called.
                    data.enforceInterface(DESCRIPTOR);
                    boolean advertisingOn = getAdvertisingOn();
                    // The exception marker goes before the result because the Proxy calls
                    // readException first and only then reads the value; swapping the order would
                    // make each side misread the other.
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false, and the Proxy turns
                    // any nonzero value back into true.
                    reply.writeInt(advertisingOn ? 1 : 0);
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = getDeviceId();
                    reply.writeNoException();
                    reply.writeString(deviceId);
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    String firmwareVersion = getFirmwareVersion();
                    reply.writeNoException();
                    reply.writeString(firmwareVersion);
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    String macAddress = getMacAddress();
                    reply.writeNoException();
                    reply.writeString(macAddress);
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    int companyId = getCompanyId();
                    reply.writeNoException();
                    reply.writeInt(companyId);
                    return true;
                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    int majorNumber = getMajorNumber();
                    reply.writeNoException();
                    reply.writeInt(majorNumber);
                    return true;
                case 7:
                    data.enforceInterface(DESCRIPTOR);
                    int minorNumber = getMinorNumber();
                    reply.writeNoException();
                    reply.writeInt(minorNumber);
                    return true;
                case 8:
                    data.enforceInterface(DESCRIPTOR);
                    int txRssiLevel = getTxRssiLevel();
                    reply.writeNoException();
                    reply.writeInt(txRssiLevel);
                    return true;
                case 9:
                    data.enforceInterface(DESCRIPTOR);
                    int txPowerLevel = getTxPowerLevel();
                    reply.writeNoException();
                    reply.writeInt(txPowerLevel);
                    return true;
                case 10:
                    data.enforceInterface(DESCRIPTOR);
                    long txInterval = getTxInterval();
                    reply.writeNoException();
                    // The interval is written as a long and the Proxy for code 10 reads it with
                    // readLong; writing an int here would desynchronise the reply.
                    reply.writeLong(txInterval);
                    return true;
                case 11:
                    data.enforceInterface(DESCRIPTOR);
                    // The Proxy sends only the length of the caller's buffer, or -1 for a null
                    // buffer, never its contents.
                    int uuidLength = data.readInt();
                    if (uuidLength < 0) {
                        uuidBuffer = null;
                    } else {
                        // A fresh zero-filled array of the requested size is made here; for
                        // example, a caller passing a 6-byte array gets a 6-byte array here, the
                        // implementation fills it, and those 6 bytes travel back.
                        uuidBuffer = new byte[uuidLength];
                    }
                    int getUuidResult = getUuid(uuidBuffer);
                    reply.writeNoException();
                    // The result int precedes the array, matching the Proxy, which reads the int
                    // and then copies the array into the caller's buffer.
                    reply.writeInt(getUuidResult);
                    // Sends back the array the implementation filled; when the caller passed null,
                    // a null array is written.
                    reply.writeByteArray(uuidBuffer);
                    return true;
                case 12:
                    data.enforceInterface(DESCRIPTOR);
                    int resetModuleResult = resetModule();
                    reply.writeNoException();
                    reply.writeInt(resetModuleResult);
                    return true;
                case 13:
                    data.enforceInterface(DESCRIPTOR);
                    // The flag arrives as an int, and any nonzero value is taken as true.
                    int advertisingOnOffResult = setAdvertisingOnOff(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(advertisingOnOffResult);
                    return true;
                case 14:
                    data.enforceInterface(DESCRIPTOR);
                    int dfuModeResult = setDfuMode();
                    reply.writeNoException();
                    reply.writeInt(dfuModeResult);
                    return true;
                case 15:
                    data.enforceInterface(DESCRIPTOR);
                    int deviceFirmwareUpgradeModeResult = setDeviceFirmwareUpgradeMode();
                    reply.writeNoException();
                    reply.writeInt(deviceFirmwareUpgradeModeResult);
                    return true;
                case 16:
                    data.enforceInterface(DESCRIPTOR);
                    int powerOnOffResult = setPowerOnOff(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(powerOnOffResult);
                    return true;
                case 17:
                    data.enforceInterface(DESCRIPTOR);
                    int companyIdResult = setCompanyId(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(companyIdResult);
                    return true;
                case 18:
                    data.enforceInterface(DESCRIPTOR);
                    int majorNumberResult = setMajorNumber(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(majorNumberResult);
                    return true;
                case 19:
                    data.enforceInterface(DESCRIPTOR);
                    int minorNumberResult = setMinorNumber(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(minorNumberResult);
                    return true;
                case 20:
                    data.enforceInterface(DESCRIPTOR);
                    int reinitializeResult = setReinitialize();
                    reply.writeNoException();
                    reply.writeInt(reinitializeResult);
                    return true;
                case 21:
                    data.enforceInterface(DESCRIPTOR);
                    int txRssiLevelResult = setTxRssiLevel(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(txRssiLevelResult);
                    return true;
                case 22:
                    data.enforceInterface(DESCRIPTOR);
                    int txPowerLevelResult = setTxPowerLevel(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(txPowerLevelResult);
                    return true;
                case 23:
                    data.enforceInterface(DESCRIPTOR);
                    // The interval arrives as a long, matching the Proxy's writeLong, while the
                    // status goes back as an int.
                    int txIntervalResult = setTxInterval(data.readLong());
                    reply.writeNoException();
                    reply.writeInt(txIntervalResult);
                    return true;
                case 24:
                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray rebuilds the array the Proxy sent, returning null when the
                    // caller sent a null array.
                    int uuidResult = setUuid(data.createByteArray());
                    reply.writeNoException();
                    reply.writeInt(uuidResult);
                    return true;
                case 25:
                    data.enforceInterface(DESCRIPTOR);
                    int startAdvertisingResult = startAdvertisingWhenDevicePowerOff(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(startAdvertisingResult);
                    return true;
                case 26:
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a raw binder and is converted through
                    // IBeaconInterruptCallback.Stub.asInterface before being handed to the
                    // implementation.
                    boolean registered = registerCallback(IBeaconInterruptCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(registered ? 1 : 0);
                    return true;
                case 27:
                    data.enforceInterface(DESCRIPTOR);
                    // Unregistration receives the callback the same way as registration, as a
                    // binder converted through IBeaconInterruptCallback.Stub.asInterface.
                    boolean unregistered = unregisterCallback(IBeaconInterruptCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(unregistered ? 1 : 0);
                    return true;
                case 28:
                    data.enforceInterface(DESCRIPTOR);
                    int getFdResult = ctrl_getfd();
                    reply.writeNoException();
                    reply.writeInt(getFdResult);
                    return true;
                case 29:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the path string is read before
                    // the mode int, the same order the Proxy writes them.
                    int openResult = ctrl_open(data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(openResult);
                    return true;
                case 30:
                    data.enforceInterface(DESCRIPTOR);
                    // No result is written for this void call; the reply carries only the
                    // exception marker that the Proxy checks.
                    ctrl_close(data.readInt());
                    reply.writeNoException();
                    return true;
                case 31:
                    data.enforceInterface(DESCRIPTOR);
                    int readFd = data.readInt();
                    // The request carries the caller's whole buffer, and maxlen follows it, so the
                    // array must be read before maxlen.
                    byte[] readBuffer = data.createByteArray();
                    int readArrayResult = ctrl_readArray(readFd, readBuffer, data.readInt());
                    reply.writeNoException();
                    reply.writeInt(readArrayResult);
                    // The buffer goes back after the result so the Proxy can copy the
                    // implementation's changes into the caller's array.
                    reply.writeByteArray(readBuffer);
                    return true;
                case 32:
                    data.enforceInterface(DESCRIPTOR);
                    int writeFd = data.readInt();
                    byte[] writeBuffer = data.createByteArray();
                    // Left-to-right argument evaluation reads off before maxlen, matching the
                    // order the Proxy writes them after the buffer.
                    int writeArrayResult = ctrl_writeArray(writeFd, writeBuffer, data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(writeArrayResult);
                    // The buffer is returned after the call as well, and the Proxy copies it back
                    // into the caller's array.
                    reply.writeByteArray(writeBuffer);
                    return true;
                default:
                    // Codes outside 1 to 32 go to Binder, which handles its own system codes and
                    // reports any others as unhandled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Installs the fallback that every Proxy in the process uses when the remote side does not
         * handle a code. A second call after a non-null implementation is installed throws
         * IllegalStateException; a null argument returns false and leaves the slot empty, so a
         * later call can still install one.
         */
        public static boolean setDefaultImpl(IBeaconService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns the fallback installed by setDefaultImpl, or null when none has been set.
         */
        public static IBeaconService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        private static class Proxy implements IBeaconService {
            /**
             * One static slot shared by all Proxy instances in the process and filled only through
             * Stub.setDefaultImpl.
             */
            public static IBeaconService sDefaultImpl;
            /**
             * Binder of the remote service; each call is sent through it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                // Returns the wrapped remote binder rather than this object, so passing the Proxy
                // on to another call forwards the original binder.
                return this.mRemote;
            }

            @Override // device.common.IBeaconService
            public boolean getAdvertisingOn() throws RemoteException {
                // Parcels come from a pool and are returned in the finally block on every path,
                // including when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must be the first field of the request because onTransact checks
                    // it before reading any arguments.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // transact returns false when the remote side reports the code as unhandled.
                    // Only when that happens and a default implementation is installed does the
                    // call go to that default; in every other case the reply is read.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        // readException reads the marker written by the service and rethrows an
                        // exception the service reported, before any result is read.
                        reply.readException();
                        return reply.readInt() != 0;
                    }
                    // The fallback receives the same arguments the caller passed, and its result
                    // is returned as is.
                    return Stub.getDefaultImpl().getAdvertisingOn();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // device.common.IBeaconService
            public String getDeviceId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // The string is read exactly as onTransact wrote it, so a null returned by
                        // the service arrives as null.
                        return reply.readString();
                    }
                    return Stub.getDefaultImpl().getDeviceId();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // device.common.IBeaconService
            public String getFirmwareVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    return Stub.getDefaultImpl().getFirmwareVersion();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // device.common.IBeaconService
            public String getMacAddress() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(4, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    return Stub.getDefaultImpl().getMacAddress();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // device.common.IBeaconService
            public int getCompanyId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(5, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().getCompanyId();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // device.common.IBeaconService
            public int getMajorNumber() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(6, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().getMajorNumber();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // device.common.IBeaconService
            public int getMinorNumber() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(7, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().getMinorNumber();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // device.common.IBeaconService
            public int getTxRssiLevel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(8, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().getTxRssiLevel();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // device.common.IBeaconService
            public int getTxPowerLevel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(9, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().getTxPowerLevel();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // device.common.IBeaconService
            public long getTxInterval() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(10, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // Read as a long because onTransact writes the interval for code 10 with
                        // writeLong.
                        return reply.readLong();
                    }
                    return Stub.getDefaultImpl().getTxInterval();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // device.common.IBeaconService
            public int getUuid(byte[] uuid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Only the buffer's length is sent, with -1 standing for null, so the service
                    // knows what size of array to fill without receiving any bytes.
                    if (uuid == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(uuid.length);
                    }
                    if (this.mRemote.transact(11, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // The status int comes first in the reply and the filled array after it,
                        // the order onTransact writes them.
                        int result = reply.readInt();
                        // Copies the returned bytes into the caller's own array, so the caller
                        // sees the result through the buffer it passed in; the array sent back has
                        // the length taken from that buffer.
                        reply.readByteArray(uuid);
                        return result;
                    }
                    // The fallback gets the caller's buffer itself and fills it directly, with
                    // nothing copied.
                    return Stub.getDefaultImpl().getUuid(uuid);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // device.common.IBeaconService
            public int resetModule() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(12, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().resetModule();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // device.common.IBeaconService
            public int setAdvertisingOnOff(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The flag is sent as 1 or 0; onTransact treats any nonzero value as true.
                    data.writeInt(enable ? 1 : 0);
                    if (this.mRemote.transact(13, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    // The fallback receives the original boolean, not its int encoding.
                    return Stub.getDefaultImpl().setAdvertisingOnOff(enable);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // device.common.IBeaconService
            public int setDfuMode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(14, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().setDfuMode();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // device.common.IBeaconService
            public int setDeviceFirmwareUpgradeMode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(15, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().setDeviceFirmwareUpgradeMode();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // device.common.IBeaconService
            public int setPowerOnOff(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Encoded as 1 or 0 exactly as in setAdvertisingOnOff; the service side
                    // decodes it by testing for nonzero.
                    data.writeInt(enable ? 1 : 0);
                    if (this.mRemote.transact(16, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().setPowerOnOff(enable);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // device.common.IBeaconService
            public int setCompanyId(int companyId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The company id is sent as a plain int with no range check here; any limits
                    // are left to the service.
                    data.writeInt(companyId);
                    if (this.mRemote.transact(17, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().setCompanyId(companyId);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // device.common.IBeaconService
            public int setMajorNumber(int major) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(major);
                    if (this.mRemote.transact(18, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().setMajorNumber(major);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // device.common.IBeaconService
            public int setMinorNumber(int minor) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(minor);
                    if (this.mRemote.transact(19, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().setMinorNumber(minor);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // device.common.IBeaconService
            public int setReinitialize() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(20, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().setReinitialize();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // device.common.IBeaconService
            public int setTxRssiLevel(int rssi) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(rssi);
                    if (this.mRemote.transact(21, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().setTxRssiLevel(rssi);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // device.common.IBeaconService
            public int setTxPowerLevel(int level) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(level);
                    if (this.mRemote.transact(22, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().setTxPowerLevel(level);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // device.common.IBeaconService
            public int setTxInterval(long interval) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The interval goes out as a long, while the status comes back as an int.
                    data.writeLong(interval);
                    if (this.mRemote.transact(23, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().setTxInterval(interval);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // device.common.IBeaconService
            public int setUuid(byte[] uuid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The full array is sent; a null array is written as a null marker that the
                    // service side turns back into null.
                    data.writeByteArray(uuid);
                    if (this.mRemote.transact(24, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().setUuid(uuid);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // device.common.IBeaconService
            public int startAdvertisingWhenDevicePowerOff(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same 1 or 0 encoding as the other on/off calls.
                    data.writeInt(enable ? 1 : 0);
                    if (this.mRemote.transact(25, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().startAdvertisingWhenDevicePowerOff(enable);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // device.common.IBeaconService
            public boolean registerCallback(IBeaconInterruptCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null callback is sent as a null binder; otherwise the callback's own
                    // binder is sent so the service can call it.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(26, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt() != 0;
                    }
                    return Stub.getDefaultImpl().registerCallback(callback);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // device.common.IBeaconService
            public boolean unregisterCallback(IBeaconInterruptCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Sends the same binder that registerCallback sent for this callback, so the
                    // service can match the two.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(27, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt() != 0;
                    }
                    return Stub.getDefaultImpl().unregisterCallback(callback);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // device.common.IBeaconService
            public int ctrl_getfd() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // No arguments follow the token; the reply carries only the exception marker
                    // and an int.
                    if (this.mRemote.transact(28, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().ctrl_getfd();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // device.common.IBeaconService
            public int ctrl_open(String path, int fdmode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The path string is written before the mode, the order onTransact reads them
                    // in.
                    data.writeString(path);
                    data.writeInt(fdmode);
                    if (this.mRemote.transact(29, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().ctrl_open(path, fdmode);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // device.common.IBeaconService
            public void ctrl_close(int fd) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(fd);
                    if (this.mRemote.transact(30, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        // A void call reads only the exception marker from the reply.
                        reply.readException();
                    } else {
                        // Without a result to read, the fallback is called only for its effect.
                        Stub.getDefaultImpl().ctrl_close(fd);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // device.common.IBeaconService
            public int ctrl_readArray(int fd, byte[] buffer, int maxlen) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(fd);
                    // Order of fields is fd, buffer contents, then maxlen; onTransact reads them
                    // in this same sequence.
                    data.writeByteArray(buffer);
                    data.writeInt(maxlen);
                    if (this.mRemote.transact(31, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // The status int is read first and the buffer contents after it, following
                        // onTransact's write order.
                        int result = reply.readInt();
                        // The service's copy of the buffer is copied back into the caller's array,
                        // which must have the length it had when sent.
                        reply.readByteArray(buffer);
                        return result;
                    }
                    // The fallback gets the caller's own array and any changes it makes land there
                    // directly.
                    return Stub.getDefaultImpl().ctrl_readArray(fd, buffer, maxlen);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // device.common.IBeaconService
            public int ctrl_writeArray(int fd, byte[] buffer, int off, int maxlen) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(fd);
                    // Fields go out as fd, buffer, off, maxlen; onTransact reads off and maxlen in
                    // that order after the array.
                    data.writeByteArray(buffer);
                    data.writeInt(off);
                    data.writeInt(maxlen);
                    if (this.mRemote.transact(32, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        int result = reply.readInt();
                        // The buffer is copied back after a write as well, so any change the
                        // service makes to its copy shows up in the caller's array.
                        reply.readByteArray(buffer);
                        return result;
                    }
                    // The fallback receives all four arguments unchanged, including the caller's
                    // own buffer.
                    return Stub.getDefaultImpl().ctrl_writeArray(fd, buffer, off, maxlen);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Implementation with no behaviour: every getter returns zero, false or null, every setter and
     * control call returns 0, and ctrl_close does nothing. Its getUuid and ctrl_readArray leave
     * the buffer untouched.
     */
    public static class Default implements IBeaconService {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            // Returning null means this object is not backed by any binder, so it cannot be sent
            // to another process.
            return null;
        }

        @Override // device.common.IBeaconService
        public void ctrl_close(int fd) {
        }

        @Override // device.common.IBeaconService
        public int ctrl_getfd() {
            // Returns 0 without opening or looking up anything.
            return 0;
        }

        @Override // device.common.IBeaconService
        public int ctrl_open(String path, int fdmode) {
            return 0;
        }

        @Override // device.common.IBeaconService
        public int ctrl_readArray(int fd, byte[] data, int maxlen) {
            // Returns 0 and leaves the buffer as the caller passed it.
            return 0;
        }

        @Override // device.common.IBeaconService
        public int ctrl_writeArray(int fd, byte[] data, int off, int maxlen) {
            // Returns 0 without reading the buffer, offset or length.
            return 0;
        }

        @Override // device.common.IBeaconService
        public boolean getAdvertisingOn() {
            // Reports false whatever state is asked about.
            return false;
        }

        @Override // device.common.IBeaconService
        public int getCompanyId() {
            return 0;
        }

        @Override // device.common.IBeaconService
        public String getDeviceId() {
            // Returns null; callers that use this implementation must handle a null id.
            return null;
        }

        @Override // device.common.IBeaconService
        public String getFirmwareVersion() {
            return null;
        }

        @Override // device.common.IBeaconService
        public String getMacAddress() {
            return null;
        }

        @Override // device.common.IBeaconService
        public int getMajorNumber() {
            return 0;
        }

        @Override // device.common.IBeaconService
        public int getMinorNumber() {
            return 0;
        }

        @Override // device.common.IBeaconService
        public long getTxInterval() {
            // Returns 0L, matching the long type of the interval.
            return 0L;
        }

        @Override // device.common.IBeaconService
        public int getTxPowerLevel() {
            return 0;
        }

        @Override // device.common.IBeaconService
        public int getTxRssiLevel() {
            return 0;
        }

        @Override // device.common.IBeaconService
        public int getUuid(byte[] uuid) {
            // Returns 0 and does not write into the given buffer, so it keeps whatever the caller
            // put in it.
            return 0;
        }

        @Override // device.common.IBeaconService
        public boolean registerCallback(IBeaconInterruptCallback callback) {
            // Reports false and keeps no reference to the callback, so nothing is ever delivered
            // to it.
            return false;
        }

        @Override // device.common.IBeaconService
        public int resetModule() {
            return 0;
        }

        @Override // device.common.IBeaconService
        public int setAdvertisingOnOff(boolean enable) {
            // Returns 0 and changes nothing; the flag is ignored.
            return 0;
        }

        @Override // device.common.IBeaconService
        public int setCompanyId(int companyId) {
            return 0;
        }

        @Override // device.common.IBeaconService
        public int setDeviceFirmwareUpgradeMode() {
            return 0;
        }

        @Override // device.common.IBeaconService
        public int setDfuMode() {
            return 0;
        }

        @Override // device.common.IBeaconService
        public int setMajorNumber(int major) {
            return 0;
        }

        @Override // device.common.IBeaconService
        public int setMinorNumber(int minor) {
            return 0;
        }

        @Override // device.common.IBeaconService
        public int setPowerOnOff(boolean enable) {
            return 0;
        }

        @Override // device.common.IBeaconService
        public int setReinitialize() {
            return 0;
        }

        @Override // device.common.IBeaconService
        public int setTxInterval(long interval) {
            // Returns 0 for any interval, the long argument is not checked.
            return 0;
        }

        @Override // device.common.IBeaconService
        public int setTxPowerLevel(int level) {
            return 0;
        }

        @Override // device.common.IBeaconService
        public int setTxRssiLevel(int rssi) {
            return 0;
        }

        @Override // device.common.IBeaconService
        public int setUuid(byte[] uuid) {
            // Returns 0 without reading the array, which may be null.
            return 0;
        }

        @Override // device.common.IBeaconService
        public int startAdvertisingWhenDevicePowerOff(boolean enable) {
            return 0;
        }

        @Override // device.common.IBeaconService
        public boolean unregisterCallback(IBeaconInterruptCallback callback) {
            // Reports false because nothing was ever registered here.
            return false;
        }
    }
}

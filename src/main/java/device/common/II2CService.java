/*
 * Binder IPC contract for driving an I2C device named by a path string: open it with a delay
 * value, set the slave address, read into a buffer, write a byte range and close it. A caller gets
 * an II2CService from Stub.asInterface, which returns the local object when it is in the same
 * process, or otherwise a Proxy that packs each call into a Parcel under codes 1 to 5.
 * Stub.onTransact unpacks the same fields in the same order and replies with a no-exception marker
 * followed by the result. A process-wide fallback set through setDefaultImpl is used when the
 * remote end does not handle a transaction.
 */
package device.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface II2CService extends IInterface {
   boolean open(String path, int delaytime) throws RemoteException;

   boolean close(String path) throws RemoteException;

   int read(String path, byte[] buff, int size) throws RemoteException;

   boolean write(String path, byte[] buff, int start, int end) throws RemoteException;

   boolean setSlaveAddress(String path, int addr) throws RemoteException;

   /**
    * Base class a service extends to receive calls; attachInterface in the constructor registers
    * this object under the descriptor so queryLocalInterface finds it in the same process.
    */
   public abstract static class Stub extends Binder implements II2CService {
      public Stub() {
         this.attachInterface(this, "device.common.II2CService");
      }

      /**
       * Returns null for a null binder. A same-process binder that registered II2CService is cast
       * directly so calls skip parceling, and anything else is wrapped in a new Proxy.
       */
      public static II2CService asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface("device.common.II2CService");
            return iin != null && iin instanceof II2CService ? (II2CService)iin : new Proxy(obj);
         }
      }

      public IBinder asBinder() {
         return this;
      }

      /**
       * Each case must read fields in exactly the order the matching Proxy method wrote them after
       * the interface token, and write the reply in the order the Proxy reads it; enforceInterface
       * rejects a parcel whose token names another descriptor. Booleans travel as ints, so an open
       * that returns true writes 1 and the Proxy turns 1 != 0 back into true.
       */
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch(code) {
            case 1:
               data.enforceInterface("device.common.II2CService");
               boolean _result = this.open(data.readString(), data.readInt());
               reply.writeNoException();
               reply.writeInt(_result ? 1 : 0);
               return true;
            case 2:
               data.enforceInterface("device.common.II2CService");
               boolean _result2 = this.close(data.readString());
               reply.writeNoException();
               reply.writeInt(_result2 ? 1 : 0);
               return true;
            case 3:
               data.enforceInterface("device.common.II2CService");
               // Only the buffer length crosses the wire, not its contents, and a length of -1
               // marks a null buffer. For a 16-byte buffer and size 8 the stub allocates a fresh
               // byte[16], lets read fill it, then replies with the count followed by all 16
               // bytes.
               String _path = data.readString();
               int _bufferLength = data.readInt();
               byte[] _buffer = null;
               if(_bufferLength >= 0) {
                  _buffer = new byte[_bufferLength];
               }
               int _byteCnt = data.readInt();
               int _result3 = this.read(_path, _buffer, _byteCnt);
               reply.writeNoException();
               reply.writeInt(_result3);
               reply.writeByteArray(_buffer);
               return true;
            case 4:
               data.enforceInterface("device.common.II2CService");
               // Java evaluates arguments left to right, so path, array, start and end are read in
               // the order the Proxy wrote them; createByteArray hands the service a new array.
               boolean _result4 = this.write(data.readString(), data.createByteArray(), data.readInt(), data.readInt());
               reply.writeNoException();
               reply.writeInt(_result4 ? 1 : 0);
               return true;
            case 5:
               data.enforceInterface("device.common.II2CService");
               boolean _result5 = this.setSlaveAddress(data.readString(), data.readInt());
               reply.writeNoException();
               reply.writeInt(_result5 ? 1 : 0);
               return true;
            // Answers the framework's descriptor query with the same string used for the interface
            // token.
            case INTERFACE_TRANSACTION:
               reply.writeString("device.common.II2CService");
               return true;
            default:
               return super.onTransact(code, data, reply, flags);
         }
      }

      /**
       * Installs the shared fallback at most once: a null argument only returns false and leaves
       * it unset, while any call made after a non-null implementation has been stored throws.
       */
      public static boolean setDefaultImpl(II2CService impl) {
         if (Stub.Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Stub.Proxy.sDefaultImpl = impl;
            return true;
         } else {
            return false;
         }
      }

      public static II2CService getDefaultImpl() {
         return Stub.Proxy.sDefaultImpl;
      }

      /**
       * Client side for a remote binder. Every method obtains two parcels and recycles them in
       * finally, so they go back to the pool on success, on the early fallback return and on
       * exception.
       */
      private static class Proxy implements II2CService {
         /**
          * Shared by all Proxy instances of this interface and set only through
          * Stub.setDefaultImpl.
          */
         public static II2CService sDefaultImpl;
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public boolean open(String path, int delaytime) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            boolean _result;
            try {
               _data.writeInterfaceToken("device.common.II2CService");
               _data.writeString(path);
               _data.writeInt(delaytime);
               // transact returns false when the remote does not handle the code, and only then,
               // if a fallback is installed, is the call redirected to it. Otherwise readException
               // rethrows any exception the service reported before the result is read.
               if (!this.mRemote.transact(1, _data, _reply, 0) && II2CService.Stub.getDefaultImpl() != null) {
                  return II2CService.Stub.getDefaultImpl().open(path, delaytime);
               }

               _reply.readException();
               _result = _reply.readInt() != 0;
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }

         public boolean close(String path) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            boolean _result;
            try {
               _data.writeInterfaceToken("device.common.II2CService");
               _data.writeString(path);
               if (!this.mRemote.transact(2, _data, _reply, 0) && II2CService.Stub.getDefaultImpl() != null) {
                  return II2CService.Stub.getDefaultImpl().close(path);
               }

               _reply.readException();
               _result = _reply.readInt() != 0;
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }

         public int read(String path, byte[] buff, int size) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            int _result;
            try {
               _data.writeInterfaceToken("device.common.II2CService");
               _data.writeString(path);
               if (buff == null) {
                  _data.writeInt(-1);
               } else {
                  _data.writeInt(buff.length);
               }

               _data.writeInt(size);
               // The condition is inverted compared with the other methods but selects the same
               // cases. readByteArray copies the returned bytes into the caller's array in place,
               // which is how read delivers its data, while the return value is the count the
               // service reported.
               if (this.mRemote.transact(3, _data, _reply, 0) || II2CService.Stub.getDefaultImpl() == null) {
                  _reply.readException();
                  int _size = _reply.readInt();
                  _reply.readByteArray(buff);
                  return _size;
               }

               _result = II2CService.Stub.getDefaultImpl().read(path, buff, size);
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }

         public boolean write(String path, byte[] buff, int start, int end) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            boolean _result;
            try {
               _data.writeInterfaceToken("device.common.II2CService");
               _data.writeString(path);
               // The whole array is sent along with start and end; which part gets written is left
               // to the service.
               _data.writeByteArray(buff);
               _data.writeInt(start);
               _data.writeInt(end);
               if (!this.mRemote.transact(4, _data, _reply, 0) && II2CService.Stub.getDefaultImpl() != null) {
                  return II2CService.Stub.getDefaultImpl().write(path, buff, start, end);
               }

               _reply.readException();
               _result = _reply.readInt() != 0;
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }

         public boolean setSlaveAddress(String path, int addr) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            boolean _result;
            try {
               _data.writeInterfaceToken("device.common.II2CService");
               _data.writeString(path);
               _data.writeInt(addr);
               if (!this.mRemote.transact(5, _data, _reply, 0) && II2CService.Stub.getDefaultImpl() != null) {
                  return II2CService.Stub.getDefaultImpl().setSlaveAddress(path, addr);
               }

               _reply.readException();
               _result = _reply.readInt() != 0;
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }
      }
   }

   /**
    * No-op implementation that answers false or 0 and has no binder behind it; it can serve as the
    * fallback passed to setDefaultImpl.
    */
   public static class Default implements II2CService {
      public boolean open(String path, int delaytime) {
         return false;
      }

      public boolean close(String path) {
         return false;
      }

      public int read(String path, byte[] buff, int size) {
         return 0;
      }

      public boolean write(String path, byte[] buff, int start, int end) {
         return false;
      }

      public boolean setSlaveAddress(String path, int addr) {
         return false;
      }

      public IBinder asBinder() {
         return null;
      }
   }
}

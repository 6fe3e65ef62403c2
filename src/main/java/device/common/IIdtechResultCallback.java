/*
 * Binder IPC contract for delivering results back to a client: onResult carries a result code and
 * a size, and onResultData adds a byte packet. Stub.asInterface yields the local object or a
 * Proxy. The Proxy sends each call one-way under code 1 or 2, and Stub.onTransact reads the same
 * ints and array in the same order and calls the matching method without writing any reply. A
 * fallback set through setDefaultImpl takes the call when the remote does not handle it.
 */
package device.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IIdtechResultCallback extends IInterface {
   void onResult(int result, int size) throws RemoteException;

   void onResultData(int result, int size, byte[] packet) throws RemoteException;

   public abstract static class Stub extends Binder implements IIdtechResultCallback {
      public Stub() {
         this.attachInterface(this, "device.common.IIdtechResultCallback");
      }

      public static IIdtechResultCallback asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface("device.common.IIdtechResultCallback");
            return iin != null && iin instanceof IIdtechResultCallback ? (IIdtechResultCallback)iin : new Proxy(obj);
         }
      }

      public IBinder asBinder() {
         return this;
      }

      /**
       * No reply is written for codes 1 and 2 because the sender issues them one-way and does not
       * wait, so nothing the handler produces or throws can be returned to it.
       */
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch(code) {
            case 1:
               data.enforceInterface("device.common.IIdtechResultCallback");
               this.onResult(data.readInt(), data.readInt());
               return true;
            case 2:
               data.enforceInterface("device.common.IIdtechResultCallback");
               this.onResultData(data.readInt(), data.readInt(), data.createByteArray());
               return true;
            case INTERFACE_TRANSACTION:
               reply.writeString("device.common.IIdtechResultCallback");
               return true;
            default:
               return super.onTransact(code, data, reply, flags);
         }
      }

      /**
       * Same once-only rule as the I2C fallback: a null argument returns false, and a call made
       * after an implementation is stored throws.
       */
      public static boolean setDefaultImpl(IIdtechResultCallback impl) {
         if (Stub.Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Stub.Proxy.sDefaultImpl = impl;
            return true;
         } else {
            return false;
         }
      }

      public static IIdtechResultCallback getDefaultImpl() {
         return Stub.Proxy.sDefaultImpl;
      }

      /**
       * Only one parcel is obtained per call because one-way transactions have no reply; it is
       * recycled in finally on every path.
       */
      private static class Proxy implements IIdtechResultCallback {
         public static IIdtechResultCallback sDefaultImpl;
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public void onResult(int result, int size) throws RemoteException {
            Parcel _data = Parcel.obtain();

            try {
               _data.writeInterfaceToken("device.common.IIdtechResultCallback");
               _data.writeInt(result);
               _data.writeInt(size);
               // FLAG_ONEWAY makes the call one-way, which is why the reply parcel is null.
               if (this.mRemote.transact(1, _data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                  return;
               }

               // The fallback runs only when transact returned false and one is installed. A
               // successful one-way send returns once the parcel is handed off, without waiting
               // for the client's handler to run.
               Stub.getDefaultImpl().onResult(result, size);
            } finally {
               _data.recycle();
            }

         }

         public void onResultData(int result, int size, byte[] packet) throws RemoteException {
            Parcel _data = Parcel.obtain();

            try {
               _data.writeInterfaceToken("device.common.IIdtechResultCallback");
               _data.writeInt(result);
               _data.writeInt(size);
               // A null packet is accepted too; writeByteArray marks it so that createByteArray on
               // the receiving side yields null.
               _data.writeByteArray(packet);
               if (this.mRemote.transact(2, _data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                  return;
               }

               Stub.getDefaultImpl().onResultData(result, size, packet);
            } finally {
               _data.recycle();
            }

         }
      }
   }

   /**
    * Empty handlers that drop every result; asBinder returns null since no binder backs this
    * object.
    */
   public static class Default implements IIdtechResultCallback {
      public void onResult(int result, int size) {
      }

      public void onResultData(int result, int size, byte[] packet) {
      }

      public IBinder asBinder() {
         return null;
      }
   }
}

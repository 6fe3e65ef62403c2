/*
 * Defines a Binder callback that carries one string result across processes, using the standard
 * AIDL stub and proxy pattern. The calling side wraps a remote IBinder in Proxy, which packs the
 * string into a Parcel under transaction code 1. The receiving side's Stub.onTransact checks the
 * interface token, unpacks the string and calls the implementer's onResult. asInterface chooses
 * between returning the local object directly and building a Proxy. Both sides must agree on the
 * descriptor string and on code 1 for a call to be dispatched.
 */
package com.honeywell.osservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOSCallback
  extends IInterface
{
  public abstract void onResult(String result)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IOSCallback
  {
    public Stub()
    {
      attachInterface(this, "com.honeywell.osservice.IOSCallback");
    }
    
    public static IOSCallback asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      // queryLocalInterface returns the stub itself when the binder lives in this process, so
      // same-process callers skip Parcel marshalling entirely.
      IInterface iin = binder.queryLocalInterface("com.honeywell.osservice.IOSCallback");
      if ((iin != null) && ((iin instanceof IOSCallback))) {
        return (IOSCallback)iin;
      }
      return new Proxy(binder);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    public abstract void onResult(String result);
    
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      case 1: 
        // enforceInterface rejects a parcel whose token does not match this descriptor, so a call
        // meant for another interface fails instead of being misread.
        data.enforceInterface("com.honeywell.osservice.IOSCallback");
        onResult(data.readString());
        reply.writeNoException();
        return true;
      // interface descriptor query
      case INTERFACE_TRANSACTION: 
        reply.writeString("com.honeywell.osservice.IOSCallback");
        return true;
      default: 
        return super.onTransact(code, data, reply, flags);
      }
    }
    
    private static class Proxy
      implements IOSCallback
    {
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      public String getInterfaceDescriptor()
      {
        return "com.honeywell.osservice.IOSCallback";
      }
      
      public void onResult(String result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.honeywell.osservice.IOSCallback");
          data.writeString(result);
          // Flags 0 makes the call synchronous: it blocks until the remote onTransact has returned
          // and filled the reply.
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}

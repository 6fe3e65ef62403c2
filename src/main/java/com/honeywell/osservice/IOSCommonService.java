/*
 * Sends a command string to a remote service together with an optional callback and returns an int
 * reply, using the same stub and proxy pattern as IOSCallback. Proxy.execute writes the interface
 * token, the command and the callback's binder into a Parcel, makes transaction 1, then reads an
 * exception marker followed by the int. On the service side, Stub.onTransact reads those fields in
 * the same order, turns the binder back into an IOSCallback and calls execute. The callback gives
 * the service a path to send a string result back to the caller.
 */
package com.honeywell.osservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOSCommonService
  extends IInterface
{
  public abstract int execute(String command, IOSCallback callback)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IOSCommonService
  {
    public Stub()
    {
      attachInterface(this, "com.honeywell.osservice.IOSCommonService");
    }
    
    public static IOSCommonService asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface iin = binder.queryLocalInterface("com.honeywell.osservice.IOSCommonService");
      if ((iin != null) && ((iin instanceof IOSCommonService))) {
        return (IOSCommonService)iin;
      }
      return new Proxy(binder);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    public abstract int execute(String command, IOSCallback callback);
    
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      case 1: 
        data.enforceInterface("com.honeywell.osservice.IOSCommonService");
        // Fields are read in the order Proxy writes them, string first and then binder; a null
        // binder gives a null callback because asInterface returns null for it.
        int result = execute(data.readString(), IOSCallback.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        // The int follows the no-exception marker, matching Proxy, which calls readException
        // before readInt.
        reply.writeInt(result);
        return true;
      // interface descriptor query
      case INTERFACE_TRANSACTION: 
        reply.writeString("com.honeywell.osservice.IOSCommonService");
        return true;
      default: 
        return super.onTransact(code, data, reply, flags);
      }
    }
    
    private static class Proxy
      implements IOSCommonService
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
      
      public int execute(String command, IOSCallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.honeywell.osservice.IOSCommonService");
          data.writeString(command);
          // A missing callback is sent as a null binder, so callers may pass null and the service
          // sees a null callback.
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
          return reply.readInt();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public String getInterfaceDescriptor()
      {
        return "com.honeywell.osservice.IOSCommonService";
      }
    }
  }
}

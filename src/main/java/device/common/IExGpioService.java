/*
 * Defines the binder contract for a service that can be switched on and off, configured and read
 * per integer id, and given callback listeners. A client gets an IExGpioService from
 * Stub.asInterface. For each call, Proxy writes the token and the arguments into a parcel, makes a
 * blocking transact, then reads an exception marker and an int result. On the service side,
 * Stub.onTransact checks the token, reads the arguments in the same order, calls the implementing
 * method, and writes back the marker and the result. Booleans cross as 1 or 0 ints, and Default
 * answers false or 0 everywhere.
 */
package device.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IExGpioService extends IInterface {
	public boolean isEnabled() throws RemoteException;
	public boolean setEnabled(boolean enabled) throws RemoteException;
	public int setInputDirection(int id, int sensitive) throws RemoteException;
	public int setOutputDirection(int id, int value) throws RemoteException;
	public int setValue(int id, int value) throws RemoteException;
	public int getValue(int id) throws RemoteException;
	public int setEdge(int id, int edge) throws RemoteException;
	public boolean registerCallback(IExGpioInterruptCallback cb) throws RemoteException;
	public boolean unregisterCallback(IExGpioInterruptCallback cb) throws RemoteException;

	/**
	 * Base for the service implementation: subclasses supply the nine methods, and the
	 * constructor's attachInterface lets asInterface find the object locally.
	 */
	public static abstract class Stub extends Binder implements IExGpioService {

		private static class Proxy implements IExGpioService {

			/**
			 * One fallback shared by every proxy; it is used instead of the reply only when
			 * transact returns false and a default has been set.
			 */
			public static IExGpioService sDefaultImpl;
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public boolean isEnabled() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean enabled = false;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 makes a blocking call that fills reply; readException then rethrows
					// any exception the service side reported, before the result is read.
					if (!mRemote.transact(Stub.TRANSACTION_isEnabled, data, reply, 0)
									&& Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().isEnabled();
					}
					reply.readException();
					// Any non-zero int reads as true, matching the 1/0 that onTransact writes.
					enabled = (0 != reply.readInt());
				} finally {
					reply.recycle();
					data.recycle();
				}
				return enabled;
			}

			@Override
			public boolean setEnabled(boolean enabled) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(enabled ? 1 : 0);
					if (!mRemote.transact(Stub.TRANSACTION_setEnabled, data, reply, 0)
									&& Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().setEnabled(enabled);
					}
					reply.readException();
					// Overwrites the argument, so the method returns what the service replied
					// rather than the value requested; for example, setEnabled(true) can return
					// false.
					enabled = (0 != reply.readInt());
				} finally {
					reply.recycle();
					data.recycle();
				}
				return enabled;
			}

			@Override
			public int setInputDirection(int id, int sensitive) throws RemoteException {
				int ret = -1;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Arguments go out in declaration order, id then sensitive, which is the order
					// onTransact reads them.
					data.writeInt(id);
					data.writeInt(sensitive);
					if (!mRemote.transact(Stub.TRANSACTION_setInputDirection, data, reply, 0)
									&& Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().setInputDirection(id, sensitive);
					}
					reply.readException();
					ret = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return ret;
			}

			@Override
			public int setOutputDirection(int id, int value) throws RemoteException {
				int ret = -1;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(id);
					data.writeInt(value);
					if (!mRemote.transact(Stub.TRANSACTION_setOutputDirection, data, reply, 0)
									&& Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().setOutputDirection(id, value);
					}
					reply.readException();
					ret = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return ret;
			}

			@Override
			public int setValue(int id, int value) throws RemoteException {
				int ret = -1;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(id);
					data.writeInt(value);
					if (!mRemote.transact(Stub.TRANSACTION_setValue, data, reply, 0)
									&& Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().setValue(id, value);
					}
					reply.readException();
					ret = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return ret;
			}

			@Override
			public int getValue(int id) throws RemoteException {
				int ret = -1;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(id);
					if (!mRemote.transact(Stub.TRANSACTION_getValue, data, reply, 0)
									&& Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().getValue(id);
					}
					reply.readException();
					ret = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return ret;
			}

			@Override
			public int setEdge(int id, int edge) throws RemoteException {
				int ret = -1;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(id);
					data.writeInt(edge);
					if (!mRemote.transact(Stub.TRANSACTION_setEdge, data, reply, 0)
									&& Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().setEdge(id, edge);
					}
					reply.readException();
					ret = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return ret;
			}

			public boolean registerCallback(IExGpioInterruptCallback cb) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean registered = false;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder, which the service side turns back
					// into null through asInterface.
					data.writeStrongBinder((cb != null ? cb.asBinder() : null));
					if (!mRemote.transact(Stub.TRANSACTION_registerCallback, data, reply, 0)
									&& Stub.getDefaultImpl() != null) {
						// The fallback gets the original callback object, not its binder.
						return Stub.getDefaultImpl().registerCallback(cb);
					}
					reply.readException();
					registered = (0 != reply.readInt());
				} finally {
					reply.recycle();
					data.recycle();
				}
				return registered;
			}

			public boolean unregisterCallback(IExGpioInterruptCallback cb) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean unregistered = false;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Only cb's binder crosses the process boundary, so unless both sides share a
					// process the receiver sees a binder-based object rather than cb itself.
					data.writeStrongBinder((cb != null ? cb.asBinder() : null));
					if (!mRemote.transact(Stub.TRANSACTION_unregisterCallback, data, reply, 0)
									&& Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().unregisterCallback(cb);
					}
					reply.readException();
					unregistered = (0 != reply.readInt());
				} finally {
					reply.recycle();
					data.recycle();
				}
				return unregistered;
			}
		}

		private static final String DESCRIPTOR = "device.common.IExGpioService";
		/**
		 * Codes run upward from FIRST_CALL_TRANSACTION in method order. Proxy and onTransact must
		 * share this numbering, and inserting a method shifts every later code.
		 */
		static final int TRANSACTION_isEnabled = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_setEnabled = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_setInputDirection = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_setOutputDirection = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_setValue = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_getValue = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_setEdge = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 8;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for null. If obj belongs to a Stub in this process, queryLocalInterface
		 * yields that object and calls run directly without parceling; otherwise a Proxy wraps
		 * obj.
		 */
		public static IExGpioService asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IExGpioService))) {
				return (IExGpioService) iin;
			}
			return new Proxy(obj);
		}

		public static boolean setDefaultImpl(IExGpioService impl) {
			// Throws on any call after a successful set, including one with null; a first call
			// with null returns false and sets nothing.
			if ((Proxy.sDefaultImpl != null)) {
				throw new IllegalStateException("setDefaultImpl() called twice");
			}
			if (impl != null) {
				Proxy.sDefaultImpl = impl;
				return true;
			}
			return false;
		}

		public static IExGpioService getDefaultImpl() {
			return Proxy.sDefaultImpl;
		}

		@Override
		public IBinder asBinder() {
			// Stub is itself the binder, so it can be passed wherever an IBinder is expected.
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
						throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				// Answers the binder's descriptor query, so callers can check which interface the
				// object serves.
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_isEnabled: {
				// Throws before the method runs if the sender's token is not DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				boolean enabled = isEnabled();
				// The marker must come before the result because Proxy calls readException before
				// readInt.
				reply.writeNoException();
				reply.writeInt(enabled ? 1 : 0);
				return true;
			}
			case TRANSACTION_setEnabled: {
				data.enforceInterface(DESCRIPTOR);
				// Reads the 1/0 back into a boolean; the reply carries the implementation's
				// result, which may differ from the request.
				boolean enabled = setEnabled(0 != data.readInt());
				reply.writeNoException();
				reply.writeInt(enabled ? 1 : 0);
				return true;
			}
			case TRANSACTION_setInputDirection: {
				data.enforceInterface(DESCRIPTOR);
				// Java evaluates arguments left to right, so the first readInt is id and the
				// second is sensitive, matching Proxy's write order.
				int ret = setInputDirection(data.readInt(), data.readInt());
				reply.writeNoException();
				reply.writeInt(ret);
				return true;
			}
			case TRANSACTION_setOutputDirection: {
				data.enforceInterface(DESCRIPTOR);
				int ret = setOutputDirection(data.readInt(), data.readInt());
				reply.writeNoException();
				reply.writeInt(ret);
				return true;
			}
			case TRANSACTION_setValue: {
				data.enforceInterface(DESCRIPTOR);
				int ret = setValue(data.readInt(), data.readInt());
				reply.writeNoException();
				reply.writeInt(ret);
				return true;
			}
			case TRANSACTION_getValue: {
				data.enforceInterface(DESCRIPTOR);
				int ret = getValue(data.readInt());
				reply.writeNoException();
				reply.writeInt(ret);
				return true;
			}
			case TRANSACTION_setEdge: {
				data.enforceInterface(DESCRIPTOR);
				// Edge is read second, after id, as in the other two-int cases.
				int ret = setEdge(data.readInt(), data.readInt());
				reply.writeNoException();
				reply.writeInt(ret);
				return true;
			}
			case TRANSACTION_registerCallback: {
				data.enforceInterface(DESCRIPTOR);
				// A null binder becomes a null callback; a binder from this process comes back as
				// the original local object, and a remote one comes back as a Proxy.
				boolean registered = registerCallback(IExGpioInterruptCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				reply.writeInt(registered ? 1 : 0);
				return true;
			}
			case TRANSACTION_unregisterCallback: {
				data.enforceInterface(DESCRIPTOR);
				boolean unregistered = unregisterCallback(IExGpioInterruptCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				reply.writeInt(unregistered ? 1 : 0);
				return true;
			}
			default:
				// Other codes go to Binder.onTransact, which handles the platform's reserved codes
				// and returns false for the rest.
				return super.onTransact(code, data, reply, flags);
			}
		}
	}

	/**
	 * No-op implementation that reports disabled, unregistered and 0 results and has no binder; it
	 * can be passed to Stub.setDefaultImpl.
	 */
	public static class Default implements IExGpioService {

		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public boolean isEnabled() {
			return false;
		}

		@Override
		public boolean setEnabled(boolean enabled) {
			return false;
		}

		@Override
		public int setInputDirection(int id, int sensitive) {
			return 0;
		}

		@Override
		public int setOutputDirection(int id, int value) {
			return 0;
		}

		@Override
		public int setValue(int id, int value) {
			return 0;
		}

		@Override
		public int getValue(int id) {
			return 0;
		}

		@Override
		public int setEdge(int id, int edge) {
			return 0;
		}

		public boolean registerCallback(IExGpioInterruptCallback cb) {
			return false;
		}

		public boolean unregisterCallback(IExGpioInterruptCallback cb) {
			return false;
		}

	}
}

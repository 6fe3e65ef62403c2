/*
 * Binder callback interface through which a tethering service reports that tethering started, or
 * failed with an event code; Stub is the receiving-side base that registers itself under
 * DESCRIPTOR.
 */
package device.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITetheringCallback extends IInterface {
    void onTetheringStarted() throws RemoteException;

    void onTetheringFailed(int event) throws RemoteException;

    public static abstract class Stub extends Binder implements ITetheringCallback {
        /**
         * The descriptor must match the interface token the calling side writes, or transactions
         * are rejected.
         */
        private static final String DESCRIPTOR = "device.common.ITetheringCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

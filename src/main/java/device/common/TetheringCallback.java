/*
 * Adapts a local tethering listener to a Binder callback. getTetheringCallback lazily creates one
 * Transport under mLock and returns that same one until TetheringCallback() detaches it. While
 * attached, the Transport forwards remote started and failed events to this object's overridable
 * no-op methods.
 */
package device.common;

public abstract class TetheringCallback {
    private final Object mLock = new Object();
    private Transport mTransport;

    public void onTetheringStarted() {}
    public void onTetheringFailed(int event) {}

    public ITetheringCallback getTetheringCallback() {
        synchronized (mLock) {
            if (mTransport == null) {
                mTransport = new Transport(this);
            }
            return mTransport;
        }
    }

    // Detaches the current transport and returns it
    public ITetheringCallback TetheringCallback () {
        synchronized (mLock) {
            Transport transport = mTransport;
            if (transport != null) {
                // Clearing the listener first means the detached transport, which the remote side
                // may still hold, drops any later events.
                transport.releaseTetheringCallback();
                mTransport = null;
            }

            return transport;
        }
    }

    private static final class Transport extends ITetheringCallback.Stub {
        private TetheringCallback mTetheringCallback;

        public Transport(TetheringCallback tetheringCallback) {
            mTetheringCallback = tetheringCallback;
        }

        public void releaseTetheringCallback() {
            mTetheringCallback = null;
        }

        @Override
        public void onTetheringStarted() {
            // Reads the field once, so a release on another thread between the null check and the
            // call cannot cause a NullPointerException.
            TetheringCallback tetheringCallback = mTetheringCallback;
            if (tetheringCallback != null) {
                tetheringCallback.onTetheringStarted();
            }
        }

        @Override
        public void onTetheringFailed(int event) {
            TetheringCallback tetheringCallback = mTetheringCallback;
            if (tetheringCallback != null) {
                tetheringCallback.onTetheringFailed(event);
            }
        }

    }
}

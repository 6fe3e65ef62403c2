/*
 * Adapts a plain Java callback to the binder interface. getInterruptCallback lazily creates one
 * shared CallbackWrapper stub under mLock. Incoming onBeaconBootCompleted calls route through
 * dispatchChangedState to the hook that subclasses override. releaseCallback detaches that stub
 * and forgets it.
 */
package device.common;

public abstract class BeaconInterruptCallback {
    private final Object   mLock = new Object();
    private CallbackWrapper mStub;

    public IBeaconInterruptCallback getInterruptCallback() {
        CallbackWrapper stub;
        synchronized (mLock) {
            if (mStub == null) {
                mStub = new CallbackWrapper(this);
            }
            stub = mStub;
        }
        return stub;
    }

    /**
     * Returns the stub just detached, or null if none existed; a later getInterruptCallback builds
     * a fresh wrapper.
     */
    public IBeaconInterruptCallback releaseCallback() {
        synchronized (mLock) {
            CallbackWrapper stub = mStub;
            if (mStub != null) {
                // Clearing the back-reference makes any further binder calls on the old stub do
                // nothing.
                mStub.releaseCallback();
                mStub = null;
            }
            return stub;
        }
    }

    private static final class CallbackWrapper extends IBeaconInterruptCallback.Stub {

        private BeaconInterruptCallback mCallback;

        public CallbackWrapper(BeaconInterruptCallback callback) {
            mCallback = callback;
        }

        public void onBeaconBootCompleted() {
            BeaconInterruptCallback callback = mCallback;
            if (callback != null) {
                callback.dispatchChangedState();
            }
        }

        public void releaseCallback() {
            mCallback = null;
        }
    }

    public final void dispatchChangedState() {
        onBeaconBootCompleted();
    }

    public void onBeaconBootCompleted() {
    }
}

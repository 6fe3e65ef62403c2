/*
 * Base callback with default handlers: onResult logs the event and state, and onResultData ignores
 * its data.
 */
package device.common;

import android.util.Log;

public abstract class IdtechResultCallback {
    public void onResult(int event, int state) {
        Log.d("IdtechResultCallback", "onResult: " + event + "Status: " + state);
    }

    public void onResultData(int event, int state, byte[] data) {

    }
}

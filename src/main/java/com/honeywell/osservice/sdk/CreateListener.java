package com.honeywell.osservice.sdk;

/**
 * Class used to listen bind HoneywellOSService status
 */

public interface CreateListener<T> {
    /**
     * Receives the instance as Object, so callers cast it to T.
     */
    public void onCreate(Object result);
    public void onError(String errorMessage);
}

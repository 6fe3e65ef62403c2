package com.honeywell.osservice.sdk;

/**
 * Told once the bind to HoneywellOSService is ready, or why it failed.
 */
public interface StatusListener {
    public void onReady();
    public void onError(String errorMessage);
}

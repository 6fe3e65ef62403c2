/*
 * Gives access to developer actions through one lazily created shared instance backed by
 * OSSDKManager. Callers get it through getInstance, which binds the OS service without a listener.
 * They can also use create, which reports readiness via CreateListener.onCreate and failure via
 * onError. activateSelfDiagnostic sends a DEVELOPER module request with no parameters.
 */
package com.honeywell.osservice.sdk;

import android.content.Context;

import com.honeywell.osservice.data.OSConstant;

/**
 * Class used to control Developer APIs.
 */
public class DeveloperManager {
    private OSSDKManager mOSSDKManager;
    private static DeveloperManager sInstance;

    public synchronized static DeveloperManager getInstance(Context context) {
        return getInstance(context, null);
    }

    private synchronized static DeveloperManager getInstance(Context context, StatusListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("context should not be null");
        }
        if (sInstance == null) {
            sInstance = new DeveloperManager(context);
        }
        // Binding happens on each getInstance call, not only the first, here with a null listener.
        sInstance.bind(listener);
        return sInstance;
    }

    public synchronized static void create(Context context, final CreateListener<DeveloperManager> listener) {
        if (context == null || listener == null) {
            throw new IllegalArgumentException("context and listener should not be null");
        }
        // create reuses an existing instance, so the passed context matters only when none exists
        // yet.
        if (sInstance == null) {
            sInstance = new DeveloperManager(context);
        }
        sInstance.bind(new StatusListener() {

            @Override
            public void onReady() {
                listener.onCreate(sInstance);
            }

            @Override
            public void onError(String errorMessage) {
                listener.onError(errorMessage);
            }
        });
    }

    private DeveloperManager(Context context) {
        mOSSDKManager = OSSDKManager.getInstance(context);
    }

    private void bind(StatusListener listener) {
        mOSSDKManager.bindOSService(listener);
    }

    /**
     * Check SDK is ready
     * @return true/false
     */
    public boolean isReady() {
        return mOSSDKManager.isConnected();
    }

    /**
     * Release SDK
     */
    public void close() {
        mOSSDKManager.unbindOSService();
    }


    /**
     * Launches the diagnostic application.
     * @throws HonOSException
     */
    public synchronized void activateSelfDiagnostic() throws HonOSException {
        // The Bundle that executeMethod returns is discarded, so the call yields nothing beyond
        // any HonOSException that executeMethod throws.
        mOSSDKManager.executeMethod(OSConstant.DEVELOPER_MODULENAME,
                "activateSelfDiagnostic", null,
                5000);
    }
}

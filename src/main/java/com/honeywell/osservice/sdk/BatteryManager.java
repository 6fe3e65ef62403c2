/*
 * Exposes battery queries through one lazily created shared instance that forwards each call to
 * OSSDKManager. getInstance and create both build the instance on first use and then bind the OS
 * service. create wraps the caller's CreateListener in a StatusListener, so readiness or failure
 * reaches the caller. getBatteryGaugeInfo packs its key into a Bundle under batteryInfoKey and
 * returns the Bundle that executeMethod produces.
 */
package com.honeywell.osservice.sdk;

import android.content.Context;
import android.os.Bundle;

import com.honeywell.osservice.data.OSConstant;

/**
 * Class used to get battery info
 */

public class BatteryManager {
    private OSSDKManager mOSSDKManager;
    private static BatteryManager sInstance;

    public synchronized static BatteryManager getInstance(Context context) {
        return getInstance(context, null);
    }

    private synchronized static BatteryManager getInstance(Context context, StatusListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("context should not be null");
        }
        // Only the first call's context is used to build the instance; later contexts are only
        // checked for null.
        if (sInstance == null) {
            sInstance = new BatteryManager(context);
        }
        // bind runs on every call, even when the instance already exists, and here it gets
        // whatever listener was passed, which is null from the public getInstance.
        sInstance.bind(listener);
        return sInstance;
    }

    public synchronized static void create(Context context, final CreateListener<BatteryManager> listener) {
        if (context == null || listener == null) {
            throw new IllegalArgumentException("context and listener should not be null");
        }
        if (sInstance == null) {
            sInstance = new BatteryManager(context);
        }
        sInstance.bind(new StatusListener() {
            @Override
            public void onReady() {
                // Hands the caller the shared sInstance, the same object bind was called on.
                listener.onCreate(sInstance);
            }

            @Override
            public void onError(String errorMessage) {
                listener.onError(errorMessage);
            }
        });
    }

    private BatteryManager(Context context) {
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

    public synchronized Bundle getBatteryGaugeInfo(String batteryNodeKey) throws HonOSException {
        Bundle bundleParams = new Bundle();
        bundleParams.putString("batteryInfoKey", batteryNodeKey);
        return mOSSDKManager.executeMethod(OSConstant.BATTERY_MODULENAME, "getBatteryGaugeInfo",
                bundleParams, 2000);
    }
}

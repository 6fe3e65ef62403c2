/*
 * Reads and writes miscellaneous device settings through one lazily created shared instance backed
 * by OSSDKManager. The settings are power mode, COM1 and COM2 power and RTS, USB power, keypad
 * backlight and caps lock. Each getter asks the MISC module for a single result under a named key
 * and unboxes it to int. Each setter puts the new int under that same key in a Bundle and calls
 * executeMethod. Getters pass even numbers from 4000 to 4014, and each matching setter passes the
 * next odd number.
 */
package com.honeywell.osservice.sdk;

import android.content.Context;
import android.os.Bundle;

import com.honeywell.osservice.data.OSConstant;

/**
 * Class used to control misc functions
 */

public class MiscManager {
    private static MiscManager sInstance;

    private OSSDKManager mOSSDKManager;

    public synchronized static MiscManager getInstance(Context context) {
        return getInstance(context, null);
    }

    private synchronized static MiscManager getInstance(Context context, StatusListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("context should not be null");
        }
        // The instance is built once; contexts from later calls are only checked for null.
        if (sInstance == null) {
            sInstance = new MiscManager(context);
        }
        // bind is invoked every time getInstance runs, with a null listener on this path.
        sInstance.bind(listener);
        return sInstance;
    }

    public synchronized static void create(Context context, final CreateListener<MiscManager> listener) {
        if (context == null || listener == null) {
            throw new IllegalArgumentException("context and listener should not be null");
        }
        if (sInstance == null) {
            sInstance = new MiscManager(context);
        }
        sInstance.bind(new StatusListener() {

            @Override
            public void onReady() {
                // Reports the shared sInstance to the caller once the bound service signals ready.
                listener.onCreate(sInstance);
            }

            @Override
            public void onError(String errorMessage) {
                listener.onError(errorMessage);
            }
        });
    }

    private MiscManager(Context context) {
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

    public synchronized int getPowerMode() throws HonOSException {
        // The cast to Integer followed by auto-unboxing to int means a null result throws
        // NullPointerException. A result of any other type throws ClassCastException.
        return (Integer)mOSSDKManager.executeMethodForSingleResult(OSConstant.MISC_MODULENAME,
                "getPowerMode", null,
                4000,
                "devInfoPowerMode");
    }

    public synchronized void setPowerMode(int mode) throws HonOSException {
        Bundle bundleParams = new Bundle();
        // The key devInfoPowerMode matches the result key that getPowerMode reads.
        bundleParams.putInt("devInfoPowerMode", mode);

        // The Bundle returned by executeMethod is ignored.
        mOSSDKManager.executeMethod(OSConstant.MISC_MODULENAME,
                "setPowerMode", bundleParams,
                4001);
    }

    public synchronized int getCOM1PowerStatus() throws HonOSException {
        // As with getPowerMode, a missing or non-Integer COM1PowerStatus result fails at the cast
        // or unboxing rather than giving a default.
        return (Integer)mOSSDKManager.executeMethodForSingleResult(OSConstant.MISC_MODULENAME,
                "getCOM1PowerStatus", null,
                4002,
                "COM1PowerStatus");
    }

    public synchronized void setCOM1PowerStatus(int com1Status) throws HonOSException {
        Bundle bundleParams = new Bundle();
        // Writes under COM1PowerStatus, the same key that getCOM1PowerStatus reads back.
        bundleParams.putInt("COM1PowerStatus", com1Status);

        mOSSDKManager.executeMethod(OSConstant.MISC_MODULENAME,
                "setCOM1PowerStatus", bundleParams,
                4003);
    }

    public synchronized int getCOM2PowerStatus() throws HonOSException {
        // Same shape as the COM1 getter, with its own key COM2PowerStatus and number 4004.
        return (Integer)mOSSDKManager.executeMethodForSingleResult(OSConstant.MISC_MODULENAME,
                "getCOM2PowerStatus", null,
                4004,
                "COM2PowerStatus");
    }

    public synchronized void setCOM2PowerStatus(int com2Status) throws HonOSException {
        Bundle bundleParams = new Bundle();
        bundleParams.putInt("COM2PowerStatus", com2Status);

        mOSSDKManager.executeMethod(OSConstant.MISC_MODULENAME,
                "setCOM2PowerStatus", bundleParams,
                4005);
    }

    /**
     * USB power follows the same get/set pair, keyed by USBPowerStatus, with 4006 and 4007.
     */
    public synchronized int getUSBPowerStatus() throws HonOSException {
        return (Integer)mOSSDKManager.executeMethodForSingleResult(OSConstant.MISC_MODULENAME,
                "getUSBPowerStatus", null,
                4006,
                "USBPowerStatus");
    }

    public synchronized void setUSBPowerStatus(int usbStatus) throws HonOSException {
        Bundle bundleParams = new Bundle();
        bundleParams.putInt("USBPowerStatus", usbStatus);

        mOSSDKManager.executeMethod(OSConstant.MISC_MODULENAME,
                "setUSBPowerStatus", bundleParams,
                4007);
    }

    /**
     * The getter and setter use the identical key spelling KeypadBacklightStatus, capital K
     * included.
     */
    public synchronized int getKeypadBacklightStatus() throws HonOSException {
        return (Integer)mOSSDKManager.executeMethodForSingleResult(OSConstant.MISC_MODULENAME,
                "getKeypadBacklightStatus", null,
                4008,
                "KeypadBacklightStatus");
    }

    public synchronized void setKeypadBacklightStatus(int status) throws HonOSException {
        Bundle bundleParams = new Bundle();
        bundleParams.putInt("KeypadBacklightStatus", status);

        mOSSDKManager.executeMethod(OSConstant.MISC_MODULENAME,
                "setKeypadBacklightStatus", bundleParams,
                4009);
    }

    /**
     * Caps lock state travels as an int under CapsLockStatus in both directions, not as a boolean.
     */
    public synchronized int getCapsLockStatus() throws HonOSException {
        return (Integer)mOSSDKManager.executeMethodForSingleResult(OSConstant.MISC_MODULENAME,
                "getCapsLockStatus", null,
                4010,
                "CapsLockStatus");
    }

    public synchronized void setCapsLockStatus(int status) throws HonOSException {
        Bundle bundleParams = new Bundle();
        bundleParams.putInt("CapsLockStatus", status);

        mOSSDKManager.executeMethod(OSConstant.MISC_MODULENAME,
                "setCapsLockStatus", bundleParams,
                4011);
    }

    /**
     * COM1 RTS is read from the COM1RTSStatus result key, which its setter writes with 4013.
     */
    public synchronized int getCOM1RTSStatus() throws HonOSException {
        return (Integer)mOSSDKManager.executeMethodForSingleResult(OSConstant.MISC_MODULENAME,
                "getCOM1RTSStatus", null,
                4012,
                "COM1RTSStatus");
    }

    public synchronized void setCOM1RTSStatus(int status) throws HonOSException {
        Bundle bundleParams = new Bundle();
        bundleParams.putInt("COM1RTSStatus", status);

        mOSSDKManager.executeMethod(OSConstant.MISC_MODULENAME,
                "setCOM1RTSStatus", bundleParams,
                4013);
    }

    /**
     * The COM2 RTS pair ends the numbering at 4014 and 4015.
     */
    public synchronized int getCOM2RTSStatus() throws HonOSException {
        return (Integer)mOSSDKManager.executeMethodForSingleResult(OSConstant.MISC_MODULENAME,
                "getCOM2RTSStatus", null,
                4014,
                "COM2RTSStatus");
    }

    public synchronized void setCOM2RTSStatus(int com2RtsStatus) throws HonOSException {
        Bundle bundleParams = new Bundle();
        bundleParams.putInt("COM2RTSStatus", com2RtsStatus);

        // Last setter in the sequence; its 4015 is one above its getter's 4014, as with every pair
        // in this class.
        mOSSDKManager.executeMethod(OSConstant.MISC_MODULENAME,
                "setCOM2RTSStatus", bundleParams,
                4015);
    }

}

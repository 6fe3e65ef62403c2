package com.honeywell.osservice.sdk;

import android.content.Context;
import android.os.Bundle;

import com.honeywell.osservice.data.OSConstant;

/**
 * Class used to control RemoteDeivce APIs.
 */
public class DeviceManager {
    /**
     * Built on first getInstance or create and never reset by this class. Numbers passed to the
     * OSSDKManager calls here run from 6000 to 6020, except 6013 and 6014, which KeyboardManager's
     * wakeup-key calls use under the same module; do not reuse those two here.
     */
    private static DeviceManager sInstance;
    private OSSDKManager mOSSDKManager;

    /**
     * The context matters only on first construction. Each call re-binds with no listener, so
     * readiness must be checked with isReady().
     */
    public synchronized static DeviceManager getInstance(Context context) {
        return getInstance(context, null);
    }

    private synchronized static DeviceManager getInstance(Context context, StatusListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("context should not be null");
        }
        if (sInstance == null) {
            sInstance = new DeviceManager(context);
        }
        sInstance.bind(listener);
        return sInstance;
    }

    /**
     * Passes the shared instance to listener.onCreate once bound, or the error text to
     * listener.onError.
     */
    public synchronized static void create(Context context, final CreateListener<DeviceManager> listener) {
        if (context == null || listener == null) {
            throw new IllegalArgumentException("context and listener should not be null");
        }
        if (sInstance == null) {
            sInstance = new DeviceManager(context);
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

    private DeviceManager(Context context) {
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
        // Unbinds without clearing sInstance; a later getInstance binds the same object again.
        mOSSDKManager.unbindOSService();
    }


    /**
     * Returns the device's serial number, if available.
     *
     * @return the device's serial number, if available.
     * @throws HonOSException
     *        Throw if the OSSDK encounter error.
     *        The error code of HonOSException will be:
     *              NONEED TO CARE ABOUT ERROR
     */
    public synchronized String getSerialNumber() throws HonOSException {
        // Reads the "serialNumber" field and casts it to String; a value of another type throws
        // ClassCastException.
        return (String) mOSSDKManager.executeMethodForSingleResult(
                OSConstant.DEVICE_MODULENAAME,
                "getSerialNumber", null, 6000,
                "serialNumber"
        );
    }

    /**
     * Returns the device's wifi MAC addresses, if available.
     *
     * @param keyWifi The ID of wifi MAC for which the status should be returned.
     * @return The status of requested wifi MAC address.
     * @throws HonOSException
     *        Throw if the OSSDK encounter error.
     *        The error code of HonOSException will be:
     *              Check documentation for details
     */
    public synchronized Bundle getWifiMacAddress(String keyWifi) throws HonOSException {
        Bundle bundleParams = new Bundle();
        // Wifi and Bluetooth lookups both send their key under "addressId"; only the method name
        // tells them apart.
        bundleParams.putString("addressId", keyWifi);

        return mOSSDKManager.executeMethod(OSConstant.DEVICE_MODULENAAME,
                "getMacAddress",
                bundleParams,
                6001);
    }

    /**
     * Returns the device's IMEI numbers, if available.
     *
     * @return The device's IMEI numbers
     * @throws HonOSException Throw if the OSSDK encounter error.
     *         The error code of HonOSException will be:
     *              Check documentation for details
     */
    public synchronized String getIMEI() throws HonOSException {
        return (String) mOSSDKManager.executeMethodForSingleResult(OSConstant.DEVICE_MODULENAAME,
                "getIMEI", null,
                6002,
                "imei");
    }

    /**
     * Returns the device's asset number, if available.
     *
     * @return The device's asset number.
     * @throws HonOSException Throw if the OSSDK encounter error.
     *         The error code of HonOSException will be:
     *              Check documentation for details
     */
    public synchronized String getAssetNumber() throws HonOSException {
        return (String) mOSSDKManager.executeMethodForSingleResult(OSConstant.DEVICE_MODULENAAME,
                "getAssetNumber", null,
                6003,
                "assetNumber");
    }

    /**
     * Sets the device's asset number.
     *
     * @param assetNumber The desired device's asset number.
     * @throws HonOSException Throw if the OSSDK encounter error.
     *         The error code of HonOSException will be:
     *              Check documentation for details
     */
    public synchronized void setAssetNumber(String assetNumber) throws HonOSException {
        Bundle bundleParams = new Bundle();
        // The asset number is passed on as given; this method does not check for null or empty
        // values.
        bundleParams.putString("assetNumber", assetNumber);

        mOSSDKManager.executeMethod(OSConstant.DEVICE_MODULENAAME,
                "setAssetNumber",
                bundleParams,
                6004);
    }

    /**
     * Wipe the device to return to factory settings.
     *
     * @param resetType The type of reset to perform.
     * @throws HonOSException Throw if the OSSDK encounter error.
     *         The error code of HonOSException will be:
     *              NONEED TO CARE ABOUT ERROR
     */
    public synchronized void wipeDevice(int resetType) throws HonOSException {
        Bundle bundleParams = new Bundle();
        // resetType is passed through without a range check.
        bundleParams.putInt("resetType", resetType);

        mOSSDKManager.executeMethod(OSConstant.DEVICE_MODULENAAME,
                "wipeDevice",
                bundleParams,
                6005);
    }

    /**
     * Returns the status of the device's "hall sensor".
     *
     * @param hallSensorId The ID of the hall sensor for which the status should be returned.
     * @return The status of the requested hall sensor.
     * @throws HonOSException Throw if the OSSDK encounter error.
     *         The error code of HonOSException will be:
     *              Check documentation for details
     */
    public synchronized Bundle getHallSensorStatus(String hallSensorId) throws HonOSException {
        Bundle bundleParams = new Bundle();
        // The sensor ID is sent as a String; the status comes back as the whole Bundle.
        bundleParams.putString("hallSensorId", hallSensorId);

        return mOSSDKManager.executeMethod(OSConstant.DEVICE_MODULENAAME,
                "getHallSensorStatus",
                bundleParams,
                6006);
    }

    /**
     * Returns the status of the device's touchscreen.
     *
     * @return The status of the touchscreen.
     * @throws HonOSException Throw if the OSSDK encounter error.
     *         The error code of HonOSException will be:
     *              NONEED TO CARE ABOUT ERROR
     */
    public synchronized boolean getTouchscreenStatus() throws HonOSException {
        // Unboxing the result: a null value throws NullPointerException, a non-Boolean one
        // ClassCastException.
        return (Boolean)mOSSDKManager.executeMethodForSingleResult(OSConstant.DEVICE_MODULENAAME,
                "getTouchscreenStatus", null,
                6007,
                "touchscreenStatus");
    }

    /**
     * Enables the device's touchscreen.
     *
     * @throws HonOSException Throw if the OSSDK encounter error.
     *         The error code of HonOSException will be:
     *              NONEED TO CARE ABOUT ERROR
     */
    public synchronized void enableTouchscreen() throws HonOSException {
        // The returned Bundle is ignored here and in the other void methods; failure shows only as
        // HonOSException.
        mOSSDKManager.executeMethod(OSConstant.DEVICE_MODULENAAME,
                "enableTouchscreen", null,
                6008);
    }

    /**
     * Disables the device's touchscreen.
     *
     * @throws HonOSException Throw if the OSSDK encounter error.
     *         The error code of HonOSException will be:
     *              NONEED TO CARE ABOUT ERROR
     */
    public synchronized void disableTouchscreen() throws HonOSException {
        mOSSDKManager.executeMethod(OSConstant.DEVICE_MODULENAAME,
                "disableTouchscreen", null,
                6009);
    }

    /**
     * Returns the status of the device's button input.
     *
     * @return The status of the button input.
     * @throws HonOSException Throw if the OSSDK encounter error.
     *         The error code of HonOSException will be:
     *              NONEED TO CARE ABOUT ERROR
     */
    public synchronized boolean getKeyInputStatus() throws HonOSException {
        // Named for keys, but this queries "getButtonInputStatus" and reads "buttonInputStatus";
        // enableKeyInput and disableKeyInput call the button-input methods in the same way.
        return (Boolean)mOSSDKManager.executeMethodForSingleResult(OSConstant.DEVICE_MODULENAAME,
                "getButtonInputStatus", null,
                6010,
                "buttonInputStatus");
    }

    /**
     * Enables the button input for the device.
     *
     * @throws HonOSException Throw if the OSSDK encounter error.
     *         The error code of HonOSException will be:
     *              NONEED TO CARE ABOUT ERROR
     */
    public synchronized void enableKeyInput() throws HonOSException {
        mOSSDKManager.executeMethod(OSConstant.DEVICE_MODULENAAME,
                "enableButtonInput", null,
                6011);
    }

    /**
     * Disables the button input for the device.
     *
     * @throws HonOSException Throw if the OSSDK encounter error.
     *         The error code of HonOSException will be:
     *              NONEED TO CARE ABOUT ERROR
     */
    public synchronized void disableKeyInput() throws HonOSException {
        mOSSDKManager.executeMethod(OSConstant.DEVICE_MODULENAAME,
                "disableButtonInput", null,
                6012);
    }

    /**
     * Returns the device's internal temperature, if available.
     *
     * @return The device's internal temperature, if available.
     * @throws HonOSException Throw if the OSSDK encounter error.
     *         The error code of HonOSException will be:
     *              Check documentation for details
     */
    public synchronized String getInternalTemperature() throws HonOSException {
        // Returned as a String, not a number; callers parse it themselves if they need a value.
        return (String) mOSSDKManager.executeMethodForSingleResult(OSConstant.DEVICE_MODULENAAME,
                "getInternalTemperature", null,
                6015,
                "internalTemperature");
    }

    /**
     * Returns the device's Bluetooth MAC address, if available.
     *
     * @param keyBluetooth bluetooth address quoted
     * @return bluetooth mac address info
     * @throws HonOSException
     *        Throw if the OSSDK encounter error
     *        The error code of HonOSException will be:
     *              Check documentation for details
     */
    public synchronized Bundle getBluetoothAddress(String keyBluetooth) throws HonOSException {
        Bundle bundleParams = new Bundle();
        // Uses the same "addressId" parameter name as getWifiMacAddress.
        bundleParams.putString("addressId", keyBluetooth);

        return mOSSDKManager.executeMethod(OSConstant.DEVICE_MODULENAAME,
                "getBluetoothAddress",
                bundleParams,
                6016);
    }

    /**
     * Returns a list of names of the available touch profiles.
     *
     * @return the list of available touch profiles
     * @throws HonOSException
     *        Throw if the OSSDK encounter error
     *        The error code of HonOSException will be:
     *              NONEED TO CARE ABOUT ERROR
     */
    public synchronized String[] getTouchProfiles() throws HonOSException {

        // Cast to String[], so the "touchProfiles" field must hold a string array; any other type
        // throws ClassCastException.
        return (String[]) mOSSDKManager.executeMethodForSingleResult(
                OSConstant.DEVICE_MODULENAAME,
                "getTouchProfiles",
                null,
                6017,
                "touchProfiles"
        );
    }

    /**
     * Returns the name of the currently active touch profile.
     *
     * @return the name of the currently active touch profile
     * @throws HonOSException
     *        Throw if the OSSDK encounter error
     *        The error code of HonOSException will be:
     *              NONEED TO CARE ABOUT ERROR
     */
    public synchronized String getActiveTouchProfile() throws HonOSException {

        return (String) mOSSDKManager.executeMethodForSingleResult(
                OSConstant.DEVICE_MODULENAAME,
                "getActiveTouchProfile",
                null,
                6018,
                "activeTouchProfile"
        );
    }

    /**
     * Changes the active touch profile to the specified profile.
     *
     * @param touchProfileName name of the desired touch profile
     * @throws HonOSException
     *        Throw if the OSSDK encounter error
     *        The error code of HonOSException will be:
     *              Check documentation for details
     */
    public synchronized void setActiveTouchProfile(String touchProfileName) throws HonOSException {
        Bundle bundleParams = new Bundle();
        // Sent under "activeTouchProfile", the same key getActiveTouchProfile reads.
        bundleParams.putString("activeTouchProfile", touchProfileName);

        mOSSDKManager.executeMethod(OSConstant.DEVICE_MODULENAAME,
                "setActiveTouchProfile",
                bundleParams,
                6019);
    }

    /**
     * Start RGB LED notification.
     *
     * @param ledColor The RGB LED color.
     * @param ledPeriod The RGB LED on period.
     * @param ledDuty The RGB LED period/duty ratio.
     * @throws HonOSException
     *        Throw if the OSService encounter error
     *        The error code of HonOSException will be:
     *              NONEED TO CARE ABOUT ERROR
     */
    public synchronized void setRGBLedNotification(int ledColor, int ledPeriod, int ledDuty) throws HonOSException {
        Bundle bundleParams = new Bundle();
        // The three values go out as raw ints under the rgbLed keys; no ranges are checked here.
        bundleParams.putInt("rgbLedColor", ledColor);
        bundleParams.putInt("rgbLedPeriod", ledPeriod);
        bundleParams.putInt("rgbLedDuty", ledDuty);

        mOSSDKManager.executeMethod(OSConstant.DEVICE_MODULENAAME,
                "setRGBLedNotification",
                bundleParams,
                6020);
    }
}

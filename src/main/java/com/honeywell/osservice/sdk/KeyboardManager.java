package com.honeywell.osservice.sdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.honeywell.osservice.data.ErrorCode;
import com.honeywell.osservice.data.KeyInfo;
import com.honeywell.osservice.data.KeyMap;
import com.honeywell.osservice.data.KeyRemappedInfo;
import com.honeywell.osservice.data.OSConstant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class used to control KeyRemap APIs
 */

public class KeyboardManager {
    /**
     * Log output appears under "OSSDK_" + TAG.
     */
    private static final String TAG = "KeyboardManager";

    /**
     * One shared instance; the context only matters the first time it is built.
     */
    private static KeyboardManager sInstance;

    private OSSDKManager mOSSDKManager;

    /**
     * Binds again on every call, with no listener, so ready state comes from isReady().
     */
    public synchronized static KeyboardManager getInstance(Context context) {
        return getInstance(context, null);
    }

    private synchronized static KeyboardManager getInstance(Context context, StatusListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("context should not be null");
        }
        if (sInstance == null) {
            sInstance = new KeyboardManager(context);
        }
        sInstance.bind(listener);
        return sInstance;
    }

    /**
     * listener.onCreate gets the shared instance once bound; listener.onError gets the failure
     * text.
     */
    public synchronized static void create(Context context, final CreateListener<KeyboardManager> listener) {
        if (context == null || listener == null) {
            throw new IllegalArgumentException("context and listener should not be null");
        }
        if (sInstance == null) {
            sInstance = new KeyboardManager(context);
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

    private KeyboardManager(Context context) {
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
        // sInstance stays after close(), so the next getInstance or create binds the same object
        // again.
        mOSSDKManager.unbindOSService();
    }


    /**
     * Returns the list of supported keys in the current device.
     *
     * @return the list of supported keys in the current device
     * @throws HonOSException
     *        Throw if the OSSDK encounter error
     *        The error code of HonOSException will be:
     *              NONEED TO CARE ABOUT ERROR
     */
    public synchronized List<KeyInfo> getSupportKeyInfo() throws HonOSException {
        ArrayList<KeyInfo> keyList = new ArrayList<KeyInfo>();
        // The key list arrives as one JSON string: an array of objects, each with "keyname" and
        // "keycode".
        String strResult = (String) mOSSDKManager.executeMethodForSingleResult(OSConstant.KEYREMAP_MODULENAME,
                "getSupportKeyInfo", null,
                1001,
                "supportKeyInfo");
        // Any malformed entry or missing field fails the whole call with ERROR_RESPONSEFORMAT; no
        // partial list is returned.
        try {
            JSONArray jsonKeyArray = new JSONArray(strResult);
            for(int i = 0; i < jsonKeyArray.length(); i++) {
                JSONObject keyObj = jsonKeyArray.getJSONObject(i);
                KeyInfo keyinfo = new KeyInfo(keyObj.getString("keyname"), keyObj.getInt("keycode"));
                keyList.add(keyinfo);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            throw new HonOSException(ErrorCode.ERROR_RESPONSEFORMAT, e.getMessage());
        }
        return keyList;

    }

    /**
     * Returns the list of keys that are currently remapped.
     *
     * @return the list of keys that are currently remapped.
     * @throws HonOSException
     *        Throw if the OSSDK encounter error
     *        The error code of HonOSException will be:
     *              Check documentation for details
     */
    public synchronized List<KeyRemappedInfo> getKeyRemappedInfo() throws HonOSException {
        // Expects a JSON object whose values are themselves JSON strings holding ORG_KEY, TYPE,
        // and either NEW_KEY or APP.
        String strResult = (String) mOSSDKManager.executeMethodForSingleResult(OSConstant.KEYREMAP_MODULENAME,
                "getKeyRemappedList", null,
                1002,
                "keyRemappedList");
        ArrayList<KeyRemappedInfo> keyList = new ArrayList<KeyRemappedInfo>();
        // Logs the raw reply at debug level before parsing.
        Log.d("OSSDK_" + TAG, "keyRemappedInfoString: " + strResult);

        try {
            JSONObject objRemappedKeys = new JSONObject(strResult);
            Iterator<String> itKeys = objRemappedKeys.keys();
            while (itKeys.hasNext()) {
                String strKey = itKeys.next();
                String strInfo = objRemappedKeys.getString(strKey);
                // Empty entries are skipped rather than treated as a format error.
                if (TextUtils.isEmpty(strInfo)) {
                    continue;
                }

                JSONObject objInfo = new JSONObject(strInfo);
                String orgKey = objInfo.getString("ORG_KEY");
                int remapType = objInfo.getInt("TYPE");
                // Entries with a TYPE other than the two remap types are skipped without error.
                if (remapType == OSConstant.REMAPTYPE_TOKEYCODE) {
                    String newKey = objInfo.getString("NEW_KEY");
                    // Key codes are looked up by name in KeyMap.KEY_NAME_CODE_MAP, not taken from
                    // the reply.
                    keyList.add(new KeyRemappedInfo(new KeyInfo(orgKey, KeyMap.KEY_NAME_CODE_MAP.get(orgKey)),
                            new KeyInfo(newKey, KeyMap.KEY_NAME_CODE_MAP.get(newKey))));
                } else if (remapType == OSConstant.REMAPTYPE_TOACTIVITY) {
                    keyList.add(new KeyRemappedInfo(new KeyInfo(orgKey, KeyMap.KEY_NAME_CODE_MAP.get(orgKey)),
                            objInfo.getString("APP")));
                }
            }

            return keyList;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new HonOSException(ErrorCode.ERROR_RESPONSEFORMAT, e.getMessage());
        }
    }

    /**
     * Remaps a key to another key.
     *
     * @param srcKeyCode the original key
     * @param newKeyCode the new key
     * @throws HonOSException
     *        Throw if the OSSDK encounter error
     *        The error code of HonOSException will be:
     *              Check documentation for details
     */
    public synchronized void remapToKey(int srcKeyCode, int newKeyCode) throws HonOSException {

        // Neither key code is checked here, unlike the class name in remapToActivity.
        Bundle bundleParams = new Bundle();
        bundleParams.putInt("keyCode", srcKeyCode);
        bundleParams.putInt("newKeyCode", newKeyCode);

        mOSSDKManager.executeMethod(OSConstant.KEYREMAP_MODULENAME,
                "setKeyremap", bundleParams,
                1000);
    }

    /**
     * Maps a key to an Activity or Service.
     *
     * @param srcKeyCode the original key
     * @param className the package name of the Activity/Service followed by the class name
     * @throws HonOSException
     *        Throw if the OSSDK encounter error
     *        The error code of HonOSException will be:
     *              Check documentation for details
     */
    public synchronized void remapToActivity(int srcKeyCode, String className) throws HonOSException {
        // Null or empty class names fail locally with ERROR_PARAMETER_INVALID before any service
        // call.
        if (TextUtils.isEmpty(className)) {
            throw new HonOSException(ErrorCode.ERROR_PARAMETER_INVALID, "Invalid activity name");
        }

        Bundle bundleParams = new Bundle();
        bundleParams.putInt("keyCode", srcKeyCode);
        bundleParams.putString("activityName", className);

        mOSSDKManager.executeMethod(OSConstant.KEYREMAP_MODULENAME,
                "setKeyremapToApp", bundleParams,
                1003);
    }

    /**
     * Clears the specified key remap.
     *
     * @param keyCode the key code for which the remap should be cleared
     * @throws HonOSException
     *        Throw if the OSSDK encounter error
     *        The error code of HonOSException will be:
     *              Check documentation for details
     */
    public synchronized void clearKeyRemap(int keyCode) throws HonOSException {

        Bundle bundleParams = new Bundle();
        bundleParams.putInt("keyCode", keyCode);

        mOSSDKManager.executeMethod(OSConstant.KEYREMAP_MODULENAME,
                "clearKeyremap", bundleParams,
                1004);
    }

    /**
     * Clear all currently remapped keys.
     *
     * @throws HonOSException
     *        Throw if the OSSDK encounter error
     *        The error code of HonOSException will be:
     *              NONEED TO CARE ABOUT ERROR
     */
    public synchronized void clearAllKeyRemaps() throws HonOSException {
        mOSSDKManager.executeMethod(OSConstant.KEYREMAP_MODULENAME,
                "clearAllKeyremap", null,
                1005);
    }

    /**
     * Returns the list of wakeup keys supported in the device and its configuration.
     * @return configuration the configuration of the wakeup keys list
     * @throws HonOSException
     *        Throw if the OSSDK encounter error
     *        The error code of HonOSException will be:
     *              NONEED TO CARE ABOUT ERROR
     */
    public synchronized List<KeyInfo> getWakeupKeyList() throws HonOSException {
        ArrayList<KeyInfo> keyList = new ArrayList<KeyInfo>();
        // Goes to the DEVICE module with 6013, not KEYREMAP; DeviceManager's numbering leaves 6013
        // and 6014 for these two calls.
        Bundle keyBundle = mOSSDKManager.executeMethod(OSConstant.DEVICE_MODULENAAME,
                "getWakeupKeyList", null,
                6013);
        // Each bundle key is a key name and its value is the key code; a value that is not an int
        // reads as 0. List order follows the bundle's key set.
        for  (String keyName : keyBundle.keySet()) {
            KeyInfo keyInfo = new KeyInfo(keyName, keyBundle.getInt(keyName));
            keyList.add(keyInfo);
        }

        return keyList;
    }

    /**
     * Enables or disables a wakeup key input.
     *
     * @params keyCode the name of the wakeup key for which the state should be set
     * @params enable the state to be set for the wakeup key
     * @throws HonOSException
     *        Throw if the OSSDK encounter error
     *        The error code of HonOSException will be:
     *              Check documentation for details
     */
    public synchronized void setWakeupKeyEnable(int keyCode, boolean enable) throws HonOSException {
        Bundle bundleParams = new Bundle();
        // Sends the key code as an int under "keyCode", together with the "wakeupEnable" flag.
        bundleParams.putInt("keyCode", keyCode);
        bundleParams.putBoolean("wakeupEnable", enable);

        mOSSDKManager.executeMethod(OSConstant.DEVICE_MODULENAAME,
                "setWakeupKeyEnable", bundleParams,
                6014);
    }
}

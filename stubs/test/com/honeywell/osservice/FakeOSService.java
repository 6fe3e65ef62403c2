/*
 * Stand-in for the device's HoneywellOSService, the OS service that the Honeywell OS SDK binds:
 * an IOSCommonService that reads each JSON-RPC request with JsonRpcUtil, keeps the device's
 * settings, key remaps and identity, and replies through the callback before execute returns.
 */
package com.honeywell.osservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.RemoteException;

import com.honeywell.osservice.data.ErrorCode;
import com.honeywell.osservice.data.KeyMap;
import com.honeywell.osservice.data.OSConstant;
import com.honeywell.osservice.utils.JsonRpcUtil;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FakeOSService extends IOSCommonService.Stub {
    public static final ComponentName COMPONENT =
            new ComponentName("com.honeywell.osservice", "com.honeywell.osservice.HoneywellOSService");

    private static final List<String> MODULES = Arrays.asList(OSConstant.KEYREMAP_MODULENAME,
            OSConstant.BATTERY_MODULENAME, OSConstant.MISC_MODULENAME, OSConstant.DEVELOPER_MODULENAME,
            OSConstant.DEVICE_MODULENAAME);
    private static final List<String> MISC = Arrays.asList("devInfoPowerMode", "COM1PowerStatus",
            "COM2PowerStatus", "USBPowerStatus", "KeypadBacklightStatus", "CapsLockStatus",
            "COM1RTSStatus", "COM2RTSStatus");
    /** The device's keys, by their KeyEvent names. */
    private static final List<String> KEYS = Arrays.asList("KEYCODE_F1", "KEYCODE_F2",
            "KEYCODE_CAMERA", "KEYCODE_VOLUME_UP", "KEYCODE_VOLUME_DOWN", "KEYCODE_ENTER");
    private static final String[] PROFILES = {"Default", "Glove", "Stylus"};

    /** Identity and sensors: read-only, kept across a wipe. */
    public String imei = "356938035643809";
    private final Bundle wifi = new Bundle(), bluetooth = new Bundle(), hall = new Bundle(), gauge = new Bundle();

    /** Settings, returned to factory values by wipeDevice. */
    public final Bundle settings = new Bundle();
    private final Map<String, String> remaps = new LinkedHashMap<String, String>();
    private final Set<String> wakeupKeys = new LinkedHashSet<String>();
    public Bundle rgbLed;
    public int selfDiagnostics;

    public FakeOSService() {
        wifi.putString("wlan0", "00:10:20:30:40:50");
        bluetooth.putString("bt0", "00:10:20:30:40:51");
        hall.putInt("cradle", 1);
        gauge.putInt("capacity", 87);
        gauge.putInt("voltage_now", 4012000);
        factoryReset();
    }

    /** Answers the host's bind of the SDK's Intent with this service. */
    public FakeOSService install(Application app) {
        shadowOf(app).setComponentNameAndServiceForBindService(COMPONENT, this);
        return this;
    }

    private void factoryReset() {
        settings.clear();
        for (String key : MISC) {
            settings.putInt(key, 0);
        }
        settings.putString("assetNumber", "");
        settings.putBoolean("touchscreenStatus", true);
        settings.putBoolean("buttonInputStatus", true);
        settings.putString("activeTouchProfile", PROFILES[0]);
        remaps.clear();
        wakeupKeys.clear();
        wakeupKeys.add("KEYCODE_F1");
    }

    @Override
    public synchronized int execute(String command, IOSCallback callback) {
        JsonRpcUtil request = JsonRpcUtil.parseRequestJsonRPC(command);
        int id = request.getMethodID();
        Bundle params = request.getParams() != null ? request.getParams() : new Bundle();
        String reply;
        try {
            reply = JsonRpcUtil.formatJsonRpcSuccessResponse(
                    answer(request.getModule(), request.getMethod(), params, id), id);
            if (reply == null) {
                reply = "{\"jsonrpc\":\"2.0\",\"result\":{},\"id\":" + id + "}";
            }
        } catch (Refused e) {
            reply = JsonRpcUtil.formatJsonRpcErrorResponse(e.code, e.getMessage(), id);
        } catch (JSONException e) {
            reply = JsonRpcUtil.formatJsonRpcErrorResponse(ErrorCode.ERROR_PARAMETER_INVALID,
                    ErrorCode.gerDefaultErrorMessage(ErrorCode.ERROR_PARAMETER_INVALID), id);
        }
        try {
            callback.onResult(reply);
        } catch (RemoteException e) {
            return -1;
        }
        return 0;
    }

    private Bundle answer(String module, String method, Bundle params, int id) throws Refused, JSONException {
        int failure = ErrorCode.getErrorCode(module, id);
        Bundle result = new Bundle();
        if (OSConstant.MISC_MODULENAME.equals(module) && method != null && method.length() > 3) {
            String key = method.substring(3).equals("PowerMode") ? "devInfoPowerMode" : method.substring(3);
            if (MISC.contains(key) && method.startsWith("get")) {
                result.putInt(key, settings.getInt(key));
                return result;
            }
            if (MISC.contains(key) && method.startsWith("set") && params.containsKey(key)) {
                settings.putInt(key, params.getInt(key));
                return params;
            }
        }
        switch (module + "." + method) {
            case "KEYREMAP.getSupportKeyInfo":
                JSONArray keys = new JSONArray();
                for (String name : KEYS) {
                    keys.put(new JSONObject().put("keyname", name).put("keycode", KeyMap.KEY_NAME_CODE_MAP.get(name)));
                }
                result.putString("supportKeyInfo", keys.toString());
                return result;
            case "KEYREMAP.getKeyRemappedList":
                result.putString("keyRemappedList", new JSONObject(remaps).toString());
                return result;
            case "KEYREMAP.setKeyremap":
                remaps.put(key(params, "keyCode", failure), new JSONObject().put("ORG_KEY", key(params, "keyCode", failure))
                        .put("TYPE", OSConstant.REMAPTYPE_TOKEYCODE).put("NEW_KEY", key(params, "newKeyCode", failure)).toString());
                return params;
            case "KEYREMAP.setKeyremapToApp":
                remaps.put(key(params, "keyCode", failure), new JSONObject().put("ORG_KEY", key(params, "keyCode", failure))
                        .put("TYPE", OSConstant.REMAPTYPE_TOACTIVITY).put("APP", params.getString("activityName")).toString());
                return params;
            case "KEYREMAP.clearKeyremap":
                if (remaps.remove(key(params, "keyCode", failure)) == null) {
                    throw new Refused(failure, "Key not remapped");
                }
                return params;
            case "KEYREMAP.clearAllKeyremap":
                remaps.clear();
                return result;
            case "DEVICE.getWakeupKeyList":
                for (String name : wakeupKeys) {
                    result.putInt(name, KeyMap.KEY_NAME_CODE_MAP.get(name));
                }
                return result;
            case "DEVICE.setWakeupKeyEnable":
                if (params.getBoolean("wakeupEnable")) {
                    wakeupKeys.add(key(params, "keyCode", failure));
                } else {
                    wakeupKeys.remove(key(params, "keyCode", failure));
                }
                return params;
            // The serial number is a fixed string in this stub, while the real service reports the
            // serial number of the device it runs on.
            case "DEVICE.getSerialNumber":
                result.putString("serialNumber", "21345B0123");
                return result;
            case "DEVICE.getIMEI":
                if (imei != null) {
                    result.putString("imei", imei);
                }
                return result;
            case "DEVICE.getMacAddress":
                return entry(wifi, params.getString("addressId"), failure);
            case "DEVICE.getBluetoothAddress":
                return entry(bluetooth, params.getString("addressId"), failure);
            case "DEVICE.getHallSensorStatus":
                return entry(hall, params.getString("hallSensorId"), failure);
            // The internal temperature is a fixed value in this stub, while the real service
            // reports the device's current reading.
            case "DEVICE.getInternalTemperature":
                result.putString("internalTemperature", "36.5");
                return result;
            case "DEVICE.getAssetNumber":
            case "DEVICE.getTouchscreenStatus":
            case "DEVICE.getButtonInputStatus":
            case "DEVICE.getActiveTouchProfile":
                String name = method.substring(3);
                return entry(settings, Character.toLowerCase(name.charAt(0)) + name.substring(1), failure);
            case "DEVICE.setAssetNumber":
                settings.putString("assetNumber", params.getString("assetNumber"));
                return params;
            case "DEVICE.wipeDevice":
                factoryReset();
                return params;
            case "DEVICE.enableTouchscreen":
            case "DEVICE.disableTouchscreen":
                settings.putBoolean("touchscreenStatus", method.startsWith("enable"));
                return result;
            case "DEVICE.enableButtonInput":
            case "DEVICE.disableButtonInput":
                settings.putBoolean("buttonInputStatus", method.startsWith("enable"));
                return result;
            case "DEVICE.getTouchProfiles":
                result.putStringArray("touchProfiles", PROFILES);
                return result;
            case "DEVICE.setActiveTouchProfile":
                if (!Arrays.asList(PROFILES).contains(params.getString("activeTouchProfile"))) {
                    throw new Refused(failure, "Unknown touch profile");
                }
                settings.putString("activeTouchProfile", params.getString("activeTouchProfile"));
                return params;
            case "DEVICE.setRGBLedNotification":
                rgbLed = params;
                return params;
            case "BATTERY.getBatteryGaugeInfo":
                return entry(gauge, params.getString("batteryInfoKey"), failure);
            case "DEVELOPER.activateSelfDiagnostic":
                selfDiagnostics++;
                return result;
        }
        int code = MODULES.contains(module) ? ErrorCode.ERROR_METHODID_INVALID : ErrorCode.ERROR_MODULENAME_INVALID;
        throw new Refused(code, ErrorCode.gerDefaultErrorMessage(code));
    }

    /** The name of the device key whose code the request holds under param. */
    private static String key(Bundle params, String param, int failure) throws Refused {
        for (String name : KEYS) {
            if (params.containsKey(param) && KeyMap.KEY_NAME_CODE_MAP.get(name) == params.getInt(param)) {
                return name;
            }
        }
        throw new Refused(failure, "Key not supported");
    }

    /** A reply holding table's value under id. */
    private static Bundle entry(Bundle table, String id, int failure) throws Refused {
        if (id == null || !table.containsKey(id)) {
            throw new Refused(failure, "Unknown " + id);
        }
        Bundle result = new Bundle(table);
        for (String key : table.keySet()) {
            if (!key.equals(id)) {
                result.remove(key);
            }
        }
        return result;
    }

    private static class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}

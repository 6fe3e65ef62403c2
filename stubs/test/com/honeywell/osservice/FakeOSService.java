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

    private Bundle answer(String module, String method, Bundle p, int id) throws Refused, JSONException {
        int failure = ErrorCode.getErrorCode(module, id);
        Bundle r = new Bundle();
        if (OSConstant.MISC_MODULENAME.equals(module) && method != null && method.length() > 3) {
            String key = method.substring(3).equals("PowerMode") ? "devInfoPowerMode" : method.substring(3);
            if (MISC.contains(key) && method.startsWith("get")) {
                r.putInt(key, settings.getInt(key));
                return r;
            }
            if (MISC.contains(key) && method.startsWith("set") && p.containsKey(key)) {
                settings.putInt(key, p.getInt(key));
                return p;
            }
        }
        switch (module + "." + method) {
            case "KEYREMAP.getSupportKeyInfo":
                JSONArray keys = new JSONArray();
                for (String name : KEYS) {
                    keys.put(new JSONObject().put("keyname", name).put("keycode", KeyMap.KEY_NAME_CODE_MAP.get(name)));
                }
                r.putString("supportKeyInfo", keys.toString());
                return r;
            case "KEYREMAP.getKeyRemappedList":
                r.putString("keyRemappedList", new JSONObject(remaps).toString());
                return r;
            case "KEYREMAP.setKeyremap":
                remaps.put(key(p, "keyCode", failure), new JSONObject().put("ORG_KEY", key(p, "keyCode", failure))
                        .put("TYPE", OSConstant.REMAPTYPE_TOKEYCODE).put("NEW_KEY", key(p, "newKeyCode", failure)).toString());
                return p;
            case "KEYREMAP.setKeyremapToApp":
                remaps.put(key(p, "keyCode", failure), new JSONObject().put("ORG_KEY", key(p, "keyCode", failure))
                        .put("TYPE", OSConstant.REMAPTYPE_TOACTIVITY).put("APP", p.getString("activityName")).toString());
                return p;
            case "KEYREMAP.clearKeyremap":
                if (remaps.remove(key(p, "keyCode", failure)) == null) {
                    throw new Refused(failure, "Key not remapped");
                }
                return p;
            case "KEYREMAP.clearAllKeyremap":
                remaps.clear();
                return r;
            case "DEVICE.getWakeupKeyList":
                for (String name : wakeupKeys) {
                    r.putInt(name, KeyMap.KEY_NAME_CODE_MAP.get(name));
                }
                return r;
            case "DEVICE.setWakeupKeyEnable":
                if (p.getBoolean("wakeupEnable")) {
                    wakeupKeys.add(key(p, "keyCode", failure));
                } else {
                    wakeupKeys.remove(key(p, "keyCode", failure));
                }
                return p;
            case "DEVICE.getSerialNumber":
                r.putString("serialNumber", "21345B0123");
                return r;
            case "DEVICE.getIMEI":
                if (imei != null) {
                    r.putString("imei", imei);
                }
                return r;
            case "DEVICE.getMacAddress":
                return entry(wifi, p.getString("addressId"), failure);
            case "DEVICE.getBluetoothAddress":
                return entry(bluetooth, p.getString("addressId"), failure);
            case "DEVICE.getHallSensorStatus":
                return entry(hall, p.getString("hallSensorId"), failure);
            case "DEVICE.getInternalTemperature":
                r.putString("internalTemperature", "36.5");
                return r;
            case "DEVICE.getAssetNumber":
            case "DEVICE.getTouchscreenStatus":
            case "DEVICE.getButtonInputStatus":
            case "DEVICE.getActiveTouchProfile":
                String name = method.substring(3);
                return entry(settings, Character.toLowerCase(name.charAt(0)) + name.substring(1), failure);
            case "DEVICE.setAssetNumber":
                settings.putString("assetNumber", p.getString("assetNumber"));
                return p;
            case "DEVICE.wipeDevice":
                factoryReset();
                return p;
            case "DEVICE.enableTouchscreen":
            case "DEVICE.disableTouchscreen":
                settings.putBoolean("touchscreenStatus", method.startsWith("enable"));
                return r;
            case "DEVICE.enableButtonInput":
            case "DEVICE.disableButtonInput":
                settings.putBoolean("buttonInputStatus", method.startsWith("enable"));
                return r;
            case "DEVICE.getTouchProfiles":
                r.putStringArray("touchProfiles", PROFILES);
                return r;
            case "DEVICE.setActiveTouchProfile":
                if (!Arrays.asList(PROFILES).contains(p.getString("activeTouchProfile"))) {
                    throw new Refused(failure, "Unknown touch profile");
                }
                settings.putString("activeTouchProfile", p.getString("activeTouchProfile"));
                return p;
            case "DEVICE.setRGBLedNotification":
                rgbLed = p;
                return p;
            case "BATTERY.getBatteryGaugeInfo":
                return entry(gauge, p.getString("batteryInfoKey"), failure);
            case "DEVELOPER.activateSelfDiagnostic":
                selfDiagnostics++;
                return r;
        }
        int code = MODULES.contains(module) ? ErrorCode.ERROR_METHODID_INVALID : ErrorCode.ERROR_MODULENAME_INVALID;
        throw new Refused(code, ErrorCode.gerDefaultErrorMessage(code));
    }

    /** The name of the device key whose code the request holds under param. */
    private static String key(Bundle p, String param, int failure) throws Refused {
        for (String name : KEYS) {
            if (p.containsKey(param) && KeyMap.KEY_NAME_CODE_MAP.get(name) == p.getInt(param)) {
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
        Bundle r = new Bundle(table);
        for (String key : table.keySet()) {
            if (!key.equals(id)) {
                r.remove(key);
            }
        }
        return r;
    }

    private static class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}

/*
 * Maps failures to integer codes and default messages. Fixed codes 10001 to 10007 cover SDK-side
 * failures. getErrorCode builds a module-specific code by adding a per-call number to a base
 * chosen from the module name. gerDefaultErrorMessage knows only the seven fixed codes, so any
 * code that getErrorCode produces gets an empty message from it.
 */
package com.honeywell.osservice.data;

import android.text.TextUtils;

public class ErrorCode {
    public static final int ERROR_OSSERVICE_NOTCONNECTED = 10001;
    public static final int ERROR_PARAMETER_INVALID = 10002;
    public static final int ERROR_NOPERMISSION = 10003;
    public static final int ERROR_RESPONSEFORMAT = 10004;
    public static final int ERROR_MODULENAME_INVALID = 10005;
    public static final int ERROR_METHODID_INVALID = 10006;
    public static final int ERROR_SUBSERVICE_NOTCONNECTED = 10007;

    public static int getErrorCode(String moduleName, int methodId) {

        // Unknown or missing module name
        if(TextUtils.isEmpty(moduleName))
            return 10000;

        // Bases are 10000 apart: BATTERY with methodId 5 gives 30005, and KEYREMAP with 5 gives
        // 20005. A methodId of 10000 or more would land in the next module's band. A null name
        // never reaches this switch, because TextUtils.isEmpty(null) is true in the check above.
        switch (moduleName) {
            case OSConstant.KEYREMAP_MODULENAME:
                return 20000 + methodId;
            case OSConstant.BATTERY_MODULENAME:
                return 30000 + methodId;
            case OSConstant.POWER_MODULENAME:
                return 40000 + methodId;
            case OSConstant.MISC_MODULENAME:
                return 50000 + methodId;
            case OSConstant.DEVELOPER_MODULENAME:
                return  60000 + methodId;
            case OSConstant.DEVICE_MODULENAAME:
                return  70000 + methodId;
            case OSConstant.SYSTEMCONFIG_MODULENAME:
                return  80000 + methodId;
            case OSConstant.PERIPHERAL_MODULANAME:
                return  90000 + methodId;
        }

        // Any non-empty name that matches none of the cases gets the same 10000 as a missing one.
        return 10000;
    }

    public static String gerDefaultErrorMessage(int errorCode) {
        if (errorCode == ERROR_OSSERVICE_NOTCONNECTED) {
            return "HoneywellOSService not connected";
        }
        else if (errorCode == ERROR_PARAMETER_INVALID) {
            return "Parameters invalid";
        }
        else if (errorCode == ERROR_NOPERMISSION) {
            return "No permission to call this method";
        }
        else if (errorCode == ERROR_RESPONSEFORMAT) {
            return "Response format error";
        }
        else if (errorCode == ERROR_MODULENAME_INVALID) {
            return "Module name invalid";
        }
        else if (errorCode == ERROR_METHODID_INVALID) {
            return "Method ID invalid";
        }
        else if (errorCode == ERROR_SUBSERVICE_NOTCONNECTED) {
            return "Sub service not connected";
        }
        else {
            // Codes outside 10001 to 10007, including module-based ones like 30005, have no
            // default text.
            return "";
        }
    }

}

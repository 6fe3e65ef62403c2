/*
 * Shared constants used across the SDK. The module name strings are passed by the managers to
 * OSSDKManager and are what ErrorCode.getErrorCode switches on. The two remap type values are
 * stored by KeyRemappedInfo and compared by KeyboardManager against each entry's TYPE field.
 */
package com.honeywell.osservice.data;

public class OSConstant {

    public static final String KEYREMAP_MODULENAME = "KEYREMAP";
    public static final String BATTERY_MODULENAME = "BATTERY";
    public static final String MISC_MODULENAME = "MISC";
    public static final String POWER_MODULENAME = "POWER";
    public static final String DEVELOPER_MODULENAME = "DEVELOPER";
    public static final String DEVICE_MODULENAAME = "DEVICE";
    public static final String SYSTEMCONFIG_MODULENAME = "SYSTEMCONFIG";
    public static final String PERIPHERAL_MODULANAME = "PERIPHERAL";

    public static final int REMAPTYPE_TOKEYCODE = 101;
    public static final int REMAPTYPE_TOACTIVITY = 100;

    public class TouchProfile {
    }

    public class DockType {
    }

}

/*
 * Holds one key remap: the original key plus either a target key or a target activity name.
 * remapType records which of the two constructors filled it in.
 */
package com.honeywell.osservice.data;

public class KeyRemappedInfo {
    private KeyInfo originalKeyInfo;
    private KeyInfo newKeyInfo;
    private String activityName;
    private int remapType;

    public KeyRemappedInfo(KeyInfo originalKeyInfo, KeyInfo newKeyInfo) {
        this.originalKeyInfo = originalKeyInfo;
        this.newKeyInfo = newKeyInfo;
        this.remapType = OSConstant.REMAPTYPE_TOKEYCODE;
    }

    public KeyRemappedInfo(KeyInfo originalKeyInfo, String activityName) {
        this.originalKeyInfo = originalKeyInfo;
        this.activityName = activityName;
        this.remapType = OSConstant.REMAPTYPE_TOACTIVITY;
    }

    public KeyInfo getOriginalKeyInfo() {
        return originalKeyInfo;
    }

    /**
     * Returns a KeyInfo for REMAPTYPE_TOKEYCODE and a String for REMAPTYPE_TOACTIVITY, so callers
     * check getRemapType before casting.
     */
    public Object getRemapped() {
        if (remapType == OSConstant.REMAPTYPE_TOKEYCODE) {
            return newKeyInfo;
        } else if (remapType == OSConstant.REMAPTYPE_TOACTIVITY) {
            return activityName;
        } else {
            return null;
        }
    }

    public int getRemapType() {
        return remapType;
    }
}

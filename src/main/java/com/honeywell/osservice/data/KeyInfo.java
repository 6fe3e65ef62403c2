package com.honeywell.osservice.data;

/**
 * One key of the device: its name and its key code.
 */
public class KeyInfo {
    private String keyName;
    private int keyCode;

    public KeyInfo(String keyName, int keyCode) {
        this.keyName = keyName;
        this.keyCode = keyCode;
    }

    public String getKeyName() {
        return keyName;
    }

    public int getKeyCode() {
        return keyCode;
    }
}

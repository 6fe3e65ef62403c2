package com.talnevex.blueredsdk;

/**
 * SDK states as reported to IBlueRedSDKListener.onStateChange.
 */
public enum BlueRedSDKState {
    NONE,
    CONNECTING,
    CONNECTED,
    BUSY
}

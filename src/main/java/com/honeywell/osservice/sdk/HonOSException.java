package com.honeywell.osservice.sdk;

/**
 * Error from the OS service or the SDK: one of ErrorCode's codes, or a module's code from
 * ErrorCode.getErrorCode, with its message.
 */
public class HonOSException extends Exception {
    private int errorCode;

    public HonOSException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

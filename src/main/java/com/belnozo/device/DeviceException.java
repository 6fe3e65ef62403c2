package com.belnozo.device;

/**
 * Unchecked error raised when a device service cannot be reached or refuses a request.
 */
public class DeviceException extends RuntimeException {

    /**
     * Error code given by the thrower, 0 when none was given.
     */
    private final int error;

    public DeviceException(String message) {
        this(message, 0);
    }

    public DeviceException(String message, int error) {
        super(message);
        this.error = error;
    }
}

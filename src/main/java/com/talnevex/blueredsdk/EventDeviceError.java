package com.talnevex.blueredsdk;

/**
 * An error status reported by the kit, high byte first.
 */
class EventDeviceError {
    final byte highByte;
    final byte lowByte;

    EventDeviceError(byte highByte, byte lowByte) {
        this.highByte = highByte;
        this.lowByte = lowByte;
    }
}

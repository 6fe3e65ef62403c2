package com.talnevex.blueredsdk;

/**
 * The kit's answer to the log request: its kit code and two status bytes.
 */
class EventKitConnected {
    final byte kitCode;
    final byte[] status;

    EventKitConnected(byte kitCode, byte[] status) {
        this.kitCode = kitCode;
        this.status = status;
    }
}

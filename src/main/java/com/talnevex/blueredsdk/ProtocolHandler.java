package com.talnevex.blueredsdk;

/**
 * What BluetoothSession drives: received bytes in, a reset, and a stop when the link closes.
 */
abstract class ProtocolHandler {
    public abstract void resetState();

    public abstract void onData(byte[] buffer, int length);

    public abstract void onStop();
}

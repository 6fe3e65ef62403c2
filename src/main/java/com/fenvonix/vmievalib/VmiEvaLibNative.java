package com.fenvonix.vmievalib;

/**
 * The JNI library is loaded once, when this class is first used.
 */
class VmiEvaLibNative {
    static {
        System.loadLibrary("VmiEvaLib-jni");
    }

    private VmiEvaLibCore core = null;

    // Constructor is package private for the use in VmiEvaLibCore
    VmiEvaLibNative(VmiEvaLibCore core) {
        this.core = core;
    }

    public native int setCom(int disclocIndex);

    /**
     * byte5 receives the first byte of the MAC address.
     */
    public native int setBtle(byte byte5, byte byte4, byte byte3, byte byte2, byte byte1, byte byte0);

    public native int EvaDts(int usbDtsIndex, int disclocIndex, boolean resetSamsungDiscloc, String frameFile);

    public native int EvaDtsConf(int usbDtsIndex, int disclocIndex, String frameFile);

    public native int getLibVersion(int libCode, StringBuffer version);

    /**
     * Native code calls these private methods by name and signature, so renaming them or changing
     * their parameters breaks the callback.
     */
    private void notifyMessageI(int code, int value) {
        core.notifyMessageInt(code, value);
    }    // Called by native to message VmiEvaLib owner

    private int btleOpen() {
        return core.btleOpen();
    }

    private void btleClose() {
        core.btleClose();
    }

    private int btleTx(byte[] tx, int nBytes) {
        return core.btleTx(tx, nBytes);    // send the frame provided on the bluetooth connection
    }

    private int btleRx(byte[] rx, int maxBytes) {
        return core.btleRx(rx, maxBytes);
    }    // fill rx with at most maxBytes received bytes
}

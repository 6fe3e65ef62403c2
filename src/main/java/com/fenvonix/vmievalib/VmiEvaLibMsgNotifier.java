package com.fenvonix.vmievalib;

/**
 * Receives the messages the library sends while it works (VmiEvaLib.MSG_AUDIT_INT during a read).
 */
public interface VmiEvaLibMsgNotifier {
    void messageInt(int code, int value);
}

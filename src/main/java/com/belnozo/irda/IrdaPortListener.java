package com.belnozo.irda;

/**
 * Interface used for receiving notifications
 * from an Irda Port.
 *
 * Users of this interface must be registered with
 * addIrdaListener (IrdaPortListener l).
 *
 * When the information is available the objects of user's class are called.
 */
public interface IrdaPortListener {
    /**
     * Called when the status of serial port change from available to unavailable
     */
    void onIrdaPortUnavailable();
    /**
     * Called when the status of serial port change from unavailable to available
     */
    void onIrdaPortAvailable();
}

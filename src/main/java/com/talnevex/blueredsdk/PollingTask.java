/*
 * Sends at most one poll or status-read command per run through the shared KitProtocol, choosing
 * which by its state, and increments pollCount or stsCount. Past the limit it logs an error and
 * calls resetState. If the connection is not alive it posts EventConnectionStuck instead.
 */
package com.talnevex.blueredsdk;

class PollingTask implements Runnable {
    final KitProtocol protocol;

    PollingTask(KitProtocol protocol) {
        this.protocol = protocol;
    }

    @Override
    public void run() {
        if (!protocol.running) return;
        if (protocol.isConnectionAlive()) {
            boolean stop = false;
            String message = null;

            if (protocol.state == KitProtocol.State.cPolling) {
                // The post-increment compares the old count, so counts 0 to 119 each send a poll,
                // giving 120 polls before the next run stops.
                if (protocol.pollCount++ < 120) {
                    // Poll command
                    protocol.sendCommand(KitProtocol.cCommandPoll);
                } else {
                    stop = true;
                    message = "You cannot send more than 120 poll command";
                }
            } else if (protocol.state == KitProtocol.State.cStsRead) {
                if (protocol.stsCount++ < 500) {
                    // Status read command
                    protocol.sendCommand(KitProtocol.cCommandSts);
                } else {
                    stop = true;
                    message = "You cannot send more than 500 sts command";
                }
            } else {
                return;
            }

            if (stop) {
                BlueRedLog.error(message);
                protocol.resetState();
            }
        } else {
            BlueRedLog.error("Connection stuck! Resetting...");
            EventBus.getInstance().post(new EventConnectionStuck());
        }
    }
}

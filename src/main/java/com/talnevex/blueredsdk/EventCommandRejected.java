package com.talnevex.blueredsdk;

/**
 * A command the kit refused, with the two reason bytes of its answer.
 */
class EventCommandRejected {
    final byte command;
    final byte[] reason;

    EventCommandRejected(byte command, byte[] reason) {
        this.command = command;
        this.reason = reason;
    }
}

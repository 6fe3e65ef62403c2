package com.talnevex.blueredsdk;

/**
 * Asks the session to write this configuration to the kit.
 */
class EventWriteConfigRequest {
    final KitConfiguration config;

    EventWriteConfigRequest(KitConfiguration config) {
        this.config = config;
    }
}

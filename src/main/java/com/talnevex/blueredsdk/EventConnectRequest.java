package com.talnevex.blueredsdk;

/**
 * Asks the session to log in to the kit.
 */
class EventConnectRequest {
}

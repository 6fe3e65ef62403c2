package com.talnevex.blueredsdk;

/**
 * Posted by the session once its socket is connected.
 */
class EventConnecting {
}

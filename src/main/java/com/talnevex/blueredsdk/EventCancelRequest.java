package com.talnevex.blueredsdk;

/**
 * Asks the session to finish the transaction in progress.
 */
class EventCancelRequest {
}

package com.talnevex.blueredsdk;

/**
 * Posted when FINISH got no FACK after every retry.
 */
class EventComDataError {
}

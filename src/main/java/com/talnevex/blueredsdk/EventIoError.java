package com.talnevex.blueredsdk;

/**
 * Posted when the socket to the kit fails.
 */
class EventIoError {
}

package com.talnevex.blueredsdk;

/**
 * A communication timeout.
 */
class EventTimeout {
}

package com.talnevex.blueredsdk;

/**
 * Posted when the kit has been silent past the watchdog interval.
 */
class EventConnectionStuck {
}

package com.talnevex.blueredsdk;

/**
 * Asks the session to read the DA audit.
 */
class EventDaAuditRequest {
}

package com.talnevex.blueredsdk;

/**
 * Asks the session to read the MiZip audit.
 */
class EventMiZipAuditRequest {
}

package com.talnevex.blueredsdk;

/**
 * Asks the session to read the bridge audit.
 */
class EventBridgeAuditRequest {
}

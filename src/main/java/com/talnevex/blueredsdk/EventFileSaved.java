package com.talnevex.blueredsdk;

/**
 * An audit saved to a file, with the audit code that chose its extension.
 */
class EventFileSaved {
    final byte auditCode;
    final String filePath;

    EventFileSaved(byte auditCode, String filePath) {
        this.auditCode = auditCode;
        this.filePath = filePath;
    }
}

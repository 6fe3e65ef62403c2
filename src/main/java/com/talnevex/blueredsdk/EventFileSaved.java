package com.talnevex.blueredsdk;

/**
 * An audit saved to a file, with the audit code that chose its extension.
 */
class EventFileSaved {
    final byte ext;
    final String filePath;

    EventFileSaved(byte ext, String filePath) {
        this.ext = ext;
        this.filePath = filePath;
    }
}

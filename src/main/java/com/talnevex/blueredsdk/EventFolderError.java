package com.talnevex.blueredsdk;

/**
 * Posted when an audit arrives with no folder to save it in, or its file cannot be written.
 */
class EventFolderError {
}

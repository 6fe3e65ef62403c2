package com.talnevex.blueredsdk;

/**
 * Posted when an audit arrives with no folder to save it in.
 */
class EventFolderError {
}

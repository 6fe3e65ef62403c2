package com.honeywell.osservice.sdk;

/*
* Interface used to return a result object.
 */

interface OSSDKFuture {
    /**
     * May throw HonOSException instead of returning a result object.
     */
    Object getResult() throws HonOSException;
}

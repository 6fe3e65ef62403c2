/*
 * Declares an empty public class with no fields or methods.
 */
package com.talnevex.blueredsdk;

public class SDKConstants {
}

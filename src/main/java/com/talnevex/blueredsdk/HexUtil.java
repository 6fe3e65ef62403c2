/*
 * Formats bytes as hex text; {0x0A, (byte)0xFF} gives "0x0a 0xff ", each with a trailing space.
 */
package com.talnevex.blueredsdk;

abstract class HexUtil {
    public static String toHex(byte[] data) {
        return toHex(data, data.length);
    }

    public static String toHex(byte[] data, int length) {
        StringBuilder result = new StringBuilder(length * 2);
        for (int i = 0; i < length; ++i)
            result.append(String.format("0x%02x ", data[i] & 0xFF));
        return result.toString();
    }
}

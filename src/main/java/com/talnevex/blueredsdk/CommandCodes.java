package com.talnevex.blueredsdk;

/**
 * Common command and response codes shared across the protocol handlers.
 */
abstract class CommandCodes {

	/**
	 * Resolve the request code matching the first two bytes of the data.
	 *
	 * @param data request bytes
	 * @return known request type or {@code -1}
	 */
	public static int getRequestCode(byte[] data) {
		// At least two bytes are required, and only the first two are compared; the first must be
		// 0x00. Second byte 0x11 maps to 100, while 0x01, 0x02 and 0x10 map to 101 to 103.
		if (matches(data, (byte) 0x00, (byte) 0x01)) {
			return 101;
		}
		if (matches(data, (byte) 0x00, (byte) 0x02)) {
			return 102;
		}
		if (matches(data, (byte) 0x00, (byte) 0x10)) {
			return 103;
		}
		if (matches(data, (byte) 0x00, (byte) 0x11)) {
			return 100;
		}
		return -1;
	}

	private static boolean matches(byte[] data, byte kit, byte header) {
		return data[0] == kit && data[1] == header;
	}

	/**
	 * Derive the SDK response integer for the given packet header.
	 *
	 * @param header two byte header extracted from a packet
	 * @return SDK response code matching the header or {@code -1}
	 */
	public static int getResponseCode(byte[] header) {
		// Headers 0x20 and 0x30 both yield 204.
		if (matches(header, (byte) 0x00, (byte) 0x02)) {
			return 200;
		}
		if (matches(header, (byte) 0x00, (byte) 0x03)) {
			return 201;
		}
		if (matches(header, (byte) 0x00, (byte) 0x04)) {
			return 203;
		}
		if (matches(header, (byte) 0x00, (byte) 0x20)) {
			return 204;
		}
		if (matches(header, (byte) 0x00, (byte) 0x30)) {
			return 204;
		}
		return -1;
	}
}

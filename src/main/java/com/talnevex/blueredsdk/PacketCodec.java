/*
 * Adds and checks a two-byte trailer: the sum of all bytes read as unsigned, kept to 16 bits and
 * written big-endian. frame appends it, and verify recomputes it over all but the last two bytes.
 */
package com.talnevex.blueredsdk;

import java.nio.ByteBuffer;
import java.util.Arrays;

abstract class PacketCodec {
	public static byte[] frame(byte[] packet) {
		byte[] checksum = PacketCodec.checksum(packet);
		byte[] buffer = new byte[packet.length + 2];

		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = i < packet.length ? packet[i] : checksum[i - packet.length];
		}

		return buffer;
	}

	public static boolean verify(byte[] packet) {
		byte[] richiesto = PacketCodec.checksum(Arrays.copyOfRange(packet, 0, packet.length - 2));

		return richiesto[0] == packet[packet.length - 2]
				&& richiesto[1] == packet[packet.length - 1];
	}

	private static byte[] checksum(byte[] payload) {
		ByteBuffer buffer = ByteBuffer.allocate(2);
		int checksum = 0;

		for (int i = 0; i < payload.length; i++) {
			// Example: 300 bytes of 0xFF sum to 76500 = 0x12AD4, which the short cast cuts to
			// 0x2AD4.
			checksum += (payload[i] & 0xff);
		}

		buffer.putShort((short) checksum);

		byte[] dest = buffer.array();

		return new byte[]{dest[0], dest[1]};
	}
}

package eu.obrenex.btdatakeymodule.EvaDts;

/**
 * DDCMP framing of the messages an EvaDtsTransaction sends. A control message is
 * 05 type 40 resp num addr crc crc; a data message is 81 cntLo cntHi resp num addr crc crc
 * followed by its EVA-DTS data and their own crc. CRCs go low byte first.
 */
public class EvaDtsModule
{
    /**
     * DDCMP CRC-16 (reflected polynomial 0xA001, start 0) of one more byte. Run over a frame and
     * its CRC it ends at 0.
     */
    public static short updateCrc(short crc, byte b)
    {
        int c = (crc & 0xFFFF) ^ (b & 0xFF);
        for (int i = 0; i < 8; i++)
        {
            c = (c & 1) != 0 ? (c >>> 1) ^ 0xA001 : c >>> 1;
        }
        return (short) c;
    }

    /** A control message: START is (0, 6, baud, 1), ACK is (sequence, 1, 0, 1). Not acknowledged. */
    public static EvaDtsMessage buildControlMessage(int resp, int type, int num, int addr)
    {
        byte[] bytes = { 0x05, (byte) type, 0x40, (byte) resp, (byte) num, (byte) addr, 0, 0 };
        putCrc(bytes, 0, 6);
        return new EvaDtsMessage(bytes, bytes.length, false, null);
    }

    /** The same control message as buildControlMessage. */
    public static EvaDtsMessage createMessage(int resp, int type, int num, int addr)
    {
        return buildControlMessage(resp, type, num, addr);
    }

    /**
     * Who-are-you: 77 E0 00, the 4 key bytes (security and pass code), date and time (BCD),
     * then user id, restricted level and package, all 0.
     */
    public static EvaDtsMessage buildIdentMessage(byte[] date, byte[] time, byte[] key, int msgNo, int resp, int addr)
    {
        byte[] data = new byte[17];
        data[0] = 0x77;
        data[1] = (byte) 0xE0;
        System.arraycopy(key, 0, data, 3, 4);
        System.arraycopy(date, 0, data, 7, 3);
        System.arraycopy(time, 0, data, 10, 3);
        return buildDataMessage(data, msgNo, resp, addr);
    }

    /** Read data: 77 E2 00, list 1 (audit), 01, offset 0, length FFFF (all). */
    public static EvaDtsMessage buildReadDataMessage(int msgNo, int resp, int addr)
    {
        return buildDataMessage(new byte[] { 0x77, (byte) 0xE2, 0, 1, 1, 0, 0, (byte) 0xFF, (byte) 0xFF }, msgNo, resp, addr);
    }

    /** Delete data: 77 E4 00, list 1 (audit), 0. */
    public static EvaDtsMessage buildDeleteDataMessage(int msgNo, int resp, int addr)
    {
        return buildDataMessage(new byte[] { 0x77, (byte) 0xE4, 0, 1, 0 }, msgNo, resp, addr);
    }

    /** Finish: 77 FF. */
    public static EvaDtsMessage buildFinishMessage(int msgNo, int resp, int addr)
    {
        return buildDataMessage(new byte[] { 0x77, (byte) 0xFF }, msgNo, resp, addr);
    }

    // Data messages wait for the remote's answer, which acknowledges them.
    private static EvaDtsMessage buildDataMessage(byte[] data, int msgNo, int resp, int addr)
    {
        byte[] bytes = new byte[8 + data.length + 2];
        bytes[0] = (byte) 0x81;
        bytes[1] = (byte) data.length;
        bytes[2] = (byte) (0x40 | (data.length >> 8));
        bytes[3] = (byte) resp;
        bytes[4] = (byte) msgNo;
        bytes[5] = (byte) addr;
        putCrc(bytes, 0, 6);
        System.arraycopy(data, 0, bytes, 8, data.length);
        putCrc(bytes, 8, data.length);
        return new EvaDtsMessage(bytes, bytes.length, true, null);
    }

    // Writes the CRC of count bytes from offset right after them.
    private static void putCrc(byte[] bytes, int offset, int count)
    {
        short crc = 0;
        for (int i = offset; i < offset + count; i++)
        {
            crc = updateCrc(crc, bytes[i]);
        }
        bytes[offset + count] = (byte) crc;
        bytes[offset + count + 1] = (byte) (crc >> 8);
    }

    /**
     * A message to send. pre, when given, is sent ahead of it on every attempt.
     */
    public static class EvaDtsMessage
    {
        private final byte[] bytes;
        private final int length;
        private final boolean needsAck;
        private final EvaDtsMessage pre;

        public EvaDtsMessage(byte[] bytes, int length, boolean needsAck, EvaDtsMessage pre)
        {
            this.bytes = bytes != null ? bytes : new byte[0];
            this.length = length;
            this.needsAck = needsAck;
            this.pre = pre;
        }

        public byte[] getBytes()
        {
            return bytes;
        }

        public int getLength()
        {
            return length;
        }

        public boolean needsAck()
        {
            return needsAck;
        }

        /** The message to send before this one, or null. */
        public EvaDtsMessage pull()
        {
            return pre;
        }
    }
}

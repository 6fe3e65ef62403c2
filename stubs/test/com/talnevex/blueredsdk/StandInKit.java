package com.talnevex.blueredsdk;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for a BlueRed kit, the device at the other end of the SDK's classic Bluetooth (SPP)
 * link. It sits on the device side of Robolectric's shared RFCOMM socket, reads the SDK's frames
 * (checksum: unsigned byte sum, 16 bits big-endian) and answers them as a kit does: the log
 * request with its kit code and pending audit, the poll, the presentation with its kit name, a
 * session or configuration command accepted or rejected with a reason, STS, the audit in data
 * packets, and FINISH with FACK.
 */
public class StandInKit {
    private final byte kitCode;
    private final String kitName;
    private final byte pendingAudit;
    private final byte[] audit;
    private final InputStream fromSdk;
    private final InputStream sdkInput;
    private final OutputStream toSdk;
    /** Reason bytes for refusing the next session or configuration command; null accepts it. */
    volatile byte[] rejectWith;
    /** True to leave the next FINISH unanswered, as if it were lost on the way. */
    volatile boolean loseFinish;
    /** Every frame received from the SDK, without its checksum. */
    final List<byte[]> received = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean waiting;
    private volatile boolean expecting;
    private final Thread thread;
    private int sent;
    private int packetNumber;

    public StandInKit(BluetoothDevice device, byte kitCode, String kitName, byte pendingAudit, byte[] audit)
            throws IOException {
        this.kitCode = kitCode;
        this.kitName = kitName;
        this.pendingAudit = pendingAudit;
        this.audit = audit;
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        fromSdk = shadowOf(socket).getOutputStreamSink();
        toSdk = shadowOf(socket).getInputStreamFeeder();
        sdkInput = socket.getInputStream();
        thread = new Thread(this::serve, "StandInKit");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * True while the kit waits for the SDK, owes it no answer and expects none at once, and no
     * byte is on its way either side: the SDK's next frame then waits for its timer or the app.
     */
    public boolean idle() throws IOException {
        return waiting && !expecting && fromSdk.available() == 0 && sdkInput.available() == 0;
    }

    /** The first frame received whose bytes start with the given ones, or null. */
    public byte[] frame(int... start) {
        synchronized (received) {
            for (byte[] candidate : received) {
                boolean match = candidate.length >= start.length;
                for (int i = 0; match && i < start.length; i++) match = candidate[i] == (byte) start[i];
                if (match) return candidate;
            }
        }
        return null;
    }

    /** Ends the link from the kit's side. */
    public void close() throws IOException {
        thread.interrupt();
        toSdk.close();
    }

    private void serve() {
        try {
            while (true) {
                byte[] frame = readFrame();
                received.add(frame);
                answer(frame);
            }
        } catch (IOException e) {
            // link closed
        }
    }

    private byte[] readFrame() throws IOException {
        byte[] head = read(2);
        int length;
        if (head[0] == 0x11) {
            length = head[1] == 0x20 ? 7 : 4;
        } else {
            byte[] rest = read(3);
            length = 5 + ((rest[1] & 0x0F) << 8 | rest[2] & 0xFF);
            head = concat(head, rest);
        }
        byte[] frame = concat(head, read(length + 2 - head.length));
        byte[] body = Arrays.copyOf(frame, length);
        if (!Arrays.equals(withChecksum(body), frame)) throw new IOException("bad checksum");
        return body;
    }

    private byte[] read(int n) throws IOException {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            waiting = true;
            int c = fromSdk.read();
            waiting = false;
            if (c < 0) throw new EOFException();
            b[i] = (byte) c;
        }
        return b;
    }

    private void answer(byte[] frame) throws IOException {
        byte cmd = frame[1];
        // Once a poll, an STS or a 0x22 frame is answered, the SDK replies at once.
        expecting = frame[0] != 0x11 || cmd == 0x10 || cmd == 0x12;
        if (frame[0] == 0x11) {
            if (cmd == 0x20) send(0x11, 0x21, kitCode, 0x00, pendingAudit);   // log
            else if (cmd == 0x10) send(0x11, 0x11, 0, 0);                     // poll
            else if (cmd == 0x12) send(0x11, 0x13, 0, audit.length > sent ? 1 : 0); // STS
            else if (cmd == 0x14 && loseFinish) loseFinish = false;            // FINISH lost
            else if (cmd == 0x14) send(0x11, 0x15, 0, 0);                     // FINISH -> FACK
            return;                                                            // ACK, NACK
        }
        send(0x11, 0x01, frame[2], 0);                                         // ACK the frame's sequence
        if (cmd == (byte) 0xA0) {
            message(cmd, 1, 0, kitName.getBytes());
        } else if (cmd == (byte) 0xA1) {
            int n = Math.min(64, audit.length - sent);
            byte[] part = Arrays.copyOfRange(audit, sent, sent + n);
            sent += n;
            message(cmd, 1, sent == audit.length ? 0x10 : 0, part);
        } else {
            byte[] reason = rejectWith;
            rejectWith = null;
            if (reason == null) message(cmd, 1, 0, new byte[0]);
            else message(cmd, 0, 0, reason);
        }
    }

    private void message(byte cmd, int status, int flags, byte[] payload) throws IOException {
        byte[] head = {0x44, cmd, (byte) status, (byte) packetNumber++,
                (byte) (flags | payload.length >> 8), (byte) payload.length};
        write(concat(head, payload));
    }

    private void send(int... bytes) throws IOException {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < b.length; i++) b[i] = (byte) bytes[i];
        write(b);
    }

    private void write(byte[] body) throws IOException {
        toSdk.write(withChecksum(body));
        toSdk.flush();
    }

    private static byte[] withChecksum(byte[] body) {
        int sum = 0;
        for (byte b : body) sum += b & 0xFF;
        return concat(body, new byte[]{(byte) (sum >> 8), (byte) sum});
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}

package com.quanevo.irlib;

import android.content.Context;
import android.media.AudioManager;

import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/**
 * Stands for the IR dongle in the headset jack and the vending machine it faces. A looping tone
 * on the jack's output powers it (it then says hello), it hears frames played on the output and
 * answers on the jack's microphone line. It holds the machine's audit, its own files, the
 * machine's registers, what was passed to the machine, its firmware and its status.
 * Line code (this stand-in's own): a frame is a 16-bit length and its bytes, one sample per bit,
 * MSB first, +LEVEL for 1 and -LEVEL for 0; quieter samples carry no data.
 * Command frame: op, four int arguments, then the file sent. Answer: status, battery, files,
 * memory used, memory total, temperature, version, serial, then the data read.
 */
public class IrDongle implements ShadowAudioRecord.AudioRecordSource {
    static final int DDCMP = 1, DDCMP_WRITE = 2, DEX = 3, RF_READ = 4, RF_LIST = 5, EVA_DELETE = 6,
            EVA_WRITE = 7, FW_UPDATE = 8, GET_FILE = 9, GET_FILES = 10, RF_AUDIT = 11, RF_CODES = 12,
            RF_DELETE = 13, RF_READ_N = 14, RF_SEND = 15, RF_SET_CODES = 16, RF_WRITE = 17, RF_WRITE_N = 18;
    /** Answer status when there is nothing to read. */
    static final int NO_DATA = 2;
    static final short LEVEL = 12000;

    static volatile IrDongle plugged;

    byte[] audit;
    final List<byte[]> files = new ArrayList<>();
    final long[] registers = new long[8];
    final List<String> toMachine = new ArrayList<>();
    byte[] firmware;
    int battery = 80, memTotal = 1 << 16;
    float temperature = 21.5f;
    String version = "1.0", serial = "0001";
    /** The recording source through which the phone listens to the dongle. */
    volatile int heardVia = -1;
    private volatile boolean powered;
    private final ArrayDeque<Short> line = new ArrayDeque<>();

    /** Plugs a new dongle into the jack of the phone: a wired headset that the microphone records. */
    static IrDongle plugIn(Context context) {
        IrDongle dongle = new IrDongle();
        plugged = dongle;
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        ShadowAudioRecord.setSourceProvider(record -> {
            dongle.heardVia = record.getAudioSource();
            return dongle;
        });
        return dongle;
    }

    void power(boolean on) {
        boolean was = powered;
        powered = on;
        if (on && !was) {
            send(new byte[0]);
        }
    }

    void hear(short[] samples) {
        if (powered) {
            new Decoder(this::answer).feed(samples, samples.length);
        }
    }

    private void answer(byte[] frame) {
        ByteBuffer in = ByteBuffer.wrap(frame);
        int op = in.get();
        int[] args = {in.getInt(), in.getInt(), in.getInt(), in.getInt()};
        byte[] sent = Arrays.copyOfRange(frame, in.position(), frame.length);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int status = 0;
        switch (op) {
            case DDCMP: case DEX: case RF_READ: case RF_AUDIT:
                status = audit == null ? NO_DATA : put(data, audit);
                break;
            case GET_FILE:
                status = files.isEmpty() ? NO_DATA : put(data, files.get(files.size() - 1));
                break;
            case GET_FILES:
                files.forEach(f -> put(data, f));
                break;
            case RF_LIST:
                files.forEach(f -> put(data, (f.length + "\n").getBytes()));
                break;
            case EVA_DELETE: case RF_DELETE:
                files.clear();
                break;
            case EVA_WRITE: case RF_WRITE:
                toMachine.add(new String(sent));
                break;
            case FW_UPDATE:
                firmware = sent;
                break;
            case RF_READ_N:
                ByteBuffer values = ByteBuffer.allocate(registers.length * 8);
                values.asLongBuffer().put(registers);
                put(data, values.array());
                break;
            case RF_WRITE_N:
                registers[args[0]] = args[1];
                break;
            default:
                toMachine.add(op + " " + Arrays.toString(args));
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(reply)) {
            out.writeByte(status);
            out.writeInt(battery);
            out.writeInt(files.size());
            out.writeInt(files.stream().mapToInt(f -> f.length).sum());
            out.writeInt(memTotal);
            out.writeFloat(temperature);
            out.writeUTF(version);
            out.writeUTF(serial);
            data.writeTo(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        send(reply.toByteArray());
    }

    private static int put(ByteArrayOutputStream out, byte[] bytes) {
        out.write(bytes, 0, bytes.length);
        return 0;
    }

    private synchronized void send(byte[] frame) {
        for (short s : encode(frame)) {
            line.add(s);
        }
        notifyAll();
    }

    /** What the microphone records: the dongle's answers, silence in between. */
    @Override
    public synchronized int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
        if (line.isEmpty()) {
            try {
                wait(5);
            } catch (InterruptedException e) {
                return 0;
            }
        }
        for (int i = 0; i < size; i++) {
            buffer[offset + i] = line.isEmpty() ? 0 : line.poll();
        }
        return size;
    }

    static short[] encode(byte[] frame) {
        byte[] bytes = ByteBuffer.allocate(frame.length + 2).putShort((short) frame.length).put(frame).array();
        short[] samples = new short[bytes.length * 8];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = ((bytes[i / 8] >> (7 - i % 8)) & 1) == 1 ? LEVEL : -LEVEL;
        }
        return samples;
    }

    /** Turns line samples back into frames. */
    static final class Decoder {
        private final Consumer<byte[]> frames;
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private int bits, count, length = -1;

        Decoder(Consumer<byte[]> frames) {
            this.frames = frames;
        }

        void feed(short[] samples, int n) {
            for (int i = 0; i < n; i++) {
                if (Math.abs(samples[i]) < LEVEL / 2) {
                    continue;
                }
                bits = bits << 1 | (samples[i] > 0 ? 1 : 0);
                if (++count % 8 != 0) {
                    continue;
                }
                bytes.write(bits);
                bits = 0;
                if (bytes.size() == 2) {
                    byte[] b = bytes.toByteArray();
                    length = (b[0] & 0xff) << 8 | b[1] & 0xff;
                }
                if (length >= 0 && bytes.size() == length + 2) {
                    byte[] b = bytes.toByteArray();
                    bytes.reset();
                    length = -1;
                    frames.accept(Arrays.copyOfRange(b, 2, b.length));
                }
            }
        }
    }
}

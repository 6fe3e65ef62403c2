/*
 * Every do* entry point goes through session, which reads the optional input file, pads the
 * arguments to four ints and hands them to exchange. exchange calls IrNative's Java callbacks by
 * reflection in a fixed order and returns at the first failure. The decoder fed by decoderRxBuf
 * queues whole frames: the first, awaited up to 5 seconds after power starts, must arrive before
 * the command goes out (one op byte, four big-endian ints, then the file, hence 17 extra bytes).
 * The next frame is the answer: a status byte, four ints, a float, two UTF strings, then data.
 * Once receive has started, the finally block stops receive, waits up to 5 seconds for the thread
 * that last fed the decoder, stops power and restores volume.
 */
package com.quanevo.irlib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stands for the vendor library libIrLib-jni. Each operation is one session with the dongle
 * (IrDongle) through IrNative's Java callbacks: permissions, headset, audio parameters, volume,
 * receive, power (the dongle's hello), transmit the command, status messages from the answer,
 * stop; the data read goes into the output file. Results: 0, the 31/32 of checkPermissions, the
 * 1/3 of irTxSend, the dongle's status, or this stand-in's own codes below.
 */
@Implements(IrNative.class)
public class ShadowIrNative {
    static final int NO_HEADSET = 40, NO_AUDIO = 41, NO_RX = 42, NO_POWER = 43, NO_ANSWER = 44, FILE_ERROR = 45;
    private static final short[] POWER = new short[480];

    static {
        for (int i = 0; i < POWER.length; i++) {
            POWER[i] = (short) (IrDongle.LEVEL / 4 * Math.sin(i * Math.PI / 24));
        }
    }

    @RealObject
    private IrNative irNative;
    private final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
    private final IrDongle.Decoder decoder = new IrDongle.Decoder(frames::add);
    private volatile Thread rxThread;
    private int sampleRate, recordBytes;
    private byte[] data;
    int[] audioTransfer = new int[3];
    int initOption;

    @Implementation
    protected int getSampleRate() {
        return sampleRate;
    }

    @Implementation
    protected int getMinBufRx() {
        return recordBytes / 2;
    }

    @Implementation
    protected short getNBufRx() {
        return 4;
    }

    @Implementation
    protected int getMinBufTx() {
        return POWER.length;
    }

    @Implementation
    protected short getOutputNChannels() {
        return 1;
    }

    @Implementation
    protected short getOutputVolume() {
        return 3;
    }

    @Implementation
    protected void decoderRxBuf(short[] inputs, int nBufRead) {
        rxThread = Thread.currentThread();
        decoder.feed(inputs, nBufRead);
    }

    @Implementation
    protected void setAudioTransfer(int audioFilter, int nAudio, int transferFromMicBuffer) {
        audioTransfer = new int[] {audioFilter, nAudio, transferFromMicBuffer};
    }

    @Implementation
    protected void setInitOption(int option) {
        initOption = option;
    }

    @Implementation
    protected boolean debug(String debug) {
        return true;
    }

    @Implementation
    protected int doDdcmpEx(int baudrate, int nAudio, int timeOut, int deviceID, String filename) {
        return session(IrDongle.DDCMP, null, filename, baudrate, nAudio, timeOut, deviceID);
    }

    @Implementation
    protected int doDdcmpWriteEx(int baudRate, int registers, int options, int timeOut) {
        return session(IrDongle.DDCMP_WRITE, null, null, baudRate, registers, options, timeOut);
    }

    @Implementation
    protected int doDex(int subDevice, String filename) {
        return session(IrDongle.DEX, null, filename, subDevice);
    }

    @Implementation
    protected int doRftechRead(int subDevice, String filename) {
        return session(IrDongle.RF_READ, null, filename, subDevice);
    }

    @Implementation
    protected int doRftechReadList(int subDevice, String filename) {
        return session(IrDongle.RF_LIST, null, filename, subDevice);
    }

    @Implementation
    protected int doEvaDtsDeleteFile(int options) {
        return session(IrDongle.EVA_DELETE, null, null, options);
    }

    @Implementation
    protected int doEvaDtsWrite(String filename) {
        return session(IrDongle.EVA_WRITE, filename, null);
    }

    @Implementation
    protected int doFwUpdate(String filename) {
        return session(IrDongle.FW_UPDATE, filename, null);
    }

    @Implementation
    protected int doGetFile(String filename) {
        return session(IrDongle.GET_FILE, null, filename);
    }

    @Implementation
    protected int doGetFiles(String filename) {
        return session(IrDongle.GET_FILES, null, filename);
    }

    @Implementation
    protected int doRftechAudit(int baudrate, String filename, int forceWarning) {
        return session(IrDongle.RF_AUDIT, null, filename, baudrate, forceWarning);
    }

    @Implementation
    protected int doRftechCodes(int baudrate, int nAudio, int flag) {
        return session(IrDongle.RF_CODES, null, null, baudrate, nAudio, flag);
    }

    @Implementation
    protected int doRftechDeleteFile(int subDevice) {
        return session(IrDongle.RF_DELETE, null, null, subDevice);
    }

    @Implementation
    protected int doRftechReadN(int subDevice, long[] info) {
        int result = session(IrDongle.RF_READ_N, null, null, subDevice);
        if (result == 0) {
            ByteBuffer.wrap(data).asLongBuffer().get(info, 0, Math.min(info.length, data.length / 8));
        }
        return result;
    }

    @Implementation
    protected int doRftechSend(int commandCode) {
        return session(IrDongle.RF_SEND, null, null, commandCode);
    }

    @Implementation
    protected int doRftechSetCodes(int commandCode) {
        return session(IrDongle.RF_SET_CODES, null, null, commandCode);
    }

    @Implementation
    protected int doRftechWrite(String filename) {
        return session(IrDongle.RF_WRITE, filename, null);
    }

    @Implementation
    protected int doRftechWriteN(int subDevice, int value) {
        return session(IrDongle.RF_WRITE_N, null, null, subDevice, value);
    }

    /** Sends the file "in" (if any) with the command, writes what is read into "out" (if any). */
    private int session(int op, String in, String out, int... args) {
        try {
            byte[] sent = in == null ? new byte[0] : Files.readAllBytes(Paths.get(in));
            int result = exchange(op, sent, Arrays.copyOf(args, 4));
            if (result == 0 && out != null) {
                Files.write(Paths.get(out), data);
            }
            return result;
        } catch (IOException | NullPointerException e) {
            return FILE_ERROR;
        } catch (InterruptedException e) {
            return NO_ANSWER;
        }
    }

    private int exchange(int op, byte[] sent, int[] args) throws IOException, InterruptedException {
        int permissions = call("checkPermissions");
        if (permissions != 0) {
            return permissions;
        }
        if (!(Boolean) call("headsetOk")) {
            return NO_HEADSET;
        }
        int[] info = new int[3];
        if ((Integer) call("getAudioParam", info) != 0) {
            return NO_AUDIO;
        }
        sampleRate = info[0];
        recordBytes = info[1];
        frames.clear();
        rxThread = null;
        call("setVolume");
        try {
            if (!(Boolean) call("irRxStart")) {
                return NO_RX;
            }
            if (!(Boolean) call("irPowerStart", (Object) POWER) || frames.poll(5, TimeUnit.SECONDS) == null) {
                return NO_POWER;
            }
            ByteBuffer command = ByteBuffer.allocate(17 + sent.length).put((byte) op);
            for (int arg : args) {
                command.putInt(arg);
            }
            int tx = call("irTxSend", (Object) IrDongle.encode(command.put(sent).array()));
            if (tx != 0) {
                return tx;
            }
            byte[] answer = frames.poll(5, TimeUnit.SECONDS);
            if (answer == null) {
                return NO_ANSWER;
            }
            DataInputStream reply = new DataInputStream(new ByteArrayInputStream(answer));
            int status = reply.readByte();
            for (int id = 1; id <= 4; id++) {
                call("notifyMessageI", id, reply.readInt());
            }
            call("notifyMessageF", 1, reply.readFloat());
            call("notifyMessageS", 1, reply.readUTF());
            call("notifyMessageS", 2, reply.readUTF());
            data = reply.readAllBytes();
            return status;
        } finally {
            call("irRxStop");
            Thread rx = rxThread;
            if (rx != null) {
                rx.join(5000);
            }
            call("irPowerStop");
            call("restoreVolume");
        }
    }

    /** Calls one of IrNative's Java callbacks, as the native code does. */
    private <T> T call(String callback, Object... args) {
        ClassParameter<?>[] params = new ClassParameter<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            Class<?> type = args[i].getClass();
            type = type == Integer.class ? int.class : type == Float.class ? float.class : type;
            params[i] = ClassParameter.from(type, args[i]);
        }
        return ReflectionHelpers.callInstanceMethod(irNative, callback, params);
    }
}

/*
 * Stand-in for the vendor's libVmiEvaLib-jni (not here), as a shadow of VmiEvaLibNative under
 * Robolectric with com.fenvonix.vmievalib instrumented. It answers the version codes it knows (1, 2
 * and 4; 0 and 3 are answered in Java), keeps the BLE target, and reads an EVA-DTS list from the
 * vending machine as the library does: through VmiEvaLibNative's private Java callbacks, called by
 * name as JNI calls them (btleOpen, btleTx, btleRx, btleClose, notifyMessageI), as DDCMP master
 * (START, read data 77 E2 00 list, the 99 blocks each acknowledged, finish 77 FF; framing in
 * FakeVmiBleDevice). EvaDts reads list 1 (the audit), EvaDtsConf list 2 (the configuration); each
 * block received is reported as MSG_AUDIT_INT with the bytes received so far, and what was received
 * is written into the frame file; a failed exchange on the open link is RETCODE_ERR_COMDATA. The
 * USB / discloc indexes and the Samsung discloc reset have no part on a BLE link and are not used.
 */
package com.fenvonix.vmievalib;

import static com.fenvonix.vmibtlib.FakeVmiBleDevice.ACK;
import static com.fenvonix.vmibtlib.FakeVmiBleDevice.START;
import static com.fenvonix.vmibtlib.FakeVmiBleDevice.STACK;
import static com.fenvonix.vmibtlib.FakeVmiBleDevice.control;
import static com.fenvonix.vmibtlib.FakeVmiBleDevice.count;
import static com.fenvonix.vmibtlib.FakeVmiBleDevice.crc;
import static com.fenvonix.vmibtlib.FakeVmiBleDevice.data;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(VmiEvaLibNative.class)
public class ShadowVmiEvaLibNative {
    private static final String[] VERSIONS = {null, "VmiEvaLib-jni stand-in 1.0", "EVA-DTS DDCMP stand-in 1.0", null, "BLE link stand-in 1.0"};

    @RealObject private VmiEvaLibNative self;
    /** The BLE target, byte5 first: "00:1A:...". */
    String target;

    @Implementation
    protected int getLibVersion(int libCode, StringBuffer version) {
        version.setLength(0);
        if (libCode < 0 || libCode >= VERSIONS.length || VERSIONS[libCode] == null)
            return VmiEvaLib.RETCODE_ERR_PARAM;
        version.append(VERSIONS[libCode]);
        return VmiEvaLib.RETCODE_SUCCESS;
    }

    @Implementation
    protected int setBtle(byte byte5, byte byte4, byte byte3, byte byte2, byte byte1, byte byte0) {
        target = String.format("%02X:%02X:%02X:%02X:%02X:%02X", byte5, byte4, byte3, byte2, byte1, byte0);
        return VmiEvaLib.RETCODE_SUCCESS;
    }

    @Implementation
    protected int EvaDts(int usbDtsIndex, int disclocIndex, boolean resetSamsungDiscloc, String frameFile) {
        return read(1, frameFile);
    }

    @Implementation
    protected int EvaDtsConf(int usbDtsIndex, int disclocIndex, String frameFile) {
        return read(2, frameFile);
    }

    private int read(int list, String frameFile) {
        if (target == null)
            return VmiEvaLib.RETCODE_ERR_NODEVICE;
        int ret = this.<Integer>call("btleOpen");
        if (ret != VmiEvaLib.RETCODE_SUCCESS)
            return ret;
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        try {
            ret = readList(list, got);
        } finally {
            call("btleClose");
        }
        if (ret != VmiEvaLib.RETCODE_SUCCESS)
            return ret;
        try (FileOutputStream out = new FileOutputStream(frameFile)) {
            got.writeTo(out);
        } catch (IOException e) {
            return VmiEvaLib.RETCODE_ERR_SYSTEM;
        }
        return ret;
    }

    private int readList(int list, ByteArrayOutputStream got) {
        send(control(START, 0));
        byte[] f = receive();
        if (f == null || f[0] != 5 || f[1] != STACK)
            return VmiEvaLib.RETCODE_ERR_COMDATA;
        send(data(0, 1, new byte[] {0x77, (byte) 0xE2, 0, (byte) list}));
        if (!isAck(receive(), 1))
            return VmiEvaLib.RETCODE_ERR_COMDATA;
        f = receive();
        if (f == null || f[0] != (byte) 0x81 || f[8] != (byte) 0x88 || f[9] != (byte) 0xE2 || f[10] != 1)
            return VmiEvaLib.RETCODE_ERR_COMDATA;
        int rxNum = f[4] & 0xff;
        for (boolean last = false; !last; ) {
            send(control(ACK, rxNum));
            f = receive();
            if (f == null || f[0] != (byte) 0x81 || f[4] != (byte) (rxNum + 1) || f[8] != (byte) 0x99)
                return VmiEvaLib.RETCODE_ERR_COMDATA;
            rxNum = f[4] & 0xff;
            got.write(f, 11, count(f, 0) - 3);
            call("notifyMessageI", from(int.class, VmiEvaLib.MSG_AUDIT_INT), from(int.class, got.size()));
            last = f[10] == 1;
        }
        send(control(ACK, rxNum));
        send(data(rxNum, 2, new byte[] {0x77, (byte) 0xFF}));
        return isAck(receive(), 2) ? VmiEvaLib.RETCODE_SUCCESS : VmiEvaLib.RETCODE_ERR_COMDATA;
    }

    private static boolean isAck(byte[] f, int num) {
        return f != null && f[0] == 5 && f[1] == ACK && f[3] == (byte) num;
    }

    private void send(byte[] frame) {
        call("btleTx", from(byte[].class, frame), from(int.class, frame.length));
    }

    /** One frame, or null when it does not come whole or its CRC is wrong. */
    private byte[] receive() {
        byte[] f = take(new byte[8], 0);
        if (f == null || crc(f, 0, 8) != 0)
            return null;
        if (f[0] != (byte) 0x81)
            return f;
        f = take(Arrays.copyOf(f, 10 + count(f, 0)), 8);
        return f == null || crc(f, 8, f.length - 8) != 0 ? null : f;
    }

    /** Fills f from index at with btleRx, or null when btleRx runs dry. */
    private byte[] take(byte[] f, int at) {
        while (at < f.length) {
            byte[] rx = new byte[f.length - at];
            int n = this.<Integer>call("btleRx", from(byte[].class, rx), from(int.class, rx.length));
            if (n <= 0)
                return null;
            System.arraycopy(rx, 0, f, at, n);
            at += n;
        }
        return f;
    }

    private <R> R call(String callback, ClassParameter<?>... args) {
        return ReflectionHelpers.callInstanceMethod(self, callback, args);
    }
}

/*
 * Stand-in for the BLE serial adapter VmiBtLib links to, with the vending machine behind it (not
 * here): it offers service 4880c12c-... with characteristic fec26ec4-... (write + notify, CCC
 * descriptor), takes the DDCMP frames written to that characteristic and answers on it, as an
 * EVA-DTS slave, with the data lists it holds (1 the audit, 2 the configuration), in notifications
 * of 20 bytes and blocks of up to 200 bytes. Radio (a shadow of BluetoothDevice, on Robolectric's
 * Bluetooth shadows) hands a GATT connection to the device in range at the address, since
 * getRemoteDevice(byte[]) makes a new BluetoothDevice each time; with no device there the stack's
 * connection failure comes back at once (status 133, disconnected). The static helpers are the
 * DDCMP framing this device and ShadowVmiEvaLibNative both speak.
 */
package com.fenvonix.vmibtlib;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

public class FakeVmiBleDevice {
    public static final int ACK = 1, START = 6, STACK = 7;
    private static final Map<String, FakeVmiBleDevice> inRange = new HashMap<>();

    private final String address;
    private final byte[][] lists;
    private final BluetoothGattService service = new BluetoothGattService(
            UUID.fromString("4880c12c-fdcb-4077-8920-a450d7f9b907"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
            UUID.fromString("fec26ec4-6d71-4442-9f81-55bc21d658d6"),
            BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
            BluetoothGattCharacteristic.PERMISSION_WRITE);
    private final ByteArrayOutputStream in = new ByteArrayOutputStream();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private boolean notifying;
    private int rxNum, txNum, offset, block;
    private byte[] reading;

    public FakeVmiBleDevice(String address, byte[] audit, byte[] configuration) {
        this.address = address;
        lists = new byte[][] {null, audit, configuration};
        characteristic.addDescriptor(new BluetoothGattDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        inRange.put(address, this);
    }

    public boolean isLinked() {
        return gatt != null && !shadowOf(gatt).isClosed();
    }

    private void connect(BluetoothGatt gatt) {
        ShadowBluetoothGatt g = shadowOf(gatt);
        this.gatt = gatt;
        app = g.getGattCallback();
        notifying = false;
        reading = null;
        in.reset();
        g.setGattCallback(new Link());
        g.addDiscoverableService(service);
        g.allowCharacteristicNotification(characteristic);
        g.notifyConnection(address);
    }

    /** Passes the link's events on to the app and takes what the app writes. */
    private final class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] written = c.getValue();
            app.onCharacteristicWrite(g, c, status);
            received(written);
        }
    }

    /** Joins the written pieces into frames; bytes that start no valid frame are skipped. */
    private void received(byte[] bytes) {
        in.write(bytes, 0, bytes.length);
        byte[] b = in.toByteArray();
        int at = 0;
        while (b.length - at >= 8) {
            if ((b[at] != 5 && b[at] != (byte) 0x81) || crc(b, at, 8) != 0) {
                at++;
                continue;
            }
            int len = b[at] == 5 ? 8 : 10 + count(b, at);
            if (b.length - at < len)
                break;
            byte[] f = Arrays.copyOfRange(b, at, at + len);
            at += len;
            if (len == 8 || crc(f, 8, len - 8) == 0)
                frame(f);
        }
        in.reset();
        in.write(b, at, b.length - at);
    }

    private void frame(byte[] f) {
        if (f[0] == 5) {
            if (f[1] == START) {
                rxNum = txNum = 0;
                reading = null;
                send(control(STACK, 0));
            } else if (f[1] == ACK && f[3] == (byte) txNum && reading != null) {
                sendBlock();
            }
            return;
        }
        if (f[4] != (byte) (rxNum + 1))
            return; // out of sequence: not taken
        rxNum = f[4] & 0xff;
        send(control(ACK, rxNum));
        if (count(f, 0) >= 4 && f[8] == 0x77 && f[9] == (byte) 0xE2) { // read data: 77 E2 00 list
            int list = f[11];
            reading = list > 0 && list < lists.length ? lists[list] : null;
            offset = block = 0;
            send(data(rxNum, ++txNum, new byte[] {(byte) 0x88, (byte) 0xE2, (byte) (reading != null ? 1 : 0)}));
        } // anything else (77 FF finish included) gets the ACK only
    }

    /** Data block 99 number last data. */
    private void sendBlock() {
        int n = Math.min(200, reading.length - offset);
        byte[] d = new byte[3 + n];
        d[0] = (byte) 0x99;
        d[1] = (byte) block++;
        d[2] = (byte) (offset + n == reading.length ? 1 : 0);
        System.arraycopy(reading, offset, d, 3, n);
        offset += n;
        if (d[2] == 1)
            reading = null;
        send(data(rxNum, ++txNum, d));
    }

    private void send(byte[] frame) {
        for (int at = 0; notifying && at < frame.length; at += 20) {
            byte[] piece = Arrays.copyOfRange(frame, at, Math.min(frame.length, at + 20));
            characteristic.setValue(piece);
            app.onCharacteristicChanged(gatt, characteristic, piece);
        }
    }

    /** DDCMP CRC-16 (reflected polynomial 0xA001, start 0): a part followed by its CRC gives 0. */
    public static int crc(byte[] b, int from, int len) {
        int crc = 0;
        for (int i = from; i < from + len; i++) {
            crc ^= b[i] & 0xff;
            for (int k = 0; k < 8; k++)
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
        }
        return crc;
    }

    /** Control message 05 type 40 resp 00 01 crc crc. */
    public static byte[] control(int type, int resp) {
        return seal(new byte[] {5, (byte) type, 0x40, (byte) resp, 0, 1, 0, 0}, 0, 6);
    }

    /** Data message 81 cntLo cntHi resp num 01 crc crc | data | crc crc. */
    public static byte[] data(int resp, int num, byte[] d) {
        byte[] f = new byte[10 + d.length];
        f[0] = (byte) 0x81;
        f[1] = (byte) d.length;
        f[2] = (byte) (0x40 | d.length >> 8);
        f[3] = (byte) resp;
        f[4] = (byte) num;
        f[5] = 1;
        seal(f, 0, 6);
        System.arraycopy(d, 0, f, 8, d.length);
        return seal(f, 8, d.length);
    }

    /** Data count of the data message at f[at]. */
    public static int count(byte[] f, int at) {
        return (f[at + 1] & 0xff) | (f[at + 2] & 0x3f) << 8;
    }

    private static byte[] seal(byte[] f, int from, int len) {
        int c = crc(f, from, len);
        f[from + len] = (byte) c;
        f[from + len + 1] = (byte) (c >> 8);
        return f;
    }

    /** The radio: hands a GATT connection to the device in range at the address. */
    @Implements(BluetoothDevice.class)
    public static class Radio extends ShadowBluetoothDevice {
        @RealObject private BluetoothDevice self;

        @Implementation
        protected BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback) {
            BluetoothGatt gatt = super.connectGatt(context, autoConnect, callback);
            FakeVmiBleDevice device = inRange.get(self.getAddress());
            if (device != null)
                device.connect(gatt);
            else // GATT_ERROR, as the stack reports a device that does not answer
                callback.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
            return gatt;
        }
    }
}

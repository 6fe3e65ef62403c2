package eu.obrenex.btdatakeymodule;

import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.os.Handler;
import android.os.Looper;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for a BTDataKey: the Bluetooth LE key itself, on Robolectric's Bluetooth shadows. It
 * serves the GATT table of GattAttributesLUT and answers as a key does: DDCMP over the data
 * characteristics (START -> STACK, who-are-you -> 88 E0 01, read -> 88 E2 01 then the audit in
 * 99 blocks, delete -> 88 E4 01, finish -> ACK), the lock byte and the operator code, 16 bytes
 * of unique data, control commands 2 (firmware) and 5 (pending data) and the battery level.
 * It holds what the test gives it in the public fields, before it is connected.
 */
public class BTDataKeyDevice extends BluetoothGattCallback {
    public final BluetoothDevice device;
    public volatile String audit = "";
    public volatile String opCode = "00000000";
    public volatile int lock;                       // 0 locked, 1 unlocked
    public byte[] uniqueData = new byte[16];
    public byte[] firmware = {0x10, 0x01};
    public boolean pending;
    public int battery = 100;
    public volatile boolean silent;                 // answers no DDCMP frame at all
    public volatile boolean holdFinishAck;          // a disconnect reaches the app at FINISH, before its ACK

    private final BluetoothGattCharacteristic ddcmpIn = ch(GattAttributesLUT.DATA_NOTIFY, PROPERTY_NOTIFY);
    private final BluetoothGattCharacteristic ddcmpOut = ch(GattAttributesLUT.DATA_READ, PROPERTY_WRITE);
    private final BluetoothGattCharacteristic opcode = ch(GattAttributesLUT.OPCODE, PROPERTY_READ);
    private final BluetoothGattCharacteristic opcodeWrite = ch(GattAttributesLUT.CONFIG_WRITE_CHAR, PROPERTY_WRITE);
    private final BluetoothGattCharacteristic unique = ch(GattAttributesLUT.UNIQUE_DATA, PROPERTY_READ);
    private final BluetoothGattCharacteristic lockStatus = ch(GattAttributesLUT.LOCK_STATUS, PROPERTY_READ);
    private final BluetoothGattCharacteristic control = ch(GattAttributesLUT.DFU_CONTROL, PROPERTY_WRITE);
    private final BluetoothGattCharacteristic controlAck = ch(GattAttributesLUT.DFU_ACK, PROPERTY_NOTIFY);
    private final BluetoothGattCharacteristic level = ch(GattAttributesLUT.BATTERY_LEVEL, PROPERTY_READ);
    private final Set<BluetoothGattCharacteristic> notifying = ConcurrentHashMap.newKeySet();
    private final ByteArrayOutputStream rx = new ByteArrayOutputStream();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private int num;                                // number of the key's last data message
    private int lastRx;                             // number of the app's last data message
    private int sent = -1;                          // audit blocks sent, -1 outside a read
    private volatile boolean disconnecting;         // a disconnect held for FINISH
    private byte[][] blocks = new byte[0][];

    public BTDataKeyDevice(String address, String name) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(g -> {
            gatt = g;
            app = shadowOf(g).getGattCallback();
            shadowOf(g).setGattCallback(this);
            opcode.setValue(new byte[] {(byte) lock});
            lockStatus.setValue(new byte[] {(byte) lock});
            unique.setValue(uniqueData);
            level.setValue(new byte[] {(byte) battery});
            shadowOf(g).addDiscoverableService(service(GattAttributesLUT.DDCMP_SERVICE_ID, ddcmpIn, ddcmpOut));
            shadowOf(g).addDiscoverableService(service(GattAttributesLUT.CONFIG_SERVICE_ID, opcode, opcodeWrite, unique, lockStatus));
            shadowOf(g).addDiscoverableService(service(GattAttributesLUT.CONTROL_SERVICE_ID, control, controlAck));
            shadowOf(g).addDiscoverableService(service(GattAttributesLUT.STATUS_SERVICE_ID, level));
            // the link comes up after connectGatt has returned, as on a phone
            new Handler(Looper.getMainLooper()).post(() -> shadowOf(g).notifyConnection(address));
        });
    }

    private static BluetoothGattCharacteristic ch(String uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(uuid), properties, 0);
        if (properties == PROPERTY_NOTIFY) {
            c.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(GattAttributesLUT.CLIENT_CHARACTERISTIC_CONFIG), 0));
        }
        return c;
    }

    private static BluetoothGattService service(String uuid, BluetoothGattCharacteristic... cs) {
        BluetoothGattService s = new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic c : cs) s.addCharacteristic(c);
        return s;
    }

    // The phone's callbacks pass through to the app; the key acts on what was written.
    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
        if (holdFinishAck && state == BluetoothProfile.STATE_DISCONNECTED) disconnecting = true;
        else app.onConnectionStateChange(g, status, state);
    }

    @Override public void onServicesDiscovered(BluetoothGatt g, int status) { app.onServicesDiscovered(g, status); }

    // A read is answered later, as on a phone, and not at all once the link is down. Until then
    // the phone's stack is busy and refuses writes.
    @Override
    public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] v, int status) {
        shadowOf(g).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY);
        new Handler(Looper.getMainLooper()).post(() -> {
            shadowOf(g).setWriteCharacteristicResult(BluetoothStatusCodes.SUCCESS);
            if (shadowOf(g).isConnected()) app.onCharacteristicRead(g, c, v, status);
        });
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
        if (Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) notifying.add(d.getCharacteristic());
        app.onDescriptorWrite(g, d, status);
    }

    @Override
    public synchronized void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        byte[] v = c.getValue();
        app.onCharacteristicWrite(g, c, status);    // write done first, then the key's answer
        if (c == ddcmpOut) {
            rx.write(v, 0, v.length);
            frame();
        } else if (c == control) {
            int cmd = (v[0] & 0xFF) << 8 | v[1] & 0xFF;
            if (cmd == 2) notify(controlAck, new byte[] {0, 2, 0, 0, firmware[0], firmware[1]});
            if (cmd == 5) notify(controlAck, new byte[] {0, 5, 0, 0, (byte) (pending ? 1 : 0)});
        } else if (c == opcodeWrite) {
            // 4 BCD bytes and a flag: 1 unlocks with the stored code, 0 stores a new code and locks
            String code = String.format("%02x%02x%02x%02x", v[0], v[1], v[2], v[3]);
            if (v[4] == 1 && code.equals(opCode)) lock = 1;
            else if (v[4] == 0 && lock == 1) { opCode = code; lock = 0; }
            opcode.setValue(new byte[] {(byte) lock});
            lockStatus.setValue(new byte[] {(byte) lock});
        }
    }

    // One whole DDCMP message from the app, once all its chunks are in.
    private void frame() {
        byte[] b = rx.toByteArray();
        if (b.length < 8) return;
        int length = b[0] == 0x05 ? 8 : 10 + ((b[1] & 0xFF) | (b[2] & 0x3F) << 8);
        if (b.length < length) return;
        rx.reset();
        if (silent || crc(b, 0, 8) != 0 || length > 8 && crc(b, 8, length - 8) != 0) return;
        if (b[0] == 0x05 && b[1] == 6) {            // START: a new session
            num = 0;
            sent = -1;
            send(control(7, 0, b[4]));
        } else if (b[0] == 0x05 && b[1] == 1) {     // ACK: the next audit block
            if (sent >= 0 && sent < blocks.length) send(data(blocks[sent], ++sent == blocks.length));
        } else if (b[0] == (byte) 0x81) {
            lastRx = b[4] & 0xFF;
            switch (b[9] & 0xFF) {
                case 0xE0:
                    byte[] ident = new byte[21];
                    ident[0] = (byte) 0x88; ident[1] = (byte) 0xE0; ident[2] = 1;
                    send(data(ident, false));
                    break;
                case 0xE2:
                    byte[] text = audit.getBytes(StandardCharsets.ISO_8859_1);
                    blocks = new byte[(text.length + 63) / 64][];
                    for (int i = 0; i < blocks.length; i++) {
                        int from = i * 64, to = Math.min(text.length, from + 64);
                        blocks[i] = new byte[2 + to - from];
                        blocks[i][0] = (byte) 0x99;
                        blocks[i][1] = (byte) i;
                        System.arraycopy(text, from, blocks[i], 2, to - from);
                    }
                    send(data(new byte[] {(byte) 0x88, (byte) 0xE2, 1, 1, 1, 0, 0, (byte) text.length, (byte) (text.length >> 8)}, false));
                    sent = 0;
                    break;
                case 0xE4:
                    audit = "";
                    pending = false;
                    send(data(new byte[] {(byte) 0x88, (byte) 0xE4, 1}, false));
                    break;
                case 0xFF:
                    if (disconnecting) {
                        holdFinishAck = disconnecting = false;
                        app.onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_DISCONNECTED);
                    }
                    send(control(1, lastRx, 0));
                    break;
            }
        }
    }

    private static byte[] control(int type, int resp, int n) {
        return crcd(new byte[] {5, (byte) type, 0x40, (byte) resp, (byte) n, 1, 0, 0}, 0, 6);
    }

    // 81 cntLo cntHi resp num 01 crc crc | data | crc crc; bit 7 of cntHi marks the last block
    private byte[] data(byte[] d, boolean last) {
        byte[] m = new byte[10 + d.length];
        m[0] = (byte) 0x81;
        m[1] = (byte) d.length;
        m[2] = (byte) (0x40 | d.length >> 8 | (last ? 0x80 : 0));
        m[3] = (byte) lastRx;
        m[4] = (byte) ++num;
        m[5] = 1;
        System.arraycopy(d, 0, m, 8, d.length);
        return crcd(crcd(m, 0, 6), 8, d.length);
    }

    private static byte[] crcd(byte[] m, int from, int n) {
        int c = crc(m, from, n);
        m[from + n] = (byte) c;
        m[from + n + 1] = (byte) (c >> 8);
        return m;
    }

    // DDCMP CRC-16, the key's own: x^16 + x^15 + x^2 + 1, bits taken low first, start 0
    private static int crc(byte[] m, int from, int n) {
        int c = 0;
        for (int i = from; i < from + n; i++) {
            c ^= m[i] & 0xFF;
            for (int k = 0; k < 8; k++) c = (c & 1) != 0 ? c >>> 1 ^ 0xA001 : c >>> 1;
        }
        return c;
    }

    // A message goes out in notifications of at most 20 bytes.
    private void send(byte[] m) {
        for (int i = 0; i < m.length; i += 20) notify(ddcmpIn, Arrays.copyOfRange(m, i, Math.min(m.length, i + 20)));
    }

    private synchronized void notify(BluetoothGattCharacteristic c, byte[] v) {
        if (!notifying.contains(c)) return;
        c.setValue(v);
        app.onCharacteristicChanged(gatt, c, v);
    }
}

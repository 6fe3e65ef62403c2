/*
 * Runs one BLE GATT client for bound clients, which call initialize(), then connect() with a
 * device address, then read, write and switch notifications on characteristics. The stack answers
 * on gattCallback. A connect triggers service discovery, and each connection change, read result,
 * notification and successful write is turned into a broadcast intent. Client calls and callbacks
 * share the three queues and bluetoothGatt under the service's monitor. Descriptor writes and
 * reads are each kept to one in flight, with the next started from the callback of the last.
 * Unbinding, closing or a disconnect empties all three queues.
 */
package eu.obrenex.btdatakeymodule.Wrapper;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import eu.obrenex.btdatakeymodule.GattAttributesLUT;
import eu.obrenex.btdatakeymodule.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * Bound service that owns the single GATT connection. It serializes descriptor writes and reads
 * through two queues, holds characteristic writes back while either is busy, and reports results
 * as broadcast intents.
 */
public class BluetoothLeService extends Service {

    /**
     * One binder for every bound client, so all of them reach this same service instance through
     * LocalBinder.
     */
    private final IBinder binder = new LocalBinder();

    private final static String TAG = BluetoothLeService.class.getSimpleName();
    /**
     * Action strings sent by broadcastAction and broadcastUpdate; receivers must filter on these
     * exact values.
     */
    public final static String ACTION_GATT_CONNECTED = "eu.obrenex.btdatakey.bluetooth.le.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "eu.obrenex.btdatakey.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "eu.obrenex.btdatakey.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_GATT_SERVICES_FAILED = "eu.obrenex.btdatakey.bluetooth.le.ACTION_GATT_SERVICES_FAILED";

    public final static String ACTION_DATA_AVAILABLE = "eu.obrenex.btdatakey.bluetooth.le.ACTION_DATA_AVAILABLE";
    public final static String ACTION_DATA_WRITE_DONE = "eu.obrenex.btdatakey.bluetooth.le.ACTION_DATA_WRITE_DONE";

    /**
     * EXTRA_SERVICE holds the owning service UUID as a string, EXTRA_BYTE the raw value bytes, and
     * EXTRA_DATA the battery level as an Integer.
     */
    public final static String EXTRA_SERVICE = "eu.obrenex.btdatakey.bluetooth.le.EXTRA_SERVICE";
    public static final String EXTRA_BYTE = "eu.obrenex.btdatakey.bluetooth.le.EXTRA_BYTE";
    public static final String EXTRA_DATA = "eu.obrenex.btdatakey.bluetooth.le.EXTRA_DATA";

    /**
     * Parsed once from the lookup table; broadcastUpdate and setCharacteristicNotification compare
     * incoming characteristic UUIDs against these with equals.
     */
    public static final UUID baseServiceUuid = UUID.fromString(GattAttributesLUT.BASE_SERVICE);
    public static final UUID dataNotifyUuid = UUID.fromString(GattAttributesLUT.DATA_NOTIFY);
    public static final UUID dataReadUuid = UUID.fromString(GattAttributesLUT.DATA_READ);
    public static final UUID deviceInfoUuid = UUID.fromString(GattAttributesLUT.DEVICE_INFO);

    public static final UUID lockServiceUuid = UUID.fromString(GattAttributesLUT.LOCK_SERVICE);
    public static final UUID opcodeUuid = UUID.fromString(GattAttributesLUT.OPCODE);
    public static final UUID uniqueDataUuid = UUID.fromString(GattAttributesLUT.UNIQUE_DATA);
    public static final UUID lockStatusUuid = UUID.fromString(GattAttributesLUT.LOCK_STATUS);
    public static final UUID dfuControlUuid = UUID.fromString(GattAttributesLUT.DFU_CONTROL);
    public static final UUID dfuAckUuid = UUID.fromString(GattAttributesLUT.DFU_ACK);

    public static final UUID batteryServiceUuid = UUID.fromString(GattAttributesLUT.BATTERY_SERVICE);
    public static final UUID batteryLevelUuid = UUID.fromString(GattAttributesLUT.BATTERY_LEVEL);

    public static final UUID configUuid = UUID.fromString(GattAttributesLUT.CONFIG);

    /**
     * Set to connecting by connect() and to connected or disconnected by onConnectionStateChange.
     */
    private int connectionState = STATE_DISCONNECTED;
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    // GATT operations are serialized: descriptor writes run first, then queued characteristic reads,
    // then the characteristic writes held back meanwhile
    private Queue descriptorWriteQueue = new LinkedList();
    private Queue characteristicReadQueue = new LinkedList();
    private Queue characteristicWriteQueue = new LinkedList();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Closing here ends the GATT client and drops every queued operation once the client
        // unbinds.
        close();
        return super.onUnbind(intent);
    }

    public class LocalBinder extends Binder {
        /**
         * Package-private, so only callers in this package can take the service from the binder.
         */
        BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    /**
     * The stack calls these methods on its own thread, not on the thread that called connect(),
     * enqueueRead or writeCharacteristic.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            Resources resources = getResources();

            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connectionState = STATE_CONNECTED;
                broadcastAction(ACTION_GATT_CONNECTED);
                Log.i(TAG, resources.getString(R.string.log_i_gatt_server_connected));
                // Discovery is started as soon as the link is up; the boolean only says whether it
                // was started, and the outcome arrives in onServicesDiscovered.
                Log.i(TAG, resources.getString(R.string.log_i_start_service_discovery) + bluetoothGatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The status argument is not checked, so any disconnect, requested or lost, takes
                // this path.
                connectionState = STATE_DISCONNECTED;
                // Operations still queued die with the link, so a new connection starts empty.
                synchronized (BluetoothLeService.this) {
                    descriptorWriteQueue.clear();
                    characteristicReadQueue.clear();
                    characteristicWriteQueue.clear();
                }
                Log.i(TAG, resources.getString(R.string.log_i_gatt_server_disconnected));
                broadcastAction(ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // After this broadcast, getSupportedGattServices returns the discovered services,
                // so receivers can look up characteristics then.
                broadcastAction(ACTION_GATT_SERVICES_DISCOVERED);
            } else {
                Log.w(TAG, getResources().getString(R.string.log_w_onservice_discovered) + status);
                broadcastAction(ACTION_GATT_SERVICES_FAILED);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The queues are shared with the app's threads, so they are used under the service's
            // lock.
            synchronized (BluetoothLeService.this) {
                // Only the head of the read queue is ever in flight, so the head is the read that
                // just finished and must go before the next one starts.
                characteristicReadQueue.remove();

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
                } else {
                    // A failed read is logged and not broadcast; the chain still moves on below.
                    Log.e(TAG, getResources().getString(R.string.log_e_oncharacteristic_read_error));
                }
                startQueuedRead();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications use the same action as completed reads, so a receiver tells them apart
            // only by the characteristic UUID, not by the action.
            broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Success is logged with its status too, at warning level.
                Log.w(TAG, getResources().getString(R.string.log_w_ondescriptor_write) + status);
            } else {
                Log.e(TAG, getResources().getString(R.string.log_e_gatt_descriptor_write) + status);
            }
            // The head is dropped whatever the status, so a failed write does not stall the chain.
            // Pending reads start only once every descriptor write has finished, held writes once
            // the reads have too.
            synchronized (BluetoothLeService.this) {
                descriptorWriteQueue.remove();
                if (! descriptorWriteQueue.isEmpty()) {
                    // The next descriptor write starts from this callback, which keeps one
                    // descriptor write in flight at a time.
                    bluetoothGatt.writeDescriptor((BluetoothGattDescriptor) descriptorWriteQueue.element());
                } else {
                    startQueuedRead();
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Characteristic writes are not queued while in flight, so there is nothing to dequeue
            // here; only successful writes are broadcast.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_DATA_WRITE_DONE, characteristic);
            }
        }
    };

    private BluetoothAdapter bluetoothAdapter;
    private String bluetoothDeviceAddress;
    private BluetoothGatt bluetoothGatt;

    /**
     * Must succeed before connect(), enqueueRead, writeCharacteristic or
     * setCharacteristicNotification do anything, since each returns early while bluetoothAdapter
     * is null.
     */
    public boolean initialize() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Log.e(TAG, getResources().getString(R.string.log_e_bleadapter_init_error));
            return false;
        }
        return true;
    }

    /**
     * Returns true once a connection attempt has started, not once it is up; ACTION_GATT_CONNECTED
     * reports that later.
     */
    public boolean connect(final String address) {
        if (bluetoothAdapter == null || address == null) {
            Log.w(TAG, getResources().getString(R.string.log_w_bleadapter_not_inited));
            return false;
        }

        // A repeat call for the address of the existing client reuses it through
        // BluetoothGatt.connect() rather than opening a second one.
        if (bluetoothDeviceAddress != null && address.equals(bluetoothDeviceAddress) && bluetoothGatt != null) {
            Log.w(TAG, getResources().getString(R.string.log_w_blegatt_reconnect));
            if (bluetoothGatt.connect()) {
                connectionState = STATE_CONNECTING;
                return true;
            } else {
                return false;
            }
        }

        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.w(TAG, getResources().getString(R.string.log_w_ble_device_not_found));
            return false;
        }

        // A client left from another device is released first. autoConnect is false, so this is a
        // direct connection attempt to the device.
        close();
        bluetoothGatt = device.connectGatt(this, false, gattCallback);
        Log.i(TAG, getResources().getString(R.string.log_i_attempt_new_connection));
        // The address is stored only after connectGatt, so the next connect() for the same address
        // takes the reuse path above.
        bluetoothDeviceAddress = address;
        connectionState = STATE_CONNECTING;
        return true;
    }

    public void disconnect() {
        // The client is kept, so connect() with the same address can reuse it; the queues are
        // emptied when the disconnect callback arrives.
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, getResources().getString(R.string.log_w_bleadapter_not_inited));
            return;
        }
        // Asynchronous: the queues are cleared by onConnectionStateChange, not here.
        bluetoothGatt.disconnect();
    }

    /**
     * Starts the next queued read. A read the stack refuses to start gets no callback, so it is
     * dropped and the next one is tried. Once no read or descriptor write waits, the writes held
     * back meanwhile go out. Called under the service's lock.
     */
    private void startQueuedRead() {
        // Example: queue [A, B] where the stack refuses A; A is removed, B is tried, and if B is
        // accepted the loop stops with B at the head until onCharacteristicRead removes it.
        while (!characteristicReadQueue.isEmpty() && !bluetoothGatt.readCharacteristic((BluetoothGattCharacteristic) characteristicReadQueue.element())) {
            characteristicReadQueue.remove();
        }
        // Held writes are all sent back to back here, in order, without waiting for
        // onCharacteristicWrite between them.
        while (characteristicReadQueue.isEmpty() && descriptorWriteQueue.isEmpty() && !characteristicWriteQueue.isEmpty()) {
            bluetoothGatt.writeCharacteristic((BluetoothGattCharacteristic) characteristicWriteQueue.remove());
        }
    }

    /**
     * Synchronized on the service, the same monitor the callbacks take, so adding and the size
     * check cannot interleave with a callback dequeuing.
     */
    public synchronized void enqueueRead(BluetoothGattCharacteristic ch) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, getResources().getString(R.string.log_w_bleadapter_not_inited));
            return;
        }

        characteristicReadQueue.add(ch);

        // A read is started here only when it is the sole queued item and no descriptor write is
        // pending. Otherwise the callbacks start it when its turn comes. The item stays queued
        // until its read callback removes it, or is dropped at once if the stack refuses the read.
        if ((characteristicReadQueue.size() == 1) && descriptorWriteQueue.isEmpty()) {
            if (!bluetoothGatt.readCharacteristic(ch)) {
                characteristicReadQueue.remove();
            }
        }
    }

    public synchronized void writeCharacteristic(BluetoothGattCharacteristic ch) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, getResources().getString(R.string.log_w_bleadapter_not_inited));
            return;
        }
        // The stack refuses a write while a queued descriptor write or read is in flight, so the
        // write waits in its own queue until the callbacks have emptied both. Otherwise it goes
        // straight to the stack.
        if (descriptorWriteQueue.isEmpty() && characteristicReadQueue.isEmpty()) {
            // Its result is ignored, so a write the stack refuses is lost with no broadcast.
            bluetoothGatt.writeCharacteristic(ch);
        } else {
            characteristicWriteQueue.add(ch);
        }
    }

    /**
     * Called from onUnbind and from connect() before a new client is opened; returns at once when
     * no client exists.
     */
    public synchronized void close() {
        if (bluetoothGatt == null) {
            return;
        }
        bluetoothGatt.close();
        // Clearing the handle makes connect() take the connectGatt path, and makes the other calls
        // return early. Queued operations end with the client.
        bluetoothGatt = null;
        descriptorWriteQueue.clear();
        characteristicReadQueue.clear();
        characteristicWriteQueue.clear();
    }

    /**
     * Builds one intent per known characteristic: EXTRA_SERVICE for all of them, and value extras
     * only when the value has the expected shape; other UUIDs are not broadcast.
     */
    private void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);
        final UUID characteristicUUID = characteristic.getUuid();

        // The data read characteristic gets only EXTRA_SERVICE here; only the notify
        // characteristic carries its bytes.
        if ((dataNotifyUuid.equals(characteristicUUID))||(dataReadUuid.equals(characteristicUUID))) {
            intent.putExtra(EXTRA_SERVICE, characteristic.getService().getUuid().toString());

            if (dataNotifyUuid.equals(characteristicUUID)) {
                final byte[] data = characteristic.getValue();
                // Any non-empty notification value is passed on, whatever its length.
                if (data != null && data.length >= 1) {
                    intent.putExtra(EXTRA_BYTE, data);
                    Log.d(TAG, "Received bytes " + data.toString());
                } else {
                    Log.d(TAG, "Received 0 bytes…");
                }
            }
        }
        else if ((lockStatusUuid.equals(characteristicUUID)) || (opcodeUuid.equals(characteristicUUID)) || (uniqueDataUuid.equals(characteristicUUID))) {
            intent.putExtra(EXTRA_SERVICE, characteristic.getService().getUuid().toString());

            if (opcodeUuid.equals(characteristicUUID) || lockStatusUuid.equals(characteristicUUID)) {
                final byte[] data = characteristic.getValue();
                // The opcode and the lock status must be exactly one byte and the unique data
                // exactly 16 bytes. Any other length sends the intent without EXTRA_BYTE.
                if (data != null && data.length == 1) {
                    intent.putExtra(EXTRA_BYTE, data);
                    Log.e(TAG, "Opcode " + data.toString());
                } else {
                    Log.e(TAG, getResources().getString(R.string.log_e_opcode_lock_read_error));
                }
            } else if (uniqueDataUuid.equals(characteristicUUID)) {
                final byte[] data = characteristic.getValue();
                if (data != null && data.length == 16) {
                    intent.putExtra(EXTRA_BYTE, data);
                    Log.e(TAG, "Unique_data " + data.toString());
                } else {
                    Log.e(TAG, getResources().getString(R.string.log_e_unique_data_read_error));
                }
            }
        }
        else if ((dfuControlUuid.equals(characteristicUUID)) || (dfuAckUuid.equals(characteristicUUID))) {
            intent.putExtra(EXTRA_SERVICE, characteristic.getService().getUuid().toString());

            // DFU control gets only EXTRA_SERVICE; the ack needs at least four bytes, so a 3-byte
            // ack goes out without EXTRA_BYTE.
            if (dfuAckUuid.equals(characteristicUUID)) {
                final byte[] data = characteristic.getValue();
                if (data != null && data.length >= 4) {
                    intent.putExtra(EXTRA_BYTE, data);
                    Log.e(TAG, "DFU ack " + data.toString());
                } else {
                    Log.e(TAG, getResources().getString(R.string.log_e_dfu_ack_read_error));
                }
            }
        }
        else if (batteryLevelUuid.equals(characteristicUUID)) {
            intent.putExtra(EXTRA_SERVICE, characteristic.getService().getUuid().toString());

            // Reads the first byte as unsigned, 0 to 255, so a byte 0x64 gives 100; getIntValue
            // returns null when the value is too short, and the intent then goes out without
            // EXTRA_DATA.
            Integer data = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            if (data !=null) {
                intent.putExtra(EXTRA_DATA, data);
                Log.e(TAG, "Battery " + data);
            }
        }
        else {
            // Unknown characteristics are not broadcast
            characteristic.getValue();
            return;
        }
        sendBroadcast(intent);
    }

    private void broadcastAction(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    /**
     * Returns null before connect() or after close(); the list is complete only after
     * ACTION_GATT_SERVICES_DISCOVERED.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        if (bluetoothGatt == null) {
            return null;
        }
        return bluetoothGatt.getServices();
    }

    public static boolean isCharacteristicWritable(BluetoothGattCharacteristic characteristic) {
        // True if either write bit is set: properties 0x02 (read only) give false, 0x08 (write)
        // give true.
        return (characteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0;
    }

    public static boolean isCharacteristicReadable(BluetoothGattCharacteristic characteristic) {
        return (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0;
    }

    public static boolean isCharacteristicNotifiable(BluetoothGattCharacteristic characteristic) {
        return (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
    }

    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, getResources().getString(R.string.log_w_bleadapter_not_inited));
            return;
        }
        // Turns local delivery on or off for every characteristic passed in, including ones that
        // get no descriptor write below.
        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);

        if (dataNotifyUuid.equals(characteristic.getUuid())) {
            // setCharacteristicNotification only switches delivery on this side. Writing the client
            // configuration descriptor asks the peripheral to send notifications, or to stop. Only
            // the two notify characteristics below get this write.
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(GattAttributesLUT.CLIENT_CHARACTERISTIC_CONFIG));
            // getDescriptor returns null when the characteristic has no such descriptor, so the
            // notify characteristic must carry one.
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            enqueueDescriptorWrite(descriptor);
        }

        if (dfuAckUuid.equals(characteristic.getUuid())) {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(GattAttributesLUT.CLIENT_CHARACTERISTIC_CONFIG));
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            enqueueDescriptorWrite(descriptor);
        }
    }

    /**
     * Callers have already checked bluetoothGatt; a write is started here only when the queue was
     * empty, and later ones are started by onDescriptorWrite.
     */
    private synchronized void enqueueDescriptorWrite(BluetoothGattDescriptor descriptor) {
        descriptorWriteQueue.add(descriptor);
        if (descriptorWriteQueue.size() == 1) {
            bluetoothGatt.writeDescriptor(descriptor);
        }
    }

}

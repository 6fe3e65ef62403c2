/*
 * Receives the Android GATT events for one BtleConnection and reports them by writing its shared
 * fields. A connect leads to service discovery. Discovery locates the characteristic and requests
 * notifications by writing the descriptor, and that write's result sets state to 6 or to a failure
 * code, which connect is polling for. Notifications are appended to the owner's receive buffer
 * under bufferLock, and write completions set writeStatus for sendBlock.
 */
package com.fenvonix.vmibtlib;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.os.Build;
import android.util.Log;

final class BtleGattCallback extends BluetoothGattCallback {
    final BtleConnection owner;

    BtleGattCallback(BtleConnection owner) {
        this.owner = owner;
    }

    /**
     * Appends each non-empty notification to rxBuffer. An empty buffer is first rewound to 0 so
     * all 512 bytes are free. Example: head 100, tail 500 and 20 new bytes gives 520 > 512, so
     * both indices reset and the 20 bytes land at 0 to 19.
     */
    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] rx = characteristic.getValue();
        if (rx.length > 0) {
            try {
                try {
                    this.owner.bufferLock.acquire();
                } catch (NullPointerException e) {
                    // the lock is gone once the connection has been closed
                    Log.v("EGK_VmiBtLib", "Rx ERROR 1");
                    return;
                }

                if (this.owner.rxHead != this.owner.rxTail) {
                    if (this.owner.rxTail + rx.length > 512) {
                        // no room left: unread data is dropped
                        Log.v("EGK_VmiBtLib", "Rx ERROR 2");
                        this.owner.rxHead = 0;
                        this.owner.rxTail = 0;
                    }
                } else {
                    this.owner.rxHead = 0;
                    this.owner.rxTail = 0;
                }

                if (rx.length > this.owner.rxBuffer.length - this.owner.rxTail) {
                    // notification does not fit into the receive buffer: it is dropped
                    Log.v("EGK_VmiBtLib", "Rx ERROR 3");
                    this.owner.bufferLock.release();
                    return;
                }

                System.arraycopy(rx, 0, this.owner.rxBuffer, this.owner.rxTail, rx.length);
                this.owner.rxTail += rx.length;
                this.owner.bufferLock.release();
            } catch (InterruptedException e) {
                Log.v("EGK_VmiBtLib", "Rx semaphore error");
            }

        }
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }

    /**
     * Maps GATT_SUCCESS to 0 and every other status to 1; either value ends the wait in sendBlock.
     */
    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        this.owner.writeStatus = status == BluetoothGatt.GATT_SUCCESS ? 0 : 1;
    }

    /**
     * New states other than connected and disconnected are ignored. A disconnect sets 11 at any
     * time, including after a completed connect.
     */
    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // A successful connect leaves state unchanged until services are discovered.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            try {
                if (!gatt.discoverServices()) {
                    Log.e("EGK_VmiBtLib", "GATT service discovery FAILURE");
                    this.owner.state = 12;
                }

            } catch (SecurityException e) {
                Log.e("EGK_VmiBtLib", "Permission bt", e);
                this.owner.state = 12;
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            Log.e("EGK_VmiBtLib", "GATT disconnected");
            this.owner.state = 11;
        }
    }

    /**
     * Final step of connect: success sets 6, which ends the wait as connected, and any failing
     * status sets 17.
     */
    @Override
    public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Log.e("EGK_VmiBtLib", "onDescriptorWrite FAILURE " + status);
            this.owner.state = 17;
        } else {
            this.owner.state = 6;
        }
    }

    /**
     * Failure codes: 13 for a failed discovery status, 14 for a missing service or characteristic,
     * 15 for a missing descriptor, and 16 for a descriptor write that was not accepted or was
     * denied. An accepted descriptor write request returns with state unchanged, leaving the
     * outcome to onDescriptorWrite.
     */
    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Log.e("EGK_VmiBtLib", "onServicesDiscovered FAILURE " + status);
            this.owner.state = 13;
        } else {
            BluetoothGattService service = gatt.getService(BtleConnection.SERVICE_UUID);
            this.owner.characteristic = service != null ? service.getCharacteristic(BtleConnection.CHARACTERISTIC_UUID) : null;
            if (this.owner.characteristic == null) {
                Log.e("EGK_VmiBtLib", "onServicesDiscovered service FAILURE");
                this.owner.state = 14;
                return;
            }

            try {
                // A false result is only logged, and setup continues with the descriptor write.
                if (!gatt.setCharacteristicNotification(this.owner.characteristic, true)) {
                    Log.i("EGK_VmiBtLib", "onServicesDiscovered notif characteristc FAILURE");
                }

                BluetoothGattDescriptor descriptor = this.owner.characteristic.getDescriptor(BtleConnection.DESCRIPTOR_UUID);
                if (descriptor == null) {
                    Log.e("EGK_VmiBtLib", "onServicesDiscovered notif descr FAILURE");
                    this.owner.state = 15;
                    return;
                }

                // API 33 and later pass the value in the call and get a status code back; older
                // levels set the value on the descriptor and get a boolean.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (gatt.writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) == BluetoothStatusCodes.SUCCESS) {
                        return;
                    }
                } else {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    if (gatt.writeDescriptor(descriptor)) {
                        return;
                    }
                }

                Log.e("EGK_VmiBtLib", "onServicesDiscovered notif set FAILURE");
                this.owner.state = 16;
            } catch (SecurityException e) {
                Log.e("EGK_VmiBtLib", "Permission bt", e);
                this.owner.state = 16;
            }

        }
    }
}

/*
 * Drives one Bluetooth LE GATT link to one device as a byte stream. configure stores the context
 * and the 6-byte address. connect opens the GATT client and polls state until BtleGattCallback
 * reports an outcome. write splits outgoing data into characteristic writes, and read drains the
 * bytes that the callback appends to rxBuffer from notifications. state, characteristic,
 * writeStatus and the receive buffer are shared with the callback, with bufferLock guarding the
 * buffer indices, and configure must run before connect.
 */
package com.fenvonix.vmibtlib;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.Semaphore;

final class BtleConnection {
    /**
     * The characteristic under this service carries both writes and notifications; DESCRIPTOR_UUID
     * is the descriptor that receives ENABLE_NOTIFICATION_VALUE during setup.
     */
    static final UUID SERVICE_UUID = UUID.fromString("4880c12c-fdcb-4077-8920-a450d7f9b907");
    static final UUID CHARACTERISTIC_UUID = UUID.fromString("fec26ec4-6d71-4442-9f81-55bc21d658d6");
    static final UUID DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private final BluetoothGattCallback gattCallback;
    private final int connectTimeout;
    private final int chunkSize;
    private byte[] address;
    private Context context;
    /**
     * Set by the callback: 0 while connecting, 6 once notifications are enabled, 11 to 17 for a
     * reported failure; connect treats any value of 5 or more as final.
     */
    int state = 0;
    private BluetoothGatt gatt = null;
    BluetoothGattCharacteristic characteristic = null;
    /**
     * Created with one permit on each connect and set to null by closeGatt; the callback treats a
     * null lock as a closed link.
     */
    Semaphore bufferLock;
    /**
     * Unread bytes are rxBuffer[rxHead, rxTail); the callback appends at rxTail and read advances
     * rxHead.
     */
    final byte[] rxBuffer = new byte[512];
    int rxHead = 0;
    int rxTail = 0;
    int writeStatus = 0;

    /**
     * Returns the number of bytes handed over before the first failed chunk. Example with
     * chunkSize 20 and length 45: chunks of 20, 20 and 5 are sent, and a failure on the third
     * returns 40.
     */
    final int write(byte[] data, int length) {
        int done = 0;

        int size;
        for (; length != 0; length -= size) {
            size = length > this.chunkSize ? this.chunkSize : length;
            if (!this.sendBlock(data, done, size)) {
                break;
            }

            done += size;
        }

        return done;
    }

    /**
     * State and the receive buffer are reset before connectGatt, because the callback may start
     * reporting as soon as the client exists.
     */
    final int connect() {
        if (this.gatt != null) {
            closeGatt();
        }

        if (this.address == null) {
            return VmiBtLib.RETCODE_ERR_PARAM;
        } else {
            BluetoothAdapter adapter;
            BluetoothDevice device;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                BluetoothManager manager = (BluetoothManager)this.context.getSystemService(Context.BLUETOOTH_SERVICE);
                adapter = manager.getAdapter();
            } else {
                adapter = BluetoothAdapter.getDefaultAdapter();
            }

            if (adapter == null) {
                return VmiBtLib.RETCODE_ERR_SYSTEM;
            } else {
                device = adapter.getRemoteDevice(this.address);
                this.state = 0;
                this.rxHead = 0;
                this.rxTail = 0;
                this.bufferLock = new Semaphore(1);
                int ret;
                try {
                    this.gatt = device.connectGatt(this.context, false, this.gattCallback);
                } catch (SecurityException e) {
                    Log.e("EGK_VmiBtLib", "Permission bt", e);
                    return VmiBtLib.RETCODE_ERR_PERMISSION;
                }

                // wait in 10 ms steps until the callback reports a final state
                for(ret = 0; ret < this.connectTimeout && this.state < 5; ++ret) {
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException e) {
                        break;
                    }
                }

                // Only state 6 succeeds. A timeout or an interrupt leaves a lower state or a
                // failure code, and the client is then closed before RETCODE_ERR_COMM is returned.
                // With connectTimeout 1000, the wait lasts at least 10 s.
                ret = VmiBtLib.RETCODE_SUCCESS;
                if (this.state != 6) {
                    ret = VmiBtLib.RETCODE_ERR_COMM;
                }

                if (ret == VmiBtLib.RETCODE_SUCCESS) {
                    return ret;
                }

                closeGatt();
                return ret;
            }
        }
    }

    /**
     * A delay of 0 gives 1000 wait steps and 64-byte chunks; any other value gives 12000 steps and
     * 20-byte chunks.
     */
    BtleConnection(int delay) {
        this.gattCallback = new BtleGattCallback(this);
        if (delay == 0) {
            this.connectTimeout = 1000;
            this.chunkSize = 64;
        } else {
            this.connectTimeout = 12000;
            this.chunkSize = 20;
        }

    }

    /**
     * Does nothing when no client is open. Clearing characteristic makes later sends fail at once.
     * Clearing bufferLock makes a late notification's acquire throw, which the callback catches.
     */
    private void closeGatt() {
        if (this.gatt == null) {
            return;
        }

        try {
            Thread.sleep(10L);
        } catch (InterruptedException e) {
        }

        try {
            this.gatt.close();
        } catch (SecurityException e) {
            Log.e("EGK_VmiBtLib", "Permission bt", e);
        }

        if (this.bufferLock != null) {
            this.bufferLock = null;
        }

        this.characteristic = null;
        this.gatt = null;
    }

    /**
     * A missing address, an address that is not 6 bytes long, or a null context returns
     * RETCODE_ERR_PARAM. The address is saved before the context check, so it is kept even when
     * the context is null.
     */
    final int configure(Context ctx, byte[] bdaddr) {
        int ret = VmiBtLib.RETCODE_SUCCESS;
        if (bdaddr == null) {
            ret = VmiBtLib.RETCODE_ERR_PARAM;
        } else if (bdaddr.length != 6) {
            ret = VmiBtLib.RETCODE_ERR_PARAM;
        } else {
            this.address = bdaddr;
            if (ctx == null) {
                ret = VmiBtLib.RETCODE_ERR_PARAM;
            } else {
                this.context = ctx;
                // a missing permission is only logged
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                    if (ctx.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        Log.i("EGK_VmiBtLib", "setBtle missing bt connect permission");
                    }

                    ret = VmiBtLib.RETCODE_SUCCESS;
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && ctx.checkSelfPermission(Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                    Log.i("EGK_VmiBtLib", "setBtle missing bt permission");
                    ret = VmiBtLib.RETCODE_SUCCESS;
                } else {
                    ret = VmiBtLib.RETCODE_SUCCESS;
                }
            }
        }

        return ret;
    }

    /**
     * Polls every 1 ms for about 100 ms and returns 0 if nothing has been buffered by then;
     * tryAcquire keeps the wait bounded while the callback holds the lock. Example: with 30 bytes
     * buffered and size 16, the call returns 16 and leaves 14.
     */
    final int read(byte[] rx, int size) {
        long timeout = System.currentTimeMillis() + 100L;

        while (true) {
            if (this.bufferLock.tryAcquire()) {
                if (this.rxHead < this.rxTail) {
                    int available = this.rxTail - this.rxHead;
                    int read = available > size ? size : available;
                    System.arraycopy(this.rxBuffer, this.rxHead, rx, 0, read);
                    this.rxHead += read;
                    this.bufferLock.release();
                    return read;
                }

                this.bufferLock.release();
            }

            if (System.currentTimeMillis() > timeout) {
                return 0;
            }

            try {
                Thread.sleep(1L);
            } catch (InterruptedException e) {
            }
        }
    }

    final void disconnect() {
        this.closeGatt();
    }

    /**
     * Copies the slice into its own array as the new value. A rejected write request is tried
     * three times in total, 10 ms apart; an accepted one waits up to about 99 ms for
     * onCharacteristicWrite and then reports success.
     */
    private boolean sendBlock(byte[] data, int offset, int length) {
        if (this.characteristic == null) {
            return false;
        } else {
            byte[] tx = new byte[length];
            System.arraycopy(data, offset, tx, 0, length);
            this.characteristic.setValue(tx);
            int retries = 0;
            while (true) {
                this.writeStatus = 255;

                try {
                    if (this.gatt.writeCharacteristic(this.characteristic)) {
                        // wait briefly for onCharacteristicWrite; its status is not checked
                        int waited = 0;
                        while (this.writeStatus == 255 && ++waited < 100) {
                            try {
                                Thread.sleep(1L);
                            } catch (InterruptedException e) {
                            }
                        }

                        return true;
                    }

                    if (++retries >= 3) {
                        Log.v("EGK_VmiBtLib", "FAILED Tx " + length);
                        return false;
                    }
                } catch (SecurityException e) {
                    Log.e("EGK_VmiBtLib", "Permission bt", e);
                    Log.v("EGK_VmiBtLib", "FAILED Tx " + length);
                    return false;
                }

                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}

package com.belnozo.irda;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.belnozo.device.DeviceException;
import com.belnozo.interfaces.irda.IIrdaEventListener;
import com.belnozo.interfaces.irda.IIrdaManagerService;

import java.util.HashMap;

/**
 * This class allows reading and writing serial bytes to the Irda port.
 */
public class IrdaManager {

    /**
     * Maps each caller's listener to its binder notifier so removal can find the same object. All
     * access synchronizes on this map.
     */
    private HashMap mIrdaListeners = new HashMap();
    private IIrdaManagerService mIrdaManager;

    /**
     * Identity token passed to the service with each port operation
     */
    IBinder token;

    /**
     * Constructor for IrdaManager
     */
    public IrdaManager() {
        // This also catches the DeviceException thrown below and rethrows it with only its message
        // plus the constructor suffix.
        try {
            IIrdaManagerService irdaService = IIrdaManagerService.Stub.asInterface(ServiceManager.getService("irda_manager"));
            if (irdaService == null) {
                throw new DeviceException("null reference", -196607);
            } else {
                this.mIrdaManager = irdaService;
                // A single token per manager instance is sent with every port call, so all calls
                // carry the same identity.
                token = new Binder();
            }
        } catch (Exception e) {
            throw new DeviceException(e.getMessage() + " in DLIrdaManager constructor");
        }
    }

    /**
     * Open the Irda serial port
     *
     * @param portName device name
     * @param bauds baud rate
     * @return the value returned by the service, or -1 if it fails
     */
    public int openPort(String portName, int bauds) {
        // The result stays -1 when the remote call throws. The failure is only logged.
        int ret = -1;
        try {
            ret = mIrdaManager.openPort(portName, bauds, token);
        } catch(RemoteException e) {
            Log.e("DL-IrdaManager", "Cannot open serial port");
        }
        return ret;
    }

    /**
     * Open the Irda serial port with the given parameters
     *
     * @param portName device name
     * @param bauds baud rate
     * @param nbits number of data bits
     * @param parity parity setting
     * @param stopBits number of stop bits
     * @param flowControls flow control mode
     * @return the value returned by the service, or -1 if it fails
     */
    public int openPort(String portName, int bauds, int nbits, boolean parity, int stopBits, int flowControls){
        int ret = -1;
        try{
            ret = mIrdaManager.openPortWParam(portName, bauds, nbits, parity, stopBits, flowControls, token);
        } catch(RemoteException e) {
            Log.e("DL-IrdaManager", "Cannot open serial port");
        }
        return ret;
    }

    /**
     * Write a buffer on the serial port
     *
     * @param buffer data to transmit
     * @param size number of bytes to transmit
     * @return the value returned by the service, or -1 if it fails
     */
    public int writeBuffer(byte[] buffer, int size) {
        int ret = -1;
        try {
            // Unlike read(), size is not checked against buffer.length before the call.
            ret = mIrdaManager.writeBuffer(buffer, size, token);
        }catch(RemoteException e) {
            Log.e("DL-IrdaManager", "Cannot write buffer");
        }
        return ret;
    }

    /**
     * Read serial port
     * @param response buffer to receive the data (must have size>= nbByte)
     * @param nbByte number of bytes to receive
     * @param timeout maximum time to wait for reception
     * @return the value returned by the service, -2 if the buffer is too small,
     *         or -1 if the service call fails
     */
    public int read(byte[] response, int nbByte, long timeout) {
        int ret = -1;
        // This is checked before the remote call, so an undersized buffer never reaches the
        // service. -2 keeps this case distinct from a failed call (-1). A null response throws
        // NullPointerException here.
        if(nbByte > response.length) {
            Log.e("DL-IrdaManager","Buffer size is not enough for receive the expected number of bytes");
            ret = -2;
        }
        else {
            try {
                ret = mIrdaManager.waitResponse(response, nbByte, timeout, token);
            } catch(RemoteException e) {
                Log.e("DL-IrdaManager", "Cannot read response");
            }
        }
        return ret;
    }

    /**
     * Close serial port
     */
    public void closePort() {
        // A failed close is only logged, and the caller gets no indication.
        try {
            mIrdaManager.closePort(token);
        } catch(RemoteException e) {
            Log.e("DL-IrdaManager", "Cannot close port");
        }
    }



    /**
     * Add an Irda Port listener
     * @param l An implementation of IrdaPortListener
     * @return true if success or false if the register failed
     */
    public boolean addIrdaListener(IrdaPortListener l) {
        // Null is rejected before locking, so it never becomes a map key.
        if(l == null) {
            return false;
        }
        boolean bRet = false;
        try {
            // The remote add runs while the map lock is held, so adds and removes are serialized
            // together with their service calls.
            synchronized (this.mIrdaListeners) {
                IrdaListenerNotifier irdaAdapterListenerNotifier = (IrdaListenerNotifier)this.mIrdaListeners.get(l);
                // Adding an already registered listener returns false and keeps the first
                // registration.
                if (irdaAdapterListenerNotifier == null) {
                    IrdaListenerNotifier notifier = new IrdaListenerNotifier(l);
                    // The entry is stored only after the service accepts the notifier, so the map
                    // lists just the accepted ones.
                    if(true == mIrdaManager.addIrdaEventListener(notifier)) {
                        this.mIrdaListeners.put(l, notifier);
                        bRet = true;
                    }
                }
            }

        } catch (RemoteException f) {
            bRet = false;
        }
        return bRet;
    }

    /**
     * Remove an Irda Port listener
     *
     * @param l An implementation of IrdaPortListener
     * @return true if success or false if the removal failed
     */
    public boolean removeIrdaListener(IrdaPortListener l) {
        if(l == null) {
            return false;
        }
        boolean bRet = false;
        try {
            synchronized(this.mIrdaListeners) {
                IrdaListenerNotifier irdaAdapterListenerNotifier = (IrdaListenerNotifier)this.mIrdaListeners.get(l);
                if(irdaAdapterListenerNotifier != null) {
                    // If the service refuses removal, the entry is kept, so a later retry still
                    // finds the same notifier.
                    if(true == mIrdaManager.removeIrdaEventListener(irdaAdapterListenerNotifier)) {
                        this.mIrdaListeners.remove(l);
                        bRet = true;
                    }
                }
            }

        } catch (RemoteException f) {
            bRet = false;
        }
        return bRet;
    }

    /**
     * Binder object registered with the service on behalf of one IrdaPortListener.
     */
    private class IrdaListenerNotifier extends IIrdaEventListener.Stub {
        private final int MSG_DEVICE_INSERTED = 1;
        private final int MSG_DEVICE_EXTRACTED = 2;
        private final Handler mListenerHandler;
        private IrdaPortListener mListener;

        public IrdaListenerNotifier(IrdaPortListener l) {
            mListener = l;
            // new Handler() binds to the Looper of the thread calling addIrdaListener. It throws
            // if that thread has none, and listener callbacks run on that thread.
            mListenerHandler = new Handler() {
                public void handleMessage(Message msg) {
                    // Message codes other than the two below are ignored.
                    switch (msg.what) {
                        case MSG_DEVICE_INSERTED:
                            mListener.onIrdaPortUnavailable();
                            break;
                        case MSG_DEVICE_EXTRACTED:
                            mListener.onIrdaPortAvailable();
                            break;
                    }
                }
            };
        }

        public void onIrdaEvent(int event) {
            mListenerHandler.sendEmptyMessage(event);
        }
    }
}

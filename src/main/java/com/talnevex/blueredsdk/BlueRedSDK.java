/*
 * Abstract API the application drives a kit with over Bluetooth. After init, it sets a listener,
 * its params and a device, then requests audit reads, a configuration write or a cancel. Results
 * and state changes come back through the IBlueRedSDKListener.
 */
package com.talnevex.blueredsdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * The SDK as the application sees it; BlueRedSDKManager.get() gives the one instance.
 */
public abstract class BlueRedSDK {
    public abstract void init(Context context);

    public abstract int getVersion();

    public abstract BlueRedSDKState getState();

    public abstract void setListener(IBlueRedSDKListener listener);

    public abstract boolean setParams(byte userType, String managerCode, String loaderCode, String adminCode, boolean checkManager);

    public abstract void setDevice(BluetoothDevice device);

    public abstract void readDAAudit();

    public abstract void readBridgeAudit();

    public abstract void readMiZipAudit();

    /**
     * These are the audit reads again, each taking a folderPath; EventFolderError covers an audit
     * that arrives with no folder to save it in.
     */
    public abstract void readDAAudit(String folderPath);

    public abstract void readBridgeAudit(String folderPath);

    public abstract void readMiZipAudit(String folderPath);

    public abstract void removeHeaderAndFooter(boolean strip);

    public abstract void cancelOperation();

    public abstract void writeKitConfiguration(KitConfiguration kitConfig);
}

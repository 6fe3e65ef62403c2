/*
 * Each setter overwrites a plain field and returns 0; getAdvertisingOn reports advertising only
 * while powered. resetModule notifies a copy of the callback list, so a callback can unregister
 * itself during the call. Each ctrl_open hands out a new descriptor, counting up from 3, with an
 * empty buffer; writes append to it, reads consume from its front, and an unknown descriptor gives
 * -1. ctrl_getfd returns the last opened descriptor, or -1 once that one is closed.
 */
package device.sdk;

import android.os.RemoteException;

import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import device.common.IBeaconInterruptCallback;
import device.common.IBeaconService;

/**
 * Stands in for the device's beacon system service (IBeaconService, reached through
 * DeviceServer.BEACON_SERVICE). It keeps the beacon module's identity and settings, its
 * advertising, power and firmware-upgrade state, calls the registered callbacks when the module
 * boots after a reset, and serves the module's raw device nodes as loopback pipes (bytes written
 * to a node are read back from it).
 */
public class FakeBeaconService extends IBeaconService.Stub {
    final String deviceId, firmwareVersion, macAddress;
    boolean advertising, powered = true, advertiseWhenDevicePowerOff, dfuMode;
    int companyId, major, minor, txRssi, txPower;
    long txInterval;
    byte[] uuid = new byte[16];
    private final List<IBeaconInterruptCallback> callbacks = new ArrayList<>();
    private final Map<Integer, byte[]> nodes = new HashMap<>();
    private int lastFd = -1, nextFd = 3;

    public FakeBeaconService(String deviceId, String firmwareVersion, String macAddress) {
        this.deviceId = deviceId;
        this.firmwareVersion = firmwareVersion;
        this.macAddress = macAddress;
    }

    /** Registers this service with the host's ServiceManager under DeviceServer's name. */
    public FakeBeaconService register() {
        ShadowServiceManager.addBinderService(DeviceServer.BEACON_SERVICE, IBeaconService.class, this);
        return this;
    }

    @Override public boolean getAdvertisingOn() { return powered && advertising; }
    @Override public String getDeviceId() { return deviceId; }
    @Override public String getFirmwareVersion() { return firmwareVersion; }
    @Override public String getMacAddress() { return macAddress; }
    @Override public int getCompanyId() { return companyId; }
    @Override public int getMajorNumber() { return major; }
    @Override public int getMinorNumber() { return minor; }
    @Override public int getTxRssiLevel() { return txRssi; }
    @Override public int getTxPowerLevel() { return txPower; }
    @Override public long getTxInterval() { return txInterval; }

    @Override
    public int getUuid(byte[] buffer) {
        int n = Math.min(buffer.length, uuid.length);
        System.arraycopy(uuid, 0, buffer, 0, n);
        return n;
    }

    /** The module restarts: it leaves firmware-upgrade mode and reports boot completed. */
    @Override
    public int resetModule() throws RemoteException {
        dfuMode = false;
        for (IBeaconInterruptCallback cb : new ArrayList<>(callbacks)) {
            cb.onBeaconBootCompleted();
        }
        return 0;
    }

    @Override public int setReinitialize() throws RemoteException { return resetModule(); }
    @Override public int setAdvertisingOnOff(boolean enable) { advertising = enable; return 0; }
    @Override public int setDfuMode() { dfuMode = true; return 0; }
    @Override public int setDeviceFirmwareUpgradeMode() { return setDfuMode(); }
    @Override public int setPowerOnOff(boolean enable) { powered = enable; return 0; }
    @Override public int setCompanyId(int id) { companyId = id; return 0; }
    @Override public int setMajorNumber(int n) { major = n; return 0; }
    @Override public int setMinorNumber(int n) { minor = n; return 0; }
    @Override public int setTxRssiLevel(int rssi) { txRssi = rssi; return 0; }
    @Override public int setTxPowerLevel(int level) { txPower = level; return 0; }
    @Override public int setTxInterval(long interval) { txInterval = interval; return 0; }
    @Override public int setUuid(byte[] value) { uuid = value.clone(); return 0; }

    @Override
    public int startAdvertisingWhenDevicePowerOff(boolean enable) {
        advertiseWhenDevicePowerOff = enable;
        return 0;
    }

    @Override
    public boolean registerCallback(IBeaconInterruptCallback callback) {
        return callback != null && !callbacks.contains(callback) && callbacks.add(callback);
    }

    @Override
    public boolean unregisterCallback(IBeaconInterruptCallback callback) {
        return callbacks.remove(callback);
    }

    @Override public int ctrl_getfd() { return lastFd; }

    @Override
    public int ctrl_open(String path, int fdmode) {
        lastFd = nextFd++;
        nodes.put(lastFd, new byte[0]);
        return lastFd;
    }

    @Override
    public void ctrl_close(int fd) {
        nodes.remove(fd);
        if (fd == lastFd) lastFd = -1;
    }

    @Override
    public int ctrl_readArray(int fd, byte[] data, int maxlen) {
        byte[] pending = nodes.get(fd);
        if (pending == null) return -1;
        int n = Math.min(Math.min(maxlen, data.length), pending.length);
        System.arraycopy(pending, 0, data, 0, n);
        nodes.put(fd, Arrays.copyOfRange(pending, n, pending.length));
        return n;
    }

    @Override
    public int ctrl_writeArray(int fd, byte[] data, int off, int maxlen) {
        byte[] pending = nodes.get(fd);
        if (pending == null) return -1;
        byte[] more = Arrays.copyOf(pending, pending.length + maxlen);
        System.arraycopy(data, off, more, pending.length, maxlen);
        nodes.put(fd, more);
        return maxlen;
    }
}

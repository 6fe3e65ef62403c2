/*
 * Forwards beacon control and query calls from application code to the beacon service returned by
 * DeviceServer.getIBeaconService(), fetching that service again on every call. Each method wraps
 * its one service call in a try/catch that prints the stack trace and returns a fallback instead
 * of throwing. The fallbacks are false for booleans, "Unknown" for strings, -255 for the TX RSSI
 * level and -1 for the other numeric results. The class keeps no state of its own beyond its
 * shared instance. The ctrl_ methods pass file-descriptor style open, read, write and close calls
 * through to the same service.
 */
package device.sdk;

import device.common.BeaconInterruptCallback;

public class BeaconManager {
	/**
	 * Single shared instance, created by the first get() call and returned by every later one.
	 */
	private static BeaconManager mThis = null;

	/**
	 * Returns the shared instance, creating it on first use; since the class holds no other state,
	 * every caller gets the same forwarding object.
	 */
	public static BeaconManager get() {
		if (mThis == null) {
			mThis = new BeaconManager();
		}
		return mThis;
	}

	public boolean getAdvertisingOn() {
		try {
			return DeviceServer.getIBeaconService().getAdvertisingOn();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when the service lookup or call threw, so false here covers both "off" and
		// "could not ask".
		return false;
	}

	public String getDeviceId() {
		try {
			return DeviceServer.getIBeaconService().getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// "Unknown" is the fallback for all three string getters, so a caller cannot tell a failed
		// call from a service that returned that exact text.
		return "Unknown";
	}

	public String getFirmwareVersion() {
		try {
			return DeviceServer.getIBeaconService().getFirmwareVersion();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "Unknown";
	}

	public String getMacAddress() {
		try {
			return DeviceServer.getIBeaconService().getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "Unknown";
	}

	public int getCompanyId() {
		try {
			return DeviceServer.getIBeaconService().getCompanyId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public int getMajorNumber() {
		try {
			return DeviceServer.getIBeaconService().getMajorNumber();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public int getMinorNumber() {
		try {
			return DeviceServer.getIBeaconService().getMinorNumber();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public int getTxRssiLevel() {
		try {
			return DeviceServer.getIBeaconService().getTxRssiLevel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Falls back to -255, unlike the other numeric getters, which use -1; callers checking
		// this getter for failure must test -255.
		return -255;
	}

	public int getTxPowerLevel() {
		try {
			return DeviceServer.getIBeaconService().getTxPowerLevel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public long getTxInterval() {
		try {
			return DeviceServer.getIBeaconService().getTxInterval();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Hands the caller's array straight to the service and passes its return code back unchanged,
	 * or -1 if the call throws.
	 */
	public int getUuid(byte[] uuid) {
		try {
			return DeviceServer.getIBeaconService().getUuid(uuid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public int resetModule() {
		try {
			return DeviceServer.getIBeaconService().resetModule();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public int setAdvertisingOnOff(boolean enabled) {
		try {
			return DeviceServer.getIBeaconService().setAdvertisingOnOff(enabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public int startAdvertisingWhenDevicePowerOff(boolean enabled) {
		try {
			return DeviceServer.getIBeaconService().startAdvertisingWhenDevicePowerOff(enabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public int setDeviceFirmwareUpgradeMode() {
		try {
			return DeviceServer.getIBeaconService().setDeviceFirmwareUpgradeMode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public int setDfuMode() {
		try {
			return DeviceServer.getIBeaconService().setDfuMode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public int setPowerOnOff(boolean on) {
		try {
			return DeviceServer.getIBeaconService().setPowerOnOff(on);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public int setCompanyId(int id) {
		try {
			return DeviceServer.getIBeaconService().setCompanyId(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public int setMajorNumber(int number) {
		try {
			return DeviceServer.getIBeaconService().setMajorNumber(number);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public int setMinorNumber(int number) {
		try {
			return DeviceServer.getIBeaconService().setMinorNumber(number);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public int setReinitialize() {
		try {
			return DeviceServer.getIBeaconService().setReinitialize();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public int setTxRssiLevel(int level) {
		try {
			return DeviceServer.getIBeaconService().setTxRssiLevel(level);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public int setTxPowerLevel(int level) {
		try {
			return DeviceServer.getIBeaconService().setTxPowerLevel(level);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public int setTxInterval(long interval) {
		try {
			return DeviceServer.getIBeaconService().setTxInterval(interval);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public int setUuid(byte[] uuid) {
		try {
			return DeviceServer.getIBeaconService().setUuid(uuid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Registers the handle from getInterruptCallback(), not the wrapper itself. A null argument
	 * throws NullPointerException inside the try, which yields false.
	 */
	public boolean registerCallback(BeaconInterruptCallback beaconInterruptCallback) {
		try {
			return DeviceServer.getIBeaconService().registerCallback(beaconInterruptCallback.getInterruptCallback());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Mirrors registerCallback by passing the wrapper's interrupt handle; a null cb likewise ends
	 * in false.
	 */
	public boolean unregisterCallback(BeaconInterruptCallback cb) {
		try {
			return DeviceServer.getIBeaconService().unregisterCallback(cb.getInterruptCallback());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * devNode and mode are not used; the service's ctrl_getfd is called with no arguments.
	 */
	public int ctrl_getfd(String devNode, int mode) {
		try {
			return DeviceServer.getIBeaconService().ctrl_getfd();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Returns the service's result for opening devNode with flags, or -1 when the call throws.
	 */
	public int ctrl_open(String devNode, int flags) {
		try {
			return DeviceServer.getIBeaconService().ctrl_open(devNode, flags);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public int ctrl_close(int fd) {
		// The service's ctrl_close result is discarded. 0 here only means no exception was thrown,
		// and -1 means one was.
		int retval = -1;
		try {
			DeviceServer.getIBeaconService().ctrl_close(fd);
			retval = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retval;
	}

	public int ctrl_readArray(int fd, byte[] data, int len) {
		try {
			return DeviceServer.getIBeaconService().ctrl_readArray(fd, data, len);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * offset and count are passed through unchecked, so the service receives them exactly as
	 * given.
	 */
	public int ctrl_writeArray(int fd, byte[] buffer, int offset, int count) {
		try {
			return DeviceServer.getIBeaconService().ctrl_writeArray(fd, buffer, offset, count);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
}

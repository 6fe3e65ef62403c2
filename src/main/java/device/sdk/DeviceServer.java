package device.sdk;

import android.os.ServiceManager;

import device.common.IBeaconService;
import device.common.II2CService;

/**
 * Reaches the device's system services by name. Each call looks the service up again, so a
 * service that restarted is found anew; a missing service gives null, which the managers'
 * catch blocks turn into their fallbacks.
 */
public class DeviceServer {
	static final String BEACON_SERVICE = "beacon";
	static final String I2C_SERVICE = "i2c";

	public static IBeaconService getIBeaconService() {
		return IBeaconService.Stub.asInterface(ServiceManager.getService(BEACON_SERVICE));
	}

	public static II2CService getII2CService() {
		return II2CService.Stub.asInterface(ServiceManager.getService(I2C_SERVICE));
	}
}

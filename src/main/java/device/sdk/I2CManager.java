/*
 * Wraps the I2C service from DeviceServer behind a shared instance that remembers one device path.
 * open() stores the path only when the service reports success. read, write, setSlaveAddress and
 * close all pass that stored path, so open must succeed first, and a successful close resets the
 * path to empty.
 */
package device.sdk;

public class I2CManager {
	private static I2CManager mThis = null;
	private String mAbsolutePath = "";

	public static I2CManager get() {
		if (mThis == null) {
			mThis = new I2CManager();
		}
		return mThis;
	}

	public boolean open(String devNode, int mode) {
		boolean retval = false;
		try {
			if (DeviceServer.getII2CService().open(devNode, mode)) {
				mAbsolutePath = devNode;
				retval = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retval;
	}

	public boolean close() {
		boolean retval = false;
		try {
			if (DeviceServer.getII2CService().close(mAbsolutePath)) {
				mAbsolutePath = "";
				retval = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retval;
	}

	public int read(byte[] data, int len) {
		int retval = -1;
		// Null data or a len of 0 or less skips the service call and returns -1.
		if ((data != null) && (len > 0)) {
			try {
				retval = DeviceServer.getII2CService().read(mAbsolutePath, data, len);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return retval;
	}

	public boolean write(byte[] data, int len) {
		// Writes from offset 0, so len is the byte count.
		return write(data, 0, len);
	}

	public boolean write(byte[] data, int offset, int count) {
		boolean retval = false;
		if ((data != null) && (count > 0)) {
			try {
				retval = DeviceServer.getII2CService().write(mAbsolutePath, data, offset, count);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return retval;
	}

	public boolean setSlaveAddress(int address) {
		try {
			return DeviceServer.getII2CService().setSlaveAddress(mAbsolutePath, address);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}

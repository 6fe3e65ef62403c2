/*
 * Exercises the BeaconManager singleton against FakeBeaconService, which each test instance builds
 * and registers anew. Setters return 0, and each value is read back through the matching getter.
 * Where the manager has no getter, as for DFU mode, the test checks the fake's fields instead. The
 * ctrl_ methods open, write, read and close a device node through an int descriptor. With the
 * service marked unavailable, the calls tried return fallback values instead of reaching the fake.
 */
package device.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

import device.common.BeaconInterruptCallback;

@RunWith(RobolectricTestRunner.class)
public class BeaconManagerTest {
    private final BeaconManager beacon = BeaconManager.get();
    /**
     * register() returns the fake, so the test keeps a handle on its fields.
     */
    private final FakeBeaconService service =
            new FakeBeaconService("BCN-0001", "2.1.7", "C0:FF:EE:00:11:22").register();

    @Test
    public void identityAndStatus() {
        assertEquals("BCN-0001", beacon.getDeviceId());
        assertEquals("2.1.7", beacon.getFirmwareVersion());
        assertEquals("C0:FF:EE:00:11:22", beacon.getMacAddress());
        assertFalse(beacon.getAdvertisingOn());
    }

    @Test
    public void eachSettingWrittenIsReadBack() {
        byte[] uuid = new byte[16];
        // The UUID bytes run from 0xA0 to 0xAF and are all distinct, so a reversed or shifted
        // read-back fails.
        for (int i = 0; i < 16; i++) uuid[i] = (byte) (0xA0 + i);
        assertEquals(0, beacon.setCompanyId(0x004C));
        assertEquals(0, beacon.setMajorNumber(12));
        assertEquals(0, beacon.setMinorNumber(345));
        assertEquals(0, beacon.setTxRssiLevel(-59));
        assertEquals(0, beacon.setTxPowerLevel(3));
        assertEquals(0, beacon.setTxInterval(1000L));
        assertEquals(0, beacon.setUuid(uuid));

        assertEquals(0x004C, beacon.getCompanyId());
        assertEquals(12, beacon.getMajorNumber());
        assertEquals(345, beacon.getMinorNumber());
        assertEquals(-59, beacon.getTxRssiLevel());
        assertEquals(3, beacon.getTxPowerLevel());
        assertEquals(1000L, beacon.getTxInterval());
        byte[] back = new byte[16];
        // getUuid fills the caller's array and returns how many bytes it wrote.
        assertEquals(16, beacon.getUuid(back));
        assertArrayEquals(uuid, back);
    }

    @Test
    public void advertisingAndPower() {
        assertEquals(0, beacon.setAdvertisingOnOff(true));
        assertTrue(beacon.getAdvertisingOn());
        assertEquals(0, beacon.setPowerOnOff(false));
        // Turning power off also reports advertising as off.
        assertFalse(beacon.getAdvertisingOn());
        assertEquals(0, beacon.startAdvertisingWhenDevicePowerOff(true));
        assertTrue(service.advertiseWhenDevicePowerOff);
    }

    @Test
    public void firmwareUpgradeModeUntilModuleReset() {
        // setDfuMode and setDeviceFirmwareUpgradeMode both set the fake's dfuMode; resetModule and
        // setReinitialize both clear it.
        assertEquals(0, beacon.setDfuMode());
        assertTrue(service.dfuMode);
        assertEquals(0, beacon.resetModule());
        assertFalse(service.dfuMode);
        assertEquals(0, beacon.setDeviceFirmwareUpgradeMode());
        assertTrue(service.dfuMode);
        assertEquals(0, beacon.setReinitialize());
        assertFalse(service.dfuMode);
    }

    @Test
    public void bootCompletedReachesRegisteredCallbackOnly() {
        int[] boots = {0};
        BeaconInterruptCallback cb = new BeaconInterruptCallback() {
            @Override public void onBeaconBootCompleted() { boots[0]++; }
        };
        assertTrue(beacon.registerCallback(cb));
        // A module reset makes the service fire onBeaconBootCompleted once on the registered
        // callback.
        beacon.resetModule();
        assertEquals(1, boots[0]);

        assertTrue(beacon.unregisterCallback(cb));
        beacon.resetModule();
        // After unregistering, a second reset leaves the count at 1.
        assertEquals(1, boots[0]);
        // A null callback fails inside the manager's try and is reported as false.
        assertFalse(beacon.registerCallback(null));
        assertFalse(beacon.unregisterCallback(null));
    }

    @Test
    public void rawDeviceNode() {
        int fd = beacon.ctrl_open("/dev/ttyBCN0", 2);
        assertTrue(fd >= 0);
        // ctrl_getfd with the same path and mode returns the descriptor that ctrl_open gave.
        assertEquals(fd, beacon.ctrl_getfd("/dev/ttyBCN0", 2));
        byte[] out = {0x01, 0x02, 0x03, 0x04, 0x05};
        // Writes 3 bytes from offset 1, that is 0x02, 0x03 and 0x04, which the fake hands back to
        // the next read.
        assertEquals(3, beacon.ctrl_writeArray(fd, out, 1, 3));
        byte[] in = new byte[3];
        assertEquals(3, beacon.ctrl_readArray(fd, in, 3));
        assertArrayEquals(new byte[] {0x02, 0x03, 0x04}, in);
        assertEquals(0, beacon.ctrl_close(fd));
        // After close, the descriptor is no longer valid and reads on it return -1.
        assertEquals(-1, beacon.ctrl_readArray(fd, in, 3));
    }

    @Test
    public void noServiceGivesTheFallbacks() {
        // Each getter has its own fallback: false, "Unknown", -1, -1L, or -255 for RSSI. The
        // setter and ctrl_close return -1.
        ShadowServiceManager.setServiceAvailability(DeviceServer.BEACON_SERVICE, false);
        assertFalse(beacon.getAdvertisingOn());
        assertEquals("Unknown", beacon.getDeviceId());
        assertEquals(-1, beacon.getCompanyId());
        assertEquals(-1L, beacon.getTxInterval());
        assertEquals(-255, beacon.getTxRssiLevel());
        assertEquals(-1, beacon.setMajorNumber(1));
        assertEquals(-1, beacon.ctrl_close(3));
    }
}

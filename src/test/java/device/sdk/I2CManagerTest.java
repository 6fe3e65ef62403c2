/*
 * Tests the I2CManager singleton against FakeI2CService, which accepts only the path it was built
 * with and stores writes per slave address in its written map. A port is opened and a slave chosen
 * before reads and writes. Bad buffers, zero lengths and a missing service are refused with false
 * or -1.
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

@RunWith(RobolectricTestRunner.class)
public class I2CManagerTest {
    private final I2CManager i2c = I2CManager.get();
    private final FakeI2CService service = new FakeI2CService("/dev/i2c-1").register();

    @Test
    public void openKeepsThePathForLaterCalls() {
        // Any path other than the fake's /dev/i2c-1 is refused.
        assertFalse(i2c.open("/dev/i2c-7", 0));
        assertTrue(i2c.open("/dev/i2c-1", 0));
        assertTrue(i2c.setSlaveAddress(0x50));
    }

    @Test
    public void readFillsTheBuffer() {
        i2c.open("/dev/i2c-1", 0);
        i2c.setSlaveAddress(0x50);
        // The read returns the four bytes just written to slave 0x50.
        i2c.write(new byte[] {0x0A, 0x0B, 0x0C, 0x0D}, 4);
        byte[] data = new byte[4];
        assertEquals(4, i2c.read(data, 4));
        assertArrayEquals(new byte[] {0x0A, 0x0B, 0x0C, 0x0D}, data);
    }

    @Test
    public void slaveAddressSelectsTheSlave() {
        i2c.open("/dev/i2c-1", 0);
        assertTrue(i2c.setSlaveAddress(0x50));
        i2c.write(new byte[] {0x01}, 1);
        assertTrue(i2c.setSlaveAddress(0x51));
        i2c.write(new byte[] {0x02, 0x03}, 2);
        // Each write went to the slave address set just before it.
        assertArrayEquals(new byte[] {0x01}, service.written.get(0x50).toByteArray());
        assertArrayEquals(new byte[] {0x02, 0x03}, service.written.get(0x51).toByteArray());
    }

    @Test
    public void closeEndsThePortAndFailsWhenNotOpen() {
        // close fails before any open and after the port is closed, and write fails on a closed
        // port.
        assertFalse(i2c.close());
        i2c.open("/dev/i2c-1", 0);
        assertTrue(i2c.close());
        assertFalse(i2c.close());
        assertFalse(i2c.write(new byte[] {0x01}, 1));
    }

    @Test
    public void readOrWriteWithNoBufferOrLengthIsRefused() {
        i2c.open("/dev/i2c-1", 0);
        // read answers -1, and write answers false, for a null buffer or a zero length.
        assertEquals(-1, i2c.read(null, 4));
        assertEquals(-1, i2c.read(new byte[4], 0));
        assertFalse(i2c.write(null, 1));
        assertFalse(i2c.write(new byte[] {0x01}, 0));
    }

    @Test
    public void noService() {
        // Without the service, open, read and setSlaveAddress all fail.
        ShadowServiceManager.setServiceAvailability(DeviceServer.I2C_SERVICE, false);
        assertFalse(i2c.open("/dev/i2c-1", 0));
        assertEquals(-1, i2c.read(new byte[4], 4));
        assertFalse(i2c.setSlaveAddress(0x50));
    }
}

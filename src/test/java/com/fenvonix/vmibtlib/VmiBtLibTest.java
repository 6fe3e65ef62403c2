/*
 * Robolectric test of VmiBtLib against FakeVmiBleDevice, with the Radio shadow installed. setBtle
 * takes the 6-byte address, btleOpen links to the fake device, and DDCMP control and data messages
 * are then sent and the replies read back.
 */
package com.fenvonix.vmibtlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeVmiBleDevice.Radio.class)
public class VmiBtLibTest {

    @Test
    public void opensSendsReceivesAndCloses() {
        FakeVmiBleDevice device = new FakeVmiBleDevice("00:1A:7D:DA:71:14", new byte[0], new byte[0]);
        VmiBtLib bt = new VmiBtLib(0);
        // The address bytes, taken in order, give the fake device's text address
        // 00:1A:7D:DA:71:14.
        assertEquals(VmiBtLib.RETCODE_SUCCESS, bt.setBtle(RuntimeEnvironment.getApplication(), new byte[] {0x00, 0x1A, 0x7D, (byte) 0xDA, 0x71, 0x14}));
        assertEquals(VmiBtLib.RETCODE_SUCCESS, bt.btleOpen());
        assertTrue(device.isLinked());

        byte[] rx = new byte[64];
        assertEquals(8, bt.btleTx(FakeVmiBleDevice.control(FakeVmiBleDevice.START, 0), 8));
        assertEquals(8, bt.btleRx(rx, 64));
        // A START message is answered by a STACK message. Only the first 8 bytes, one control
        // message, are compared.
        assertArrayEquals(FakeVmiBleDevice.control(FakeVmiBleDevice.STACK, 0), Arrays.copyOf(rx, 8));

        // 150 bytes go as 64 + 64 + 22 and reach the device whole: it acknowledges the message
        byte[] message = FakeVmiBleDevice.data(0, 1, new byte[140]);
        assertEquals(150, bt.btleTx(message, 150));
        assertEquals(8, bt.btleRx(rx, 64));
        assertArrayEquals(FakeVmiBleDevice.control(FakeVmiBleDevice.ACK, 1), Arrays.copyOf(rx, 8));

        bt.btleClose();
        // Closing drops the link on the device side as well.
        assertFalse(device.isLinked());
        // a write after the close sends nothing instead of failing on the closed link
        assertEquals(0, bt.btleTx(message, 150));
    }
}

/*
 * Robolectric tests of IrdaManager against IrdaPortService, which each test registers before it
 * creates any manager. They cover opening a port that another manager already holds, writing and
 * reading byte counts, listener events posted to the main looper, and construction when the system
 * service is absent.
 */
package com.belnozo.irda;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belnozo.device.DeviceException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IrdaManagerTest {

    @Test
    public void opensWritesReadsAndClosesThePort() {
        IrdaPortService port = IrdaPortService.register();
        IrdaManager irda = new IrdaManager();
        assertEquals(0, irda.openPort("irda0", 9600));
        // A second manager can't open a port that is already open, and gets -1.
        assertEquals(-1, new IrdaManager().openPort("irda0", 9600));

        assertEquals(3, irda.writeBuffer(new byte[] {5, 6, 7, 8}, 3));
        assertArrayEquals(new byte[] {5, 6, 7}, port.written.toByteArray());

        port.farSideSends(new byte[] {1, 2, 3});
        byte[] small = new byte[2];
        // A buffer of 2 bytes can't hold the 3 requested, so read returns -2.
        assertEquals(-2, irda.read(small, 3, 100));
        byte[] response = new byte[4];
        assertEquals(3, irda.read(response, 3, 100));
        // Only 3 bytes arrive, so the fourth byte of the buffer keeps its initial 0.
        assertArrayEquals(new byte[] {1, 2, 3, 0}, response);

        irda.closePort();
        IrdaManager next = new IrdaManager();
        assertEquals(0, next.openPort("irda0", 115200, 8, false, 1, 0));
        // Once the first manager has closed the port, its writes return -1, even while another
        // manager holds the port open.
        assertEquals(-1, irda.writeBuffer(new byte[] {9}, 1));
    }

    @Test
    public void portEventsReachTheListenerOnItsLooper() throws Exception {
        IrdaPortService port = IrdaPortService.register();
        IrdaManager irda = new IrdaManager();
        List<String> heard = new ArrayList<>();
        IrdaPortListener listener = new IrdaPortListener() {
            public void onIrdaPortUnavailable() {
                heard.add("unavailable");
            }

            public void onIrdaPortAvailable() {
                heard.add("available");
            }
        };
        assertTrue(irda.addIrdaListener(listener));

        Thread service = new Thread(() -> {
            try {
                port.raise(1);
                port.raise(2);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        service.start();
        service.join(1000);
        // Events raised on the service thread wait until the main looper runs, so the listener has
        // heard nothing yet.
        assertTrue(heard.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Codes 1 and 2 map to unavailable and available, and they arrive in the order they were
        // raised.
        assertEquals(List.of("unavailable", "available"), heard);

        assertTrue(irda.removeIrdaListener(listener));
        port.raise(1);
        shadowOf(Looper.getMainLooper()).idle();
        // After removal the listener hears nothing more, so the count stays at the two earlier
        // events.
        assertEquals(2, heard.size());
    }

    @Test
    public void noIrdaServiceFailsTheConstructor() {
        // With no service under irda_manager, the constructor throws DeviceException and doesn't
        // return a manager.
        ShadowServiceManager.setServiceAvailability("irda_manager", false);
        try {
            new IrdaManager();
            throw new AssertionError("constructed without a service");
        } catch (DeviceException e) {
            assertEquals("null reference in DLIrdaManager constructor", e.getMessage());
        }
    }
}

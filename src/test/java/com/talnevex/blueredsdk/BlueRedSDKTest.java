/*
 * Drives the BlueRedSDK manager against StandInKit, a simulated Bluetooth kit on a Robolectric
 * remote device, and asserts the exact sequence of listener callbacks, each recorded as a string
 * in calls. setUp clears the static instances so every test gets a new manager, session and bus.
 * connect builds the kit, sets params and the device, waits for the pending-audit callback and
 * then clears calls, so later asserts see only the operation under test. await polls with a 20
 * second wall-clock limit and moves Robolectric's clock only while the kit waits, which lets the
 * protocol's timers fire. kit.frame returns a frame the kit received that starts with the two
 * given bytes, or null if none came.
 */
package com.talnevex.blueredsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class BlueRedSDKTest {
    /**
     * The bytes repeat A to Z, so the 150 bytes end at 'T' (149 % 26 = 19), and a dropped or
     * shifted block breaks the compare.
     */
    private static final byte[] AUDIT = new byte[150];

    static {
        for (int i = 0; i < AUDIT.length; i++) AUDIT[i] = (byte) ('A' + i % 26);
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A synchronized list and volatile fields are used because listener callbacks set them while
     * the test thread polls.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private volatile String fileName;
    private volatile byte[] data;
    private BlueRedSDK sdk;
    private BluetoothDevice device;
    private StandInKit kit;

    @Before
    public void setUp() throws Exception {
        // The SDK, its session and its bus are kept in statics: each test starts from new ones.
        for (Class<?> c : new Class<?>[]{BlueRedSDKManager.class, BluetoothSession.class, EventBus.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        sdk = BlueRedSDKManager.get();
        sdk.init(RuntimeEnvironment.getApplication());
        sdk.setListener(new IBlueRedSDKListener() {
            public void onBlueRedError(int error) { calls.add("bluered error " + error); }
            public void onDataAvailable(int type, byte[] bytes) { data = bytes; calls.add("data " + type); }
            public void onError(int error) { calls.add("error " + error); }
            public void onFileAvailable(int type, String name) { fileName = name; calls.add("file " + type); }
            public void onKitBlueRedType(int type) { calls.add("kit type " + type); }
            public void onKitConfigurationWrited() { calls.add("configuration written"); }
            public void onPendingAudit(int audit) { calls.add("pending " + audit); }
            public void onStateChange(BlueRedSDKState state) { calls.add("state " + state); }
        });
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
    }

    @After
    public void tearDown() throws Exception {
        // Cancels whatever a test left running before the kit is closed.
        sdk.cancelOperation();
        if (kit != null) kit.close();
    }

    /** Waits, moving the clock on while the kit waits for the SDK, so the protocol's timer ticks. */
    private void await(BooleanSupplier done) throws Exception {
        // This limit uses real time, not the Robolectric clock, which this loop moves itself.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            // The failure message lists the calls so far, which shows where a test stalled.
            assertTrue("timed out; calls " + calls, System.currentTimeMillis() < end);
            // With no kit, the clock always moves on.
            if (kit == null || kit.idle()) ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            // The short sleep lets other threads make progress between polls.
            Thread.sleep(2);
        }
    }

    private void await(String call) throws Exception {
        await(() -> calls.contains(call));
    }

    private void connect(int kitCode, byte[] audit) throws Exception {
        // The name KIT 7 reappears in saved file names as KIT_7.
        kit = new StandInKit(device, (byte) kitCode, "KIT 7", (byte) -38, audit);
        // Accepted with a three-character third argument, while the refusal test shows that "07"
        // makes setParams return false.
        assertTrue(sdk.setParams((byte) 2, "1234", "007", "4321", true));
        sdk.setDevice(device);
        await("pending 0");
        calls.clear();
    }

    private static KitConfiguration config(String kitCode) {
        // In the written frame, 1234 goes out as 00 00 04 D2, 65535 as FF FF and 7 as 00 07. The
        // three passwords are not checked there.
        KitConfiguration c = new KitConfiguration();
        c.mKitCode = kitCode;
        c.mManagerCode = 1234;
        c.mAdminPassword = 11;
        c.mTechnicianPassword = 22;
        c.mLoaderPassword = 33;
        c.mSecurityCode = 65535;
        c.mPassCode = 7;
        return c;
    }

    @Test
    public void initParamsConnectAndLogInGiveTheKitTypeAndPendingAudit() throws Exception {
        kit = new StandInKit(device, (byte) 0x58, "KIT 7", (byte) -38, AUDIT);
        assertTrue(sdk.setParams((byte) 2, "1234", "007", "4321", true));
        sdk.setDevice(device);
        await("pending 0");
        // A kit code of 0x58 is reported to the listener as kit type 10.
        assertEquals(Arrays.asList("state CONNECTING", "state CONNECTED", "kit type 10", "pending 0"), calls);
        // The last two bytes, 0x10E1, are 4321, the fourth setParams argument.
        assertArrayEquals(new byte[]{0x11, 0x20, 2, 0, 0, 0x10, (byte) 0xE1}, kit.frame(0x11, 0x20));
    }

    @Test
    public void daAuditIsSavedToAFileNamedAfterTheKit() throws Exception {
        connect(0x58, AUDIT);
        File folder = new File(tmp.getRoot(), "audits");
        sdk.readDAAudit(folder.getPath());
        await("state NONE");
        // Type 0 comes with the DA audit file; BUSY comes before it and NONE ends the run.
        assertEquals(Arrays.asList("state BUSY", "file 0", "state NONE"), calls);
        File file = new File(fileName);
        assertEquals(folder, file.getParentFile());
        // The space in KIT 7 becomes an underscore, followed by fourteen digits and the .daa
        // extension.
        assertTrue(file.getName(), file.getName().matches("KIT_7_\\d{14}\\.daa"));
        assertArrayEquals(AUDIT, Files.readAllBytes(file.toPath()));
        byte[] presentation = kit.frame(0x22, 0xA0);
        // The thirteen bytes from offset 5 carry 007 and 1234 from setParams, then six asterisks.
        assertEquals("0071234******", new String(presentation, 5, 13, StandardCharsets.US_ASCII));
    }

    @Test
    public void bridgeAuditIsHandedOverInMemory() throws Exception {
        // Kept in a helper so the cancel test can repeat the same read on the same SDK.
        readBridgeAuditInMemory();
    }

    private void readBridgeAuditInMemory() throws Exception {
        connect(0x42, AUDIT);
        sdk.readBridgeAudit();
        await("state NONE");
        // The bridge audit comes through onDataAvailable as type 1, and no file is written.
        assertEquals(Arrays.asList("state BUSY", "data 1", "state NONE"), calls);
        assertArrayEquals(AUDIT, data);
    }

    @Test
    public void miZipAuditIsSavedWithoutHeaderAndFooter() throws Exception {
        connect(0x50, "HEAD>mizip audit<FOOT".getBytes(StandardCharsets.US_ASCII));
        // Set before the read; with it, only the text between HEAD> and <FOOT is kept.
        sdk.removeHeaderAndFooter(true);
        sdk.readMiZipAudit(tmp.getRoot().getPath());
        await("state NONE");
        assertEquals(Arrays.asList("state BUSY", "file 2", "state NONE"), calls);
        // MiZip audits are saved with the .caa extension.
        assertTrue(fileName, fileName.endsWith(".caa"));
        assertEquals("mizip audit", new String(Files.readAllBytes(new File(fileName).toPath()), StandardCharsets.US_ASCII));
    }

    @Test
    public void configurationIsWrittenToTheKit() throws Exception {
        connect(0x58, AUDIT);
        sdk.writeKitConfiguration(config("MACHINE 00000000019"));
        await("state NONE");
        assertEquals(Arrays.asList("state BUSY", "configuration written", "state NONE"), calls);
        byte[] frame = kit.frame(0x22, 0xE1);
        // The space in the kit code is sent as '*', giving 19 characters from offset 10.
        assertEquals("MACHINE*00000000019", new String(frame, 10, 19, StandardCharsets.US_ASCII));
        // Bytes 30 to 37 hold 1234 as four bytes, 65535 as two and 7 as two, each high byte first.
        assertArrayEquals(new byte[]{0, 0, 4, (byte) 0xD2, (byte) 0xFF, (byte) 0xFF, 0, 7},
                Arrays.copyOfRange(frame, 30, 38));
    }

    @Test
    public void eachConfigurationWriteMayResendALostFinish() throws Exception {
        // As many writes as FINISH retries one transaction may take, on the same session.
        for (int i = 0; i < 5; i++) {
            connect(0x58, AUDIT);
            // The kit drops the FINISH, so the SDK must resend it before it reports the write.
            kit.loseFinish = true;
            sdk.writeKitConfiguration(config("MACHINE 00000000019"));
            await("state NONE");
            assertEquals(Arrays.asList("state BUSY", "configuration written", "state NONE"), calls);
            // All five rounds share the session built in setUp, so every round passes only if each
            // write gets its own FINISH resends. Closing the kit and resetting the shadow devices
            // lets the next connect start again.
            kit.close();
            ShadowBluetoothDevice.reset();
        }
    }

    @Test
    public void cancelFinishesTheTransactionAndDisconnects() throws Exception {
        connect(0x58, AUDIT);
        sdk.readDAAudit(tmp.getRoot().getPath());
        // The cancel comes right after the read starts. The test waits for the kit to get the 0x11
        // 0x14 frame, and no file callback is reported.
        sdk.cancelOperation();
        await(() -> kit.frame(0x11, 0x14) != null);
        assertEquals(Arrays.asList("state BUSY", "state NONE"), calls);
    }

    @Test
    public void cancelOfAReadInMemoryLeavesTheSdkFreeToReadAgain() throws Exception {
        connect(0x42, AUDIT);
        sdk.readBridgeAudit();
        // Waits until the read's 0x22 0xBA frame has reached the kit, so the cancel lands
        // mid-transfer.
        await(() -> kit.frame(0x22, 0xBA) != null);
        // The cancel alone reaches the session: the kit's FACK is handled before any disconnect.
        EventBus.getInstance().post(new EventCancelRequest());
        KitProtocol p = protocol();
        // cIdle is read from the session's private protocol field, since no listener callback
        // marks it.
        await(() -> p.state == KitProtocol.State.cIdle);
        // Only then is the connection dropped, and the whole bridge read is repeated on the same
        // SDK.
        sdk.cancelOperation();
        kit.close();
        ShadowBluetoothDevice.reset();
        readBridgeAuditInMemory();
    }

    @Test
    public void cancelOfAConfigurationWriteBeforeTheKitTakesItReportsNoWrite() throws Exception {
        connect(0x58, AUDIT);
        sdk.writeKitConfiguration(config("MACHINE 00000000019"));
        // The cancel alone reaches the session while it still polls: the FACK comes before any disconnect.
        EventBus.getInstance().post(new EventCancelRequest());
        KitProtocol p = protocol();
        // Both the 0x11 0x14 frame and the protocol's return to cIdle are needed before the
        // checks.
        await(() -> kit.frame(0x11, 0x14) != null && p.state == KitProtocol.State.cIdle);
        assertEquals(Arrays.asList("state BUSY"), calls);
        // The configuration frame, 0x22 0xE1, never reached the kit, and no written callback came.
        assertNull(kit.frame(0x22, 0xE1));
    }

    /**
     * Reads the private protocol field of the session singleton by reflection.
     */
    private static KitProtocol protocol() throws Exception {
        Field protocol = BluetoothSession.class.getDeclaredField("protocol");
        protocol.setAccessible(true);
        return (KitProtocol) protocol.get(BluetoothSession.getInstance());
    }

    @Test
    public void withoutParamsOrConnectionNothingStarts() throws Exception {
        assertFalse(sdk.setParams((byte) 2, "1234", "07", "4321", true));
        sdk.setDevice(device);
        sdk.readDAAudit();
        // Only two error callbacks come and there is no state change, so neither a connection nor
        // a read was started.
        assertEquals(Arrays.asList("error 1003", "error 1005"), calls);
    }

    @Test
    public void wrongKitTypeAndInvalidConfigurationAreRefused() throws Exception {
        connect(0x58, AUDIT);
        sdk.readBridgeAudit();
        sdk.writeKitConfiguration(config("TOO-SHORT"));
        // A bridge read on a 0x58 kit and a nine-character kit code are both refused before any
        // BUSY.
        assertEquals(Arrays.asList("bluered error 1006", "error 1010"), calls);
        // The refusals leave the connection as it was.
        assertEquals(BlueRedSDKState.CONNECTED, sdk.getState());
    }

    @Test
    public void rejectedCommandReportsItsReason() throws Exception {
        connect(0x58, AUDIT);
        // The kit answers the next command with these reason bytes instead of accepting it.
        kit.rejectWith = new byte[]{0x00, 0x01};
        sdk.readDAAudit(tmp.getRoot().getPath());
        await("state NONE");
        // The rejection is reported as bluered error 101, and the session still returns to NONE.
        assertEquals(Arrays.asList("state BUSY", "bluered error 101", "state NONE"), calls);
        // The 0x22 0xDA command was sent before the kit rejected it.
        assertNotNull(kit.frame(0x22, 0xDA));
    }
}

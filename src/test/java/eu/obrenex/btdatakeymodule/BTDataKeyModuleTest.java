/*
 * Robolectric tests drive BTDataKeyModule against the bound BluetoothLeService and a key device
 * built in setUp, and check what the module reports through a recording listener. Each test sets
 * the key's fields, connects through init and connect, starts one operation, then polls with await
 * until the expected event string shows up in the listener's list. Results are compared as strings
 * such as "status:1" or "error:7", so where a whole list is asserted, the order of status changes
 * and errors is checked exactly. Later tests also push reads and writes straight into the
 * service's GATT queues to check how those queues behave across disconnects, refusals and
 * overlapping requests.
 */
package eu.obrenex.btdatakeymodule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.os.Looper;
import eu.obrenex.btdatakeymodule.Wrapper.BluetoothLeService;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BTDataKeyModuleTest {
    // 3 blocks of at most 64 bytes
    private static final String AUDIT = "DXS*BTDataKey*VA*V1/1*1\r\nID1*00123456*KEY**0\r\n"
            + "CA2*1500*12*1500*12\r\nVA1*2500*20*2500*20\r\nPA1*1*100*0\r\nPA2*12*1200*12*1200\r\n"
            + "G85*1A2B\r\nSE*9*0001\r\nDXE*1*1\r\n";

    /**
     * JUnit makes a new test instance for each test method, so listener and module start empty in
     * every test and no events carry over.
     */
    private final Listener listener = new Listener();
    private final BTDataKeyModule module = new BTDataKeyModule();
    private BTDataKeyDevice key;
    private Activity activity;
    private BluetoothLeService service;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow registration on the next line makes a bindService for this component get this
        // instance's binder, so the module and the test share one service object whose GATT queues
        // later tests reach directly.
        service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), service.onBind(null));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The name KEY1 is what the audit test expects at the start of the saved file name.
        key = new BTDataKeyDevice("00:11:22:33:44:55", "KEY1");
    }

    @After
    public void tearDown() {
        // Runs after every test, including the one that already calls deinit itself, so each test
        // leaves the module deinitialised whatever state it reached.
        module.deinit();
    }

    private void connect() {
        module.init(activity, false, listener);
        // Idling delivers the service binding queued on the main looper before connect is called.
        shadowOf(Looper.getMainLooper()).idle();
        // A return of 0 only means the request was taken; the link is up once status 1 arrives,
        // which await waits for.
        assertEquals(0, module.connect(key.device));
        await("status:1");
    }

    // Idles the main looper, where the broadcasts arrive, until the listener got the event.
    private void await(String event) {
        // The deadline is 15 seconds of wall time; on timeout the failure message lists every
        // event received so far.
        long end = System.currentTimeMillis() + 15000;
        while (!listener.events.contains(event)) {
            if (System.currentTimeMillis() > end) fail("no " + event + " in " + listener.events);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void connectDisconnectAndDeinitReportEachStatusChange() {
        connect();
        // A fresh connection reports status 4 and then status 1, and nothing else.
        assertEquals(List.of("status:4", "status:1"), listener.events);
        listener.events.clear();
        assertEquals(0, module.disconnect());
        await("status:4");
        module.deinit();
        // The explicit disconnect reports status 4 again; deinit then adds status 0 and leaves
        // getStatus at 0.
        assertEquals(List.of("status:4", "status:0"), listener.events);
        assertEquals(0, module.getStatus());
    }

    @Test
    public void auditDownloadDeliversTheBlocksThenTheWholeAuditSavedToAFile() throws Exception {
        key.audit = AUDIT;
        connect();
        assertEquals(0, module.startDataRecording(null));
        await("audit");
        // AUDIT arrives as three blocks indexed 0 to 2 whose texts, joined, give back the whole
        // string, followed by one audit callback carrying the same text and bytes.
        assertEquals(List.of(0, 1, 2), listener.blockIndexes);
        assertEquals(AUDIT, String.join("", listener.blocks));
        assertEquals(AUDIT, listener.auditText);
        assertArrayEquals(AUDIT.getBytes(), listener.auditData);
        // The saved file sits in a directory named Acme, is named from the key name and today's
        // date, ends in .txt and holds exactly the audit.
        File file = new File(listener.filePaths.get(0));
        assertEquals("Acme", file.getParentFile().getName());
        assertTrue(file.getName().startsWith("KEY1_" + new SimpleDateFormat("yyyyMMdd").format(new Date())));
        assertTrue(file.getName().endsWith(".txt"));
        assertEquals(AUDIT, new String(Files.readAllBytes(file.toPath())));
        // After the download the module is back at status 1.
        assertEquals(1, module.getStatus());
    }

    @Test
    public void aSecondAuditOfTheSameKeyIsSavedUnderANewName() throws Exception {
        key.audit = AUDIT;
        connect();
        module.startDataRecording(new byte[] {1, 2, 3, 4});
        await("audit");
        listener.events.clear();
        module.startDataRecording(new byte[] {1, 2, 3, 4});
        await("audit");
        // Two downloads of the same key on the same day must give two different paths, each still
        // holding the full audit, so the second save does not overwrite the first.
        assertEquals(2, listener.filePaths.size());
        assertNotEquals(listener.filePaths.get(0), listener.filePaths.get(1));
        for (String path : listener.filePaths) {
            assertEquals(AUDIT, new String(Files.readAllBytes(new File(path).toPath())));
        }
    }

    @Test
    public void deleteEmptiesTheKey() {
        key.audit = AUDIT;
        key.pending = true;
        connect();
        assertEquals(0, module.startDeleteData());
        await("delete");
        // After the delete event the key holds an empty audit and no pending flag, and the module
        // stays at status 1.
        assertEquals("", key.audit);
        assertFalse(key.pending);
        assertEquals(1, module.getStatus());
    }

    @Test
    public void aDisconnectOnDeleteSuccessLeavesTheNextDownloadWorking() {
        // The listener disconnects from inside the delete callback, with holdFinishAck set on the
        // key; the test then reconnects and checks that a download on the new link still
        // completes.
        key.holdFinishAck = true;
        listener.onDelete = module::disconnect;
        connect();
        listener.events.clear();
        module.startDeleteData();
        await("status:4");
        key.audit = AUDIT;
        assertEquals(0, module.connect(key.device));
        await("status:1");
        assertEquals(0, module.startDataRecording(null));
        await("audit");
    }

    @Test
    public void linkLogListsTheFramesSentAndReceived() {
        connect();
        module.startDeleteData();
        await("delete");
        String log = module.getBTDataKeyLogs();
        // The log opens with its fixed title and lists each frame as hex, with "APP SDK -->" for
        // frames the module sent and " <-- BTDK - " for frames from the key.
        assertTrue(log, log.startsWith("BTDataKeyModule Library Log - "));
        assertTrue(log, log.contains("APP SDK --> 0506400008015B95")); // START
        assertTrue(log, log.contains(" <-- BTDK - 050740000801"));      // STACK
        assertTrue(log, log.contains(" <-- BTDK - 88E401"));            // delete accepted
    }

    @Test
    public void operatorCodeIsChangedWithTheOldOne() {
        key.opCode = "11111111";
        connect();
        // The change is made with the old code; afterwards the key holds the new code and its lock
        // field is back at 0.
        assertEquals(0, module.setBTDataKeyOperatorCode("11111111", "22223333"));
        await("opcode");
        assertEquals("22223333", key.opCode);
        assertEquals(0, key.lock);
    }

    @Test
    public void aListenerSetAfterInitGetsTheResults() {
        key.opCode = "11111111";
        // Init gets a null listener; setListener attaches the recording one afterwards, returns 0,
        // and the later status and opcode events still reach it.
        module.init(activity, false, null);
        assertEquals(0, module.setListener(listener));
        shadowOf(Looper.getMainLooper()).idle();
        module.connect(key.device);
        await("status:1");
        module.setBTDataKeyOperatorCode("11111111", "22223333");
        await("opcode");
    }

    @Test
    public void eachLockStateReadGoesToTheAdditionalListenerWithTheUnlockFlag() {
        // Synchronized because the extra listener may add entries from a thread other than the
        // test's.
        List<String> locks = Collections.synchronizedList(new ArrayList<>());
        key.opCode = "11111111";
        module.init(activity, false, listener, (state, lockFlag) -> locks.add(state + ":" + lockFlag));
        shadowOf(Looper.getMainLooper()).idle();
        module.connect(key.device);
        await("status:1");
        module.setBTDataKeyOperatorCode("11111111", "22223333");
        await("opcode");
        // An operator-code change produces three lock-state reads: state 0 without the flag, state
        // 1 with it, then state 0 again.
        assertEquals(List.of("0:false", "1:true", "0:false"), locks);
    }

    @Test
    public void operatorCodeIsRefusedWhenMalformedOrTheOldOneIsWrong() {
        key.opCode = "11111111";
        connect();
        // A four-character new code is refused at once with return value 8; error 5 is already in
        // the list when the call returns, without any waiting.
        assertEquals(8, module.setBTDataKeyOperatorCode("11111111", "2222"));
        assertEquals(List.of("status:4", "status:1", "error:5"), listener.events);
        // sendOpCode returns false when a code holds a non-digit, here the trailing 'a'.
        assertFalse(module.sendOpCode("1111111a", "22223333"));
        // A wrong old code is still accepted by the module with 0; the key's refusal comes back as
        // error 7, the key keeps its code and no opcode success is reported.
        assertEquals(0, module.setBTDataKeyOperatorCode("99999999", "22223333"));
        await("error:7");
        assertEquals("11111111", key.opCode);
        assertFalse(listener.events.contains("opcode"));
    }

    @Test
    public void idDataAreDecoded() {
        key.uniqueData = new byte[] {0, 0, 1, 2, 0, 0, (byte) 0xAB, (byte) 0xCD, 0x07, (byte) 0xE8, 5, 17, 0, 0x12, 0x34, 0x56};
        key.firmware = new byte[] {0x12, 0x21};
        connect();
        assertEquals(0, module.getBTDataKeyIDdata());
        await("id");
        // The 16 raw ID bytes come back unchanged, with five strings the module derives from them
        // and from the two firmware bytes, in the listener's parameter order serial, hwRev, opn,
        // domId, fw.
        assertArrayEquals(key.uniqueData, listener.idData);
        assertEquals(List.of("00123456", "1.2", "ABCD", "17.05.2024", "12.21"), listener.idStrings);
    }

    @Test
    public void pendingStatusIsRead() {
        key.pending = true;
        connect();
        assertEquals(0, module.getBTDataKeyPendingStatus());
        await("pending:true");
    }

    @Test
    public void batteryLevelIsRead() {
        key.battery = 77;
        connect();
        assertEquals(0, module.getBTDataKeyBattLevel());
        await("battery:77");
    }

    @Test
    public void aKeyThatNeverAnswersStartIsReportedNotResponding() {
        // A silent key never answers the module's start, so the download ends in error 2 and the
        // audit callback never fires.
        key.silent = true;
        connect();
        module.startDataRecording(null);
        await("error:2");
        assertFalse(listener.events.contains("audit"));
    }

    @Test
    public void anUnlockedKeyIsReportedAndNotReady() {
        // A key whose lock is 1 on connect makes the module report error 4 and settle at status 3,
        // without ever reporting status 1.
        key.lock = 1;
        module.init(activity, false, listener);
        shadowOf(Looper.getMainLooper()).idle();
        module.connect(key.device);
        await("error:4");
        assertEquals(3, module.getStatus());
        assertFalse(listener.events.contains("status:1"));
    }

    // The GATT queues of BluetoothLeService

    private BluetoothGattCharacteristic characteristic(String uuid) {
        // Searches every discovered service for the characteristic and fails the test when none
        // carries that UUID.
        for (BluetoothGattService s : service.getSupportedGattServices()) {
            BluetoothGattCharacteristic c = s.getCharacteristic(UUID.fromString(uuid));
            if (c != null) return c;
        }
        throw new AssertionError("no characteristic " + uuid);
    }

    @Test
    public void aReadLostWithTheLinkDoesNotHoldUpTheNextConnection() {
        connect();
        listener.events.clear();
        // The battery read is queued directly and the link drops before the key answers; the
        // reconnect must still reach status 1, so the queue is not left waiting for the lost read.
        service.enqueueRead(characteristic(GattAttributesLUT.BATTERY_LEVEL));
        module.disconnect();                        // before the key answers
        await("status:4");
        assertEquals(0, module.connect(key.device));
        await("status:1");
    }

    @Test
    public void aReadTheStackRefusesDoesNotHoldUpTheNextOne() {
        key.battery = 77;
        connect();
        // DATA_READ is write-only, so the stack refuses this read; the module's own battery read
        // queued behind it must still finish with the level.
        service.enqueueRead(characteristic(GattAttributesLUT.DATA_READ));     // write-only
        assertEquals(0, module.getBTDataKeyBattLevel());
        await("battery:77");
    }

    @Test
    public void aWriteWhileAReadIsInFlightGoesOutAfterIt() {
        connect();
        assertEquals(0, module.getBTDataKeyBattLevel());
        // The module's battery read is in flight when this write to the config characteristic is
        // queued; the test expects the battery result and then the key at lock 1, so the write
        // goes out after the read.
        BluetoothGattCharacteristic code = characteristic(GattAttributesLUT.CONFIG_WRITE_CHAR);
        code.setValue(new byte[] {0, 0, 0, 0, 1});  // unlock with the stored code 00000000
        service.writeCharacteristic(code);
        await("battery:100");
        assertEquals(1, key.lock);
    }

    @Test
    public void connectingAnotherKeyClosesTheLinkToTheFirst() {
        connect();
        listener.events.clear();
        module.disconnect();
        await("status:4");
        BTDataKeyDevice other = new BTDataKeyDevice("00:11:22:33:44:66", "KEY2");
        assertEquals(0, module.connect(other.device));
        await("status:1");
        // After the link moves to the second key, the first key's GATT object is closed.
        assertTrue(shadowOf(shadowOf(key.device).getBluetoothGatts().get(0)).isClosed());
    }

    @Test
    public void aLockStatusReadReachesTheAdditionalListener() {
        List<String> locks = Collections.synchronizedList(new ArrayList<>());
        module.init(activity, false, listener, (state, lockFlag) -> locks.add(state + ":" + lockFlag));
        shadowOf(Looper.getMainLooper()).idle();
        module.connect(key.device);
        await("status:1");
        service.enqueueRead(characteristic(GattAttributesLUT.LOCK_STATUS));
        shadowOf(Looper.getMainLooper()).idle();
        // Connecting already yields one lock-state read, "0:false"; the directly queued
        // LOCK_STATUS read adds the second, showing that a read the module did not start still
        // reaches the additional listener.
        assertEquals(List.of("0:false", "0:false"), locks);
    }

    /**
     * Turns each callback into an event string in events, which await polls, and keeps block
     * texts, paths and ID data in their own lists and fields for detailed assertions. events is
     * synchronized and the single-value fields are volatile because callbacks may run on a thread
     * other than the polling test; the plain lists are read only after await has seen the audit
     * event.
     */
    static class Listener implements BTDataKeyModuleIface {
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        final List<Integer> blockIndexes = new ArrayList<>();
        final List<String> blocks = new ArrayList<>();
        final List<String> filePaths = new ArrayList<>();
        volatile String auditText;
        volatile byte[] auditData;
        volatile byte[] idData;
        volatile List<String> idStrings;
        /**
         * Optional action run inside the delete callback, after the delete event is recorded; one
         * test uses it to disconnect from within the callback.
         */
        volatile Runnable onDelete;

        @Override public void onBTDataKeyAuditReceived(byte[] data, String swVersion, String auditText, String filePath) {
            auditData = data;
            this.auditText = auditText;
            filePaths.add(filePath);
            events.add("audit");
        }
        @Override public void onBTDataKeyBatteryLevelReceived(int level) { events.add("battery:" + level); }
        @Override public void onBTDataKeyDataPacketReceived(int blockIndex, String blockText) {
            blockIndexes.add(blockIndex);
            blocks.add(blockText);
        }
        @Override public void onBTDataKeyDeleteSuccess() {
            events.add("delete");
            if (onDelete != null) onDelete.run();
        }
        @Override public void onBTDataKeyError(int errorCode) { events.add("error:" + errorCode); }
        @Override public void onBTDataKeyIDdataReceived(byte[] data, String serial, String hwRev, String opn, String domId, String fw) {
            idData = data;
            idStrings = List.of(serial, hwRev, opn, domId, fw);
            events.add("id");
        }
        @Override public void onBTDataKeyModuleError(int errorCode) { events.add("module:" + errorCode); }
        @Override public void onBTDataKeyOpCodeConfigurationSuccess() { events.add("opcode"); }
        @Override public void onBTDataKeyPendingStatusReceived(boolean pending) { events.add("pending:" + pending); }
        @Override public void onBTDataKeyStatusChange(int status) { events.add("status:" + status); }
    }
}

/*
 * Robolectric tests of VmiEvaLib, with native calls shadowed by ShadowVmiEvaLibNative and the
 * radio by FakeVmiBleDevice, which serves AUDIT and CONFIG at ADDRESS. They cover library version
 * lookup by code, turning the address into text for the native layer, reading the audit and the
 * configuration into files, progress messages sent to the notifier, and parameter and connection
 * errors. Every test that needs a device creates a fresh fake before it calls setBtle.
 */
package com.fenvonix.vmievalib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.fenvonix.vmibtlib.FakeVmiBleDevice;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowVmiEvaLibNative.class, FakeVmiBleDevice.Radio.class})
public class VmiEvaLibTest {
    // MAC and ADDRESS are the same address in two forms. The fake device is found under the text
    // form, so the library must convert the bytes in order.
    private static final byte[] MAC = {0x00, 0x1A, 0x7D, (byte) 0xDA, 0x71, 0x13};
    private static final String ADDRESS = "00:1A:7D:DA:71:13";
    // The fake device serves this configuration, and the test compares the saved file with it byte
    // for byte.
    private static final byte[] CONFIG = "DXS*STF0000000*VA*V0/6*1\r\nST*001*0001\r\nIC1*123456789012*MODEL**0\r\nSE*3*0001\r\nDXE*1*1\r\n"
            .getBytes(StandardCharsets.US_ASCII);
    private static final byte[] AUDIT = audit();

    @Rule public final TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<int[]> messages = new ArrayList<>();
    private final VmiEvaLibMsgNotifier notifier = (code, value) -> messages.add(new int[] {code, value});

    // Builds the audit as a header, 12 pairs of PA1 and PA2 product records, and a trailer. SE*27
    // counts ST, ID1, the 24 PA lines and SE itself.
    private static byte[] audit() {
        StringBuilder s = new StringBuilder("DXS*STF0000000*VA*V0/6*1\r\nST*001*0001\r\nID1*123456789012*MODEL**0\r\n");
        for (int i = 1; i <= 12; i++)
            s.append("PA1*").append(i).append("*150\r\nPA2*").append(i * 3).append('*').append(i * 450).append("\r\n");
        return s.append("SE*27*0001\r\nDXE*1*1\r\n").toString().getBytes(StandardCharsets.US_ASCII);
    }

    // Reads the target that the native shadow last received, through the static natLib field. The
    // value is null when setBtle never passed one on.
    private static String nativeTarget() {
        ShadowVmiEvaLibNative natLib = Shadow.extract(ReflectionHelpers.getStaticField(VmiEvaLibCore.class, "natLib"));
        return natLib.target;
    }

    @Test
    public void reportsTheVersionOfEachLibrary() {
        VmiEvaLib lib = new VmiEvaLib();
        StringBuffer version = new StringBuffer("old");
        assertEquals(VmiEvaLib.RETCODE_SUCCESS, lib.getLibVersion(0, version));
        assertEquals("1.3", version.toString());
        assertEquals(VmiEvaLib.RETCODE_SUCCESS, lib.getLibVersion(3, version));
        assertEquals("1.6", version.toString());
        // Codes 1, 2 and 4 each give a non-empty version that differs from the 1.6 of code 3.
        for (int code : new int[] {1, 2, 4}) {
            assertEquals(VmiEvaLib.RETCODE_SUCCESS, lib.getLibVersion(code, version));
            assertFalse(version.toString().isEmpty());
            assertNotEquals("1.6", version.toString());
        }
    }

    @Test
    public void anUnknownVersionCodeIsAParameterError() {
        StringBuffer version = new StringBuffer("old");
        assertEquals(VmiEvaLib.RETCODE_ERR_PARAM, new VmiEvaLib().getLibVersion(5, version));
        // A failed lookup also empties the buffer, so the old text doesn't survive.
        assertEquals("", version.toString());
    }

    @Test
    public void setBtleHandsTheTargetToNativeFirstByteMostSignificant() {
        assertEquals(VmiEvaLib.RETCODE_SUCCESS, new VmiEvaLib().setBtle(context, MAC));
        // The first byte of MAC becomes the first pair of the text, so 0x00 0x1A gives 00:1A.
        assertEquals(ADDRESS, nativeTarget());
    }

    @Test
    public void anAddressThatIsNotSixBytesIsAParameterError() {
        VmiEvaLib lib = new VmiEvaLib();
        assertEquals(VmiEvaLib.RETCODE_ERR_PARAM, lib.setBtle(context, new byte[5]));
        assertEquals(VmiEvaLib.RETCODE_ERR_PARAM, lib.setBtle(context, new byte[7]));
        // An address of 5 or 7 bytes never reaches the native layer.
        assertNull(nativeTarget());
    }

    @Test
    public void readsTheAuditIntoTheFileWithProgressMessages() throws Exception {
        FakeVmiBleDevice device = new FakeVmiBleDevice(ADDRESS, AUDIT, CONFIG);
        VmiEvaLib lib = new VmiEvaLib();
        lib.setBtle(context, MAC);
        File file = new File(tmp.getRoot(), "audit.txt");
        assertEquals(VmiEvaLib.RETCODE_SUCCESS, lib.EvaDts(0, 0, false, file, notifier));
        assertArrayEquals(AUDIT, Files.readAllBytes(file.toPath()));
        assertTrue(messages.size() > 1);
        int last = 0;
        // Every message is an audit progress report whose value rises strictly. The last value
        // equals the audit length, so each value is a byte count.
        for (int[] m : messages) {
            assertEquals(VmiEvaLib.MSG_AUDIT_INT, m[0]);
            assertTrue(m[1] > last);
            last = m[1];
        }
        assertEquals(AUDIT.length, last);
        // The link is closed when the read ends.
        assertFalse(device.isLinked());
    }

    @Test
    public void readsTheConfigurationIntoTheFile() throws Exception {
        new FakeVmiBleDevice(ADDRESS, AUDIT, CONFIG);
        VmiEvaLib lib = new VmiEvaLib();
        lib.setBtle(context, MAC);
        File file = new File(tmp.getRoot(), "conf.txt");
        assertEquals(VmiEvaLib.RETCODE_SUCCESS, lib.EvaDtsConf(0, 0, file, notifier));
        assertArrayEquals(CONFIG, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aReadWithoutAFileIsAParameterError() {
        new FakeVmiBleDevice(ADDRESS, AUDIT, CONFIG);
        VmiEvaLib lib = new VmiEvaLib();
        lib.setBtle(context, MAC);
        assertEquals(VmiEvaLib.RETCODE_ERR_PARAM, lib.EvaDts(0, 0, false, null, notifier));
        assertEquals(VmiEvaLib.RETCODE_ERR_PARAM, lib.EvaDtsConf(0, 0, null, notifier));
        // Both parameter checks fail before any progress message is sent.
        assertTrue(messages.isEmpty());
    }

    @Test
    public void aDeviceThatNeverConnectsFailsTheRead() {
        VmiEvaLib lib = new VmiEvaLib();
        // No fake device exists for this address, so the connection never succeeds, although
        // setBtle still accepts it.
        assertEquals(VmiEvaLib.RETCODE_SUCCESS, lib.setBtle(context, new byte[] {0x00, 0x1A, 0x7D, 0x0B, 0x0C, 0x0D}));
        File file = new File(tmp.getRoot(), "audit.txt");
        assertEquals(VmiEvaLib.RETCODE_ERR_COMM, lib.EvaDts(0, 0, false, file, notifier));
        // A failed read leaves no file behind.
        assertFalse(file.exists());
        assertTrue(messages.isEmpty());
    }
}

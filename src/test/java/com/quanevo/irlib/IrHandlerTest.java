/*
 * Runs IrHandler against a simulated dongle from IrDongle.plugIn, with the native library and jack
 * classes replaced by the shadows listed in Config. Each test sets fields on the dongle, calls one
 * IrHandler operation and checks its int result, which is 0 in every success case here, plus what
 * reached the dongle or a file. Status reads come back twice: through getters, and as Bundles
 * posted to a main-looper Handler and gathered in messages. Those Bundles appear only once the
 * test idles the looper. The last test covers the refusals that happen before any reception
 * starts.
 */
package com.quanevo.irlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowIrNative.class, ShadowJack.Track.class, ShadowJack.Rate.class})
public class IrHandlerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    // Filled in arrival order by the Handler built in setUp, so the key order asserted later
    // depends on it.
    private final List<Bundle> messages = new ArrayList<>();
    private IrDongle dongle;
    private IrHandler ir;

    @Before
    public void setUp() {
        // Granted before each test because the refusal test shows doDdcmp returns 31 without it.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        dongle = IrDongle.plugIn(app);
        ir = new IrHandler(app, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.getData());
            }
        });
    }

    @Test
    public void readsTheMachineAuditIntoAFile() throws Exception {
        dongle.audit = "DXS*RST7654321*VA*V0/6*1\r\nID1*123456\r\nDXE*1*1\r\n".getBytes();
        File audit = new File(tmp.getRoot(), "audit.dex");
        // The dongle's audit bytes must land in the file unchanged, with nothing added or cut.
        assertEquals(0, ir.doDdcmp(2400, 1, 3000, audit));
        assertArrayEquals(dongle.audit, Files.readAllBytes(audit.toPath()));
    }

    @Test
    public void writesAFileToTheMachine() throws Exception {
        File config = tmp.newFile("config.eva");
        Files.write(config.toPath(), "PA1*10*150\r\n".getBytes());
        assertEquals(0, ir.doEvaDtsWrite(config));
        // A one-line file arrives as a single entry in toMachine.
        assertEquals(List.of("PA1*10*150\r\n"), dongle.toMachine);
    }

    @Test
    public void deletesTheDongleFiles() {
        dongle.files.add(new byte[] {1, 2, 3});
        // With one stored file, deleting index 0 leaves none, and GetNFile then agrees with the
        // dongle's list.
        assertEquals(0, ir.doRftechDeleteFile(0));
        assertTrue(dongle.files.isEmpty());
        assertEquals(0, ir.GetNFile());
    }

    @Test
    public void updatesTheDongleFirmware() throws Exception {
        File image = tmp.newFile("dongle.bin");
        // The 300 values of (byte) i wrap after 255, so firmware[256] is 0 and firmware[299] is
        // 43. A short or reordered transfer would fail the array compare.
        byte[] firmware = new byte[300];
        for (int i = 0; i < firmware.length; i++) {
            firmware[i] = (byte) i;
        }
        Files.write(image.toPath(), firmware);
        assertEquals(0, ir.doFwUpdate(image));
        assertArrayEquals(firmware, dongle.firmware);
    }

    @Test
    public void reportsTheDongleStatusAsGettersAndMessages() {
        dongle.battery = 64;
        dongle.temperature = 31.5f;
        dongle.version = "2.3";
        dongle.serial = "SN778";
        dongle.files.add(new byte[10]);
        assertEquals(0, ir.doRftechSend(5));
        // The queued handleMessage calls run here, so the status Bundles exist only after this
        // line.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(64, ir.GetBattery());
        assertEquals(1, ir.GetNFile());
        // MemUsed 10 is the size of the one 10-byte file added above.
        assertEquals(10, ir.GetMemUsed());
        assertEquals(dongle.memTotal, ir.GetMemTot());
        assertEquals(31.5f, ir.GetTemperature(), 0);
        assertEquals("2.3", ir.GetVersion());
        assertEquals("SN778", ir.GetSN());
        List<String> keys = new ArrayList<>();
        messages.forEach(b -> keys.addAll(b.keySet()));
        // Keys from every Bundle are joined in arrival order, so a value sent out of order, twice
        // or not at all fails here.
        assertEquals(List.of("Battery", "NFile", "MemUsed", "MemTot", "Temperature", "Version", "SN"), keys);
        assertEquals(64, messages.get(0).getInt("Battery"));
    }

    @Test
    public void audioSettingsReachTheLibraryAndTheNextReception() {
        ir.audioSettings(2, 7, 1, Recorder.SOURCE_VOICE_RECOGNITION);
        // The native object sits in IrCore's static nativeIr field, and its shadow keeps the
        // values audioSettings passed down.
        ShadowIrNative lib = Shadow.extract(ReflectionHelpers.getStaticField(IrCore.class, "nativeIr"));
        // The first and third values pass through unchanged, but 7 arrives as 3, so audioSettings
        // changes that value before the call.
        assertArrayEquals(new int[] {2, 3, 1}, lib.audioTransfer);
        assertEquals(0, ir.doRftechSend(1));
        // The source chosen in audioSettings is used by the next reception and arrives as
        // MediaRecorder's VOICE_RECOGNITION.
        assertEquals(MediaRecorder.AudioSource.VOICE_RECOGNITION, dongle.heardVia);
    }

    @Test
    public void refusesWithoutRecordPermissionOrHeadset() {
        File audit = new File(tmp.getRoot(), "audit.dex");
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(31, ir.doDdcmp(2400, 1, 3000, audit));

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(false);
        // With permission back but no wired headset, the shadow's NO_HEADSET code is returned
        // instead of 31.
        assertEquals(ShadowIrNative.NO_HEADSET, ir.doDdcmp(2400, 1, 3000, audit));
        // Neither refusal creates the file, and heardVia still holds -1, so no reception was
        // opened.
        assertFalse(audit.exists());
        assertEquals(-1, dongle.heardVia);
    }
}

/*
 * Robolectric tests of the OS service managers for misc settings, keyboard, device, battery and
 * developer functions, run against a FakeOSService installed in the application. A manager is made
 * either by create, which reports through a CreateListener once the bind completes on the main
 * looper, or by getInstance, whose isReady turns true only after the looper idles. Calls reach the
 * fake and come back as values or as a HonOSException carrying an error code and a message. The
 * last tests check the IOSCallback binder path and JSON-RPC reply parsing.
 */
package com.honeywell.osservice.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;

import com.honeywell.osservice.FakeOSService;
import com.honeywell.osservice.IOSCallback;
import com.honeywell.osservice.data.ErrorCode;
import com.honeywell.osservice.data.KeyInfo;
import com.honeywell.osservice.data.KeyRemappedInfo;
import com.honeywell.osservice.data.OSConstant;
import com.honeywell.osservice.utils.JsonRpcUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OSServiceManagersTest {
    private Application app;
    private FakeOSService service;

    @Before
    public void setUp() throws Exception {
        // The managers and the transport are process singletons; each test starts unbound.
        for (Class<?> c : new Class<?>[] {OSSDKManager.class, MiscManager.class, KeyboardManager.class,
                DeviceManager.class, BatteryManager.class, DeveloperManager.class}) {
            // Each listed class must declare a static sInstance field, or getDeclaredField throws
            // and every test fails in setUp.
            Field instance = c.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        // The fake is installed after the reset, so managers created in the test bind to this
        // instance, whose fields the tests change and inspect.
        service = new FakeOSService().install(app);
    }

    /**
     * Records whichever of onCreate or onError the factory calls. The instance arrives untyped, so
     * callers cast it.
     */
    private static class Created<T> implements CreateListener<T> {
        Object instance;
        String error;

        @Override
        public void onCreate(Object result) {
            instance = result;
        }

        @Override
        public void onError(String errorMessage) {
            error = errorMessage;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Creates a keyboard manager and idles the main looper so the bind completes. It returns null
     * if creation failed.
     */
    private KeyboardManager keyboard() {
        Created<KeyboardManager> created = new Created<>();
        KeyboardManager.create(app, created);
        idle();
        return (KeyboardManager) created.instance;
    }

    /**
     * Passes only when call throws HonOSException with exactly this code and message. A normal
     * return fails the test.
     */
    private static void assertFails(int errorCode, String message, Call call) {
        try {
            call.run();
            fail("no HonOSException");
        } catch (HonOSException e) {
            assertEquals(errorCode, e.getErrorCode());
            assertEquals(message, e.getMessage());
        }
    }

    /**
     * Lets lambdas and method references throw the checked HonOSException, which Runnable doesn't
     * allow.
     */
    private interface Call {
        void run() throws HonOSException;
    }

    @Test
    public void miscSettingsAreSetAndReadBack() throws Exception {
        Created<MiscManager> created = new Created<>();
        MiscManager.create(app, created);
        // create returns before the bind completes, so the listener has received nothing until the
        // looper idles.
        assertNull(created.instance);
        idle();
        // Creating the manager starts the fake's component as a service.
        assertEquals(FakeOSService.COMPONENT, shadowOf(app).getNextStartedService().getComponent());
        MiscManager misc = (MiscManager) created.instance;
        assertTrue(misc.isReady());

        misc.setPowerMode(2);
        misc.setCOM1PowerStatus(1);
        misc.setCapsLockStatus(1);
        misc.setCOM2RTSStatus(1);
        assertEquals(2, misc.getPowerMode());
        assertEquals(1, misc.getCOM1PowerStatus());
        // Settings that were never set, such as COM2 power and USB power, read back as 0.
        assertEquals(0, misc.getCOM2PowerStatus());
        assertEquals(1, misc.getCapsLockStatus());
        assertEquals(1, misc.getCOM2RTSStatus());
        assertEquals(0, misc.getUSBPowerStatus());
    }

    @Test
    public void keysAreRemappedToAKeyAndToAnActivity() throws Exception {
        KeyboardManager keys = keyboard();
        Map<String, Integer> supported = new HashMap<String, Integer>();
        // Supported keys come back as KEYCODE_ names paired with the matching KeyEvent codes.
        for (KeyInfo key : keys.getSupportKeyInfo()) {
            supported.put(key.getKeyName(), key.getKeyCode());
        }
        assertEquals(Integer.valueOf(KeyEvent.KEYCODE_F1), supported.get("KEYCODE_F1"));
        assertEquals(Integer.valueOf(KeyEvent.KEYCODE_ENTER), supported.get("KEYCODE_ENTER"));

        keys.remapToKey(KeyEvent.KEYCODE_F1, KeyEvent.KEYCODE_ENTER);
        keys.remapToActivity(KeyEvent.KEYCODE_F2, "com.example.scan/.ScanActivity");

        List<KeyRemappedInfo> remapped = keys.getKeyRemappedInfo();
        // There is one entry for each remapped key, in an order the loop doesn't rely on, so
        // entries are told apart by their original key code.
        assertEquals(2, remapped.size());
        for (KeyRemappedInfo info : remapped) {
            if (info.getOriginalKeyInfo().getKeyCode() == KeyEvent.KEYCODE_F1) {
                assertEquals(OSConstant.REMAPTYPE_TOKEYCODE, info.getRemapType());
                assertEquals(KeyEvent.KEYCODE_ENTER, ((KeyInfo) info.getRemapped()).getKeyCode());
            } else {
                assertEquals("KEYCODE_F2", info.getOriginalKeyInfo().getKeyName());
                assertEquals(OSConstant.REMAPTYPE_TOACTIVITY, info.getRemapType());
                assertEquals("com.example.scan/.ScanActivity", info.getRemapped());
            }
        }
    }

    @Test
    public void remapsAreClearedOneAndAll() throws Exception {
        KeyboardManager keys = keyboard();
        keys.remapToKey(KeyEvent.KEYCODE_F1, KeyEvent.KEYCODE_ENTER);
        keys.remapToKey(KeyEvent.KEYCODE_F2, KeyEvent.KEYCODE_CAMERA);
        keys.remapToActivity(KeyEvent.KEYCODE_CAMERA, "com.example.scan/.ScanActivity");

        // Clearing F1 leaves the other two remaps, F2 to CAMERA and CAMERA to the activity, even
        // though CAMERA is both a target and a source.
        keys.clearKeyRemap(KeyEvent.KEYCODE_F1);
        List<KeyRemappedInfo> remapped = keys.getKeyRemappedInfo();
        assertEquals(2, remapped.size());
        for (KeyRemappedInfo info : remapped) {
            assertTrue(info.getOriginalKeyInfo().getKeyCode() != KeyEvent.KEYCODE_F1);
        }

        keys.clearAllKeyRemaps();
        assertTrue(keys.getKeyRemappedInfo().isEmpty());
    }

    @Test
    public void wakeupKeysAreEnabledAndDisabled() throws Exception {
        KeyboardManager keys = keyboard();
        keys.setWakeupKeyEnable(KeyEvent.KEYCODE_CAMERA, true);
        // Disabling F1, which was never enabled, leaves CAMERA as the only wakeup key.
        keys.setWakeupKeyEnable(KeyEvent.KEYCODE_F1, false);

        List<KeyInfo> wakeup = keys.getWakeupKeyList();
        assertEquals(1, wakeup.size());
        assertEquals("KEYCODE_CAMERA", wakeup.get(0).getKeyName());
        assertEquals(KeyEvent.KEYCODE_CAMERA, wakeup.get(0).getKeyCode());
    }

    @Test
    public void deviceInformationAndControls() throws Exception {
        // getInstance returns at once, and the manager isn't ready until the bind completes on the
        // looper.
        DeviceManager device = DeviceManager.getInstance(app);
        assertFalse(device.isReady());
        idle();
        assertTrue(device.isReady());

        assertEquals("21345B0123", device.getSerialNumber());
        assertEquals("356938035643809", device.getIMEI());
        assertEquals("36.5", device.getInternalTemperature());
        // Each per-interface query returns a Bundle keyed by the name that was passed in, for
        // example wlan0 or cradle.
        assertEquals("00:10:20:30:40:50", device.getWifiMacAddress("wlan0").getString("wlan0"));
        assertEquals("00:10:20:30:40:51", device.getBluetoothAddress("bt0").getString("bt0"));
        assertEquals(1, device.getHallSensorStatus("cradle").getInt("cradle"));

        device.setAssetNumber("A-0042");
        assertEquals("A-0042", device.getAssetNumber());
        device.disableTouchscreen();
        assertFalse(device.getTouchscreenStatus());
        device.disableKeyInput();
        assertFalse(device.getKeyInputStatus());
        device.enableKeyInput();
        assertTrue(device.getKeyInputStatus());
        assertArrayEquals(new String[] {"Default", "Glove", "Stylus"}, device.getTouchProfiles());
        device.setActiveTouchProfile("Glove");
        assertEquals("Glove", device.getActiveTouchProfile());
        device.setRGBLedNotification(0xFF0000, 500, 50);
        // The LED call reaches the fake, which keeps the 500 ms period under rgbLedPeriod.
        assertEquals(500, service.rgbLed.getInt("rgbLedPeriod"));

        // wipeDevice(1) restores the asset number, the touchscreen and the touch profile to their
        // defaults.
        device.wipeDevice(1);
        assertEquals("", device.getAssetNumber());
        assertTrue(device.getTouchscreenStatus());
        assertEquals("Default", device.getActiveTouchProfile());
    }

    @Test
    public void batteryGaugeNodeIsRead() throws Exception {
        Created<BatteryManager> created = new Created<>();
        BatteryManager.create(app, created);
        idle();
        assertEquals(87, ((BatteryManager) created.instance).getBatteryGaugeInfo("capacity").getInt("capacity"));
    }

    @Test
    public void selfDiagnosticIsLaunched() throws Exception {
        Created<DeveloperManager> created = new Created<>();
        DeveloperManager.create(app, created);
        idle();
        ((DeveloperManager) created.instance).activateSelfDiagnostic();
        // The fake counts launches, so one call gives 1.
        assertEquals(1, service.selfDiagnostics);
    }

    @Test
    public void refusedBindIsReportedToTheCreateListener() {
        // With the component unbindable, create reports the failure to onError and never calls
        // onCreate.
        shadowOf(app).declareComponentUnbindable(FakeOSService.COMPONENT);
        Created<MiscManager> created = new Created<>();
        MiscManager.create(app, created);
        idle();
        assertNull(created.instance);
        assertEquals("HoneywellOSService not connected", created.error);
    }

    @Test
    public void callBeforeTheServiceIsConnectedFails() {
        final MiscManager misc = MiscManager.getInstance(app);
        // Without idling, the bind hasn't completed, so the call fails with the not-connected code
        // and its message.
        assertFails(ErrorCode.ERROR_OSSERVICE_NOTCONNECTED, "HoneywellOSService not connected", misc::getPowerMode);
    }

    @Test
    public void errorRepliesAndBadParametersFail() {
        final KeyboardManager keys = keyboard();
        // Error codes from the service's replies, 21004 and 21000, arrive with their messages. An
        // empty activity name gives ERROR_PARAMETER_INVALID.
        assertFails(21004, "Key not remapped", () -> keys.clearKeyRemap(KeyEvent.KEYCODE_F1));
        assertFails(21000, "Key not supported", () -> keys.remapToKey(KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_F1));
        assertFails(ErrorCode.ERROR_PARAMETER_INVALID, "Invalid activity name",
                () -> keys.remapToActivity(KeyEvent.KEYCODE_F1, ""));
    }

    @Test
    public void replyWithoutTheExpectedKeyFails() {
        // With imei null, the fake's reply lacks the IMEI key, and the manager reports this as a
        // response format error.
        service.imei = null;
        final DeviceManager device = DeviceManager.getInstance(app);
        idle();
        assertFails(ErrorCode.ERROR_RESPONSEFORMAT, "Response format error", device::getIMEI);
    }

    @Test
    public void aResultSentFromAnotherProcessReachesTheCallback() throws Exception {
        final String[] delivered = new String[1];
        final IOSCallback.Stub callback = new IOSCallback.Stub() {
            @Override
            public void onResult(String result) {
                delivered[0] = result;
            }
        };
        // This wrapper isn't the Stub itself, so asInterface finds no local interface and builds a
        // proxy. The call is then written to a Parcel and read back by the stub's onTransact, as
        // it would be across processes.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return callback.onTransact(code, data, reply, flags);
            }
        };
        IOSCallback.Stub.asInterface(remote).onResult("{\"id\":6013}");
        assertEquals("{\"id\":6013}", delivered[0]);
    }

    @Test
    public void anEmptyArrayInAReplyKeepsTheMembersAfterIt() {
        // The empty touchProfiles array is left out of the Bundle, and parsing still reaches
        // capacity after it.
        Bundle result = JsonRpcUtil.parseRespJsonRPC(
                "{\"jsonrpc\":\"2.0\",\"result\":{\"touchProfiles\":[],\"capacity\":87},\"id\":6017}").getResult();
        assertEquals(87, result.getInt("capacity"));
        assertFalse(result.containsKey("touchProfiles"));
    }
}

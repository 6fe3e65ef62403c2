package com.quanevo.irlib;

import android.content.Context;
import android.os.Handler;

import java.io.File;

/**
 * Public entry point of the IR library.
 *
 * <p>Calls are forwarded to {@link IrCore}, which drives the native library and the audio
 * input and output used for IR communication. Values reported by the native code are kept
 * by {@link IrCore} and sent to the given {@code Handler} as {@code Bundle} messages.</p>
 *
 * <p>Usage:</p> Instances of this class are created by passing in a `Context` and a `Handler`. The
 * `Context` is used for accessing system services and permissions. The `Handler` receives the
 * values reported by the native code.
 */
public class IrHandler {

    /**
     * This instance is used only by debug. The other calls go through static IrCore state, so the
     * handler and native bridge of the most recently constructed IrHandler serve every instance.
     */
    private IrCore irCore;

    /**
     * Initializes the `IrHandler` by setting up the IR core.
     *
     * @param context The application context.
     * @param handler The handler for receiving messages from the IR core.
     */
    public IrHandler(Context context, Handler handler) {
        // Constructing IrCore saves the current stream volumes, which restoreVolume writes back
        // later. A second IrHandler overwrites the saved volumes and the shared handler.
        irCore = new IrCore(context, handler);
    }

    /**
     * Gets the last battery value reported by the native library.
     *
     * @return The battery value.
     */
    public int GetBattery() {
        // This is 0 until the native library reports a battery value. The value is static, so
        // every IrHandler returns the same one.
        return IrCore.getBattery();
    }

    /**
     * Gets the last total memory value reported by the native library.
     *
     * @return The total memory value.
     */
    public int GetMemTot() {
        return IrCore.getMemTotal();
    }

    /**
     * Gets the last used memory value reported by the native library.
     *
     * @return The used memory value.
     */
    public int GetMemUsed() {
        return IrCore.getMemUsed();
    }

    /**
     * Gets the last number of files reported by the native library.
     *
     * @return The number of files.
     */
    public int GetNFile() {
        return IrCore.getNFile();
    }

    /**
     * Gets the last serial number reported by the native library.
     *
     * @return The serial number, or null if none was reported.
     */
    public String GetSN() {
        // This stays null until the native library reports a serial number while a handler is set.
        return IrCore.getSerialNumber();
    }

    /**
     * Gets the last temperature reported by the native library.
     *
     * @return The temperature.
     */
    public float GetTemperature() {
        // This is 0.0 until a temperature is reported while a handler is set.
        return IrCore.getTemperature();
    }

    /**
     * Gets the last version string reported by the native library.
     *
     * @return The version, or null if none was reported.
     */
    public String GetVersion() {
        return IrCore.getVersion();
    }

    /**
     * Configures the audio transfer of the native library and the source used for recording.
     *
     * @param audioFilter           Passed as first value to the native audio transfer settings.
     * @param nAudio                Passed as second value; values above 3 are capped to 3.
     * @param transferFromMicBuffer Passed as third value.
     * @param audioSource           The recording source selector used by the recorder.
     */
    public void audioSettings(int audioFilter, int nAudio, int transferFromMicBuffer, int audioSource) {
        // The new recording source is read only when the recording thread starts, so it applies to
        // the next reception and not to one already running.
        IrCore.applyAudioSettings(audioFilter, nAudio, transferFromMicBuffer, audioSource);
    }

    /**
     * Forwards a debug request to the native library.
     *
     * <p>On API 23 to 28 the request is refused when the external storage write permission
     * is missing.</p>
     *
     * @param debug The value passed to the native library.
     * @return `false` if the permission is missing, otherwise the native result.
     */
    public boolean debug(String debug) {
        // Below API 23 and above API 28 no permission is checked here.
        return irCore.debug(debug);
    }

    /**
     * Same as {@link #doDdcmpEx(int, int, int, int, File)} with the fourth value set to 0.
     *
     * @return The native result code.
     */
    public int doDdcmp(int baudrate, int nAudio, int timeOut, File file) {
        // A null file reaches the native code as a null filename.
        return IrCore.doDdcmpEx(baudrate, nAudio, timeOut, 0, file);
    }

    /**
     * Runs the native DDCMP download into the given file.
     *
     * @return The native result code.
     */
    public int doDdcmpEx(int baudrate, int nAudio, int timeOut, int options, File file) {
        // The file is passed as its path string, and a null file is passed as null.
        return IrCore.doDdcmpEx(baudrate, nAudio, timeOut, options, file);
    }

    /**
     * Runs the native DDCMP write.
     *
     * @return The native result code.
     */
    public int doDdcmpWriteEx(int baudrate, int numberOfRegisters, int groupMask, int timeOut) {
        return IrCore.doDdcmpWriteEx(baudrate, numberOfRegisters, groupMask, timeOut);
    }

    /**
     * Runs the native DEX operation with the given file.
     *
     * @return The native result code.
     */
    public int doDex(int subDevice, File file) {
        return IrCore.doDex(subDevice, file);
    }

    /**
     * Runs the native EVA-DTS file deletion.
     *
     * @return The native result code.
     */
    public int doEvaDtsDeleteFile(int options) {
        return IrCore.doEvaDtsDeleteFile(options);
    }

    /**
     * Runs the native EVA-DTS write with the given file.
     *
     * @return The native result code.
     */
    public int doEvaDtsWrite(File file) {
        return IrCore.doEvaDtsWrite(file);
    }

    /**
     * Runs the native firmware update with the given file.
     *
     * @return The native result code.
     */
    public int doFwUpdate(File file) {
        return IrCore.doFwUpdate(file);
    }

    /**
     * Runs the native single file download into the given file.
     *
     * @return The native result code.
     */
    public int doGetFile(File file) {
        return IrCore.doGetFile(file);
    }

    /**
     * Runs the native download of all files into the given file.
     *
     * @return The native result code.
     */
    public int doGetFiles(File file) {
        return IrCore.doGetFiles(file);
    }

    /**
     * Runs the native audit download with the given file.
     *
     * @return The native result code.
     */
    public int doRftechAudit(int baudrate, File auditFile, int forceWarning) {
        return IrCore.doRftechAudit(baudrate, auditFile, forceWarning);
    }

    /**
     * Runs the native codes operation.
     *
     * @return The native result code.
     */
    public int doRftechCodes(int baudrate, int nAudio, int flag) {
        return IrCore.doRftechCodes(baudrate, nAudio, flag);
    }

    /**
     * Runs the native file deletion.
     *
     * @return The native result code.
     */
    public int doRftechDeleteFile(int subDevice) {
        return IrCore.doRftechDeleteFile(subDevice);
    }

    /**
     * Runs the native read into the given file.
     *
     * @return The native result code.
     */
    public int doRftechRead(int subDevice, File file) {
        return IrCore.doRftechRead(subDevice, file);
    }

    /**
     * Runs the native list read into the given file.
     *
     * @return The native result code.
     */
    public int doRftechReadList(int subDevice, File file) {
        return IrCore.doRftechReadList(subDevice, file);
    }

    /**
     * Runs the native read of values into the given array.
     *
     * @return The native result code.
     */
    public int doRftechReadN(int subDevice, long[] numberOfRegisters) {
        // The array is handed to the native code as is, so the values are written into the
        // caller's array.
        return IrCore.doRftechReadN(subDevice, numberOfRegisters);
    }

    /**
     * Runs the native send operation.
     *
     * @return The native result code.
     */
    public int doRftechSend(int commandCode) {
        return IrCore.doRftechSend(commandCode);
    }

    /**
     * Runs the native set codes operation.
     *
     * @return The native result code.
     */
    public int doRftechSetCodes(int subDevice) {
        return IrCore.doRftechSetCodes(subDevice);
    }

    /**
     * Runs the native write with the given file.
     *
     * @return The native result code.
     */
    public int doRftechWrite(File file) {
        return IrCore.doRftechWrite(file);
    }

    /**
     * Runs the native write of a value.
     *
     * @return The native result code.
     */
    public int doRftechWriteN(int subDevice, int value) {
        // The value is passed unchanged as the second native argument.
        return IrCore.doRftechWriteN(subDevice, value);
    }

    /**
     * Sets the audio filter
     *
     * @param audioFilter Passed as first value to the native audio transfer settings.
     */
    public void setAudioFilter(int audioFilter) {
        // This also sets the second and third transfer values to 0, which replaces any nAudio or
        // transferFromMicBuffer given earlier through audioSettings.
        IrCore.setAudioFilter(audioFilter);
    }

    /**
     * Sets the clock calibration option of the native library.
     *
     * @param enable Set to `true` to enable clock calibration, `false` to disable it.
     */
    public void setClockCalibration(boolean enable) {
        // Enabling passes -64 as the native init option, and disabling passes 0.
        IrCore.setClockCalibration(enable);
    }
}

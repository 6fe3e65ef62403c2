package com.quanevo.irlib;

/**
 * JNI bridge to the native IR library. The private methods are callbacks invoked from
 * native code.
 */
class IrNative {

    /**
     * The callbacks forward to this instance. Most IrCore methods they reach are static and act on
     * the state of the latest IrCore.
     */
    private IrCore irCore;

    public native boolean debug(String debug);

    public native int doDdcmpEx(int baudrate, int nAudio, int timeOut, int deviceID, String filename);

    public native int doDdcmpWriteEx(int BaudRate, int Registers, int Options, int TimeOut);

    public native int doDex(int subDevice, String filename);

    public native int doRftechRead(int subDevice, String filename);

    public native int doRftechReadList(int subDevice, String filename);

    public native int doEvaDtsDeleteFile(int options);

    public native int doEvaDtsWrite(String filename);

    public native int doFwUpdate(String filename);

    public native int doGetFile(String filename);

    public native int doGetFiles(String filename);

    public native int doRftechAudit(int baudrate, String filename, int forceWarning);

    public native int doRftechCodes(int baudrate, int nAudio, int flag);

    public native int doRftechDeleteFile(int subDevice);

    public native int doRftechReadN(int subDevice, long[] info);

    public native int doRftechSend(int commandCode);

    public native int doRftechSetCodes(int commandCode);

    public native int doRftechWrite(String filename);

    public native int doRftechWriteN(int subDevice, int value);

    /**
     * Returns the size of the recording buffer, in samples.
     */
    public native int getMinBufRx();

    /**
     * Returns the loop end point used for the power waveform.
     */
    public native int getMinBufTx();

    /**
     * Passes recorded samples to the native decoder.
     */
    public native void decoderRxBuf(short[] inputs, int nBufRead);

    /**
     * Gets the sample rate used for audio input and output.
     */
    public native int getSampleRate();

    /**
     * Returns the number of recording buffers allocated for the audio input.
     */
    public native short getNBufRx();

    /**
     * Returns the number of output channels used by the library (2 for stereo).
     */
    public native short getOutputNChannels();

    /**
     * Returns which output channels are used.
     */
    public native short getOutputVolume();

    /**
     * IrCore passes audioFilter, nAudio and transferFromMicBuffer, in this order.
     */
    public native void setAudioTransfer(int audioFilter, int nAudio, int transferFromMicBuffer);

    /**
     * Only setClockCalibration calls this, with -64 or 0.
     */
    public native void setInitOption(int initOption);

    /**
     * Constructor for the `IrNative` class.
     *
     * @param irCore The `IrCore` instance associated with this native interface.
     */
    IrNative(IrCore irCore) {
        this.irCore = irCore;
    }

    /**
     * Checks the storage and audio recording permissions needed on API 23 and above.
     *
     * @return 0 if granted, 32 if storage permission is missing, 31 if audio permission is missing.
     */
    private int checkPermissions() {
        // Storage is checked before audio, so 32 is returned when both permissions are missing.
        // Storage is checked only up to API 28.
        return irCore.checkPermissions();
    }

    /**
     * Notifies the `Handler` of integer data received from the native C code.
     *
     * @param what The type of data received.
     * @param integerData The integer data.
     */
    private void notifyMessageI(int what, int integerData) {
        irCore.notifyIntMessage(what, integerData);
    }

    /**
     * Notifies the `Handler` of float data received from the native C code.
     *
     * @param what The type of data received.
     * @param floatData The float data.
     */
    private void notifyMessageF(int what, float floatData) {
        irCore.notifyFloatMessage(what, floatData);
    }

    /**
     * Notifies the `Handler` of string data received from the native C code.
     *
     * @param what The type of data received.
     * @param stringData The string data.
     */
    private void notifyMessageS(int what, String stringData) {
        irCore.notifyStringMessage(what, stringData);
    }

    /**
     * Restores the saved stream volumes.
     */
    private void restoreVolume() {
        irCore.restoreVolume();
    }

    /**
     * Sets the music stream to its maximum volume and mutes the other streams.
     */
    private void setVolume() {
        irCore.setVolume();
    }

    /**
     * Retrieves the sample rate and the required buffer sizes for audio recording and playback.
     *
     * @param audioInfo An array to store the audio information (sample rate, record buffer size, play buffer size).
     * @return 0 if successful, 1 on error.
     */
    private int getAudioParam(int[] audioInfo) {
        // The array needs room for three ints. It is written only when 0 is returned.
        return irCore.queryAudioParam(audioInfo);
    }

    /**
     * @return Returns the current version code of the library
     */
    private int getVersionCode() {
        // This is a fixed value reported to the native library.
        return 27;
    }

    /**
     * Checks whether a wired headset is connected.
     *
     * @return `true` if the headset is detected, `false` otherwise.
     */
    private boolean headsetOk() {
        return irCore.isHeadsetOn();
    }

    /**
     * Starts playing the given waveform in a loop.
     *
     * @param waveform The waveform data to be played.
     * @return `true` if playback starts, `false` otherwise.
     */
    private boolean irPowerStart(short[] waveform) {
        // Any looped waveform already playing is stopped and released before the new one starts.
        return irCore.powerStart(waveform);
    }

    /**
     * Stops the looped waveform playback.
     */
    private void irPowerStop() {
        irCore.powerStop();
    }

    /**
     * Initiates the IR data reception.
     *
     * @return `true` if reception starts successfully, `false` otherwise.
     */
    private boolean irRxStart() {
        // This returns false while a recording is running, or while an earlier AudioRecord is
        // still held after a 500 ms wait.
        return irCore.startRx();
    }

    /**
     * Stops the IR data reception.
     */
    private void irRxStop() {
        irCore.stopRx();
    }

    /**
     * Plays the given samples once and waits for the playback to end.
     *
     * @param message The samples to be transmitted.
     * @return 0 if successful, 1 on invalid sample rate, 3 if playback could not start.
     */
    private int irTxSend(short[] message) {
        // This blocks the calling thread until the playback head reaches the end of the samples.
        return irCore.txSend(message);
    }

    /**
     * Loads the native library.
     */
    static {
        // This runs when the class is first used. If the library cannot be found, loading the
        // class throws UnsatisfiedLinkError.
        System.loadLibrary("IrLib-jni");
    }
}

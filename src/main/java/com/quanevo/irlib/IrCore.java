/*
 * Holds the library's shared static state and routes calls between the public API, the native
 * bridge and the audio classes. The constructor saves five stream volumes and the music maximum.
 * It then builds one IrNative, which the AudioPlayer, Recorder and TxPlayer it creates all share.
 * The static methods read those fields, so an IrCore must be constructed first. Operation calls
 * turn File arguments into path strings and forward them to native code. Native callbacks arrive
 * through IrNative to change or restore volumes, report audio parameters, drive the audio classes
 * and post reported values to the Handler as one-key Bundles.
 */
package com.quanevo.irlib;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;

// Core IRLib objects.
final class IrCore {

    private static final String TAG = "ContentValues";

    // Message ids used by the native notify callbacks.
    private static final int RETURN_BATTERY_CHARGING = 1;
    private static final int RETURN_FILE_NUMBERS = 2;
    private static final int RETURN_MEM_USED = 3;
    private static final int RETURN_MEM_AVALIBLE = 4;
    private static final int RETURN_DATALIST_NUMBER = 5;
    private static final int RETURN_FILELIST_NUMBER = 6;
    private static final int RETURN_NUM_DATALOGGER_READ = 7;
    /**
     * The float and string callbacks have their own id values, separate from the integer ids
     * above.
     */
    private static final int RETURN_SENSOR_TEMPERATURE = 1;
    private static final int RETURN_SENSOR_VERSION = 1;
    private static final int RETURN_SENSOR_SN = 2;

    /**
     * Static, so a newer IrCore replaces the Handler used by every notify callback; null makes
     * them drop messages.
     */
    private static Handler handler;
    /**
     * Last values reported by native callbacks; the ints stay 0 and the strings null until the
     * first report.
     */
    private static int battery;
    private static int nFile;
    private static int memUsed;
    private static int memTotal;
    private static float temperature;
    private static String serialNumber;
    private static String version;
    private static IrNative nativeIr;
    private static AudioPlayer audioPlayer;
    private static Recorder recorder;
    private static TxPlayer txPlayer;
    /**
     * Stream volumes captured once in the constructor; restoreVolume writes these back.
     */
    private static int savedMusicVolume;
    private static int savedAlarmVolume;
    private static int savedNotificationVolume;
    private static int savedSystemVolume;
    private static int savedVoiceVolume;
    /**
     * Music stream maximum, applied by setVolume.
     */
    private static int maxMusicVolume;
    private static AudioManager mAudioManager;
    private Context context;

    static int getBattery() {
        return battery;
    }

    static int getMemTotal() {
        return memTotal;
    }

    static int getMemUsed() {
        return memUsed;
    }

    static int getNFile() {
        return nFile;
    }

    static String getSerialNumber() {
        return serialNumber;
    }

    static float getTemperature() {
        return temperature;
    }

    static String getVersion() {
        return version;
    }

    /**
     * Only wired headsets count, as AudioManager.isWiredHeadsetOn reports.
     */
    static boolean isHeadsetOn() {
        return mAudioManager.isWiredHeadsetOn();
    }

    /**
     * Stops and releases the looping power waveform, if one exists.
     */
    static void powerStop() {
        AudioPlayer.stopTrack();
    }

    /**
     * Returns false when a recording is already running or a previous AudioRecord is still held;
     * see Recorder.
     */
    static boolean startRx() {
        return recorder.startRecording();
    }

    /**
     * Only clears the running flag; the RecordThread notices after its current read and then
     * releases its AudioRecord itself.
     */
    static void stopRx() {
        Recorder.stopRecording();
    }

    static void restoreVolume() {
        // Each stream is set in its own try. A SecurityException on one, which AudioManager can
        // throw when a change would alter Do Not Disturb, is logged and the other streams are
        // still restored. Flag 0 shows no volume UI.
        try {
            mAudioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    savedMusicVolume,
                    0
            );
        } catch (SecurityException ignored) {
            Log.d(TAG, "setVolume: exception");
        }
        try {
            mAudioManager.setStreamVolume(
                    AudioManager.STREAM_ALARM,
                    savedAlarmVolume,
                    0
            );
        } catch (SecurityException ignored) {
            Log.d(TAG, "setVolume: exception");
        }
        try {
            mAudioManager.setStreamVolume(
                    AudioManager.STREAM_NOTIFICATION,
                    savedNotificationVolume,
                    0
            );
        } catch (SecurityException ignored) {
            Log.d(TAG, "setVolume: exception");
        }

        try {
            mAudioManager.setStreamVolume(
                    AudioManager.STREAM_SYSTEM,
                    savedSystemVolume,
                    0
            );
        } catch (SecurityException ignored) {
            Log.d(TAG, "setVolume: exception");
        }

        try {
            mAudioManager.setStreamVolume(
                    AudioManager.STREAM_VOICE_CALL,
                    savedVoiceVolume,
                    0
            );
        } catch (SecurityException ignored) {
            Log.d(TAG, "setVolume: exception");
        }

    }

    static void setVolume() {

        // Raises the music stream, where the AudioTrack output plays, to its maximum and mutes the
        // alarm, notification, system and voice streams. restoreVolume undoes this with the saved
        // values.
        try {
            mAudioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    maxMusicVolume,
                    0
            );
        } catch (SecurityException ignored) {
            Log.d(TAG, "setVolume: exception");
        }
        try {
            mAudioManager.setStreamVolume(
                    AudioManager.STREAM_ALARM,
                    0,
                    0
            );
        } catch (SecurityException ignored) {
            Log.d(TAG, "setVolume: exception");
        }
        try {
            mAudioManager.setStreamVolume(
                    AudioManager.STREAM_NOTIFICATION,
                    0,
                    0
            );
        } catch (SecurityException ignored) {
            Log.d(TAG, "setVolume: exception");
        }
        try {
            mAudioManager.setStreamVolume(
                    AudioManager.STREAM_SYSTEM,
                    0,
                    0
            );
        } catch (SecurityException ignored) {
            Log.d(TAG, "setVolume: exception");
        }
        try {
            mAudioManager.setStreamVolume(
                    AudioManager.STREAM_VOICE_CALL,
                    0,
                    0
            );
        } catch (SecurityException ignored) {
            Log.d(TAG, "setVolume: exception");
        }
    }

    IrCore(Context context, Handler handler) {
        this.context = context;
        IrCore.handler = handler;
        // Volumes are read before IrNative exists, so the saved values are those in effect before
        // this library changes any.
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        savedMusicVolume = mAudioManager.getStreamVolume(
                AudioManager.STREAM_MUSIC);

        savedAlarmVolume = mAudioManager.getStreamVolume(
                AudioManager.STREAM_ALARM);

        savedNotificationVolume = mAudioManager.getStreamVolume(
                AudioManager.STREAM_NOTIFICATION);

        savedSystemVolume = mAudioManager.getStreamVolume(
                AudioManager.STREAM_SYSTEM);

        savedVoiceVolume = mAudioManager.getStreamVolume(
                AudioManager.STREAM_VOICE_CALL);

        maxMusicVolume = mAudioManager.getStreamMaxVolume(
                AudioManager.STREAM_MUSIC);

        // The one IrNative is shared by all three audio helpers, and it keeps this instance for
        // its permission and notify callbacks.
        nativeIr = new IrNative(this);
        audioPlayer = new AudioPlayer(nativeIr);
        recorder = new Recorder(nativeIr);
        txPlayer = new TxPlayer(nativeIr);
    }

    final boolean debug(String enable) {
        // On API 23 to 28 a missing storage write permission returns false without calling native
        // code; other versions skip the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return (nativeIr.debug(enable));
    }

    /**
     * IrHandler.doDdcmp reaches this with deviceID 0.
     */
    static int doDdcmpEx(
            int baudrate,
            int nAudio,
            int timeOut,
            int deviceID,
            File filename
    ) {
        // A null File becomes a null path; otherwise File.toString gives the path as the File was
        // built, relative or absolute. Every file-taking method below converts the same way.
        String filenameDefine = null;
        if (filename != null) {
            filenameDefine = filename.toString();
        }
        return (nativeIr.doDdcmpEx(
                baudrate,
                nAudio,
                timeOut,
                deviceID,
                filenameDefine)
        );
    }

    static int doDdcmpWriteEx(
            int BaudRate,
            int Registers,
            int Options,
            int TimeOut
    ) {
        return (nativeIr.doDdcmpWriteEx(
                BaudRate,
                Registers,
                Options,
                TimeOut)
        );
    }

    static int doDex(
            int subDevice,
            File filename
    ) {
        String filenameDefine = null;
        if (filename != null) {
            filenameDefine = filename.toString();
        }
        return (nativeIr.doDex(
                subDevice,
                filenameDefine)
        );
    }

    static int doRftechRead(
            int subDevice,
            File filename
    ) {
        String filenameDefine = null;
        if (filename != null) {
            filenameDefine = filename.toString();
        }
        return (nativeIr.doRftechRead(
                subDevice,
                filenameDefine)
        );
    }

    static int doRftechReadList(
            int subDevice,
            File filename
    ) {
        String filenameDefine = null;
        if (filename != null) {
            filenameDefine = filename.toString();
        }
        return (nativeIr.doRftechReadList(
                subDevice,
                filenameDefine)
        );
    }

    static int doEvaDtsDeleteFile(int options) {
        return (nativeIr.doEvaDtsDeleteFile(options));
    }

    static int doEvaDtsWrite(
            File filename
    ) {
        String filenameDefine = null;
        if (filename != null) {
            filenameDefine = filename.toString();
        }
        return (nativeIr.doEvaDtsWrite(filenameDefine));
    }

    static int doFwUpdate(
            File filename
    ) {
        String filenameDefine = null;
        if (filename != null) {
            filenameDefine = filename.toString();
        }
        return (nativeIr.doFwUpdate(filenameDefine));
    }

    static int doGetFile(
            File filename
    ) {
        String filenameDefine = null;
        if (filename != null) {
            filenameDefine = filename.toString();
        }
        return (nativeIr.doGetFile(filenameDefine));
    }

    static int doGetFiles(
            File filename
    ) {
        String filenameDefine = null;
        if (filename != null) {
            filenameDefine = filename.toString();
        }
        return (nativeIr.doGetFiles(filenameDefine));
    }

    static int doRftechAudit(
            int BaudRate,
            File filename,
            int forceWarning
    ) {
        String filenameDefine = null;
        if (filename != null) {
            filenameDefine = filename.toString();
        }
        return (nativeIr.doRftechAudit(
                BaudRate,
                filenameDefine,
                forceWarning));
    }

    static int doRftechCodes(
            int baudrate,
            int nAudio,
            int flag
    ) {
        return (nativeIr.doRftechCodes(
                baudrate,
                nAudio,
                flag));
    }

    static int doRftechDeleteFile(int subDevice) {
        return (nativeIr.doRftechDeleteFile(subDevice));
    }

    static int doRftechReadN(
            int subDevice,
            long[] info
    ) {
        return (nativeIr.doRftechReadN(subDevice, info));
    }

    static int doRftechSend(int commandCode) {
        return (nativeIr.doRftechSend(commandCode));
    }

    static int doRftechSetCodes(int commandCode) {
        return (nativeIr.doRftechSetCodes(commandCode));
    }

    static int doRftechWrite(
            File filename
    ) {
        String filenameDefine = null;
        if (filename != null) {
            filenameDefine = filename.toString();
        }
        return (nativeIr.doRftechWrite(filenameDefine));
    }

    static int doRftechWriteN(
            int subDevice,
            int value
    ) {
        return (nativeIr.doRftechWriteN(subDevice, value));
    }

    static int txSend(short[] message) {
        // Blocks until the samples have played; returns 0, 1 for a bad sample rate, or 3 if play
        // fails.
        return (txPlayer.play(message));
    }

    static void notifyIntMessage(int messageID, int message) {
        String key = null;
        Message msg;
        Bundle b;
        // Without a Handler the value is not stored either, so the getters keep their old values.
        if (handler == null) {
            return;
        }
        // Ids 1 to 4 update a cached value and post it, ids 5 to 7 only post, and other ids are
        // ignored. For example, id 3 with 512 sets memUsed to 512 and posts "MemUsed" = 512.
        switch (messageID) {
            case RETURN_BATTERY_CHARGING:
                battery = message;
                key = "Battery";
                break;

            case RETURN_FILE_NUMBERS:
                nFile = message;
                key = "NFile";
                break;

            case RETURN_MEM_USED:
                memUsed = message;
                key = "MemUsed";
                break;

            case RETURN_MEM_AVALIBLE:
                memTotal = message;
                key = "MemTot";
                break;

            case RETURN_DATALIST_NUMBER:
                key = "Audit";
                break;

            case RETURN_FILELIST_NUMBER:
                key = "Size";
                break;

            case RETURN_NUM_DATALOGGER_READ:
                key = "Read";
                break;
            default:
                return;
        }

        // obtainMessage takes a pooled Message aimed at this handler; each message carries a
        // single key.
        msg = handler.obtainMessage();
        b = new Bundle();
        b.putInt(key, message);
        msg.setData(b);
        handler.sendMessage(msg);
    }

    static void notifyFloatMessage(int messageID, float message) {
        Message msg;
        Bundle b;
        switch (messageID) {
            // Only id 1 is handled, and the temperature is cached only when a Handler exists.
            case RETURN_SENSOR_TEMPERATURE:
                if (handler != null) {
                    temperature = message;
                    msg = handler.obtainMessage();
                    b = new Bundle();
                    b.putFloat("Temperature", message);
                    msg.setData(b);
                    handler.sendMessage(msg);
                }
            default:
                return;
        }
    }

    static void notifyStringMessage(int messageID, String message) {
        String key = null;
        Message msg;
        Bundle b;

        if (handler == null) {
            return;
        }

        // Id 2 is the serial number and id 1 is the version string.
        switch (messageID) {
            case RETURN_SENSOR_SN:
                serialNumber = message;
                key = "SN";
                break;
            case RETURN_SENSOR_VERSION:
                version = message;
                key = "Version";
                break;
            default:
                return;
        }
        msg = handler.obtainMessage();
        b = new Bundle();
        b.putString(key, message);
        msg.setData(b);
        handler.sendMessage(msg);
    }

    static void applyAudioSettings(
            int audioFilter,
            int nAudio,
            int transferFromMicBuffer,
            int audioSource
    ) {

        // Values above 3 become 3, so 5 sends 3; zero and negative values pass unchanged.
        if (nAudio > 3) {
            nAudio = 3;
        }
        // The source is read only when a RecordThread starts, so it applies to the next recording,
        // not to one in progress.
        recorder.setSource(audioSource);
        nativeIr.setAudioTransfer(
                audioFilter,
                nAudio,
                transferFromMicBuffer
        );
    }

    // Init option flags understood by the native library.
    static void setClockCalibration(boolean clockCorrect) {
        // The flag picks one of two fixed option values sent to native code, and nothing else is
        // combined into it.
        if (clockCorrect) {
            nativeIr.setInitOption(-64);
        } else {
            nativeIr.setInitOption(0);
        }
    }

    static void setAudioFilter(int audioFilter) {
        // Sends zero for the second and third transfer values instead of the values last given to
        // applyAudioSettings; the recording source is left as it is.
        nativeIr.setAudioTransfer(
                audioFilter,
                0,
                0
        );
    }

    final int checkPermissions() {
        // Below API 23 permissions are granted at install, so 0 is returned without any checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                // Storage is checked first and only through API 28, so when both permissions are
                // missing the result is 32, not 31.
                if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return (32);
                }
            }
            if (context.checkSelfPermission(
                    Manifest.permission.RECORD_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED) {
                return (31);
            }
        }
        return 0;
    }

    /**
     * Replaces any running power loop with this waveform; true means the playback thread was
     * started.
     */
    static boolean powerStart(short[] waveform) {
        return (audioPlayer.play(waveform));
    }

    static int queryAudioParam(int[] paramInfo) {
        // The property is a string such as "48000", or null when the device does not report it.
        // Calling equals on the literal treats null as unsupported and returns 1.
        String nativeSampleRate = mAudioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
        int outputSampleRate;

        // Only 44100 and 48000 Hz output rates are supported.
        if ("44100".equals(nativeSampleRate)) {
            outputSampleRate = 44100;
        } else {
            if ("48000".equals(nativeSampleRate)) {
                outputSampleRate = 48000;
            } else {
                return 1;
            }
        }
        // Only these two rates reach queryBufferSizes, which sizes both buffers at that rate.
        return (queryBufferSizes(outputSampleRate, paramInfo));
    }


    private static int queryBufferSizes(int sampleRate, int[] paramInfo) {

        int outputBufferSize;
        // getMinBufferSize returns bytes, or a negative error code for unsupported settings, which
        // is why both results are checked for <= 0.
        int recordBufferSize =
                AudioRecord.getMinBufferSize(
                        sampleRate,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT
                );

        if (recordBufferSize <= 0) {
            return (1);
        }

        // The stereo minimum is halved and the mono one is not, so a 7680-byte stereo minimum
        // stores 3840.
        if (nativeIr.getOutputNChannels() == 2) {

            outputBufferSize =
                    AudioTrack.getMinBufferSize(
                            sampleRate,
                            AudioFormat.CHANNEL_OUT_STEREO,
                            AudioFormat.ENCODING_PCM_16BIT
                    ) / 2;
        } else {
            outputBufferSize =
                    AudioTrack.getMinBufferSize(
                            sampleRate,
                            AudioFormat.CHANNEL_OUT_MONO,
                            AudioFormat.ENCODING_PCM_16BIT
                    );
        }

        if (outputBufferSize <= 0) {
            return 1;
        }

        // paramInfo needs at least three slots and is written only on success, in this order:
        // sample rate, record size, output size.
        paramInfo[0] = sampleRate;
        paramInfo[1] = recordBufferSize;
        paramInfo[2] = outputBufferSize;
        return 0;
    }
}

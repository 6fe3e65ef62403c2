/*
 * Captures mono 16-bit audio on its own thread and feeds each buffer to the native decoder. It
 * maps the selector from Recorder.setSource to an input source and opens an AudioRecord in the
 * static Recorder.audioRecord. It then turns off echo cancelling, noise suppression and gain
 * control, and reads until Recorder.running is cleared. Afterwards it releases the AudioRecord and
 * nulls the static, which Recorder.startRecording waits for.
 */
package com.quanevo.irlib;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;

// Audio recorder local thread.
final class RecordThread extends Thread {

    private final Recorder recorder;

    RecordThread(Recorder recorder) {
        super();
        this.recorder = recorder;
    }

    @Override
    public final void run() {
        int source;
        AcousticEchoCanceler echoCanceler = null;
        NoiseSuppressor noiseSuppressor = null;
        AutomaticGainControl autoGain = null;
        // A rate of 0 or less ends the thread before any AudioRecord is made.
        int sampleRate = recorder.nativeIr.getSampleRate();
        if (sampleRate <= 0) {
            return;
        }
        int minSize = recorder.nativeIr.getMinBufRx();
        // Each read fills at most minSize samples, which is the block size the decoder receives.
        short[] audioBuffer = new short[minSize];
        Recorder.audioRecord = null;

        // Sources missing on older APIs fall back to MIC: VOICE_PERFORMANCE needs API 29 and
        // UNPROCESSED needs API 24. Unknown selectors also use MIC.
        switch (recorder.source) {
            case Recorder.SOURCE_VOICE_COMMUNICATION:
                source = AudioSource.VOICE_COMMUNICATION;
                break;
            case Recorder.SOURCE_VOICE_RECOGNITION:
                source = AudioSource.VOICE_RECOGNITION;
                break;
            case Recorder.SOURCE_VOICE_PERFORMANCE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    source = AudioSource.VOICE_PERFORMANCE;
                } else {
                    source = AudioSource.MIC;
                }
                break;
            case Recorder.SOURCE_UNPROCESSED:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    source = AudioSource.UNPROCESSED;
                } else {
                    source = AudioSource.MIC;
                }
                break;
            case Recorder.SOURCE_SYSTEM_DEFAULT:
                source = AudioSource.DEFAULT;
                break;
            case Recorder.SOURCE_DEFAULT:
            default:
                source = AudioSource.MIC;
                break;
        }

        try {
            // The buffer size argument is minSize times the native buffer count, so 1024 and 4
            // give 4096. Bad arguments or a missing RECORD_AUDIO permission throw here and end the
            // thread with the static left null.
            Recorder.audioRecord =
                    new AudioRecord(
                            source,
                            sampleRate,
                            AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT,
                            minSize *
                                    recorder.nativeIr.getNBufRx()
                    );
        } catch (IllegalArgumentException | SecurityException e) {
            Recorder.audioRecord = null;
            return;
        }

        // An AudioRecord that failed to initialize skips recording and goes straight to release.
        if (Recorder.audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            try {
                Recorder.audioRecord.startRecording();
            } catch (IllegalStateException e) {
                Recorder.audioRecord.release();
                Recorder.audioRecord = null;
                return;
            }

            // Each available effect is created on the record's session and disabled if the
            // platform enabled it. The decoder then gets the signal without echo cancelling, noise
            // suppression or gain changes.
            if (AcousticEchoCanceler.isAvailable()) {
                echoCanceler = AcousticEchoCanceler.create(
                        Recorder.audioRecord.getAudioSessionId()
                );
                if (echoCanceler != null) {
                    try {
                        if (echoCanceler.getEnabled()) {
                            echoCanceler.setEnabled(false);
                        }
                    } catch (IllegalStateException e) {
                        // Dropping the reference skips its release after the loop.
                        echoCanceler = null;
                    }
                }
            }

            if (NoiseSuppressor.isAvailable()) {
                noiseSuppressor = NoiseSuppressor.create(
                        Recorder.audioRecord.getAudioSessionId()
                );
                if (noiseSuppressor != null) {
                    try {
                        if (noiseSuppressor.getEnabled()) {
                            noiseSuppressor.setEnabled(false);
                        }
                    } catch (IllegalStateException e) {
                        noiseSuppressor = null;
                    }
                }
            }

            if (AutomaticGainControl.isAvailable()) {
                autoGain = AutomaticGainControl.create(
                        Recorder.audioRecord.getAudioSessionId()
                );
                if (autoGain != null) {
                    try {
                        if (autoGain.getEnabled()) {
                            autoGain.setEnabled(false);
                        }
                    } catch (IllegalStateException e) {
                        autoGain = null;
                    }
                }
            }

            // read blocks until minSize samples arrive or an error occurs; a negative count is an
            // error code and ends the loop.
            while (Recorder.running) {
                int readSamples;
                try {
                    readSamples =
                            Recorder.audioRecord.read(
                                    audioBuffer,
                                    0,
                                    minSize
                            );
                    if (readSamples < 0)
                        break;
                } catch (NullPointerException e) {
                    break;
                }
                // Rechecking running keeps a buffer read after stopRecording from reaching the
                // decoder.
                if (Recorder.running) {
                    recorder.nativeIr.decoderRxBuf(
                            audioBuffer,
                            readSamples);
                }
            }
            if (echoCanceler != null) {
                echoCanceler.release();
            }
            if (noiseSuppressor != null) {
                noiseSuppressor.release();
            }
            if (autoGain != null) {
                autoGain.release();
            }
            // stop runs only for a record that was started, while the release below also covers
            // uninitialized ones.
            Recorder.audioRecord.stop();
        }
        // Nulling the static is what Recorder.startRecording waits for before it allows a new
        // recording.
        Recorder.audioRecord.release();
        Recorder.audioRecord = null;
    }
}

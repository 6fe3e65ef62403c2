package com.quanevo.irlib;

import android.media.AudioRecord;
import android.os.SystemClock;

// Wrapper class for managing an `AudioRecord` object.
// This class starts the thread that captures audio data from the selected source.

final class Recorder {
    // Source selectors accepted by setSource, mapped to AudioSource values in RecordThread.
    static final int SOURCE_DEFAULT = 0;
    static final int SOURCE_UNPROCESSED = 1;
    static final int SOURCE_SYSTEM_DEFAULT = 2;
    static final int SOURCE_VOICE_COMMUNICATION = 3;
    static final int SOURCE_VOICE_PERFORMANCE = 4;
    static final int SOURCE_VOICE_RECOGNITION = 5;

    /**
     * This is non-null while a RecordThread holds a recorder, and startRecording refuses to start
     * until it is null again.
     */
    static AudioRecord audioRecord;
    /**
     * startRecording sets this and only stopRecording clears it. RecordThread only reads it.
     */
    static volatile boolean running;
    int source = SOURCE_DEFAULT;

    IrNative nativeIr;

    static void stopRecording() {
        running = false;
    }

    final void setSource(int source) {
        this.source = source;
    }

    final boolean startRecording() {
        Thread recordThread;

        if (running) {
            return (false);
        }
        if (audioRecord != null) {
            // Give a previous recording thread time to release its AudioRecord.
            SystemClock.sleep(500L);
            // If the earlier thread still holds its recorder after the wait, the start is refused.
            if (audioRecord != null) {
                return (false);
            }
        }
        if (nativeIr == null) {
            return (false);
        }
        // This is set before the thread starts, so the read loop does not exit at once.
        running = true;
        recordThread = new RecordThread(this);
        // Maximum priority keeps reads from falling behind the audio input.
        recordThread.setPriority(Thread.MAX_PRIORITY);
        recordThread.start();
        return (true);
    }

    Recorder(IrNative nativeIr) {
        this.nativeIr = nativeIr;
    }
}

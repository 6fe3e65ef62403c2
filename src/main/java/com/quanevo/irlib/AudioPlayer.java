/*
 * Plays a waveform from the native library as an endlessly looping static AudioTrack. play
 * releases any earlier track, builds a mono or stereo track sized from the samples, loads them,
 * sets the loop and per-channel gains, then hands play() to a PlaybackThread. stopTrack ends the
 * loop. The track sits in a static field shared with PlaybackThread, so at most one looping track
 * exists.
 */
package com.quanevo.irlib;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

final class AudioPlayer {

    /**
     * Set by play, and cleared by stopTrack or by PlaybackThread when play() throws.
     */
    static AudioTrack track;
    private IrNative nativeIr;

    final boolean play(short[] waveform) {
        // Releasing first keeps a second call from leaving the previous loop running.
        stopTrack();
        if (nativeIr == null) {
            return (false);
        }
        int sampleRate = nativeIr.getSampleRate();
        if (sampleRate <= 0) {
            return (false);
        }

        short nAudioChannels = nativeIr.getOutputNChannels();

        if (nAudioChannels == 2) {
            // The size is in bytes, two per 16-bit sample, so 1000 samples ask for 2000 bytes.
            track = new AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    sampleRate,
                    AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    waveform.length * 2,
                    AudioTrack.MODE_STATIC
            );
        } else {
            track = new AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    sampleRate,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    waveform.length * 2,
                    AudioTrack.MODE_STATIC
            );
        }
        track.write(waveform, 0, waveform.length);
        // A loop count of -1 repeats from frame 0 to the native end point until the track is
        // stopped. A refused loop returns false.
        if (track.setLoopPoints(
                0,
                nativeIr.getMinBufTx(),
                -1
        ) != AudioTrack.SUCCESS) {
            return (false);
        }

        float maxVol = AudioTrack.getMaxVolume();
        short outVol = nativeIr.getOutputVolume();

        // Output mode from the native library: 1 and 2 select one channel each, 3 both.
        switch (outVol) {
            case 1:
                // Left gain 0 and right at full: mode 1 drives only the right channel, and mode 2
                // only the left.
                track.setStereoVolume(0f, maxVol);
                break;
            case 2:
                track.setStereoVolume(maxVol, 0f);
                break;
            case 3:
                track.setVolume(maxVol);
                break;
            default:
                // Unknown modes use both channels for stereo, otherwise the right gain only.
                if (nAudioChannels == 2) {
                    track.setVolume(maxVol);
                } else {
                    track.setStereoVolume(0f, maxVol);
                }
                break;
        }

        // True means the thread was started; the result of play() itself is not returned.
        new PlaybackThread().start();
        return true;

    }

    static void stopTrack() {
        if (track != null) {
            track.stop();
            track.release();
            track = null;
        }
    }

    AudioPlayer(IrNative nativeIr) {
        this.nativeIr = nativeIr;
    }
}

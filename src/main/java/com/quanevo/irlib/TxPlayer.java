/*
 * Transmits one message by playing it once through a local static AudioTrack and blocking until it
 * has played. Returns 0 on success, 1 when the native sample rate is not positive, and 3 when
 * play() throws. It shares no track with AudioPlayer.
 */
package com.quanevo.irlib;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

final class TxPlayer {

    private IrNative nativeIr;

    TxPlayer(IrNative nativeIr) {
        this.nativeIr = nativeIr;
    }

    final int play(short[] message) {

        AudioTrack track;
        int sampleRate = nativeIr.getSampleRate();
        if (sampleRate <= 0) {
            return (1);
        }
        short nAudioChannels = nativeIr.getOutputNChannels();

        // Frames to wait for: 2000 shorts on 2 channels give 1000 frames, and on 1 channel give
        // 2000.
        int waveformLen = message.length / nAudioChannels;
        if (nAudioChannels == 2) {
            track = new AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    sampleRate,
                    AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    message.length * 2,
                    AudioTrack.MODE_STATIC
            );
        } else {
            track = new AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    sampleRate,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    message.length * 2,
                    AudioTrack.MODE_STATIC
            );
        }
        track.write(message, 0, message.length);

        float maxVol = AudioTrack.getMaxVolume();
        short outVol = nativeIr.getOutputVolume();
        // Output mode from the native library: 1 and 2 select one channel each, 3 both.
        switch (outVol) {
            // The mapping is mirrored from AudioPlayer: mode 1 drives the left channel, mode 2 the
            // right, and the mono default the left.
            case 1:
                track.setStereoVolume(maxVol, 0f);
                break;
            case 2:
                track.setStereoVolume(0f, maxVol);
                break;
            case 3:
                track.setVolume(maxVol);
                break;
            default:
                if (nAudioChannels == 2) {
                    track.setVolume(maxVol);
                } else {
                    track.setStereoVolume(maxVol, 0f);
                }
                break;
        }

        try {
            track.play();
        } catch (IllegalStateException e) {
            track.release();
            return 3;
        }
        // Spins on the caller's thread until the playback head reaches the last frame, then frees
        // the track.
        while (track.getPlaybackHeadPosition() < waveformLen)
            /* NOP */;
        track.release();
        return 0;
    }
}

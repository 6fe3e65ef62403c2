/*
 * Starts the looping AudioPlayer track off the caller's thread, and drops the shared track if
 * play() is refused.
 */
package com.quanevo.irlib;

// Audio player local thread.
final class PlaybackThread extends Thread {
    @Override
    public final void run() {
        try {
            if (AudioPlayer.track != null)
                AudioPlayer.track.play();
        } catch (IllegalStateException e) {
            AudioPlayer.track.release();
            AudioPlayer.track = null;
        }
    }
}

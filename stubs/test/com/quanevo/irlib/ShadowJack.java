package com.quanevo.irlib;

import android.media.AudioSystem;
import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioSystem;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Stands for the phone's audio output as far as the host lacks it: the primary output rate, and
 * 16-bit AudioTrack data going out of the headset jack to whatever is plugged in (IrDongle): a
 * looping track powers it, a track played once is heard by it.
 */
public final class ShadowJack {

    @Implements(value = AudioSystem.class, isInAndroidSdk = false)
    public static class Rate extends ShadowAudioSystem {
        @Implementation
        protected static int getPrimaryOutputSamplingRate() {
            return 48000;
        }
    }

    @Implements(AudioTrack.class)
    public static class Track extends ShadowAudioTrack {
        private short[] samples = new short[0];
        private boolean looping;

        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            samples = Arrays.copyOfRange(data, offset, offset + size);
            ByteBuffer bytes = ByteBuffer.allocate(size * 2).order(ByteOrder.LITTLE_ENDIAN);
            bytes.asShortBuffer().put(samples);
            return native_write_byte(bytes.array(), 0, size * 2, format, blocking) / 2;
        }

        @Implementation
        protected int native_set_loop(int start, int end, int loopCount) {
            looping = loopCount != 0;
            return AudioTrack.SUCCESS;
        }

        @Implementation
        protected void native_start() {
            IrDongle dongle = IrDongle.plugged;
            if (dongle != null && looping) {
                dongle.power(true);
            } else if (dongle != null) {
                dongle.hear(samples);
            }
        }

        @Implementation
        protected void native_stop() {
            if (IrDongle.plugged != null && looping) {
                IrDongle.plugged.power(false);
            }
        }
    }
}

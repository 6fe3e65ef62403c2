/*
 * Round-trips an IdtechResult through a Parcel to check how track buffers and their length fields
 * come back through writeToParcel and CREATOR.
 */
package device.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IdtechResultTest {

    @Test
    public void tracksAfterAnEmptyOrShorterBufferAreReadBackWhole() {
        IdtechResult result = new IdtechResult();
        result.msr_track1_buf = new byte[0];
        result.msr_track2_buf = new byte[] {1, 2, 3, 4};
        // Track 2 holds four bytes, but its length says 2, so only {1, 2} come back.
        result.msr_track2_buf_Len = 2;
        result.msr_track3_buf = new byte[] {5, 6, 7};
        result.msr_track3_buf_Len = 3;
        // Track 1 is set as a string over an empty buffer and is read back whole.
        result.setMsrTrack1("%B4111");
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        IdtechResult read = IdtechResult.CREATOR.createFromParcel(parcel);
        assertEquals("%B4111", read.getMsrTrack1());
        assertArrayEquals(new byte[] {1, 2}, read.msr_track2_buf);
        assertArrayEquals(new byte[] {5, 6, 7}, read.msr_track3_buf);
        parcel.recycle();
    }
}

/*
 * Carries a read result between processes as a Parcelable: a track type and error code, three
 * track strings, a display card number and card length, and three raw track byte buffers with
 * their lengths. A Parcel holds no field names, so writeToParcel and readFromParcel must walk the
 * fields in the same order. CREATOR builds a fresh object through the private Parcel constructor,
 * which simply calls readFromParcel. The getters and setters touch the same fields directly, so a
 * buffer and its length are set separately and are not checked against each other here.
 */
package device.common;

import android.os.Parcel;
import android.os.Parcelable;

public class IdtechResult implements Parcelable {

    public int msr_read_track_type;
    public int msr_read_track_error;
    public String msr_track1;
    public String msr_track2;
    public String msr_track3;
    private String displayCardNo;
    private int cardLength;

    /**
     * Raw track bytes. Only the first msr_trackN_buf_Len bytes of each array are parcelled, so an
     * array may be longer than its length field. When the length is positive, the array must be at
     * least that long.
     */
    public byte[] msr_track1_buf;
    public byte[] msr_track2_buf;
    public byte[] msr_track3_buf;

    /**
     * These lengths are written before any buffer so the reader knows, for each track, whether a
     * byte array follows and how big to allocate. A value of zero or less means no array is
     * written.
     */
    public int msr_track1_buf_Len;
    public int msr_track2_buf_Len;
    public int msr_track3_buf_Len;

    public IdtechResult(){

    }

    /**
     * Used only by CREATOR; it fills every field from the parcel in write order.
     */
    private IdtechResult(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(msr_read_track_type);
        out.writeInt(msr_read_track_error);
        out.writeString(msr_track1);
        out.writeString(msr_track2);
        out.writeString(msr_track3);
        out.writeString(displayCardNo);
        out.writeInt(cardLength);
        out.writeInt(msr_track1_buf_Len);
        out.writeInt(msr_track2_buf_Len);
        out.writeInt(msr_track3_buf_Len);
        // A buffer is written, as its first length bytes, only when its length is positive, as
        // readFromParcel reads it back.
        if (msr_track1_buf_Len > 0) {
            // Example: a 40-byte track-1 array with length 37 writes only bytes 0 to 36, and the
            // receiver gets a 37-byte array.
            out.writeByteArray(msr_track1_buf, 0, msr_track1_buf_Len);
        }
        if (msr_track2_buf_Len > 0) {
            out.writeByteArray(msr_track2_buf, 0, msr_track2_buf_Len);
        }
        if (msr_track3_buf_Len > 0) {
            out.writeByteArray(msr_track3_buf, 0, msr_track3_buf_Len);
        }

    }

    public void readFromParcel(Parcel in) {
        msr_read_track_type = in.readInt();
        msr_read_track_error = in.readInt();
        msr_track1 = in.readString();
        msr_track2 = in.readString();
        msr_track3 = in.readString();
        displayCardNo = in.readString();
        cardLength = in.readInt();
        msr_track1_buf_Len = in.readInt();
        msr_track2_buf_Len = in.readInt();
        msr_track3_buf_Len = in.readInt();
        // readByteArray needs a destination sized exactly to the written count, which is why each
        // array is allocated from the length just read. A length of zero or less leaves the field
        // as it was, which is null on an object built by CREATOR.
        if (msr_track1_buf_Len > 0) {
            msr_track1_buf = new byte[msr_track1_buf_Len];
            in.readByteArray(msr_track1_buf);
        }
        if (msr_track2_buf_Len > 0) {
            msr_track2_buf = new byte[msr_track2_buf_Len];
            in.readByteArray(msr_track2_buf);
        }
        if (msr_track3_buf_Len > 0) {
            msr_track3_buf = new byte[msr_track3_buf_Len];
            in.readByteArray(msr_track3_buf);
        }
    }

    public static final Creator<IdtechResult> CREATOR = new Creator<IdtechResult>() {
        @Override
        public IdtechResult createFromParcel(Parcel in) {
            return new IdtechResult(in);
        }

        @Override
        public IdtechResult[] newArray(int size) {
            return new IdtechResult[size];
        }
    };

    public int getMsrReadType() {
        return msr_read_track_type;
    }

    public void setMsrReadType(int msrReadType) {
        msr_read_track_type = msrReadType;
    }

    public int getMsrReadError() {
        return msr_read_track_error;
    }

    public void setMsrReadError(int msrReadError) {
        msr_read_track_error = msrReadError;
    }

    public String getMsrTrack1() {
        return msr_track1;
    }

    public void setMsrTrack1(String msrTrack1) {
        msr_track1 = msrTrack1;
    }

    public String getMsrTrack2() {
        return msr_track2;
    }

    public void setMsrTrack2(String msrTrack2) {
        msr_track2 = msrTrack2;
    }

    public String getMsrTrack3() {
        return msr_track3;
    }

    public void setMsrTrack3(String msrTrack3) {
        msr_track3 = msrTrack3;
    }

    public String getDisplayCardNo() {
        return displayCardNo;
    }

    public void setDisplayCardNo(String displayCardNo) {
        this.displayCardNo = displayCardNo;
    }

    public int getCardLength() {
        return cardLength;
    }

    public void setCardLength(int cardLength) {
        this.cardLength = cardLength;
    }

    /**
     * Does not update the matching length, so setMsrTrackNBufLen must also be called, or the array
     * is not parcelled, or only partly.
     */
    public void setMsrTrack1Buf(byte[] buf) {
        msr_track1_buf = buf;
    }

    public void setMsrTrack2Buf(byte[] buf) {
        msr_track2_buf = buf;
    }

    public void setMsrTrack3Buf(byte[] buf) {
        msr_track3_buf = buf;
    }

    public byte[] getMsrTrack1Buf() {
        return msr_track1_buf;
    }

    public byte[] getMsrTrack2Buf() {
        return msr_track2_buf;
    }

    public byte[] getMsrTrack3Buf() {
        return msr_track3_buf;
    }

    public void setMsrTrack1BufLen(int len) {
        msr_track1_buf_Len = len;
    }

    public void setMsrTrack2BufLen(int len) {
        msr_track2_buf_Len = len;
    }

    public void setMsrTrack3BufLen(int len) {
        msr_track3_buf_Len = len;
    }

    public int getMsrTrack1BufLen() {
        return msr_track1_buf_Len;
    }

    public int getMsrTrack2BufLen() {
        return msr_track2_buf_Len;
    }

    public int getMsrTrack3BufLen() {
        return msr_track3_buf_Len;
    }
}

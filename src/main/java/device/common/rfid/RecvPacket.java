/*
 * Parcelable wrapper of one raw byte array. writeToParcel writes the array, and CREATOR reads it
 * back through the private constructor. Both sides must therefore use the byte-array calls in the
 * same order.
 */
package device.common.rfid;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A packet received from the RFID module, carried to IRFIDCallback.onNotifyReceivedPacket as
 * its raw bytes.
 */
public class RecvPacket implements Parcelable {
    private final byte[] mData;

    private RecvPacket(Parcel in) {
        // createByteArray returns null when a null array was written, so mData may be null here.
        mData = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(mData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecvPacket> CREATOR = new Creator<RecvPacket>() {
        @Override
        public RecvPacket createFromParcel(Parcel in) {
            return new RecvPacket(in);
        }

        @Override
        public RecvPacket[] newArray(int size) {
            return new RecvPacket[size];
        }
    };
}

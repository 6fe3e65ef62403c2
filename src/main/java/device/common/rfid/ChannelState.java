/*
 * Pairs a channel index with an int enable flag and parcels both as two ints, index first.
 * readFromParcel, called by CREATOR through the private constructor, reads them back in that
 * order, so the two methods must change together.
 */
package device.common.rfid;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelState implements Parcelable {
    public int channelIndex;
    public int enable;

    public ChannelState() {

    }

    private ChannelState(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(channelIndex);
        out.writeInt(enable);
    }

    public void readFromParcel(Parcel in) {
        channelIndex = in.readInt();
        enable = in.readInt();
    }

    public static final Creator<ChannelState> CREATOR = new Creator<ChannelState>() {
        @Override
        public ChannelState createFromParcel(Parcel in) {
            return new ChannelState(in);
        }

        @Override
        public ChannelState[] newArray(int size) {
            return new ChannelState[size];
        }
    };
}

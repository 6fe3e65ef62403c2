/*
 * Holds a send target (a protocol code, a port and an IP address string) and carries it across
 * processes as a Parcelable. writeToParcel writes the two ints and then the string.
 * readFromParcel, which CREATOR also uses through the private constructor, reads them back in that
 * exact order.
 */
package device.common;

import android.os.Parcel;
import android.os.Parcelable;

public class SendConfig implements Parcelable {

    public int protocol;
    public int port;
    public String ipAddr;

    public SendConfig() {

    }

    private SendConfig(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(protocol);
        out.writeInt(port);
        out.writeString(ipAddr);
    }

    public void readFromParcel(Parcel in) {
        protocol = in.readInt();
        port = in.readInt();
        ipAddr = in.readString();
    }

    public static final Creator<SendConfig> CREATOR = new Creator<SendConfig>() {
        @Override
        public SendConfig createFromParcel(Parcel in) {
            return new SendConfig(in);
        }

        @Override
        public SendConfig[] newArray(int size) {
            return new SendConfig[size];
        }
    };
}

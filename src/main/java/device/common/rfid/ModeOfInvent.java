/*
 * Holds three int settings (single, select and timeout) and parcels them as three ints in that
 * order. readFromParcel, which CREATOR reaches through the private constructor, reads them back in
 * the same order. Adding a field means adding it at the same position in both methods.
 */
package device.common.rfid;

import android.os.Parcel;
import android.os.Parcelable;

public class ModeOfInvent implements Parcelable {

    public int single;
    public int select;
    public int timeout;

    public ModeOfInvent() {

    }

    private ModeOfInvent(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(single);
        out.writeInt(select);
        out.writeInt(timeout);
    }

    public void readFromParcel(Parcel in) {
        single = in.readInt();
        select = in.readInt();
        timeout = in.readInt();
    }

    public static final Creator<ModeOfInvent> CREATOR = new Creator<ModeOfInvent>() {
        @Override
        public ModeOfInvent createFromParcel(Parcel in) {
            return new ModeOfInvent(in);
        }

        @Override
        public ModeOfInvent[] newArray(int size) {
            return new ModeOfInvent[size];
        }
    };
}

/*
 * Carries two int values, time and rssi, across Android Parcel boundaries. writeToParcel and
 * readFromParcel use the same field order, and CREATOR rebuilds instances through the private
 * Parcel constructor.
 */
package device.common.rfid;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportFormatOfInvent implements Parcelable {
	public int time;
	public int rssi;

	public ReportFormatOfInvent() {
	}

	/**
	 * Reads time and then rssi, the order writeToParcel wrote them; swapping either side would
	 * exchange the two values.
	 */
	public void readFromParcel(Parcel in) {
		this.time = in.readInt();
		this.rssi = in.readInt();
	}

	private ReportFormatOfInvent(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.time);
		dest.writeInt(this.rssi);
	}

	public static final Parcelable.Creator<ReportFormatOfInvent> CREATOR = new Parcelable.Creator<ReportFormatOfInvent>() {
		@Override
		public ReportFormatOfInvent createFromParcel(Parcel in) {
			return new ReportFormatOfInvent(in);
		}

		@Override
		public ReportFormatOfInvent[] newArray(int size) {
			return new ReportFormatOfInvent[size];
		}
	};
}

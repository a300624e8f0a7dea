/*
 * A parcelable record of one notification: its name, overlap percent and frequency in minutes.
 * writeToParcel and createFromParcel must keep the same order, name, then overlap, then frequency;
 * Java evaluates constructor arguments left to right, so the two ints come back in the order they
 * were written.
 */
package edu.valdezo.ssec.librealearth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A notification as NotificationDialog collects it: a name, the overlap percent and the frequency
 * in minutes.
 */
public class Notification implements Parcelable {

	private final String name;
	private final int overlapPercent;
	private final int frequencyMinutes;

	public Notification(String name, int overlapPercent, int frequencyMinutes) {
		this.name = name;
		this.overlapPercent = overlapPercent;
		this.frequencyMinutes = frequencyMinutes;
	}

	public String getName() {
		return name;
	}

	/** The name, as a list of notifications shows it. */
	@Override
	public String toString() {
		return name;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no special contents to report.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
		out.writeInt(overlapPercent);
		out.writeInt(frequencyMinutes);
	}

	public static final Parcelable.Creator<Notification> CREATOR = new Parcelable.Creator<Notification>() {
		public Notification createFromParcel(Parcel in) {
			return new Notification(in.readString(), in.readInt(), in.readInt());
		}

		public Notification[] newArray(int size) {
			return new Notification[size];
		}
	};
}

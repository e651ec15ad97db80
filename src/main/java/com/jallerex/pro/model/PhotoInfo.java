/*
 * Holds an image's media store id and file path and carries them across a Parcel. writeToParcel
 * writes the id and then the path, and the Parcel constructor reads them back in that same order,
 * so the two must change together.
 */
package com.jallerex.pro.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of the device's media store.
 */
public class PhotoInfo implements Parcelable {

	private int photoId;
	private String path;

	public PhotoInfo(int photoId, String path) {
		this.photoId = photoId;
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(this.photoId);
		parcel.writeString(this.path);
	}

	protected PhotoInfo(Parcel parcel) {
		this.photoId = parcel.readInt();
		this.path = parcel.readString();
	}

	public static final Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>() {
		@Override
		public PhotoInfo createFromParcel(Parcel parcel) {
			return new PhotoInfo(parcel);
		}

		@Override
		public PhotoInfo[] newArray(int i) {
			return new PhotoInfo[i];
		}
	};
}

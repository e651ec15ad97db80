/*
 * Holds a photo bucket's id, its name and its list of PhotoInfo, and can be passed in a Parcel.
 * writeToParcel writes the id, the name and the list in that order, and the Parcel constructor
 * reads them back in the same order. Android uses CREATOR to rebuild instances and arrays from a
 * Parcel.
 */
package com.jallerex.pro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PhotoFolderInfo implements Parcelable {

	private int bucketId;
	private String bucketName;
	/**
	 * Kept by reference: getList returns this same list, so changes made by a caller show through
	 * here.
	 */
	private ArrayList<PhotoInfo> list;
	
	public int getBucketId() {
		return bucketId;
	}

	public String getBucketName() {
		return bucketName;
	}

	public ArrayList<PhotoInfo> getList() {
		return list;
	}

	public void setBucketId(int bucketId) {
		this.bucketId = bucketId;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public void setList(ArrayList<PhotoInfo> list) {
		this.list = list;
	}

	/**
	 * The list stays null until setList is called.
	 */
	public PhotoFolderInfo(int bucketId, String bucketName){
		this.bucketId = bucketId;
		this.bucketName = bucketName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(this.bucketId);
		parcel.writeString(this.bucketName);
		// A null list is written as null and comes back as null when the object is rebuilt.
		parcel.writeTypedList(this.list);
	}

	protected PhotoFolderInfo(Parcel parcel) {

		this.bucketId = parcel.readInt();
		this.bucketName = parcel.readString();
		// The list's elements are rebuilt with PhotoInfo.CREATOR, so PhotoInfo must write and read
		// its own fields in a matching order.
		this.list = parcel.createTypedArrayList(PhotoInfo.CREATOR);

	}

	public static final Creator<PhotoFolderInfo> CREATOR = new Creator<PhotoFolderInfo>() {
		@Override
		public PhotoFolderInfo createFromParcel(Parcel parcel) {
			return new PhotoFolderInfo(parcel);
		}

		@Override
		public PhotoFolderInfo[] newArray(int i) {
			return new PhotoFolderInfo[i];
		}
	};
}

/*
 * Carries an advertisement's picture, link and title across a Parcel, writing and reading the
 * three strings in the same order: title, actPic, url.
 */
package com.king.stone.vicescreen.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 外屏广告数据
 */
public class AD implements Parcelable {

	public String actPic;
	public String url;
	public String title;

	/**
	 * The read order must match writeToParcel exactly, or the fields come back swapped.
	 */
	protected AD(Parcel in) {
		title = in.readString();
		actPic = in.readString();
		url = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(actPic);
		dest.writeString(url);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<AD> CREATOR = new Creator<AD>() {
		@Override
		public AD createFromParcel(Parcel in) {
			return new AD(in);
		}

		@Override
		public AD[] newArray(int size) {
			return new AD[size];
		}
	};
}

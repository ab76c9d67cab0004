/*
 * Carries a start and end index for paging, with Gson field names given by annotation. It
 * implements Parcelable so it can be written to a Parcel and rebuilt from one.
 */
package com.jaltatia.mobile.leviathan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 描述:分页信息
 *
 */
public class PageInfo implements Parcelable {

	/**
	 * 开始索引
	 */
	@SerializedName("startIndex")
	public int startIndex;
	/**
	 * 结束索引
	 */
	@SerializedName("endIndex")
	public int endIndex;

	public PageInfo(int startIndex, int endIndex) {
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(startIndex);
		dest.writeInt(endIndex);
	}

	public static final Creator<PageInfo> CREATOR = new Creator<PageInfo>() {

		@Override
		public PageInfo[] newArray(int size) {
			return new PageInfo[size];
		}

		@Override
		public PageInfo createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the first readInt becomes startIndex.
			// This matches the write order in writeToParcel.
			return new PageInfo(source.readInt(), source.readInt());
		}
	};

}

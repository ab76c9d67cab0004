/*
 * A String-to-String HashMap that can be put in a Parcel. writeToParcel writes the whole map with
 * writeMap, and the creator fills a fresh empty map with readMap. The four constructors only pass
 * their arguments on to HashMap's.
 */
package com.jaltatia.mobile.leviathan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class ResultMap extends HashMap<String, String> implements Parcelable {

	public ResultMap() {
		super();
	}

	public ResultMap(int capacity) {
		super(capacity);
	}

	public ResultMap(int capacity, float loadFactor) {
		super(capacity, loadFactor);
	}

	public ResultMap(Map<? extends String, ? extends String> m) {
		super(m);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeMap(this);
	}

	public static final Parcelable.Creator<ResultMap>	CREATOR	= new Parcelable.Creator<ResultMap>() {
																	public ResultMap createFromParcel(Parcel in) {
																		ResultMap rm = new ResultMap();
																		// readMap adds the parcel's entries into rm, using
																		// ResultMap's class loader to read them.
																		in.readMap(rm,ResultMap.class.getClassLoader());
																		return rm;
																	}

																	public ResultMap[] newArray(int size) {
																		return new ResultMap[size];
																	}
																};
}

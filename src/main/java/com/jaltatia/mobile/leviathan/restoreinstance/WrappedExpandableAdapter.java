package com.jaltatia.mobile.leviathan.restoreinstance;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.widget.ExpandableListAdapter;

import com.jaltatia.mobile.leviathan.application.BaseApplication;

import java.lang.reflect.Constructor;

class WrappedExpandableAdapter implements Parcelable {
	private Class<?> mClass;
	private ExpandableListAdapter mAdapter;

	@SuppressWarnings("unused")
	private WrappedExpandableAdapter() {
	}
	
	public WrappedExpandableAdapter(ExpandableListAdapter adapter) {
		// adapter must not be null.
		mClass = adapter.getClass();
		this.mAdapter = adapter;
	}

	public ExpandableListAdapter getAdapter() {
		return mAdapter;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(mClass);
		Bundle bundle = new Bundle();
		Util.save2State(this, bundle);
		dest.writeBundle(bundle);
	}
	
	public static final Creator<WrappedExpandableAdapter> CREATOR = new Creator<WrappedExpandableAdapter>() {
		@Override
		public WrappedExpandableAdapter[] newArray(int size) {
			return new WrappedExpandableAdapter[size];
		}
		
		@Override
		public WrappedExpandableAdapter createFromParcel(Parcel source) {
			WrappedExpandableAdapter wa = new WrappedExpandableAdapter();
			wa.mClass = (Class<?>) source.readSerializable();
			Bundle bundle = source.readBundle();
			try {
				// Needs a public no-argument constructor; otherwise the exception is caught below
				// and getAdapter returns null.
				Constructor<?> constructor = wa.mClass.getConstructor();
				wa.mAdapter = (ExpandableListAdapter) constructor.newInstance();
				Util.loadFromState(wa.mAdapter, bundle);
			} catch (Exception e) {
				Log.e(BaseApplication.TAG, "create WrappedExpandableAdapter failed.", e);
			}
			return wa;
		}
	};
}

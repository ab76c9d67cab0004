/*
 * Wraps a list Adapter so it can travel in a Parcel, holding the adapter inside a
 * HeaderViewListAdapter rather than the wrapper itself. Writing puts the recorded class, then a
 * bundle of this object's fields; reading fills a fresh instance from that bundle through
 * loadFromState, which takes both fields since each carries @Restore.
 */
package com.jaltatia.mobile.leviathan.restoreinstance;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;

import com.jaltatia.mobile.leviathan.restoreinstance.annotation.Restore;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.RestoreInstanceState;

@RestoreInstanceState
class WrappedAdapter implements Parcelable{
	@Restore private Adapter mAdapter;
	@Restore private Class<?> mClass;
	
	@SuppressWarnings("unused")
	private WrappedAdapter() {
	}
	
	public WrappedAdapter(Adapter adapter) {
		if (adapter instanceof HeaderViewListAdapter) {
			this.mAdapter = ((HeaderViewListAdapter)adapter).getWrappedAdapter();
		} else {
			this.mAdapter = adapter;
		}
		// Taken from the argument, so for a HeaderViewListAdapter it names the wrapper while
		// mAdapter holds the adapter inside; adapter must not be null.
		mClass = adapter.getClass();
	}
	
	public Adapter getAdapter() {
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
		Util.save2StateWithoutRI(this, bundle);
		dest.writeBundle(bundle);
	}
	
	public static final Creator<WrappedAdapter> CREATOR = new Creator<WrappedAdapter>() {
		@Override
		public WrappedAdapter[] newArray(int size) {
			return new WrappedAdapter[size];
		}
		
		@Override
		public WrappedAdapter createFromParcel(Parcel source) {
			WrappedAdapter wa = new WrappedAdapter();
			wa.mClass = (Class<?>) source.readSerializable();
			Bundle bundle = source.readBundle();
			// Lets classes stored in the bundle resolve through this app's class loader.
			bundle.setClassLoader(WrappedAdapter.class.getClassLoader());
			Util.loadFromState(wa, bundle);
			return wa;
		}
	};
}

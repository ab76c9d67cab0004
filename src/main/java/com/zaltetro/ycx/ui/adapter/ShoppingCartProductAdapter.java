/*
 * Base adapter for one type's product list in the cart. It keeps the products, a selection set and
 * an edit flag, and leaves row drawing to subclasses. The cart adapters load products with addAll
 * and drive setEdit, selectAll and cancelSelectAll from the header controls, and each of these
 * calls redraws. Subclasses query isSelect and can change the data through addSelect, removeSelect
 * and delete.
 */
package com.zaltetro.ycx.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.jaltatia.mobile.leviathan.entity.PSProductInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Deprecated
public abstract class ShoppingCartProductAdapter extends BaseAdapter {
	
	/**
	 * All rows share one view type, chosen by the edit flag. Declaring two types keeps recycled
	 * views apart, so a view built in one mode is not reused in the other.
	 */
	public static final int TYPE_EDIT = 0x0;
	public static final int TYPE_NO_EDIT = 0x1;
	
	protected LayoutInflater mLayoutInflater;
	protected Context mContext;
	private List<PSProductInfo> mPsProductInfos;
	private boolean mIsEdit;
	private Set<PSProductInfo> mSelctInfos;
	
	
	public ShoppingCartProductAdapter(Context context) {
		mPsProductInfos = new ArrayList<>();
		mSelctInfos = new HashSet<>();
		
		mIsEdit = false;
		
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}
	
	public void addAll(List<PSProductInfo> list) {
		mPsProductInfos.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mIsEdit ? TYPE_EDIT : TYPE_NO_EDIT;
	}
	
	public void setEdit(boolean edit) {
		mIsEdit = edit;
		notifyDataSetChanged();
	}
	
	public void selectAll() {
		mSelctInfos.clear();
		mSelctInfos.addAll(mPsProductInfos);
		notifyDataSetChanged();
	}
	
	public void cancelSelectAll() {
		mSelctInfos.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Unlike selectAll and cancelSelectAll, addSelect and removeSelect do not call
	 * notifyDataSetChanged.
	 */
	protected void addSelect(PSProductInfo psProductInfo) {
		mSelctInfos.add(psProductInfo);
	}
	
	protected void removeSelect(PSProductInfo psProductInfo) {
		mSelctInfos.remove(psProductInfo);
	}
	
	protected void delete(PSProductInfo psProductInfo) {
		mPsProductInfos.remove(psProductInfo);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mPsProductInfos.size();
	}
	
	protected boolean isSelect(PSProductInfo psProductInfo) {
		return mSelctInfos.contains(psProductInfo);
	}

	@Override
	public PSProductInfo getItem(int position) {
		return mPsProductInfos.isEmpty() ? null : mPsProductInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
}

/*
 * Shows the same type-grouped cart as a ListView adapter, with one header row per product type and
 * a nested list of its products. It keeps no per-type state: getView builds a new repair or common
 * product adapter each time a row is drawn, and the header controls act only on that adapter.
 * getCount prunes types with no products, and getView relies on that pruning when it reads the
 * first product.
 */
package com.zaltetro.ycx.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.zaltetro.ycx.EConstant;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class ShoppingCartAdapter2 extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private Map<String, List<PSProductInfo>> mGoods;
	private List<String> mTypes;
	
	public ShoppingCartAdapter2(Context context) {
		mGoods = new HashMap<>();
		mTypes = new ArrayList<>();
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Ignores null or empty input. Otherwise a present type's list is replaced, and the keys are
	 * appended after the existing entries of mTypes.
	 */
	public void addAll(Map<String, List<PSProductInfo>> goods) {
		if (goods == null || goods.isEmpty()) {
			return;
		}
		
		mGoods.putAll(goods);
		mTypes.addAll(goods.keySet());
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Drop types that have no products left
		for (int i = 0; i < mTypes.size(); i++) {
			String type = mTypes.get(i);
			List<PSProductInfo> productInfos = mGoods.get(type);
			if (productInfos == null || productInfos.isEmpty()) {
				mGoods.remove(type);
				mTypes.remove(type);
				// Removal shifts the next type into index i, so i steps back. For example, [A, B,
				// C] with B empty ends as [A, C], and C is still checked.
				i--;
			}
		}
		
		
		return mTypes.size();
	}

	@Override
	public String getItem(int position) {
		// Returns null only when the list is empty; an out-of-range position on a non-empty list
		// throws.
		return mTypes.isEmpty() ? null : mTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShoppingCartHolder holder;
		// The holder is stored as the row's tag, so views are looked up only when a row is first
		// inflated.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.layout_item_shopping_cart_headview, null);
			holder = new ShoppingCartHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ShoppingCartHolder) convertView.getTag();
		}
		
		String type = mTypes.get(position);
		List<PSProductInfo> productInfos = mGoods.get(type);
		// getCount has dropped types without products, so the first product names the type, as in
		// ShoppingCartAdapter3.
		holder.tvHeaderType.setText(productInfos.get(0).getTypeName());
		
		// A fresh adapter is built on every call, so selection and edit mode set from the header
		// last only until the row is drawn again.
		ShoppingCartProductAdapter adapter;
		if (isRepaire(type)) {
			adapter = new ShoppingCartProductRepairAdapter(mContext);
			adapter.addAll(productInfos);
		} else {
			adapter = new ShoppingCartProductCommonAdapter(mContext);
			adapter.addAll(productInfos);
		}
		holder.listView.setAdapter(adapter);
		
		final ShoppingCartProductAdapter productAdapter = adapter;
		// Setting a listener replaces the one a reused row carried, so the controls act on this
		// row's new adapter.
		holder.cbHeaderSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					productAdapter.selectAll();
				} else {
					productAdapter.cancelSelectAll();
				}
			}
		});
		
		holder.tbEdit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					productAdapter.setEdit(true);
				} else {
					productAdapter.setEdit(false);
				}
			}
		});
		
		return convertView;
	}
	
	// The type description has the form "x-y"; y == 1 marks a repair type
	private boolean isRepaire(String type) {
		// Parses the description the same way as ShoppingCartAdapter. It throws when the
		// description lacks "-" or its second part is not a number, and it returns false when the
		// description is null or empty.
		String des = EConstant.getTypeDes(mContext, type);
		if (!TextUtils.isEmpty(des)) {
			String[] splits = des.split("-");
			int value = Integer.parseInt(splits[1]);
			return value == 1;
		} else {
			return String.valueOf(2).equals(des);
		}
	}
	
	/**
	 * The fields are filled by ButterKnife in the constructor.
	 */
	public static class ShoppingCartHolder {

		@Bind(R.id.cb_header_select)
		CheckBox cbHeaderSelect;
		@Bind(R.id.tv_header_type)
		TextView tvHeaderType;
		@Bind(R.id.tv_header_description)
		TextView tvHeaderDescription;
		@Bind(R.id.tb_edit)
		ToggleButton tbEdit;
		@Bind(R.id.listView)
		MyListView listView;
		
		public ShoppingCartHolder(View itemView) {
			ButterKnife.bind(this, itemView);
		}	
	}
}

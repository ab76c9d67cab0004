/*
 * Shows a shopping cart grouped by product type in a RecyclerView, with one header row per type
 * and a nested list of that type's products. addAll merges type-to-products maps, and getItemCount
 * prunes types whose list is null or empty. onBindViewHolder builds or reuses a per-type product
 * adapter, a repair or a common one chosen from the type's description. The header check box and
 * edit toggle push select-all and edit mode into that adapter and record them in per-type state,
 * which a later bind of the same type restores.
 */
package com.zaltetro.ycx.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
public class ShoppingCartAdapter extends RecyclerView.Adapter<ShoppingCartAdapter.ShoppingCartHolder> {

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private Map<String, List<PSProductInfo>> mGoods;
	private List<String> mTypes;
	/**
	 * Per-type row state is kept here, not in the holder, so a type's product adapter, select-all
	 * flag and edit flag survive holder recycling. An entry is created on the first bind of its
	 * type and is dropped when addAll supplies a new list for that type.
	 */
	private Map<String, ShoppingCartState> mShoppingCartStateMap;
	
	public ShoppingCartAdapter(Context context) {
		mGoods = new HashMap<>();
		mTypes = new ArrayList<>();
		mShoppingCartStateMap = new HashMap<>();
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Ignores null or empty input. Otherwise a type already in mGoods has its list replaced, and
	 * the keys are appended to mTypes in the iteration order of goods.
	 */
	public void addAll(Map<String, List<PSProductInfo>> goods) {
		if (goods == null || goods.isEmpty()) {
			return;
		}
		
		// This must run before the bind that follows notifyDataSetChanged, or that bind would
		// reuse an adapter that still holds the old products.
		mShoppingCartStateMap.keySet().removeAll(goods.keySet());
		mGoods.putAll(goods);
		mTypes.addAll(goods.keySet());
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemCount() {
		// Drop types that have no products left
		for (int i = 0; i < mTypes.size(); i++) {
			String type = mTypes.get(i);
			List<PSProductInfo> productInfos = mGoods.get(type);
			if (productInfos == null || productInfos.isEmpty()) {
				mGoods.remove(type);
				mTypes.remove(type);
				// Removal shifts the next type down into index i, so i steps back to check it. For
				// [A, B, C] with B empty, B is removed at i = 1, i returns to 1 after the
				// increment, and C is checked.
				i--;
			}
		}
		return mTypes.size();
	}

	@Override
	public ShoppingCartHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mLayoutInflater.inflate(R.layout.layout_item_shopping_cart_headview, null);
		return new ShoppingCartHolder(view);
	}
	
	// The type description has the form "x-y"; y == 1 marks a repair type
	private boolean isRepaire(String type) {
		// For example, "a-1" splits into ["a", "1"] and gives true. A description without "-"
		// throws ArrayIndexOutOfBoundsException, and a non-numeric second part throws
		// NumberFormatException. A null or empty description gives false, since "2" cannot equal
		// it.
		String des = EConstant.getTypeDes(mContext, type);
		if (!TextUtils.isEmpty(des)) {
			String[] splits = des.split("-");
			int value = Integer.parseInt(splits[1]);
			return value == 1;
		} else {
			return String.valueOf(2).equals(des);
		}
	}

	@Override
	public void onBindViewHolder(ShoppingCartHolder holder, int position) {
		final String type = mTypes.get(position);
		List<PSProductInfo> productInfos = mGoods.get(type);
		
		// A saved state means this type was bound before, possibly in another holder. Its adapter
		// still holds the products, so only the flags are reapplied.
		ShoppingCartState state = mShoppingCartStateMap.get(type);
		ShoppingCartProductAdapter adapter;
		boolean allSelect = false;
		boolean isEdit = false;
		if (state != null) {
			adapter = state.getAdapter();
			allSelect = state.isAllSelect();
			isEdit = state.isEdit();
			
			adapter.setEdit(isEdit);
			if (allSelect) {
				adapter.selectAll();
			}
		} else {
			state = new ShoppingCartState();
			
			// On the first bind of a type, the description picks the adapter subclass, and that
			// adapter copies productInfos into its own list.
			if (isRepaire(type)) {
				adapter = new ShoppingCartProductRepairAdapter(mContext);
				adapter.addAll(productInfos);
			} else {
				adapter = new ShoppingCartProductCommonAdapter(mContext);
				adapter.addAll(productInfos);
			}
			state.setAdapter(adapter);
			mShoppingCartStateMap.put(type, state);
		}
		
		holder.listView.setAdapter(adapter);
		// The listeners are cleared before setChecked because a recycled holder still carries
		// listeners tied to its previous type. Firing them would write this row's values into that
		// type's state.
		holder.cbHeaderSelect.setOnCheckedChangeListener(null);
		holder.tbEdit.setOnCheckedChangeListener(null);
		holder.cbHeaderSelect.setChecked(allSelect);
		holder.tbEdit.setChecked(isEdit);
		
		final ShoppingCartProductAdapter productAdapter = adapter;
		holder.cbHeaderSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ShoppingCartState state = mShoppingCartStateMap.get(type);
				state.setAllSelect(isChecked);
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
				ShoppingCartState state = mShoppingCartStateMap.get(type);
				state.setEdit(isChecked);
				
				if (isChecked) {
					productAdapter.setEdit(true);
				} else {
					productAdapter.setEdit(false);
				}
			}
		});
	}
	
	
	public static class ShoppingCartState {
		private ShoppingCartProductAdapter adapter;
		private boolean edit;
		private boolean allSelect;
		
		public ShoppingCartProductAdapter getAdapter() {
			return adapter;
		}

		public void setAdapter(ShoppingCartProductAdapter adapter) {
			this.adapter = adapter;
		}
		
		public boolean isEdit() {
			return edit;
		}

		public void setEdit(boolean edit) {
			this.edit = edit;
		}

		public boolean isAllSelect() {
			return allSelect;
		}

		public void setAllSelect(boolean allSelect) {
			this.allSelect = allSelect;
		}
	}
	
	public static class ShoppingCartHolder extends RecyclerView.ViewHolder {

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
			super(itemView);
			
			ButterKnife.bind(this, itemView);
		}	
	}
}

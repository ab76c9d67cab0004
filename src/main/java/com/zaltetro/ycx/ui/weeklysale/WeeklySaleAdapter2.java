/*
 * Shows SaleGoods through RecyclerArrayAdapter, which holds the data, and gives every row a new
 * WeeklySaleHolder built on the parent, whatever its view type.
 */
package com.zaltetro.ycx.ui.weeklysale;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.zaltetro.ycx.entity.SaleGoods;
import com.zaltetro.ycx.widget.easyrecyclerview.adapter.BaseViewHolder;
import com.zaltetro.ycx.widget.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class WeeklySaleAdapter2 extends RecyclerArrayAdapter<SaleGoods> {

    public WeeklySaleAdapter2(Fragment fragment) {
        super(fragment.getActivity());
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new WeeklySaleHolder(parent);
    }
}

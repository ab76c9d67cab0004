/*
 * Backs a paged RecyclerView of SaleGoods on top of LoadMoreAdapter. The three add methods feed
 * the list, onCreateItemViewHolder and onBindItemViewHolder draw each row, and getBasicCount
 * reports the data size that getItemCount builds on. addFirstLoad and addRefreshResult replace the
 * list, addLoadMoreResult appends to it, and getStart returns the current size as the offset for
 * the next page. Images load through Glide tied to the fragment, and prices and sales counts are
 * formatted with the fragment's string resources.
 */
package com.zaltetro.ycx.ui.weeklysale;

import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.SaleGoods;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.widget.recycler.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class WeeklySaleAdapter extends LoadMoreAdapter {

    /**
     * The only data store: it starts empty and is never replaced, only cleared and refilled.
     */
    private List<SaleGoods> mSaleGoodses = new ArrayList<>();
    private Fragment mFragment;
    private LayoutInflater mLayoutInflater;

    public WeeklySaleAdapter(Fragment fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
        mLayoutInflater = LayoutInflater.from(mFragment.getActivity());
    }
    /**
     * Replaces the whole list, exactly as addRefreshResult does.
     */
    public void addFirstLoad(List<SaleGoods> saleGoodses) {
        mSaleGoodses.clear();
        mSaleGoodses.addAll(saleGoodses);
        notifyDataSetChanged();
    }

    public void addRefreshResult(List<SaleGoods> saleGoodses) {
        mSaleGoodses.clear();
        mSaleGoodses.addAll(saleGoodses);
        notifyDataSetChanged();
    }

    /**
     * Appends without clearing. For example, 20 items plus a page of 10 gives 30, so getStart then
     * returns 30.
     */
    public void addLoadMoreResult(List<SaleGoods> saleGoodses) {
        mSaleGoodses.addAll(saleGoodses);
        notifyDataSetChanged();
    }
    public int getStart() {
        return getBasicCount();
    }

    /**
     * Returns null only when the list is empty; otherwise position must be below the list size.
     */
    private SaleGoods getItem(int position) {
        if (mSaleGoodses.isEmpty()) {
            return null;
        }
        return mSaleGoodses.get(position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout_ attributes on the item layout's root are not
        // resolved against the RecyclerView.
        View view = mLayoutInflater.inflate(R.layout.layout_weekly_sale_item, null);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        SaleGoods saleGoods = getItem(position);
        ViewHolder viewHolder = ((ViewHolder) holder);
        Glide.with(mFragment)
                .load(EUtils.getImageUrl(saleGoods.getLongImgUrl()))
                .fallback(R.drawable.image_background_fallback)
                .error(R.drawable.image_background_error)
                .into(viewHolder.ivPicture);
        viewHolder.tvProductName.setText(Util.checkNullStr(saleGoods.getProductName()));
        // Both prices use the same text_price format string; only the value passed in differs.
        viewHolder.tvOriginalPrice.setText(mFragment.getString(R.string.text_price, saleGoods.getOriginal()));
        viewHolder.tvDiscountPrice.setText(mFragment.getString(R.string.text_price, saleGoods.getDiscount()));
        // setPaintFlags replaces all paint flags with STRIKE_THRU_TEXT_FLAG alone, so the original
        // price is drawn crossed out.
        viewHolder.tvOriginalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.tvSaleNumber.setText(mFragment.getString(R.string.text_sale_number_2, saleGoods.getSales()));
    }

    /**
     * Its fields are filled by ButterKnife.bind in the constructor through
     * WeeklySaleAdapter$ViewHolder$$ViewBinder, so they stay package-visible and non-final.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.iv_picture)
        ImageView ivPicture;
        @Bind(R.id.tv_product_name)
        TextView tvProductName;
        @Bind(R.id.tv_discount_price)
        TextView tvDiscountPrice;
        @Bind(R.id.tv_original_price)
        TextView tvOriginalPrice;
        @Bind(R.id.tv_sale_number)
        TextView tvSaleNumber;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    protected int getBasicCount() {
        return mSaleGoodses.size();
    }

    @Override
    public int getItemCount() {
        // Counts one extra position whenever there is data (for example, 30 items give 31) and
        // none when the list is empty; that extra position has no entry in mSaleGoodses.
        return getBasicCount() == 0 ? 0 : getBasicCount() + 1;
    }
}

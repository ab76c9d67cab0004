/*
 * Supplies the rows of the today-recommend product list. It keeps one in-memory list of SaleGoods,
 * which the fragment replaces on first load or refresh and extends on load more, and it renders
 * each entry into a recycled row view. getStart exposes the current item count so the fragment can
 * ask for the next page from that offset. Taps on a row and on its buy button both go to one
 * OnItemClickListener with the row position, and the fragment turns that position back into an
 * item through getItem.
 */
package com.zaltetro.ycx.ui.recommend;

import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.SaleGoods;
import com.zaltetro.ycx.util.EUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendListAdapter extends BaseAdapter {

    /**
     * Single backing list for all counts and lookups; it is cleared and refilled in place, never
     * reassigned, so the adapter always reads the same list object.
     */
    private List<SaleGoods> mSaleGoodsList = new ArrayList<>(10);
    private Fragment mFragment;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mClickListener;

    public RecommendListAdapter(Fragment fragment){
        mFragment = fragment;
        mLayoutInflater = LayoutInflater.from(mFragment.getActivity());
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mClickListener = listener;
    }

    /**
     * Replaces rather than appends: the list is cleared before adding, so calling it twice leaves
     * only the second batch, and notifyDataSetChanged redraws the rows.
     */
    public void addFirst(List<SaleGoods> saleGoodsList){
        mSaleGoodsList.clear();
        mSaleGoodsList.addAll(saleGoodsList);
        notifyDataSetChanged();
    }

    public void addRefreshResult(List<SaleGoods> saleGoodsList){
        mSaleGoodsList.clear();
        mSaleGoodsList.addAll(saleGoodsList);
        notifyDataSetChanged();
    }

    /**
     * Appends a page after the existing items, so positions already shown keep pointing at the
     * same goods.
     */
    public void addLoadMore(List<SaleGoods> saleGoodsList){
        mSaleGoodsList.addAll(saleGoodsList);
        notifyDataSetChanged();
    }

    /**
     * The offset for the next page equals the number of items held; after one full first page of
     * 10 it returns 10.
     */
    public int getStart(){
        return mSaleGoodsList.size();
    }

    @Override
    public int getCount() {
        return mSaleGoodsList.size();
    }

    @Override
    public SaleGoods getItem(int position) {
        // On an empty list this returns null instead of throwing; otherwise the position must lie
        // within 0..size-1.
        return mSaleGoodsList.isEmpty() ? null : mSaleGoodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A holder is inflated and bound only for a fresh row; a recycled row carries its holder
        // in the tag, so the id lookups are not repeated.
        if(convertView == null){
            convertView = mLayoutInflater.inflate(R.layout.layout_today_recommend_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SaleGoods saleGoods = getItem(position);
        viewHolder.tvTitle.setText(Util.checkNullStr(saleGoods.getProductName()));
        viewHolder.tvText.setText(Util.checkNullStr(saleGoods.getProductDesc()));
        // An entry with no discount shows its product price, and one with a discount shows the
        // discount instead.
        String price = TextUtils.isEmpty(saleGoods.getDiscount()) ? saleGoods.getProductPrice() : saleGoods.getDiscount();
        viewHolder.tvProductPrice.setText(mFragment.getString(R.string.text_price, EUtils.checkFloatNullStr(price)));
        // A recycled row may have hidden the old price for an earlier item, so visibility is set
        // in both branches.
        if(TextUtils.isEmpty(saleGoods.getOriginal())){
            viewHolder.tvProductOldPrice.setVisibility(View.GONE);
        }else {
            viewHolder.tvProductOldPrice.setVisibility(View.VISIBLE);
            viewHolder.tvProductOldPrice.setText(mFragment.getString(R.string.text_price, EUtils.checkFloatNullStr(saleGoods.getOriginal())));
        }
        viewHolder.tvProductOldPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.tvBuyNumber.setText(mFragment.getString(R.string.text_sale_number, EUtils.checkIntNullStr(saleGoods.getSales())));
        Glide.with(mFragment)
                .load(EUtils.getImageUrl(saleGoods.getLongImgUrl()))
                .placeholder(R.drawable.image_background_fallback)
                .fallback(R.drawable.image_background_fallback)
                .error(R.drawable.image_background_error)
                .into(viewHolder.ivPicture);
        // Listeners are replaced on every bind so a recycled row reports its current position, not
        // the one it was created for.
        viewHolder.btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mClickListener != null){
                    mClickListener.click(position);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mClickListener != null){
                    mClickListener.click(position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder{
        @Bind(R.id.tv_title)
        TextView tvTitle;
        @Bind(R.id.tv_text)
        TextView tvText;
        @Bind(R.id.iv_picture)
        ImageView ivPicture;
        @Bind(R.id.tv_product_price)
        TextView tvProductPrice;
        @Bind(R.id.tv_product_old_price)
        TextView tvProductOldPrice;
        @Bind(R.id.tv_buy_number)
        TextView tvBuyNumber;
        @Bind(R.id.btn_buy)
        Button btnBuy;

        ViewHolder(View view){
            ButterKnife.bind(this, view);
        }
    }

    public interface OnItemClickListener {
        void click(int position);
    }
}

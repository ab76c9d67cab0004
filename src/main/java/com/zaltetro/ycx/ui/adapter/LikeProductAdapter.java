/*
 * Shows a list of recommended products. Each row has a picture that may carry a discount label,
 * the name, a current price, a struck-through original price and the sales count. addAll replaces
 * the whole list and redraws. getView recycles rows through a tagged ViewHolder, loads the picture
 * with Glide tied to the fragment, and fills the text through the fragment's string resources.
 */
package com.zaltetro.ycx.ui.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.SaleGoods;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.util.FormatUtils;
import com.zaltetro.ycx.widget.lable.LabelImageView;

import java.util.ArrayList;
import java.util.List;

public class LikeProductAdapter extends BaseAdapter {

    private List<SaleGoods> mProductLikes = new ArrayList<>();
    private Fragment mFragment;
    private LayoutInflater mLayoutInflater;

    public LikeProductAdapter(Fragment fragment) {
        mFragment = fragment;
        mLayoutInflater = LayoutInflater.from(fragment.getContext());
    }

    /**
     * Clears first, so each call replaces the list instead of appending to it.
     */
    public void addAll(List<SaleGoods> productLikes) {
        mProductLikes.clear();
        mProductLikes.addAll(productLikes);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mProductLikes.size();
    }

    @Override
    public SaleGoods getItem(int position) {
        // Returns null only for an empty list; getView reads the item without a null check, so
        // positions must stay within getCount.
        return mProductLikes.isEmpty() ? null : mProductLikes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        @Bind(R.id.iv_picture)
        LabelImageView ivPicture;
        @Bind(R.id.tv_product_name)
        TextView tvProductName;
        @Bind(R.id.tv_discount_price)
        TextView tvDiscountPrice;
        @Bind(R.id.tv_original_price)
        TextView tvOriginalPrice;
        @Bind(R.id.tv_sale_number)
        TextView tvSaleNumber;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_recommend_product_item, null);
            // Set only when a row is inflated; recycled rows keep the white background from that
            // first pass.
            convertView.setBackgroundColor(Color.WHITE);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SaleGoods info = getItem(position);

        // A null or empty discount hides the label; otherwise the label shows the discount in
        // money format inside the text_discount string.
        if (TextUtils.isEmpty(info.getDiscount())) {
            holder.ivPicture.setLabelVisual(false);
        } else {
            holder.ivPicture.setLabelVisual(true);
            holder.ivPicture.setLabelText(mFragment.getString(R.string.text_discount, FormatUtils.getMoneyFormat(info.getDiscount())));
        }

        // Passing the fragment ties the request to its lifecycle; the fallback drawable is shown
        // for a null model and the error drawable when loading fails.
        Glide.with(mFragment)
                .load(EUtils.getImageUrl(info.getShowImgUrl()))
                .fallback(R.drawable.image_background_fallback)
                .error(R.drawable.image_background_error)
                .into(holder.ivPicture);
        holder.tvProductName.setText(Util.checkNullStr(info.getProductName()));
        String productPrice = info.getProductPrice();
        holder.tvOriginalPrice.setText(mFragment.getString(R.string.text_price, EUtils.checkFloatNullStr(info.getOriginal())));
        // An empty original price hides the struck-through view entirely.
        if (TextUtils.isEmpty(info.getOriginal())) {
            holder.tvOriginalPrice.setVisibility(View.GONE);
        } else {
            holder.tvOriginalPrice.setVisibility(View.VISIBLE);
            holder.tvDiscountPrice.setVisibility(View.VISIBLE);
            holder.tvDiscountPrice.setText(mFragment.getString(R.string.text_price, EUtils.checkFloatNullStr(info.getProductPrice())));
        }
        // Set after the branch, so on every row the discount view ends up showing this unformatted
        // productPrice.
        holder.tvDiscountPrice.setText(mFragment.getString(R.string.text_price, productPrice));
        // setPaintFlags replaces all of the view's paint flags with the strike-through flag alone.
        holder.tvOriginalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The sales value is passed unchanged into text_sale_number_2.
        holder.tvSaleNumber.setText(mFragment.getString(R.string.text_sale_number_2, info.getSales()));

        return convertView;
    }
}

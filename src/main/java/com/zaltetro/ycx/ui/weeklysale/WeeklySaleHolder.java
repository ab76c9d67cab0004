/*
 * Binds one SaleGoods item to a grid cell: a discount label over the image, the product name, the
 * current price and the struck-through original price, and the sales count. The views are looked
 * up once in the constructor and reused on each setData call as the adapter recycles the holder.
 */
package com.zaltetro.ycx.ui.weeklysale;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.SaleGoods;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.util.FormatUtils;
import com.zaltetro.ycx.widget.easyrecyclerview.adapter.BaseViewHolder;
import com.zaltetro.ycx.widget.lable.LabelImageView;

public class WeeklySaleHolder extends BaseViewHolder<SaleGoods> {

    LabelImageView ivPicture;
    TextView tvProductName, tvDiscountPrice, tvOriginalPrice, tvSaleNumber;


    public WeeklySaleHolder(ViewGroup parent) {
        super(parent, R.layout.layout_weekly_sale_item);
        ivPicture = $(R.id.iv_picture);
        tvProductName = $(R.id.tv_product_name);
        tvDiscountPrice = $(R.id.tv_discount_price);
        tvOriginalPrice = $(R.id.tv_original_price);
        tvSaleNumber = $(R.id.tv_sale_number);
    }

    @Override
    public void setData(SaleGoods data) {
        super.setData(data);

        // Both branches set the label's visibility, so a recycled cell never keeps a label from an
        // earlier item; a non-empty discount is formatted by FormatUtils into the text_discount
        // string.
        if (TextUtils.isEmpty(data.getDiscount()))
            ivPicture.setLabelVisual(false);
        else {
            ivPicture.setLabelVisual(true);
            ivPicture.setLabelText(getContext().getString(R.string.text_discount,
                    FormatUtils.getDiscountResult(data.getDiscount())));
        }

        // Glide shows the fallback drawable when the built URL is null and the error drawable when
        // loading fails.
        Glide.with(getContext())
                .load(EUtils.getImageUrl(data.getShowImgUrl()))
                .fallback(R.drawable.image_background_fallback)
                .error(R.drawable.image_background_error)
                .into(ivPicture);

        tvProductName.setText(EUtils.checkNullStr(data.getProductName()));
        tvDiscountPrice.setText(getContext().getString(R.string.text_price, EUtils.checkFloatNullStr(data.getProductPrice())));

        // The original price is hidden when empty, and both branches set visibility so that reuse
        // of the holder stays correct.
        if(!TextUtils.isEmpty(data.getOriginal())){
            tvOriginalPrice.setVisibility(View.VISIBLE);
            tvOriginalPrice.setText(getContext().getString(R.string.text_price, EUtils.checkFloatNullStr(data.getOriginal())));
        } else {
            tvOriginalPrice.setVisibility(View.GONE);
        }
        // setPaintFlags replaces every paint flag with strike-through alone, and it is applied
        // whether the view is shown or not.
        tvOriginalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        tvSaleNumber.setText(getContext().getString(R.string.text_sale_number_2, EUtils.checkIntNullStr(data.getSales())));
    }


}

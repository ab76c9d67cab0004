/*
 * Shows a flat list of SaleGoods as a two-per-row grid inside a ListView. getCount turns the
 * product count into a row count, getItem picks the pair for a row, and getView fills the left and
 * right cells of a recycled row through ViewHolder. Each cell shows a discount label, a
 * Glide-loaded image, name, prices and sales. A tap on either cell is passed to the
 * OnItemClickListener with that cell's SaleGoods.
 */
package com.zaltetro.ycx.ui.gooddetails;

import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.SaleGoods;
import com.zaltetro.ycx.entity.params.GetProductParams;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.util.FormatUtils;
import com.zaltetro.ycx.widget.lable.LabelImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现产品适配器
 */
class FondProductAdapter extends BaseAdapter {
    private Fragment mFragment;
    private LayoutInflater mLayoutInflater;
    /**
     * mProductLikes holds every product in display order; mTransport is a single list reused by
     * every getItem call.
     */
    private List<SaleGoods> mProductLikes = new ArrayList<>();
    private List<SaleGoods> mTransport = new ArrayList<>();
    private GetProductParams mProductParams;
    private OnItemClickListener mListener;

    /**
     * A null listener is allowed; navigationToGoodsDetail then ignores taps.
     */
    public void settOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }


    public FondProductAdapter(Fragment fragment) {
        mFragment = fragment;
        mLayoutInflater = LayoutInflater.from(fragment.getContext());
    }

    /**
     * Empties the list without notifyDataSetChanged, so the ListView only redraws when add or
     * another notify follows.
     */
    public void clear() {
        mProductLikes.clear();
    }

    /**
     * Appends in order and then refreshes. A null data throws from addAll.
     */
    public void add(List<SaleGoods> data) {
        mProductLikes.addAll(data);
        notifyDataSetChanged();
    }

    public int getProductsSize() {//总的数据的条数
        return mProductLikes.size();
    }

    @Override
    public int getCount() {
        // For example, 5 products give 5/2+1 = 3 rows and 4 products give 2 rows. The empty case
        // returns 0 before any division.
        if (mProductLikes.isEmpty()) {
            return 0;
        } else {
            // 每行显示两条数据，行数为总数据的一半，单数时多一行
            return mProductLikes.size() % 2 == 0 ? mProductLikes.size() / 2 : mProductLikes.size() / 2 + 1;
        }
    }

    @Override
    public List<SaleGoods> getItem(int position) {
        // Clears and refills the shared mTransport, so the returned list is overwritten by the
        // next getItem call and must be read before then. Row p uses indices 2p and 2p+1. With 5
        // products, row 2 takes index 4, and the check 4 >= 5 fails, so only one item is returned.
        mTransport.clear();
        SaleGoods product1;
        SaleGoods product2;
        product1 = mProductLikes.get(position * 2);//1,3,5,7,9...
        mTransport.add(product1);
        if (mProductLikes.size() - 1 >= (position * 2) + 1) {
            product2 = mProductLikes.get((position * 2) + 1);// 2,4,6,8,10...
            mTransport.add(product2);
        }
        return mTransport;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new row is inflated and its ViewHolder stored as the tag only when
        // convertView is null, and otherwise the tag is reused. Every field filled below therefore
        // has to be reset for each position.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_item_found_product, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        List<SaleGoods> products = getItem(position);
        // A single product fills only the left cell. The right cell is made INVISIBLE, and its
        // click listener is removed so a recycled row cannot open the product it showed before.
        if (products.size() < 2) {//只有一条数据时隐藏右边的内容
            holder.layoutItem2.setVisibility(View.INVISIBLE);
            SaleGoods product = products.get(0);
            fillItem1Data(holder, product);
            holder.layoutItem2.setOnClickListener(null);
        } else {
            holder.layoutItem2.setVisibility(View.VISIBLE);
            SaleGoods product1 = products.get(0);
            SaleGoods product2 = products.get(1);
            fillItem1Data(holder, product1);
            fillItem2Data(holder, product2);
        }
        return convertView;
    }

    private void fillItem1Data(ViewHolder holder, final SaleGoods like) {
        // An empty discount hides the image label; otherwise the label shows the text_discount
        // format over FormatUtils.getDiscountResult.
        if (TextUtils.isEmpty(like.getDiscount())) {
            holder.ivPicture.setLabelVisual(false);
        } else {
            holder.ivPicture.setLabelVisual(true);
            holder.ivPicture.setLabelText(mFragment.getString(R.string.text_discount, FormatUtils.getDiscountResult(like.getDiscount())));
        }
        // Glide shows the fallback drawable when the URL from EUtils.getImageUrl is null and the
        // error drawable when loading fails.
        Glide.with(mFragment).load(EUtils.getImageUrl(like.getShowImgUrl()))
                .fallback(R.drawable.image_background_fallback)
                .error(R.drawable.image_background_error)
                .into(holder.ivPicture);

        holder.tvProductName.setText(Util.checkNullStr(like.getProductName()));
        String productPrice = like.getProductPrice();

        holder.tvOriginalPrice.setText(mFragment.getString(R.string.text_price, EUtils.checkFloatNullStr(like.getOriginal())));
        // An empty original price is hidden; otherwise it is shown with the strike-through set by
        // the paint flags below.
        if (TextUtils.isEmpty(like.getOriginal())) {
            holder.tvOriginalPrice.setVisibility(View.GONE);
        } else {
            holder.tvOriginalPrice.setVisibility(View.VISIBLE);
            holder.tvDiscountPrice.setVisibility(View.VISIBLE);
            holder.tvDiscountPrice.setText(mFragment.getString(R.string.text_price, EUtils.checkFloatNullStr(like.getProductPrice())));
        }
        holder.tvDiscountPrice.setText(mFragment.getString(R.string.text_price, productPrice));
        holder.tvOriginalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tvSaleNumber.setText(mFragment.getString(R.string.text_sale_number_2, like.getSales()));

        holder.layoutItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationToGoodsDetail(like);
            }
        });
    }

    /**
     * Mirrors fillItem1Data for the right cell's _2 views and layoutItem2.
     */
    private void fillItem2Data(ViewHolder holder, final SaleGoods like) {
        if (TextUtils.isEmpty(like.getDiscount())) {
            holder.ivPicture2.setLabelVisual(false);
        } else {
            holder.ivPicture2.setLabelVisual(true);
            holder.ivPicture2.setLabelText(mFragment.getString(R.string.text_discount, FormatUtils.getDiscountResult(like.getDiscount())));
        }
        Glide.with(mFragment).load(EUtils.getImageUrl(like.getShowImgUrl()))
                .fallback(R.drawable.image_background_fallback)
                .error(R.drawable.image_background_error)
                .into(holder.ivPicture2);

        holder.tvProductName2.setText(Util.checkNullStr(like.getProductName()));
        String productPrice = like.getProductPrice();

        holder.tvOriginalPrice2.setText(mFragment.getString(R.string.text_price, EUtils.checkFloatNullStr(like.getOriginal())));
        if (TextUtils.isEmpty(like.getOriginal())) {
            holder.tvOriginalPrice2.setVisibility(View.GONE);
        } else {
            holder.tvOriginalPrice2.setVisibility(View.VISIBLE);
            holder.tvDiscountPrice2.setVisibility(View.VISIBLE);
            holder.tvDiscountPrice2.setText(mFragment.getString(R.string.text_price, EUtils.checkFloatNullStr(like.getProductPrice())));
        }
        holder.tvDiscountPrice2.setText(mFragment.getString(R.string.text_price, productPrice));
        holder.tvOriginalPrice2.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tvSaleNumber2.setText(mFragment.getString(R.string.text_sale_number_2, like.getSales()));


        holder.layoutItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationToGoodsDetail(like);
            }
        });
    }

    /**
     * Both cells route their taps here with the SaleGoods captured when the row was filled.
     */
    private void navigationToGoodsDetail(SaleGoods like) {
        if (mListener != null) {
            mListener.itemClick(like);
        }
    }

    /**
     * Holds the views of both cells of one row and is bound once per inflated row.
     */
    static class ViewHolder {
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
        @Bind(R.id.layout_item_1)
        LinearLayout layoutItem1;
        @Bind(R.id.iv_picture_2)
        LabelImageView ivPicture2;
        @Bind(R.id.tv_product_name_2)
        TextView tvProductName2;
        @Bind(R.id.tv_discount_price_2)
        TextView tvDiscountPrice2;
        @Bind(R.id.tv_original_price_2)
        TextView tvOriginalPrice2;
        @Bind(R.id.tv_sale_number_2)
        TextView tvSaleNumber2;
        @Bind(R.id.layout_item_2)
        LinearLayout layoutItem2;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public interface OnItemClickListener {
        void itemClick(SaleGoods saleGoods);
    }
}

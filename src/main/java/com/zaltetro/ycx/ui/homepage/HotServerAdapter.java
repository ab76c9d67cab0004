/*
 * Backs a list of hot-selling service goods for a fragment. The presenter's results arrive through
 * replace, append or prepend methods, each of which notifies the list to redraw. getView recycles
 * rows through a ViewHolder and fills the image, a name with fallback, a styled price and a sales
 * count. Row taps go to an optional listener. getStart and getQueryId derive the paging values for
 * the next load-more from the current contents.
 */
package com.zaltetro.ycx.ui.homepage;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.HotServerGoods;
import com.zaltetro.ycx.util.EUtils;

import java.util.ArrayList;
import java.util.List;

public class HotServerAdapter extends BaseAdapter {

    private Fragment mFragment;
    private List<HotServerGoods> mServerItems;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener listener;

    /**
     * Gets its inflater from the fragment's activity, so the fragment must be attached when the
     * adapter is built.
     */
    public HotServerAdapter(Fragment fragment) {
        this.mServerItems = new ArrayList<>();
        this.mFragment = fragment;
        mLayoutInflater = LayoutInflater.from(mFragment.getActivity());
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public void clear() {
        mServerItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces all current items with the new list, so it suits refresh and first-load results.
     */
    public void addRefreshResult(List<HotServerGoods> list) {
        mServerItems.clear();
        this.mServerItems.addAll(list);
        notifyDataSetChanged();
    }

    public void addLoadMoreResult(List<HotServerGoods> list) {
        this.mServerItems.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The first item's query id stands for the whole list; an empty list yields null.
     */
    public String getQueryId() {
        return mServerItems.isEmpty() ? null : mServerItems.get(0).getQueryId();
    }

    /**
     * The next offset equals the number of items held; for example, with 20 items the next
     * load-more starts at 20.
     */
    public int getStart() {
        return mServerItems.size();
    }

    /**
     * Inserts the new items at the front, before any existing ones.
     */
    public void addFirst(List<HotServerGoods> list) {
        mServerItems.addAll(0,list);

        notifyDataSetChanged();
    }

    public void add(List<HotServerGoods> list) {
        mServerItems.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mServerItems.size();
    }

    @Override
    public HotServerGoods getItem(int position) {
        // Returns null only when the list is empty; a position past the end still throws from the
        // list.
        return mServerItems.isEmpty() ? null : mServerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflates without a parent, so the row's root layout parameters from XML are not
            // applied.
            convertView = mLayoutInflater.inflate(R.layout.layout_hot_server_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HotServerGoods item = getItem(position);
        //设置图片
        Glide.with(mFragment).load(EUtils.getImageUrl(item.getContrastImgUrl())).fallback(R.drawable.image_background_fallback)
                .error(R.drawable.image_background_error).into(holder.ivServerItemImage);
        //设置名称
        holder.tvServerItemName.setText(EUtils.checkNullStr(getProductName(item)));

        //设置价格
        holder.tvServerItemPrice.setText(getPriceText(mFragment.getContext(),item));

        //设置销售数量
        String saleNumber = mFragment.getString(R.string.text_sale_number,EUtils.checkIntNullStr(item.getSales()));

        holder.tvSaleNumber.setText(saleNumber);

        //添加点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.itemClick(item);
                }
            }
        });

        return convertView;
    }

    private String getProductName(HotServerGoods item) {
        // Falls back to the first-type name when the product name is null or empty.
        return !TextUtils.isEmpty(item.getProductName()) ? item.getProductName() : item.getFirstTypeName();
    }

    /**
     * With an original price, builds "current + space + original". For example, a 3-character
     * formatted current price plus the space gives price.length() = 4. Characters 0 to 4 are red
     * at 18sp, and 4 to the end are grey-toned, 14sp and struck through.
     */
    private SpannableString getPriceText(Context mContent, HotServerGoods item) {
        String productPrice = item.getProductPrice();
        String original = item.getOriginal();

        //如果有原价
        if(!TextUtils.isEmpty(original)){
            String price = mContent.getString(R.string.text_price,productPrice) + " ";
            String nowPrice = price + mContent.getString(R.string.text_price,original);
            SpannableString priceSpan = new SpannableString(nowPrice);
            priceSpan.setSpan(new ForegroundColorSpan(Color.RED),0,price.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceSpan.setSpan(new AbsoluteSizeSpan(EUtils.sp2px(mContent,18)),0,price.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            //添加显示原价
            priceSpan.setSpan(new ForegroundColorSpan(mContent.getResources().getColor(R.color.text_color_1)),
                    price.length(),nowPrice.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //原价字号及删除线
            priceSpan.setSpan(new AbsoluteSizeSpan(EUtils.sp2px(mContent,14)),price.length(),nowPrice.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceSpan.setSpan(new StrikethroughSpan(),price.length(),nowPrice.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return priceSpan;
        }
        //如果原价为空，只显示现价
        String value = mContent.getString(R.string.text_price,String.valueOf(item.getProductPrice()));
        SpannableString content = new SpannableString(value);

        return content;
    }

    /**
     * Holds the row's views, filled by ButterKnife from the row layout's ids, and is stored as the
     * row's tag for reuse.
     */
    static class ViewHolder {

        @Bind(R.id.iv_server_item_image)
        ImageView ivServerItemImage;
        @Bind(R.id.tv_server_item_name)
        TextView tvServerItemName;
        @Bind(R.id.tv_server_item_price)
        TextView tvServerItemPrice;
        @Bind(R.id.iv_buy)
        ImageView ivBuy;
        @Bind(R.id.tv_sale_number)
        TextView tvSaleNumber;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    interface OnItemClickListener{

        void itemClick(HotServerGoods goods);

        //加入购物车
        void shoppingCartClick(HotServerGoods goods, View view);

    }
}

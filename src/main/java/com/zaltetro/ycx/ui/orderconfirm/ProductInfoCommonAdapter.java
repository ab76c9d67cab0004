/*
 * Lists order products as rows showing an icon, name, description, unit price and quantity, and
 * reports the total piece count and summed amount. setData fills the internal list that getCount,
 * getItem, getView, getProductNum and getSumPrice all read, so the totals follow whatever has been
 * appended so far. getView reuses recycled rows through a ViewHolder kept in the row's tag, and
 * ButterKnife fills that holder's fields.
 */
package com.zaltetro.ycx.ui.orderconfirm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.order.OrderProduct;
import com.zaltetro.ycx.entity.order.OrderUtils;
import com.zaltetro.ycx.util.Arith;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.util.FormatUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProductInfoCommonAdapter extends ProductInfoAdapter {
    private       Context             mContext;
    private LayoutInflater mLayoutInflater;
    private List<OrderProduct> mPsProductInfos = new ArrayList<>();

    public ProductInfoCommonAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void setData(List<OrderProduct> list) {
        // This appends rather than replaces, so a second call shows both lists one after the
        // other; a null list makes addAll throw a NullPointerException.
        this.mPsProductInfos.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getProductNum() {
        int i = 0;
        for (OrderProduct product : this.mPsProductInfos) {
            // an unparsable count is taken as one piece
            int j = 1;
            try {
                // Integer.parseInt also throws NumberFormatException for null, so a missing count
                // adds one too; counts "2", null and "3" give 6.
                j = Integer.parseInt(product.getProductNum());
            } catch (NumberFormatException e) {
            }
            i += j;
        }
        return i;
    }

    @Override
    protected float getSumPrice() {
        float f = 0.0F;
        // An empty list returns 0.0; each amount passes through EUtils.checkFloatValue before
        // Arith.add combines it with the running total.
        Iterator iterator = this.mPsProductInfos.iterator();
        while (iterator.hasNext()) {
            OrderProduct product = (OrderProduct) iterator.next();
            f = Arith.add(f,
                    EUtils.checkFloatValue(product.getProductAmount())).floatValue();
        }
        return f;
    }

    @Override
    public int getCount() {
        return this.mPsProductInfos.size();
    }

    @Override
    public OrderProduct getItem(int position) {
        return this.mPsProductInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id does not stay with a product when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position,
                        View convertView,
                        ViewGroup parent) {
        ViewHolder holder;
        ////1,获取相关控件的实例
        if (convertView == null) {
            // A null convertView means no row can be recycled, so a new row is inflated and its
            // ViewHolder stored as the tag; a reused row must carry that tag or the cast below
            // fails.
            convertView = this.mLayoutInflater.inflate(
                    R.layout.layout_confirm_order_prod_list_view_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 2,设置各控件的数据信息
        EchoUserInfoManager.getInstance()
                           .getServerImgBaseUrl(this.mContext);
        OrderProduct product = getItem(position);

        // Glide loads the icon URL into the reused image view, replacing any earlier request made
        // on that view.
        Glide.with(this.mContext)
             .load(EUtils.getImageUrl(OrderUtils.getShowIcoImageUrl(product)))
             .into(holder.ivItemIcon);
        holder.tvItemTitle.setText(OrderUtils.getOderProductName(product));
        holder.tvItemRemark.setText(product.getProductDesc());

        holder.tvItemCellPrice.setText(
                "¥" + FormatUtils.getMoneyFormat(OrderUtils.getProductSinglePrice(product)));
        holder.tvItemTotalNum.setText(
                "X" + Util.checkNullStr(product.getProductNum()));
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.iv_item_icon)
        ImageView ivItemIcon;
        @Bind(R.id.tv_item_title)
        TextView  tvItemTitle;
        @Bind(R.id.tv_item_remark)
        TextView  tvItemRemark;
        @Bind(R.id.tv_item_cell_price)
        TextView  tvItemCellPrice;
        @Bind(R.id.tv_item_total_num)
        TextView  tvItemTotalNum;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

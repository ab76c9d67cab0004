/*
 * Lists an order's repair items as rows showing a fixed repair icon, the repair description and
 * the item's amount, and reports their count and summed amount. setData fills the internal list
 * that the adapter methods and both totals read. getView reuses recycled rows through a ViewHolder
 * kept in the row's tag.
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

import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.order.OrderProduct;
import com.zaltetro.ycx.entity.order.OrderUtils;
import com.zaltetro.ycx.util.Arith;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.util.FormatUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProductInfoRepairAdapter extends ProductInfoAdapter {
    private Context                    mContext;
    private LayoutInflater             mLayoutInflater;
    private List<OrderProduct> mPsProductInfos = new ArrayList<>();

    public ProductInfoRepairAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void setData(List<OrderProduct> list) {
        // This appends to earlier data rather than replacing it; a null list makes addAll throw.
        this.mPsProductInfos.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getProductNum() {
        // This counts rows, not quantities: each repair item counts as one whatever its product
        // number, so three items give 3.
        return mPsProductInfos.size();
    }

    @Override
    protected float getSumPrice() {
        float f = 0.0F;
        // An empty list yields 0.0; the sum uses the same amount field that getView shows as each
        // row's price.
        Iterator iterator = this.mPsProductInfos.iterator();
        while (iterator.hasNext()) {
            OrderProduct product = (OrderProduct) iterator.next();
            f = Arith.add(f, EUtils.checkFloatValue(product.getProductAmount()))
                     .floatValue();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Without a recycled row, a new one is inflated and its holder stored as the tag; a reused
        // row must carry that tag for the cast to succeed.
        if (convertView == null) {
            convertView =
                    mLayoutInflater.inflate(R.layout.layout_confirm_order_prod_repair_list_view_item,
                                            null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderProduct oderProduct = getItem(position);
        // The icon is the same drawable for every row, set as a background rather than loaded per
        // product.
        holder.ivItemIcon.setBackgroundResource(R.mipmap.gs_repair_icon);

        String itemTitle = OrderUtils.getRepairItemDes(oderProduct);

        holder.tvItemRepairContent.setText(itemTitle);

        holder.tvItemCellPrice.setText(
                "¥" + FormatUtils.getMoneyFormat(oderProduct.getProductAmount()));

        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.iv_item_icon)
        ImageView ivItemIcon;
        @Bind(R.id.tv_item_repair_content)
        TextView  tvItemRepairContent;
        @Bind(R.id.tv_item_cell_price)
        TextView  tvItemCellPrice;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

/*
 * Fills list rows for repair items in a shopping cart, using the parent adapter's item view type
 * to pick a read-only layout for type 1 and an edit layout otherwise. Both layouts show a fixed
 * repair icon, the product amount as the price, and a text that getRepaireItem builds from the
 * product's attribute list. The read-only row also keeps its checkbox in step with the parent's
 * selection. Holders are kept in each view's tag so recycled rows reuse them.
 */
package com.zaltetro.ycx.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltatia.mobile.leviathan.entity.PSProductAttrInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.zaltetro.ycx.R;

import java.util.List;

/**
 * 维修项目显示
 */
@Deprecated
public class ShoppingCartProductRepairAdapter extends ShoppingCartProductAdapter {

    public ShoppingCartProductRepairAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        final PSProductInfo info = getItem(position);
        String repairItem = "";
        if (type == 1) {
            final ViewHolderNoEdit holder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.layout_item_shopping_cart_product_repair_noedit, null);
                holder = new ViewHolderNoEdit(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderNoEdit) convertView.getTag();
            }
            // The icon is a fixed local resource set as the background, not an image loaded per
            // product.
            holder.ivItemIcon.setBackgroundResource(R.mipmap.gs_repair_icon);
            repairItem = getRepaireItem(info);
            holder.tvItemRepairContent.setText(repairItem);

            // Shows getProductAmount after a yen sign, with no formatting of the number.
            holder.tvItemPrice.setText("¥" + info.getProductAmount());

            // Removing the listener before setChecked keeps a recycled row from adding or removing
            // the product it showed earlier.
            holder.cbItemSelect.setOnCheckedChangeListener(null);
            if (isSelect(info)) {
                holder.cbItemSelect.setChecked(true);
            } else {
                holder.cbItemSelect.setChecked(false);
            }
            holder.cbItemSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        addSelect(info);
                    } else {
                        removeSelect(info);
                    }
                }
            });

            // Tapping the row toggles the checkbox, so the checkbox listener updates the
            // selection.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.cbItemSelect.isChecked()) {
                        holder.cbItemSelect.setChecked(false);
                    } else {
                        holder.cbItemSelect.setChecked(true);
                    }
                }
            });

        } else {
            // The edit row shows the same content but has no checkbox, so the selection is not
            // touched here.
            final ViewHolderEdit holder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.layout_item_shopping_cart_product_repair_edit, null);
                holder = new ViewHolderEdit(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderEdit) convertView.getTag();
            }
            holder.ivItemIcon.setBackgroundResource(R.mipmap.gs_repair_icon);
            repairItem = getRepaireItem(info);
            holder.tvItemRepairContent.setText(repairItem);
            holder.tvItemPrice.setText("¥" + info.getProductAmount());
        }

        return convertView;
    }


    /**
     * Builds one entry per attribute as productName-attrName(price), two entries per line; a null
     * or empty list gives an empty string. With three attributes A, B and C: index 0 is even and
     * not last, so a tab follows; index 1 is odd and not last, so a newline follows; index 2 is
     * last, so nothing follows. The result is A, tab, B, newline, C.
     */
    private String getRepaireItem(PSProductInfo info) {
        List<PSProductAttrInfo> list = info.getAttrList();
        StringBuffer repairItem = new StringBuffer();
        int temp = 0;
        if ((list != null) && (list.size() > 0)) {
            temp = list.size();
            for (int i = 0; i < temp; i++) {
                PSProductAttrInfo attrInfo = list.get(i);
                repairItem.append(Util.checkNullStr(attrInfo.getProductName()))
                        .append("-")
                        .append(Util.checkNullStr(attrInfo.getAttrName()))
                        .append("(")
                        .append(Util.escapeDecimalForPrice(attrInfo.getAttrPrice()))
                        .append(")");
                // two items per line: tab after even index, newline after odd, nothing after the last
                if (i % 2 == 0 || i == temp - 1) {
                    // This branch is reached only for an even index or the last entry. The tab is
                    // added only when the index is even and more entries follow, so a last entry
                    // at an odd index gets nothing; two entries give A, tab, B.
                    if ((i % 2 == 0) && i != temp - 1) {
                        repairItem.append("\t");
                    }
                } else {
                    repairItem.append("\n");
                }
            }
        }
        return repairItem.toString();
    }


    /**
     * Views of the read-only repair row, bound by ButterKnife in the constructor.
     */
    static class ViewHolderNoEdit {
        @Bind(R.id.cb_item_select)
        CheckBox cbItemSelect;
        @Bind(R.id.iv_item_icon)
        ImageView ivItemIcon;
        @Bind(R.id.tv_item_repair_content)
        TextView tvItemRepairContent;
        @Bind(R.id.tv_item_price)
        TextView tvItemPrice;

        ViewHolderNoEdit(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Views of the edit repair row, bound the same way.
     */
    static class ViewHolderEdit {
        @Bind(R.id.iv_item_icon)
        ImageView ivItemIcon;
        @Bind(R.id.tv_item_repair_content)
        TextView tvItemRepairContent;
        @Bind(R.id.tv_item_price)
        TextView tvItemPrice;
        @Bind(R.id.btn_item_delete_order)
        ImageView btnItemDeleteOrder;

        ViewHolderEdit(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

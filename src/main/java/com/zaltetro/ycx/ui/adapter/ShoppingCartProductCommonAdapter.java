/*
 * Fills list rows for ordinary products in a shopping cart, choosing between two layouts by the
 * item view type the parent adapter reports. Type 1 builds a read-only row whose checkbox adds the
 * product to, or removes it from, the parent's selection. Any other type builds an edit row with a
 * quantity field and a delete button that asks for confirmation before calling the parent's
 * delete. Each layout has its own holder, created once per inflated view and kept in the view's
 * tag, so recycled rows skip the view lookups.
 */
package com.zaltetro.ycx.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.PSCommonRemDialog;
import com.zaltetro.ycx.R;

/**
 * 普通商品显示
 */
@Deprecated
public class ShoppingCartProductCommonAdapter extends ShoppingCartProductAdapter {

    public ShoppingCartProductCommonAdapter(Context context) {
        super(context);
    }

    /**
     * ListView recycles views per view type, so a convertView handed back here was inflated for
     * the same type and its tag holds the matching holder class. The casts below depend on
     * getItemViewType giving the same answer for a position that it gave when the view was made.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Declared final so the listeners created below capture this position's product. Because
        // getView installs new listeners on every call, a recycled row always acts on the product
        // it currently shows.
        final PSProductInfo productInfo = getItem(position);
        if (type == 1) {
            final ViewHolderNoEdit holder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.layout_item_shopping_cart_product_common_noedit, null);
                holder = new ViewHolderNoEdit(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderNoEdit) convertView.getTag();
            }

            //显示图片
            String serverImgUrl = Util.checkNullStr(EchoUserInfoManager.getInstance().getServerImgBaseUrl(mContext));
            // No separator is inserted: with a base of "B/" and an image path of "p.png" the URL
            // is "B/p.png", so the slash must come from one of the two parts.
            String imgUrl = serverImgUrl +  Util.checkNullStr(productInfo.getProductImg());
            Glide.with(mContext).load(imgUrl).into(holder.ivItemIcon);

            holder.tvItemTitle.setText(productInfo.getProductName());
            holder.tvItemPrice.setText("¥" + productInfo.getProductPrice());
            holder.tvItemRemark.setText(productInfo.getProductDesc());
            holder.tvItemTotalNum.setText(Util.checkNullStr(productInfo.getProductNum()));

            // The old listener is removed first; otherwise setChecked on a recycled row would fire
            // the listener of the product the row showed before, and add that product to or remove
            // it from the selection.
            holder.cbItemSelect.setOnCheckedChangeListener(null);
            if (isSelect(productInfo)) {
                holder.cbItemSelect.setChecked(true);
            } else {
                holder.cbItemSelect.setChecked(false);
            }

            holder.cbItemSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        addSelect(productInfo);
                    } else {
                        removeSelect(productInfo);
                    }
                }
            });

            // A tap anywhere on the row flips the checkbox, which fires the listener above, so
            // selection changes from either place go through addSelect or removeSelect.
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
            final ViewHolderEdit holder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.layout_item_shopping_cart_product_common_edit, null);
                holder = new ViewHolderEdit(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderEdit) convertView.getTag();
            }

            //显示图片
            String serverImgUrl = Util.checkNullStr(EchoUserInfoManager.getInstance().getServerImgBaseUrl(mContext));

            String imgUrl = serverImgUrl +  Util.checkNullStr(productInfo.getProductImg());
            Glide.with(mContext).load(imgUrl).into(holder.ivItemIcon);

            holder.tvItemTitle.setText(productInfo.getProductName());
            holder.tvItemRemark.setText(productInfo.getProductDesc());
            holder.etItemNum.setText(Util.checkNullStr(productInfo.getProductNum()));
            // Each click builds a fresh confirmation dialog, and nothing is removed unless its
            // positive button is pressed.
            holder.btnItemDeleteOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除订单
                    final PSCommonRemDialog dialog = new PSCommonRemDialog(mContext);
                    dialog.setDialogTitle(mContext.getString(R.string.delete_prod_dialog_title));
                    dialog.setDialogContent(mContext.getString(R.string.delete_prod_dialog_message));
                    dialog.setPosBtnText(mContext.getString(R.string.delete_prod_dialog_ok));
                    dialog.setNegBtnText(mContext.getString(R.string.delete_prod_dialog_cancel));
                    dialog.setOnDialogBtnClickListener(new PSCommonRemDialog.OnDialogBtnClickListener() {
                        @Override
                        public void onPosBtnClick() {
                            delete(productInfo);
                        }

                        @Override
                        public void onNegBtnClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }
            });
        }

        return convertView;
    }

    /**
     * Views of the read-only row. The constructor binds them through ButterKnife, which fails if
     * the inflated layout lacks any of the ids.
     */
    static class ViewHolderNoEdit {
        @Bind(R.id.cb_item_select)
        CheckBox cbItemSelect;
        @Bind(R.id.iv_item_icon)
        ImageView ivItemIcon;
        @Bind(R.id.tv_item_title)
        TextView tvItemTitle;
        @Bind(R.id.tv_item_remark)
        TextView tvItemRemark;
        @Bind(R.id.tv_item_price)
        TextView tvItemPrice;
        @Bind(R.id.tv_item_total_num)
        TextView tvItemTotalNum;

        ViewHolderNoEdit(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Views of the edit row, bound the same way as the read-only holder.
     */
    static class ViewHolderEdit {
        @Bind(R.id.iv_item_icon)
        ImageView ivItemIcon;
        @Bind(R.id.tv_item_title)
        TextView tvItemTitle;
        @Bind(R.id.tv_item_remark)
        TextView tvItemRemark;
        @Bind(R.id.btn_item_minus)
        ImageView btnItemMinus;
        @Bind(R.id.et_item_num)
        EditText etItemNum;
        @Bind(R.id.btn_item_add)
        ImageView btnItemAdd;
        @Bind(R.id.amount_item_view)
        LinearLayout amountItemView;
        @Bind(R.id.btn_item_delete_order)
        ImageView btnItemDeleteOrder;

        ViewHolderEdit(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

/*
 * Turns a map of product lists, keyed by type id, into one flat RecyclerView list in which each
 * non-empty group starts with a title row followed by one row per product. A row's view type comes
 * from whether it is a title, a repair product and in edit mode, giving five layouts with matching
 * holders. Title rows switch edit mode and group selection for every row sharing their type id.
 * Product rows toggle their own selection and then recompute their group's title checkbox. Edit
 * rows change quantity, delete a product after a confirmation dialog, or open a repair editor
 * whose result returns through repairEditChange. Changes go out through the optional
 * ShoppingCartChangeListener, and several list notifications are posted to a Handler instead of
 * being sent at once.
 */
package com.zaltetro.ycx.ui.shoppingcart;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jaltatia.mobile.leviathan.entity.PSProductAttrInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.PSCommonRemDialog;
import com.zaltetro.ycx.EConstant;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.util.Arith;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rows live in mShoppingCartItems in display order, so a list index is also the adapter position.
 * Each group is a title row followed by its product rows, all carrying the same type id.
 */
@Deprecated
public final class ShoppingCartAdapter3 extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType. onCreateViewHolder and onBindViewHolder switch
     * on the same five values, with one layout and holder class each.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_COMMON = 1;
    private static final int TYPE_COMMON_EDIT = 2;
    private static final int TYPE_REPAIR = 3;
    private static final int TYPE_REPAIR_EDIT = 4;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Title rows hold a null product, which the getAll methods, checkAllState and
     * isPsproductSelect rely on to tell them from product rows.
     */
    private List<ShoppingCartItem> mShoppingCartItems = new ArrayList<>();
    /**
     * This Handler is made on the constructing thread's looper. Notifications posted to it run
     * after the current click handler has returned and all row flags have been updated.
     */
    private Handler handler = new Handler();
    /**
     * Set by notifyRepair when a repair row in edit mode is tapped, and read by repairEditChange.
     * repairEditChange needs a prior notifyRepair, since until then this field is null.
     */
    private PSProductInfo mOldRepaireProductInfo;
    private int mRepairProductPosition;
    private ShoppingCartChangeListener mListener;

    public ShoppingCartAdapter3(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setShoppingCartChangeListener(ShoppingCartChangeListener listener) {
        mListener = listener;
    }

    /**
     * Rebuilds every row from the map, so earlier select and edit flags are lost; a null map
     * leaves the current rows as they are. Groups follow the map's key order. A group with a null
     * or empty list is skipped, so no title is added without products. Example: {"1": [A, B], "4":
     * []} gives [title 1, A, B].
     */
    public void addAll(Map<String, List<PSProductInfo>> productInfoListMap) {
        if (productInfoListMap == null) {
            return;
        }
        mShoppingCartItems.clear();

        Set<String> keys = productInfoListMap.keySet();
        for (String key : keys) {
            List<PSProductInfo> productInfoList = productInfoListMap.get(key);
            if (productInfoList == null || productInfoList.isEmpty()) {
                continue;
            }
            //添加title
            ShoppingCartItem titleItem = new ShoppingCartItem();
            titleItem.setTitle(true);
            titleItem.setTypeId(key);
            // The title takes the first product's type name; getTypeName adds the category prefix
            // when the row is bound.
            titleItem.setTypeName(productInfoList.get(0).getTypeName());
            mShoppingCartItems.add(titleItem);
            //添加product item
            for (PSProductInfo productInfo : productInfoList) {
                ShoppingCartItem productItem = new ShoppingCartItem();
                productItem.setTypeId(key);
                productItem.setProductInfo(productInfo);
                productItem.setTitle(false);
                // Each product row records whether its group counts as repair, which decides its
                // layout in getItemViewType.
                productItem.setRepair(isRepaire(key));
                mShoppingCartItems.add(productItem);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Title rows are flagged too, so isSelectAll can return true afterwards. The listener is not
     * notified here.
     */
    public void selectAll(boolean select) {
        for (ShoppingCartItem item : mShoppingCartItems) {
            item.setSelect(select);
        }
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        if (mShoppingCartItems.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Title rows count as well: if every product is checked but a title is not, the result is
     * false. An empty cart gives false.
     */
    public boolean isSelectAll() {
        if (mShoppingCartItems.isEmpty()) {
            return false;
        }
        boolean isSelect = true;
        for (ShoppingCartItem item : mShoppingCartItems) {
            if (!item.isSelect()) {
                isSelect = false;
                break;
            }
        }
        return isSelect;
    }

    /**
     * 获取所有的商品
     */
    public List<PSProductInfo> getAllProductInfos() {
        // Title rows are skipped because their product is null. A new list is built on each call,
        // in display order.
        List<PSProductInfo> productInfos = new ArrayList<>();
        for (ShoppingCartItem item : mShoppingCartItems) {
            if (item.getProductInfo() != null) {
                productInfos.add(item.getProductInfo());
            }
        }
        return productInfos;
    }

    /**
     * 获取所有选择的商品
     */
    public List<PSProductInfo> getAllSelect() {
        // The null check keeps checked title rows out, so only products appear.
        List<PSProductInfo> productInfos = new ArrayList<>();
        for (ShoppingCartItem item : mShoppingCartItems) {
            if (item.isSelect() && item.getProductInfo() != null) {
                productInfos.add(item.getProductInfo());
            }
        }
        return productInfos;
    }


    /**
     * 获取所有没选择的商品
     */
    public List<PSProductInfo> getAllUnSelect() {
        // Unchecked title rows are dropped by the same null check.
        List<PSProductInfo> productInfos = new ArrayList<>();
        for (ShoppingCartItem item : mShoppingCartItems) {
            if (!item.isSelect() && item.getProductInfo() != null) {
                productInfos.add(item.getProductInfo());
            }
        }
        return productInfos;
    }

    /**
     * 获取相应的商品的选择状态
     */
    public boolean isPsproductSelect(PSProductInfo productInfo) {
        // Matches by reference, not by equals. It answers true when no row holds the product, as
        // happens once that row has been deleted, so the delete handlers read this before calling
        // deleteCartItem.
        boolean isSelect = true;
        for (ShoppingCartItem item : mShoppingCartItems) {
            if (item.getProductInfo() == productInfo) {
                isSelect = item.isSelect;
                break;
            }
        }
        return isSelect;
    }

    /**
     * Copies the edited attributes and amount into the product object stored by notifyRepair, so
     * the row's own instance changes in place. It then redraws the stored position and calls
     * selectChange on the listener.
     */
    public void repairEditChange(PSProductInfo productInfo) {
        mOldRepaireProductInfo.setAttrList(productInfo.getAttrList());
        mOldRepaireProductInfo.setProductAmount(productInfo.getProductAmount());
        notifyItemChanged(mRepairProductPosition);
        notifySelectChange();
    }

    @Override
    public int getItemCount() {
        return mShoppingCartItems.size();
    }

    /**
     * Titles always map to TYPE_TITLE. Product rows choose by their repair and edit flags: for
     * example, repair with edit on gives TYPE_REPAIR_EDIT (4), and neither flag gives TYPE_COMMON
     * (1).
     */
    @Override
    public int getItemViewType(int position) {
        ShoppingCartItem item = mShoppingCartItems.get(position);
        if (item.isTitle) {
            return TYPE_TITLE;
        } else {
            if (item.isRepair()) {
                if (item.isEdit) {
                    return TYPE_REPAIR_EDIT;
                } else {
                    return TYPE_REPAIR;
                }
            } else {
                if (item.isEdit) {
                    return TYPE_COMMON_EDIT;
                } else {
                    return TYPE_COMMON;
                }
            }
        }

    }


    /**
     * Each type inflates its own layout and wraps it in the holder whose constructor binds the
     * fields. A type outside the five constants would return a null holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_TITLE:
                View title = mLayoutInflater.inflate(R.layout.layout_item_shopping_cart_titel, null);
                holder = new ViewHolderTitle(title);
                break;
            case TYPE_COMMON:
                View common = mLayoutInflater.inflate(R.layout.layout_item_shopping_cart_product_common_noedit, null);
                holder = new ViewHolderCommon(common);

                break;
            case TYPE_COMMON_EDIT:
                View commonEdit = mLayoutInflater.inflate(R.layout.layout_item_shopping_cart_product_common_edit, null);
                holder = new ViewHolderCommonEdit(commonEdit);
                break;
            case TYPE_REPAIR:
                View repair = mLayoutInflater.inflate(R.layout.layout_item_shopping_cart_product_repair_noedit, null);
                holder = new ViewHolderRepair(repair);
                break;

            case TYPE_REPAIR_EDIT:
                View repaireEdit = mLayoutInflater.inflate(R.layout.layout_item_shopping_cart_product_repair_edit, null);
                holder = new ViewHolderRepairEdit(repaireEdit);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the row data. Each bindTo method casts the holder to the
        // class that onCreateViewHolder created for that same value.
        int type = getItemViewType(position);
        switch (type) {

            case TYPE_TITLE:
                bindToTitle(holder, position);
                break;
            case TYPE_COMMON:
                bindToCommon(holder, position);
                break;
            case TYPE_COMMON_EDIT:
                bindToCommonEdit(holder, position);
                break;
            case TYPE_REPAIR:
                bindToRepair(holder, position);
                break;

            case TYPE_REPAIR_EDIT:
                bindToRepairEdit(holder, position);
                break;
        }
    }

    /**
     * Click listeners are set again on every bind so they capture this row's item. Using click
     * listeners rather than checked-change listeners keeps the setChecked calls made during
     * binding from firing them.
     */
    private void bindToTitle(RecyclerView.ViewHolder titleHolder, final int position) {
        final ViewHolderTitle holder = (ViewHolderTitle) titleHolder;
        final ShoppingCartItem item = mShoppingCartItems.get(position);
        // getTypeName can return null for an unknown type id.
        holder.tvHeaderType.setText(Util.checkNullStr(getTypeName(item.getTypeName(), item.getTypeId())));
        // In edit mode the group checkbox is hidden but keeps its space, because INVISIBLE is used
        // rather than GONE.
        if (item.isEdit()) {
            holder.cbHeaderSelect.setVisibility(View.INVISIBLE);
        } else {
            holder.cbHeaderSelect.setVisibility(View.VISIBLE);
        }
        //修改按钮
        holder.tbEdit.setChecked(item.isEdit());
        holder.tbEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ToggleButton has already flipped its checked state by the time onClick runs,
                // so this is the new value.
                boolean isEdit = holder.tbEdit.isChecked();

                if (isEdit) {
                    holder.cbHeaderSelect.setVisibility(View.INVISIBLE);
                } else {
                    holder.cbHeaderSelect.setVisibility(View.VISIBLE);
                }

                item.setEdit(isEdit);
                // Pushes the flag to every row sharing the type id, so the group's product rows
                // switch to their edit or view layouts.
                changeEditState(item);
            }
        });

        //全选
        holder.cbHeaderSelect.setChecked(item.isSelect());
        holder.cbHeaderSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the toggle, the checkbox already holds its new state here.
                // changeAllSelectState copies that state to the group's products before the
                // listener is told.
                boolean isSelect = holder.cbHeaderSelect.isChecked();
                item.setSelect(isSelect);
                changeAllSelectState(item);
                notifySelectChange();
            }
        });

    }

    /**
     * Renders a repair row in view mode. The price line shows the product amount, not the unit
     * price that common rows show.
     */
    private void bindToRepair(RecyclerView.ViewHolder holder1, final int position) {
        final ViewHolderRepair holder = (ViewHolderRepair) holder1;
        final PSProductInfo productInfo = mShoppingCartItems.get(position).getProductInfo();
        final ShoppingCartItem item = mShoppingCartItems.get(position);

        holder.ivItemIcon.setBackgroundResource(R.mipmap.gs_repair_icon);

        // The repair content lists the product's attributes, as formatted by getRepaireItem.
        String content = getRepaireItem(productInfo);
        holder.cbItemSelect.setChecked(item.isSelect());
        holder.tvItemRepairContent.setText(content);

        holder.tvItemPrice.setText("¥" + productInfo.getProductAmount());

        //选择状态改变
        holder.cbItemSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled, so its state is copied to the item;
                // checkAllState then updates the group title to match.
                boolean isSelect = holder.cbItemSelect.isChecked();
                item.setSelect(isSelect);
                notifyItemChanged(position);
                checkAllState(item.getTypeId());
                notifySelectChange();
            }
        });

        //item点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap elsewhere on the row flips selection by hand: it reads the checkbox,
                // stores the opposite and sets the checkbox to agree. For example, unchecked
                // becomes checked on both.
                boolean isSelect = holder.cbItemSelect.isChecked();
                item.setSelect(!isSelect);
                holder.cbItemSelect.setChecked(!isSelect);
                notifyItemChanged(position);
                checkAllState(item.getTypeId());
                notifySelectChange();
            }
        });
    }

    /**
     * Renders a repair row in edit mode, which has no checkbox. A tap opens the repair editor
     * through the listener, and the delete control asks for confirmation first.
     */
    private void bindToRepairEdit(RecyclerView.ViewHolder holder1, final int position) {
        ViewHolderRepairEdit holder = (ViewHolderRepairEdit) holder1;
        final ShoppingCartItem item = mShoppingCartItems.get(position);
        final PSProductInfo productInfo = mShoppingCartItems.get(position).getProductInfo();

        holder.ivItemIcon.setBackgroundResource(R.mipmap.gs_repair_icon);

        String content = getRepaireItem(productInfo);
        holder.tvItemRepairContent.setText(content);

        holder.tvItemPrice.setText("¥" + productInfo.getProductAmount());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the item's current index rather than the bound position, so the position
                // stored for repairEditChange accounts for rows removed above it.
                notifyRepair(mShoppingCartItems.indexOf(item), productInfo);
            }
        });

        holder.btnItemDeleteOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final PSCommonRemDialog dialog = new PSCommonRemDialog(mContext);
                dialog.setDialogTitle(mContext.getString(R.string.delete_prod_dialog_title));
                dialog.setDialogContent(mContext.getString(R.string.delete_prod_dialog_message));
                dialog.setPosBtnText(mContext.getString(R.string.delete_prod_dialog_ok));
                dialog.setNegBtnText(mContext.getString(R.string.delete_prod_dialog_cancel));
                dialog.setOnDialogBtnClickListener(new PSCommonRemDialog.OnDialogBtnClickListener() {
                    @Override
                    public void onPosBtnClick() {
                        // The selection is read first because, after deleteCartItem, the product
                        // is gone and isPsproductSelect would answer true.
                        boolean isSelect = isPsproductSelect(productInfo);
                        deleteCartItem(item);
                        notifyDelete(productInfo, isSelect);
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

    /**
     * Renders a common row in view mode. The image URL is the server's base image URL followed by
     * the product's image path, and the price shows the unit price.
     */
    private void bindToCommon(RecyclerView.ViewHolder holder1, final int position) {
        final ViewHolderCommon holder = (ViewHolderCommon) holder1;

        final ShoppingCartItem item = mShoppingCartItems.get(position);

        final PSProductInfo productInfo = mShoppingCartItems.get(position).getProductInfo();

        String icon = Util.checkNullStr(EchoUserInfoManager.getInstance().getServerImgBaseUrl(mContext)) +
                Util.checkNullStr(productInfo.getProductImg());
        Glide.with(mContext).load(icon).into(holder.ivItemIcon);

        holder.cbItemSelect.setChecked(item.isSelect());
        holder.tvItemTitle.setText(Util.checkNullStr(productInfo.getProductName()));
        holder.tvItemPrice.setText("¥" + productInfo.getProductPrice());
        holder.tvItemRemark.setText(Util.checkNullStr(productInfo.getProductDesc()));
        holder.tvItemTotalNum.setText(Util.checkNullStr(productInfo.getProductNum()));


        //选择状态改变
        holder.cbItemSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isSelect = holder.cbItemSelect.isChecked();
                // Same selection handling as repair rows: the checkbox state is copied to the
                // item, and the group title is rechecked before the listener hears of it.
                item.setSelect(isSelect);
                notifyItemChanged(position);
                checkAllState(item.getTypeId());
                notifySelectChange();
            }
        });

        //item点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row body toggles the checkbox by hand, keeping the item and the
                // checkbox equal.
                boolean isSelect = holder.cbItemSelect.isChecked();
                item.setSelect(!isSelect);
                holder.cbItemSelect.setChecked(!isSelect);
                notifyItemChanged(position);
                checkAllState(item.getTypeId());
                notifySelectChange();
            }
        });
    }

    /**
     * Stores the product and its position so repairEditChange can later apply the editor's result
     * to this row.
     */
    private void notifyRepair(int position, PSProductInfo productInfo) {
        mOldRepaireProductInfo = productInfo;
        mRepairProductPosition = position;
        if (mListener != null) {
            mListener.repairEdit(productInfo);
        }
    }

    /**
     * Each notify helper does nothing while no listener is set.
     */
    private void notifySelectChange() {
        if (mListener != null) {
            mListener.selectChange();
        }
    }

    private void notifyDelete(PSProductInfo productInfo, boolean isSelect) {
        if (mListener != null) {
            mListener.delete(productInfo, isSelect);
        }
    }

    private void notifyNumberChange(PSProductInfo productInfo, boolean isSelect) {
        if (mListener != null) {
            mListener.numberChange(productInfo, isSelect);
        }
    }

    /**
     * Renders a common row in edit mode. The add and minus buttons only change the quantity text;
     * the TextWatcher below validates that text and writes the quantity and amount back into the
     * product.
     */
    private void bindToCommonEdit(RecyclerView.ViewHolder holder1, final int position) {
        final ViewHolderCommonEdit holder = (ViewHolderCommonEdit) holder1;

        final ShoppingCartItem item = mShoppingCartItems.get(position);

        final PSProductInfo productInfo = mShoppingCartItems.get(position).getProductInfo();
        String icon = Util.checkNullStr(EchoUserInfoManager.getInstance().getServerImgBaseUrl(mContext)) +
                Util.checkNullStr(productInfo.getProductImg());
        Glide.with(mContext).load(icon).into(holder.ivItemIcon);
        holder.tvItemTitle.setText(Util.checkNullStr(productInfo.getProductName()));
        holder.tvItemRemark.setText(Util.checkNullStr(productInfo.getProductDesc()));
        //产品数量编辑
        holder.etItemNum.setText(Util.checkNullStr(productInfo.getProductNum()));

        //删除按钮
        holder.btnItemDeleteOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final PSCommonRemDialog dialog = new PSCommonRemDialog(mContext);
                dialog.setDialogTitle(mContext.getString(R.string.delete_prod_dialog_title));
                dialog.setDialogContent(mContext.getString(R.string.delete_prod_dialog_message));
                dialog.setPosBtnText(mContext.getString(R.string.delete_prod_dialog_ok));
                dialog.setNegBtnText(mContext.getString(R.string.delete_prod_dialog_cancel));
                dialog.setOnDialogBtnClickListener(new PSCommonRemDialog.OnDialogBtnClickListener() {
                    @Override
                    public void onPosBtnClick() {
                        boolean isSelect = isPsproductSelect(productInfo);
                        deleteCartItem(item);
                        notifyDelete(productInfo, isSelect);
                    }

                    @Override
                    public void onNegBtnClick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        //添加
        holder.btnItemAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count comes from the stored product, not the text field, and a non-numeric
                // stored value makes parseInt throw NumberFormatException. At "100" the step gives
                // 101, past the limit, so a toast is shown and the text is reset to "100".
                int productNum = TextUtils.isEmpty(productInfo.getProductNum()) ? 0 : Integer.parseInt(productInfo.getProductNum());
                productNum++;
                if (productNum <= 100) {
                    holder.etItemNum.setText(String.valueOf(productNum));
                } else {
                    Util.showShortToast(mContext, R.string.add_order_failed_amount_beyond_max);
                    holder.etItemNum.setText(String.valueOf(productNum - 1));
                }
            }
        });
        //减少
        holder.btnItemMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stepping below 1 is refused without a toast: from "1" the count becomes 0 and
                // the text is reset to "1".
                int productNum = TextUtils.isEmpty(productInfo.getProductNum()) ? 0 : Integer.parseInt(productInfo.getProductNum());
                productNum--;
                if (productNum >= 1) {
                    holder.etItemNum.setText(String.valueOf(productNum));
                } else {
                    holder.etItemNum.setText(String.valueOf(productNum + 1));
                }
            }
        });

        holder.etItemNum.setTag(position);
        holder.etItemNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Looks the product up by the holder's current adapter position instead of the
                // bound one; this local shadows the captured productInfo.
                int pos = holder.getAdapterPosition();
                final PSProductInfo productInfo = mShoppingCartItems.get(pos).getProductInfo();
                String productNum = charSequence.toString();
                // An emptied field resets the quantity to 1 and recomputes the amount. The setText
                // call re-enters this watcher with "1", which equals the stored value and so
                // changes nothing.
                if (TextUtils.isEmpty(productNum)) {
                    productInfo.setProductNum(String.valueOf(1));
                    String amount = calculateProductAmount(productInfo.getProductPrice(),
                            productInfo.getProductNum());
                    productInfo.setProductAmount(amount);
                    holder.etItemNum.setText(productInfo.getProductNum());
                    notifyNumberChange(productInfo, isPsproductSelect(productInfo));
                    Log.e("VV", "text改变中");

                } else {
                    // A value outside 1 to 100 triggers a toast and restores the stored quantity,
                    // and the re-entered watcher sees that stored value and does nothing. A digit
                    // string beyond int range makes parseInt throw NumberFormatException before
                    // the range check.
                    int num = Integer.parseInt(productNum);
                    if (num <= 0 || num > 100) {
                        if (num <= 0) {
                            Util.showShortToast(mContext, R.string.add_order_failed_amount_below_zero);
                        } else {
                            Util.showShortToast(mContext, R.string.add_order_failed_amount_beyond_max);
                        }
                        holder.etItemNum.setText(productInfo.getProductNum());
                    } else {
                        // Only a real change is stored and reported. With price "12.5" and text
                        // "3", the quantity becomes "3", the amount "37.5", and numberChange is
                        // sent with the row's current selection.
                        if (!String.valueOf(num).equalsIgnoreCase(productInfo.getProductNum())) {
                            productInfo.setProductNum(String.valueOf(num));
                            String amount = calculateProductAmount(productInfo.getProductPrice(),
                                    productInfo.getProductNum());
                            productInfo.setProductAmount(amount);
                            notifyNumberChange(productInfo, isPsproductSelect(productInfo));
                            Log.e("VV", "text改变中");

                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // If the text is still empty after the edit, the stored quantity is written back.
                int pos = holder.getAdapterPosition();
                final PSProductInfo productInfo = mShoppingCartItems.get(pos).getProductInfo();

                if (TextUtils.isEmpty(editable.toString())) {
                    holder.etItemNum.setText(productInfo.getProductNum());
                }
            }

        });
    }

    /**
     * Both strings are parsed only to reject non-numbers. The result is the product from
     * Arith.mul, turned into a float and printed: "12.5" and "3" give "37.5". Any exception, such
     * as a null or non-numeric input, gives "0.00".
     */
    private String calculateProductAmount(String price, String num) {
        try {
            float p = Float.parseFloat(price);
            int n = Integer.parseInt(num);
            return String.valueOf(Arith.mul(price, num).floatValue());
        } catch (Exception e) {
            return "0.00";
        }

    }

    /**
     * When EConstant supplies a type descriptor, the text before its first "-" becomes a prefix:
     * "X-1" with name "N" gives "X(N)". Without one, ids "1" to "3" get one fixed label and "4"
     * and "5" another, "6" keeps the name unchanged, and any other id returns null. typeId must be
     * non-null when no descriptor is found.
     */
    private String getTypeName(String typeName, String typeId) {
        String type = EConstant.getTypeDes(mContext, typeId);
        if (!TextUtils.isEmpty(type)) {
            String[] typeIds = type.split("-");
            typeName = typeIds[0] + "(" + typeName + ")";
        } else if (typeId.equalsIgnoreCase("1")) {
            typeName = "鞋类" + "(" + typeName + ")";
        } else if (typeId.equalsIgnoreCase("2")) {
            typeName = "鞋类" + "(" + typeName + ")";
        } else if (typeId.equalsIgnoreCase("3")) {
            typeName = "鞋类" + "(" + typeName + ")";
        } else if (typeId.equalsIgnoreCase("4")) {
            typeName = "包类" + "(" + typeName + ")";
        } else if (typeId.equalsIgnoreCase("5")) {
            typeName = "包类" + "(" + typeName + ")";
        } else if (typeId.equalsIgnoreCase("6")) {
        } else {
            typeName = null;
        }
        return typeName;
    }

    /**
     * Applies the edit flag to every row of the type, title included, and collects their indices.
     */
    private void changeEditState(ShoppingCartItem item) {
        final String typeId = item.getTypeId();
        final boolean isEdit = item.isEdit();
        final List<Integer> changeItems = new ArrayList<>();
        for (int i = 0; i < mShoppingCartItems.size(); i++) {
            ShoppingCartItem cartItem = mShoppingCartItems.get(i);
            if (TextUtils.equals(typeId, cartItem.getTypeId())) {
                cartItem.setEdit(isEdit);
                changeItems.add(i);
            }
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after this click. It reads the second and the last collected
                // index, so the group needs at least one product row besides its title, or get(1)
                // throws IndexOutOfBoundsException; addAll never builds a smaller group.
                notifyItemRangeChanged(changeItems.get(1), changeItems.get(changeItems.size() - 1));
            }
        };
        handler.post(runnable);

    }

    /**
     * Copies the title's selection to every row of its type, title included. Its posted
     * notification reads the collected indices the same way as changeEditState's.
     */
    private void changeAllSelectState(ShoppingCartItem item) {
        final String typeId = item.getTypeId();
        final boolean select = item.isSelect();
        final List<Integer> changeItems = new ArrayList<>();
        for (int i = 0; i < mShoppingCartItems.size(); i++) {
            ShoppingCartItem cartItem = mShoppingCartItems.get(i);
            if (TextUtils.equals(typeId, cartItem.getTypeId())) {
                cartItem.setSelect(select);
                changeItems.add(i);
            }
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                notifyItemRangeChanged(changeItems.get(1), changeItems.get(changeItems.size() - 1));
            }
        };

        handler.post(runnable);

    }

    /**
     * Recomputes a group's title checkbox. The row with a null product is taken as the title, and
     * it is set checked only if every product row is checked; for example, one checked and one
     * unchecked product give false. The title is changed and redrawn only when its flag differs.
     * If no title is found, as after the whole group was deleted, nothing happens.
     */
    private void checkAllState(String typeId) {
        List<ShoppingCartItem> itCartItems = getShoppingCartItem(typeId);
        boolean newSelect = true;
        ShoppingCartItem title = null;
        for (ShoppingCartItem item : itCartItems) {
            if (item.getProductInfo() == null) {
                title = item;
            } else {
                if (!item.isSelect()) {
                    newSelect = false;
                }
            }
        }
        if (title == null) {
            return;
        }
        if (newSelect) {
            if (title.isSelect() != newSelect) {
                title.setSelect(true);
                final int index = mShoppingCartItems.indexOf(title);
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        notifyItemChanged(index);
                    }
                };
                handler.post(runnable);
            }
        } else {
            if (title.isSelect() != newSelect) {
                title.setSelect(false);
                final int index = mShoppingCartItems.indexOf(title);
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        notifyItemChanged(index);
                    }
                };
                handler.post(runnable);
            }
        }
    }

    /**
     * Returns every row with the given type id, title included, in display order; TextUtils.equals
     * treats two nulls as equal.
     */
    private List<ShoppingCartItem> getShoppingCartItem(String typeId) {
        List<ShoppingCartItem> items = new ArrayList<>();
        for (ShoppingCartItem item : mShoppingCartItems) {
            if (TextUtils.equals(item.getTypeId(), typeId)) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Removes the row and posts its removal. If only one row of the type remains, which in a group
     * built by addAll is the title, that row is removed too; its index is taken after the
     * product's removal. Example: deleting A from [title, A] posts removals at 1 and then 0,
     * leaving an empty list. checkAllState then either finds no title or resyncs the surviving
     * title.
     */
    private void deleteCartItem(ShoppingCartItem item) {
        final int index = mShoppingCartItems.indexOf(item);
        mShoppingCartItems.remove(item);
        if (index != -1) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    notifyItemRemoved(index);
                }
            };
            handler.post(runnable);
        }


        List<ShoppingCartItem> titles = getShoppingCartItem(item.getTypeId());
        if (titles.size() == 1) {
            final int indexTitle = mShoppingCartItems.indexOf(titles.get(0));
            mShoppingCartItems.remove(indexTitle);

            if (index != -1) {
                Runnable runnableTile = new Runnable() {
                    @Override
                    public void run() {
                        notifyItemRemoved(indexTitle);
                    }
                };
                handler.post(runnableTile);
            }
        }
        checkAllState(item.getTypeId());
    }

    /**
     * Reads the type descriptor from EConstant. Its second "-"-separated part must parse as an
     * int, and 1 marks the group as repair: "X-1" gives true and "X-0" gives false. A descriptor
     * without "-" throws ArrayIndexOutOfBoundsException, and a non-numeric second part throws
     * NumberFormatException.
     */
    private boolean isRepaire(String typeId) {
        boolean isRules;
        String type = EConstant.getTypeDes(mContext, typeId);
        if (!TextUtils.isEmpty(type)) {
            String[] typeIds = type.split("-");
            if (Integer.parseInt(typeIds[1]) == 1) {
                isRules = true;
            } else {
                isRules = false;
            }
        } else {
            isRules = String.valueOf(2).equals(type);
        }
        return isRules;
    }

    /**
     * Lists each attribute as "product-attribute(price)", two per line. After an even index a tab
     * follows and after an odd index a newline follows, except after the last item. Three
     * attributes give "a\tb\nc", and a null or empty list gives "".
     */
    private String getRepaireItem(PSProductInfo productInfo) {
        List<PSProductAttrInfo> attrList = productInfo.getAttrList();
        StringBuffer buffer = new StringBuffer();
        if (attrList != null && attrList.size() > 0) {
            int size = attrList.size();
            for (int i = 0; i < size; i++) {
                PSProductAttrInfo attrInfo = attrList.get(i);
                buffer.append(Util.checkNullStr(attrInfo.getProductName()));
                buffer.append("-");
                buffer.append(Util.checkNullStr(attrInfo.getAttrName()));
                buffer.append("(");
                buffer.append(Util.escapeDecimalForPrice(attrInfo.getAttrPrice()));
                buffer.append(")");
                if (i % 2 != 0 || i == size - 1) {
                    if (i % 2 == 0 || i == size - 1) {

                    } else {
                        buffer.append("\n");
                    }
                } else {
                    buffer.append("\t");
                }

            }
        }
        return buffer.toString();
    }


    /**
     * Title row holder. ButterKnife.bind fills the annotated fields through
     * ViewHolderTitle$$ViewBinder and throws if a bound id is missing.
     */
    static class ViewHolderTitle extends RecyclerView.ViewHolder {

        @Bind(R.id.cb_header_select)
        CheckBox cbHeaderSelect;
        @Bind(R.id.tv_header_type)
        TextView tvHeaderType;
        @Bind(R.id.tv_header_description)
        TextView tvHeaderDescription;
        @Bind(R.id.tb_edit)
        ToggleButton tbEdit;

        ViewHolderTitle(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Common view-mode holder; its checkbox mirrors the row's selection flag on each bind.
     */
    static class ViewHolderCommon extends RecyclerView.ViewHolder {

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

        ViewHolderCommon(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class ViewHolderRepair extends RecyclerView.ViewHolder {
        @Bind(R.id.cb_item_select)
        CheckBox cbItemSelect;
        @Bind(R.id.iv_item_icon)
        ImageView ivItemIcon;
        @Bind(R.id.tv_item_repair_content)
        TextView tvItemRepairContent;
        @Bind(R.id.tv_item_price)
        TextView tvItemPrice;

        ViewHolderRepair(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Edit holder for common products; the minus and add images step the quantity shown in
     * etItemNum.
     */
    static class ViewHolderCommonEdit extends RecyclerView.ViewHolder {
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

        ViewHolderCommonEdit(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class ViewHolderRepairEdit extends RecyclerView.ViewHolder {

        @Bind(R.id.iv_item_icon)
        ImageView ivItemIcon;
        @Bind(R.id.tv_item_repair_content)
        TextView tvItemRepairContent;
        @Bind(R.id.tv_item_price)
        TextView tvItemPrice;
        @Bind(R.id.btn_item_delete_order)
        ImageView btnItemDeleteOrder;

        ViewHolderRepairEdit(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * One row of the flat list. Title rows carry isTitle and a null product; product rows carry
     * their product and the same type id as their title. Every flag starts false, so new rows show
     * as unselected and not in edit mode.
     */
    public static class ShoppingCartItem {
        private boolean isTitle = false;
        private PSProductInfo productInfo;
        private String typeId;
        /**
         * Set only on title rows in addAll, and read by bindToTitle.
         */
        private String typeName;
        private boolean isEdit = false;
        private boolean isSelect = false;
        /**
         * Set on product rows from isRepaire. Title rows keep false, and getItemViewType checks
         * isTitle before reading this flag.
         */
        private boolean isRepair = false;

        public boolean isTitle() {
            return isTitle;
        }

        public void setTitle(boolean title) {
            isTitle = title;
        }

        public PSProductInfo getProductInfo() {
            return productInfo;
        }

        public void setProductInfo(PSProductInfo productInfo) {
            this.productInfo = productInfo;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public boolean isEdit() {
            return isEdit;
        }

        public void setEdit(boolean edit) {
            isEdit = edit;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public boolean isRepair() {
            return isRepair;
        }

        public void setRepair(boolean repair) {
            isRepair = repair;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }

    /**
     * Receives cart changes. selectChange follows selection changes and repairEditChange.
     * repairEdit passes the product of a tapped repair edit row, and repairEditChange later copies
     * the edited attributes and amount back into it. delete passes the removed product with its
     * selection as it was before removal. numberChange follows a stored quantity change and
     * carries the row's current selection.
     */
    public interface ShoppingCartChangeListener {
        void selectChange();

        void repairEdit(PSProductInfo productInfo);

        void delete(PSProductInfo productInfo, boolean isSelect);

        void numberChange(PSProductInfo productInfo, boolean isSelect);
    }

}

/*
 * Backs the order confirmation list with one row per product-type group, showing the group's
 * products in a nested list, a remark box, a coupon picker and the group's price after discount.
 * Coupons sit in a shared pool, mCouponInfos; giving one to a group moves it into mPsCouponInfoMap
 * under the group's type id and out of the pool, and releasing it puts it back, so an assigned
 * coupon isn't offered to other groups. getView records each group's discount in mDiscountMoney
 * and, after binding the last row, calls CouponChangeListener so the caller can read
 * getTotalCouponPrice.
 */
package com.zaltetro.ycx.ui.orderconfirm;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltatia.mobile.leviathan.entity.PSCouponInfo;
import com.jaltatia.mobile.leviathan.entity.WheelDataInterface;
import com.jaltatia.mobile.leviathan.widget.PSWheelLoopSelectDialog;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.order.OrderProduct;
import com.zaltetro.ycx.entity.order.OrderProductType;
import com.zaltetro.ycx.model.PsCouponInfoComparator2;
import com.zaltetro.ycx.util.Arith;
import com.zaltetro.ycx.util.CouponUtils2;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.util.FormatUtils;
import com.zaltetro.ycx.widget.MyListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderConfirmTypeAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<OrderProductType> mProdTypeInfos = new ArrayList<>();
    /**
     * Pool of coupons not assigned to any group; getView and the picker remove a coupon when a
     * group takes it and add it back when the group releases it.
     */
    private List<PSCouponInfo> mCouponInfos = new ArrayList<>();
    /**
     * Coupon applied to each group, keyed by the group's type id; after the user picks no coupon
     * the key maps to null, which get reads the same as an absent key.
     */
    private Map<String, PSCouponInfo> mPsCouponInfoMap = new HashMap<>();
    /**
     * Per type id, true once a group has no coupon because none suited it or the user declined; it
     * stops the default pick from reapplying one, and a missing entry reads as false.
     */
    private Map<String, Boolean> mNotUserCoupon = new HashMap<>();
    /**
     * Discount granted to each group, keyed by type id and written only while binding rows, so
     * groups not yet bound add nothing to the total.
     */
    private Map<String, Float> mDiscountMoney = new HashMap<>();
    /**
     * When true, a group without a coupon gets the best suitable one from the pool as its row is
     * bound.
     */
    private boolean isDefaultUserCoupon = false;
    private CouponChangeListener mListener;

    public OrderConfirmTypeAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setCouponChangeListener(CouponChangeListener listener){
        mListener = listener;
    }

    /**
     * Replaces the groups and the coupon pool and clears the no-coupon flags before redrawing;
     * assigned coupons and recorded discounts are left as they are.
     */
    public void setData(List<OrderProductType> prodTypeInfos, List<PSCouponInfo> couponInfos) {
        mProdTypeInfos.clear();
        mCouponInfos.clear();
        mNotUserCoupon.clear();
        mProdTypeInfos.addAll(prodTypeInfos);
        mCouponInfos.addAll(couponInfos);
        notifyDataSetChanged();
    }

    /**
     * Only read while rows are bound, so it takes effect on the next redraw and leaves coupons
     * already assigned untouched.
     */
    public void setUserDefaultCoupon(boolean isDefault){
        isDefaultUserCoupon = isDefault;
    }


    /**
     * Adds the amount of every product in every group, before any coupon is taken off.
     */
    public float getTotalPrice() {
        float ret = 0f;
        for (OrderProductType productTypeInfo : mProdTypeInfos) {
            List<OrderProduct> list = productTypeInfo.getPdtList();
            for (OrderProduct productInfo : list) {
                float sumPrice = EUtils.checkFloatValue(productInfo.getProductAmount());
                ret = Arith.add(ret, sumPrice).floatValue();
            }
        }

        return ret;
    }

    /**
     * Sums the discounts getView recorded, skipping null values; with groups discounted 5 and 12.5
     * it returns 17.5.
     */
    public float getTotalCouponPrice(){
        float ret = 0f;
        for(String key : mDiscountMoney.keySet()){
            Float discontMoney = mDiscountMoney.get(key);
            if(discontMoney != null)
                ret = Arith.add(ret, discontMoney).floatValue();
        }
        return ret;
    }

    /**
     * Repair groups count one per product row while other groups add each row's quantity: a repair
     * group with 2 rows plus a group with quantities "3" and "x" gives 2 + 3 + 1 = 6.
     */
    public int getTotalProductNumber() {
        int ret = 0;
        for (OrderProductType productTypeInfo : mProdTypeInfos) {
            List<OrderProduct> list = productTypeInfo.getPdtList();
            if (isRepair(productTypeInfo)) {
                ret += list.size();
            } else {
                for (OrderProduct productInfo : list) {
                    String strNum = productInfo.getProductNum();
                    // an unparsable quantity counts as one item
                    int num = 1;
                    try {
                        // parseInt throws NumberFormatException for a null quantity too, so a
                        // missing quantity also counts as one.
                        num = Integer.parseInt(strNum);
                    } catch (NumberFormatException e) {
                    }
                    ret += num;
                }
            }
        }
        return ret;
    }

    @Override
    public int getCount() {
        return mProdTypeInfos.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public OrderProductType getItem(int position) {
        return mProdTypeInfos.get(position);
    }

    /**
     * A group is a repair group when its first product's index is 1; the group must hold at least
     * one product or get(0) throws.
     */
    private boolean isRepair(OrderProductType productTypeInfo) {
        OrderProduct productInfo = productTypeInfo.getPdtList().get(0);
        return productInfo.getIndex() == 1;
    }

    /**
     * The row title joins the first product's first-level and second-level type names with a
     * hyphen.
     */
    private String getTypeDes(OrderProductType productTypeInfo) {
        return productTypeInfo.getPdtList().get(0).getFirstTypeName() + "-" + productTypeInfo.getPdtList().get(0).getTypeName();
    }

    /**
     * Reads mNotUserCoupon, treating a type id with no entry as false.
     */
    public boolean isNotUserCoupon(OrderProductType prodTypeInfo){
        Boolean boo =  mNotUserCoupon.get(prodTypeInfo.getTypeId());
        if(boo == null) return false;
        else return boo;
    }

    /**
     * Besides drawing, binding mutates shared state: it may assign a default coupon, updates the
     * pool and the no-coupon flags, writes the group's couponsId and recorded discount, and
     * notifies the listener on the last row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View view;
        // A recycled row keeps its holder in the view tag, so the widgets are bound only once per
        // inflated row.
        if (convertView == null) {
            view = mLayoutInflater.inflate(R.layout.layout_confirm_order_list_view_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final OrderProductType productTypeInfo = getItem(position);

        String typeDes = getTypeDes(productTypeInfo);
        holder.tvItemTypeTitle.setText(typeDes);

        ProductInfoAdapter productInfoAdapter = null;
        // A fresh nested adapter is created on each bind, chosen by repair versus common group;
        // its product count and summed price drive the totals below.
        if (isRepair(productTypeInfo)) {
            productInfoAdapter = new ProductInfoRepairAdapter(mContext);
        } else {
            productInfoAdapter = new ProductInfoCommonAdapter(mContext);
        }

        holder.listView.setAdapter(productInfoAdapter);

        // setData must come before getProductNum and getSumPrice, which read the list it loads.
        productInfoAdapter.setData(productTypeInfo.getPdtList());
        int num = productInfoAdapter.getProductNum();
        String strNum = mContext.getString(R.string.order_total_num_format, String.valueOf(num));
        holder.tvItemTotalNum.setText(strNum);

        Log.e("xxx","界面刷新了");
        // The EditText's own tag holds the watcher from the previous bind; removing it first keeps
        // a recycled row's edits, including the setText below, from being written into the group
        // that row showed before.
        TextWatcher oldWatcher = (TextWatcher) holder.etItemRemark.getTag();
        if (oldWatcher != null) {
            holder.etItemRemark.removeTextChangedListener(oldWatcher);
        }
        // Set only when it differs: getView also runs on each measure of the list, and setText
        // would move the cursor to the start while the remark is typed.
        String remark = EUtils.checkNullStr(productTypeInfo.getRemark());
        if (!remark.equals(holder.etItemRemark.getText().toString())) {
            holder.etItemRemark.setText(remark);
        }
        TextWatcher remarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                productTypeInfo.setRemark(s.toString());
            }
        };
        // The watcher captures this row's group, so typing writes that group's remark straight
        // into it.
        holder.etItemRemark.addTextChangedListener(remarkWatcher);
        holder.etItemRemark.setTag(remarkWatcher);
        // An assigned coupon takes priority: its text is shown in place of the count badge, and
        // its id goes into the group's couponsId while its no-coupon flag is cleared.
        PSCouponInfo curPsCouponInfo = mPsCouponInfoMap.get(productTypeInfo.getTypeId());
        int useCouponCount = 0;
        if (curPsCouponInfo != null) {
            holder.tvItemCouponCount.setVisibility(View.GONE);
            holder.tvItemCouponContent.setVisibility(View.VISIBLE);
            holder.tvItemCouponContent.setText(curPsCouponInfo.getText(mContext));
            productTypeInfo.setCouponsId(curPsCouponInfo.getId());
            mNotUserCoupon.put(productTypeInfo.getTypeId(), false);
            useCouponCount = 1;
        } else {
            // Otherwise CouponUtils2 gathers the pool coupons that suit this group, and their
            // count goes to the badge.
            List<PSCouponInfo> couponInfos = CouponUtils2.getTidyCouponInfo(productTypeInfo, mCouponInfos);
            useCouponCount = couponInfos.size();
            if (!couponInfos.isEmpty() && !isNotUserCoupon(productTypeInfo)) {
                if(isDefaultUserCoupon) {
                    // pick the coupon with the largest discount by default
                    float totalPrice = productInfoAdapter.getSumPrice();
                    for (PSCouponInfo psCouponInfo : couponInfos) {
                        float couponMoney = psCouponInfo.getDiscountAmount(totalPrice);
                        psCouponInfo.setCouponResultPrice(couponMoney);
                    }
                    PSCouponInfo couponInfo = Collections.max(couponInfos, new PsCouponInfoComparator2());
                    holder.tvItemCouponCount.setVisibility(View.GONE);
                    holder.tvItemCouponContent.setVisibility(View.VISIBLE);
                    holder.tvItemCouponContent.setText(couponInfo.getText(mContext));
                    // Recording the choice and taking it out of the pool makes later binds take
                    // the assigned branch above and keeps other groups from picking the same
                    // coupon.
                    mPsCouponInfoMap.put(productTypeInfo.getTypeId(), couponInfo);
                    mCouponInfos.remove(couponInfo);
                    productTypeInfo.setCouponsId(couponInfo.getId());
                } else {
                    // Without default picking, the badge shows how many coupons suit the group and
                    // the content label stays hidden.
                    holder.tvItemCouponCount.setVisibility(View.VISIBLE);
                    holder.tvItemCouponContent.setVisibility(View.GONE);
                }
            } else {
                holder.tvItemCouponCount.setVisibility(View.VISIBLE);
                holder.tvItemCouponContent.setVisibility(View.GONE);
                // Reached when nothing suits the group or the user declined; the flag stays until
                // setData or a picker choice clears it, so a coupon another group releases later
                // is not picked automatically.
                mNotUserCoupon.put(productTypeInfo.getTypeId(), true);
            }
            holder.tvItemCouponCount.setText(String.valueOf(useCouponCount));
            // The badge background follows the digit count: 9 uses the single-digit shape, 10 or
            // more the wider one.
            if (useCouponCount < 10) {
                holder.tvItemCouponCount.setBackgroundResource(R.drawable.bg_single_shopping_number_ordinary);
            } else {
                holder.tvItemCouponCount.setBackgroundResource(R.drawable.bg_double_shopping_number_ordinary);
            }
        }

        // With no assigned coupon and none available the row gets no picker, and the null listener
        // also removes one left on a recycled row.
        if(useCouponCount <= 0 && curPsCouponInfo == null){
            holder.couponItemView.setOnClickListener(null);
        } else {
            holder.couponItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Built at click time from the pool as it is then: item 0 is the no-coupon
                    // entry, item 1 the current coupon when there is one, then the suitable pool
                    // coupons; the indexes in onItemSelect rely on this order.
                    final List<WheelDataInterface> list = new ArrayList<>();
                    PSCouponInfo noCouponInfo = new PSCouponInfo();
                    noCouponInfo.setCoDesc("不使用优惠劵");
                    list.add(noCouponInfo);
                    PSCouponInfo psCouponInfo2 = mPsCouponInfoMap.get(productTypeInfo.getTypeId());
                    if (psCouponInfo2 != null) {
                        list.add(psCouponInfo2);
                    }
                    List<PSCouponInfo> couponInfos = CouponUtils2.getTidyCouponInfo(productTypeInfo, mCouponInfos);
                    list.addAll(couponInfos);

                    PSWheelLoopSelectDialog dialog = new PSWheelLoopSelectDialog(mContext);
                    dialog.setDataList(list);
                    // Preselects the current coupon when there is one, else the no-coupon entry.
                    if(psCouponInfo2 != null){
                        dialog.setSelectItem(1);
                    } else {
                        dialog.setSelectItem(0);
                    }
                    dialog.setOnItemSelectListener(new PSWheelLoopSelectDialog.OnItemSelectListener() {
                        @Override
                        public void onItemSelect(int index, WheelDataInterface selectedData) {
                            // Index 0 returns the group's coupon to the pool, marks the group as
                            // declining coupons and clears its couponsId before redrawing.
                            if(index == 0){
                                PSCouponInfo psCouponInfo = mPsCouponInfoMap.get(productTypeInfo.getTypeId());
                                if(psCouponInfo != null){
                                    mCouponInfos.add(psCouponInfo);
                                }
                                mNotUserCoupon.put(productTypeInfo.getTypeId(), true);
                                mPsCouponInfoMap.remove(productTypeInfo.getTypeId());
                                mPsCouponInfoMap.put(productTypeInfo.getTypeId(), null);
                                productTypeInfo.setCouponsId("");
                                notifyDataSetChanged();
                            } else {
                                PSCouponInfo selectCoupon = (PSCouponInfo) list.get(index);
                                PSCouponInfo oldCoupon = mPsCouponInfoMap.get(productTypeInfo.getTypeId());
                                mNotUserCoupon.put(productTypeInfo.getTypeId(), false);
                                // Picking the coupon already applied changes nothing; otherwise
                                // the old one goes back to the pool and the new one is assigned
                                // and taken out of it.
                                if (selectCoupon != oldCoupon) {
                                    if (oldCoupon != null) {
                                        mCouponInfos.add(oldCoupon);
                                    }
                                    mPsCouponInfoMap.put(productTypeInfo.getTypeId(), selectCoupon);
                                    mCouponInfos.remove(selectCoupon);
                                    productTypeInfo.setCouponsId(selectCoupon.getId());
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    });
                    dialog.show();
                }
            });
        }

        // The discount is recomputed on each bind; removing the old entry first means a group
        // without a coupon leaves nothing in the total.
        PSCouponInfo psCouponInfo = mPsCouponInfoMap.get(productTypeInfo.getTypeId());
        mDiscountMoney.remove(productTypeInfo.getTypeId());
        float curCouponMoney = 0.0f;
        if(psCouponInfo != null) {
            curCouponMoney = psCouponInfo.getDiscountAmount(productInfoAdapter.getSumPrice());
            mDiscountMoney.put(productTypeInfo.getTypeId(),curCouponMoney);
        }
        String couponMoneyFormat = mContext.getString(R.string.order_coupon_money_format, FormatUtils.getMoneyFormat(curCouponMoney));
        holder.tvItemCouponPrice.setText(couponMoneyFormat);
        // Example of the clamp below: products summing to 30 with a coupon worth 50 give -20, so
        // the row shows 0 and the recorded discount becomes 30.
        float priceTotal = Arith.sub(productInfoAdapter.getSumPrice(),curCouponMoney).floatValue();
        if(priceTotal < 0){
            // the discount can't exceed the price of the group
            priceTotal = 0;
            if(psCouponInfo != null) {
                mDiscountMoney.put(productTypeInfo.getTypeId(),productInfoAdapter.getSumPrice());
            }
        }
        holder.tvItemPrice.setText(FormatUtils.getMoneyFormat(priceTotal));

        // Fires once the last position is bound, for example at position 2 of 3 rows, so the
        // listener can read totals that include the rows bound so far.
        if(position + 1 == getCount() && mListener != null){
            mListener.onChange();
        }
        return view;
    }

    /**
     * Widgets of one group row, filled by the generated binder when the holder is constructed.
     */
    static class ViewHolder {
        @Bind(R.id.tv_item_type_title)
        TextView tvItemTypeTitle;
        @Bind(R.id.tv_item_order_status)
        TextView tvItemOrderStatus;
        @Bind(R.id.prod_type_view)
        RelativeLayout prodTypeView;
        @Bind(R.id.listView)
        MyListView listView;
        @Bind(R.id.tv_item_coupon_prefix)
        TextView tvItemCouponPrefix;
        @Bind(R.id.tv_item_coupon_count)
        TextView tvItemCouponCount;
        @Bind(R.id.tv_item_coupon_content)
        TextView tvItemCouponContent;
        @Bind(R.id.iv_arrow_icon)
        ImageView ivArrowIcon;
        @Bind(R.id.coupon_item_view)
        RelativeLayout couponItemView;
        @Bind(R.id.tv_item_remark_prefix)
        TextView tvItemRemarkPrefix;
        @Bind(R.id.et_item_remark)
        EditText etItemRemark;
        @Bind(R.id.remark_item_view)
        RelativeLayout remarkItemView;
        @Bind(R.id.tv_item_coupon_price)
        TextView tvItemCouponPrice;
        @Bind(R.id.tv_item_price)
        TextView tvItemPrice;
        @Bind(R.id.tv_item_price_prefix)
        TextView tvItemPricePrefix;
        @Bind(R.id.tv_item_total_num)
        TextView tvItemTotalNum;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Called after the last row is bound, when the recorded discounts may have changed.
     */
    public interface CouponChangeListener{
        void onChange();
    }
}

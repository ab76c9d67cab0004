/*
 * Feeds a RecyclerView with order rows: category title, status with payment type, quantity, total,
 * freight, the order's product lines and action buttons. Callers replace the list with addFirst or
 * append pages with addLast; getQueryId and queryStart read the first order's id and the current
 * count. onBindItemViewHolder maps status and pay-type codes to text and picks the visible buttons
 * from flags and state. It then rebuilds the product container through
 * OrderViewHolder.getItemView, which picks a repair or common layout for the whole order. Buttons
 * start activities through the fragment with fixed request codes, so results return to that
 * fragment.
 */
package com.zaltetro.ycx.ui.orderview;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jaltatia.mobile.leviathan.entity.PSOrderInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductAttrInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.zaltetro.ycx.EConstant;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.center.GSRefundApplyActivity;
import com.zaltetro.ycx.home.PSReFundActivity;
import com.zaltetro.ycx.ui.pay.PSOrderPayActivity;
import com.zaltetro.ycx.widget.recycler.LoadMoreAdapter;

import java.util.LinkedList;
import java.util.List;

@Deprecated
public class OrderUnCompleteAdapter extends LoadMoreAdapter {
    /**
     * Orders in display order: adapter position n shows index n. The reference is never
     * reassigned; addFirst and addLast change it in place.
     */
    private List<PSOrderInfo> mPsOrderInfoList = new LinkedList<>();
    /**
     * Used to start activities so that results reach its onActivityResult, and passed to
     * Glide.with to tie image loads to its lifecycle.
     */
    private Fragment mFragment;
    /**
     * Built once from the fragment's context and handed to getItemView to inflate product lines.
     */
    private LayoutInflater mLayoutInflater;

    /**
     * The fragment's getContext must be non-null here, because both the base class and the
     * inflater are built from it.
     */
    public OrderUnCompleteAdapter(Fragment fragment) {
        super(fragment.getContext());

        this.mFragment = fragment;
        this.mLayoutInflater=LayoutInflater.from(fragment.getContext());

    }

    /**
     * Replaces the whole list: clear, then insert, so earlier pages are dropped. A null data makes
     * addAll throw.
     */
    public void addFirst(List<PSOrderInfo> data) {
        mPsOrderInfoList.clear();
        mPsOrderInfoList.addAll(0, data);
        notifyDataSetChanged();
    }

    /**
     * Appends a page after the existing orders, then redraws every row with notifyDataSetChanged
     * rather than a ranged insert.
     */
    public void addLast(List<PSOrderInfo> data) {
        mPsOrderInfoList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Id of the first order, or null when no orders are held; after addFirst it is the first entry
     * of the new page.
     */
    public String getQueryId() {
        return mPsOrderInfoList.isEmpty() ? null : mPsOrderInfoList.get(0).getId();
    }

    /**
     * Returns the number of orders held. Example: 20 after addFirst with 20 orders, then 40 after
     * addLast with 20 more.
     */
    public int queryStart() {
        return getBasicCount();
    }

    /**
     * Every order row uses one layout whatever the viewType. The view is inflated with no parent;
     * RecyclerView attaches it later.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.order_complete_list_view_item, null);

        return new OrderViewHolder(itemView);
    }

    /**
     * Both overloads resolve strings through the context that LoadMoreAdapter holds.
     */
    private String getString(int stringId) {
        return getContext().getString(stringId);
    }

    private String getString(int stringId, Object val) {
        return getContext().getString(stringId, val);
    }

    /**
     * Matches the two-digit state code case-insensitively; "05", for example, gives the
     * waiting-to-send text. A null, single-digit or unlisted code such as "5" or "25" falls
     * through to the unknown text. Codes 21 to 24 return fixed literal text instead of string
     * resources.
     */
    private String getOrderStateDescription(String orderState) {
        return ("00".equalsIgnoreCase(orderState)) ? getString(R.string.order_status_has_processed_text) :
                ("01".equalsIgnoreCase(orderState)) ? getString(R.string.order_status_has_payed_text) :
                        ("02".equalsIgnoreCase(orderState)) ? getString(R.string.order_status_has_completed_text) :
                                ("03".equalsIgnoreCase(orderState)) ? getString(R.string.order_status_has_canceled_text) :
                                        ("04".equalsIgnoreCase(orderState)) ? getString(R.string.order_status_deleted_text) :
                                                ("05".equalsIgnoreCase(orderState)) ? getString(R.string.order_status_waiting_send_text) :
                                                        ("06".equalsIgnoreCase(orderState)) ? getString(R.string.order_status_accepted_text) :
                                                                ("07".equalsIgnoreCase(orderState)) ? getString(R.string.order_status_washed_text) :
                                                                        ("08".equalsIgnoreCase(orderState)) ? getString(R.string.order_status_unuseless_text) :
                                                                                ("09".equalsIgnoreCase(orderState)) ? getString(R.string.order_status_out_of_date_text) :
                                                                                        ("10".equalsIgnoreCase(orderState)) ? getString(R.string.order_status_rated_text) :
                                                                                                ("11".equalsIgnoreCase(orderState)) ? getString(R.string.order_status_notified_text) :
                                                                                                        ("12".equalsIgnoreCase(orderState)) ? getString(R.string.order_status_site_storage_text) :
                                                                                                                ("13".equalsIgnoreCase(orderState)) ? getString(R.string.order_status_factory_storage_text) :
                                                                                                                        ("14".equalsIgnoreCase(orderState)) ? getString(R.string.order_status_drying_text) :
                                                                                                                                ("15".equalsIgnoreCase(orderState)) ? getString(R.string.order_status_repairing_text) :
                                                                                                                                        ("16".equalsIgnoreCase(orderState)) ? getString(R.string.order_status_renovate_text) :
                                                                                                                                                ("17".equalsIgnoreCase(orderState)) ? getString(R.string.order_status_caring_text) :
                                                                                                                                                        ("18".equalsIgnoreCase(orderState)) ? getString(R.string.order_status_quality_checking_text) :
                                                                                                                                                                ("19".equalsIgnoreCase(orderState)) ? getString(R.string.order_status_packing_text) :
                                                                                                                                                                        ("20".equalsIgnoreCase(orderState)) ? getString(R.string.order_status_sending_text) :
                                                                                                                                                                                ("21".equalsIgnoreCase(orderState)) ? "工厂出库" :
                                                                                                                                                                                        ("22".equalsIgnoreCase(orderState)) ? "返厂" :
                                                                                                                                                                                                ("23".equalsIgnoreCase(orderState)) ? "退款中" :
                                                                                                                                                                                                        ("24".equalsIgnoreCase(orderState)) ? "退款成功" :
                                                                                                                                                                                                                getString(R.string.order_status_unknown_text);
    }

    /**
     * Same pattern for pay types "0" to "4". Anything else, null included, reuses the order-status
     * unknown text.
     */
    private String getPayTypeDescription(String payType) {
        return ("0".equalsIgnoreCase(payType)) ? getString(R.string.pay_type_online_text) :
                ("1".equalsIgnoreCase(payType)) ? getString(R.string.pay_type_before_get_prod_text) :
                        ("2".equalsIgnoreCase(payType)) ?getString(R.string.pay_type_alipay_text):
                                ("3".equalsIgnoreCase(payType)) ?getString(R.string.pay_type_remain_text):
                                        ("4".equalsIgnoreCase(payType)) ?getString(R.string.pay_type_wechat_text):
                                        getString(R.string.order_status_unknown_text);
    }

    /**
     * Rebuilds one order row from scratch. Every widget that depends on the order is set here,
     * because a recycled holder may still show the previous order.
     */
    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final OrderViewHolder orderHolder = (OrderViewHolder) holder;
        final PSOrderInfo orderInfo = getItem(position);
        // The first product's type name and type id label the whole order; a null or empty product
        // list leaves both null.
        List<PSProductInfo> orderPdtList = orderInfo.getOrderPdtList();
        String typeItemTitle = null;
        String typeId = null;

        if (null != orderPdtList && orderPdtList.size() > 0) {
            typeItemTitle = orderPdtList.get(0).getTypeName();
            typeId = orderPdtList.get(0).getTypeId();
        }

        // typeDes is split on dashes: segment one is the category title, and segment two is parsed
        // below as the repair flag. Example: typeDes "Shoes-0" with type name "Boots" gives the
        // title Shoes(Boots).
        String typeDes = EConstant.getTypeDes(getContext(), typeId);

        if (!TextUtils.isEmpty(typeDes)) {
            String[] typeArray = typeDes.split("-");
            String typeTitle = typeArray[0];

            orderHolder.tvTypeTitle.setText(typeTitle + "(" + typeItemTitle + ")");
        } else {
            //暂无类别
            orderHolder.tvTypeTitle.setText(Util.checkNullStr(typeItemTitle));
            orderHolder.tvTypeTitle.setText(typeItemTitle);
                // Without a description, type ids 1 to 3 get one hard-coded category prefix and
                // ids 4 and 5 another. Id 6 and any other id keep the bare type name set just
                // above.
                if("1".equalsIgnoreCase(typeId)){
                    orderHolder.tvTypeTitle.setText("鞋类(" + typeItemTitle + ")");
                }else if( "2".equalsIgnoreCase(typeId)){
                    orderHolder.tvTypeTitle.setText("鞋类(" + typeItemTitle + ")");
                }else if("3".equalsIgnoreCase(typeId)){
                    orderHolder.tvTypeTitle.setText("鞋类(" + typeItemTitle + ")");
                }else if("4".equalsIgnoreCase(typeId)){
                    orderHolder.tvTypeTitle.setText("包类(" + typeItemTitle + ")");
                }else if("5".equalsIgnoreCase(typeId)){
                    orderHolder.tvTypeTitle.setText("包类(" + typeItemTitle + ")");

                }else if("6".equalsIgnoreCase(typeId)){
                    orderHolder.tvTypeTitle.setText(typeItemTitle);
                }

        }

        String orderState = orderInfo.getOrderState(); //订单状态
        String orderStateDescription = getOrderStateDescription(orderState);
        String payType=orderInfo.getPayType();
        String payTypeDescription=getPayTypeDescription(payType);
        // Shown as status(pay type). For example, state "01" with pay type "4" reads as the paid
        // text, followed by the pay_type_wechat_text string in brackets.
        orderHolder.tvItemOrderStatus.setText(Util.checkNullStr(orderStateDescription) + "("+Util.checkNullStr(payTypeDescription)+")");
        String totalNum = "";

        // A null or empty order count shows as 0 inside the total-number format.
        totalNum = TextUtils.isEmpty(orderInfo.getOrderNum()) ? "0" : orderInfo.getOrderNum();
        orderHolder.tvItemTotalNum.setText(getString(R.string.order_total_num_format, totalNum));
        orderHolder.tvItemPrice.setText(Util.checkNullStr(orderInfo.getOrderTotal()));

        String freightPrice = orderInfo.getFreight(); //运费
        float tempFreightPrice = 0.0f;
        // isCanRemainPay, passed to the pay screen, is true only when freight parses to exactly
        // zero. Null or unparsable freight throws inside the try and leaves 0.0, so it also counts
        // as zero. Example: "0.00" gives true, "8" gives false.
        try {
            tempFreightPrice = Float.parseFloat(freightPrice);
        } catch (Exception e) {
        }
        boolean isCanRemainPay = tempFreightPrice == 0.0f;

        // The display uses the raw freight string, with "0.00" put in when it is empty, not the
        // parsed float.
        orderHolder.tvItemCouponPrice.setText(getString(R.string.order_freight, (TextUtils.isEmpty(freightPrice) ? "0.00" : freightPrice)));

        // Hide all four action buttons first; holders are recycled, so a button shown for an
        // earlier order would otherwise stay visible.
        orderHolder.btnItemRefund.setVisibility(View.GONE);
        orderHolder.btnItemRefundApply.setVisibility(View.GONE);
        orderHolder.btnItemPay.setVisibility(View.GONE);
        orderHolder.btnItemCancel.setVisibility(View.GONE);

        // getRefundFlag is called on directly, so it must be non-null for every order. When it is
        // "1", refund is offered and Pay and Cancel are hidden; the state check below can still
        // show them again for state "00" or "11".
        if (orderInfo.getRefundFlag().equalsIgnoreCase("1")) {
            orderHolder.btnItemRefund.setVisibility(View.VISIBLE);
            orderHolder.btnItemRefund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), PSReFundActivity.class);
                    intent.putExtra("orderId", orderInfo.getOrderId());
                    // Started through the fragment, so the result with code 10005 is delivered to
                    // the fragment's onActivityResult.
                    mFragment.startActivityForResult(intent, 10005);
                }
            });
            orderHolder.btnItemPay.setVisibility(View.GONE);
            orderHolder.btnItemCancel.setVisibility(View.GONE);
        }

        // Same shape for the refund application, with request code 10006 and the same non-null
        // requirement on its flag.
        if (orderInfo.getRefundApplyFlag().equalsIgnoreCase("1")) {
            orderHolder.btnItemRefundApply.setVisibility(View.VISIBLE);
            orderHolder.btnItemRefundApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), GSRefundApplyActivity.class);
                    intent.putExtra("orderId", orderInfo.getOrderId());
                    mFragment.startActivityForResult(intent, 10006);
                }
            });
            orderHolder.btnItemPay.setVisibility(View.GONE);
            orderHolder.btnItemCancel.setVisibility(View.GONE);
        }

        // Unpaid orders get Pay and Cancel.
        if ("00".equalsIgnoreCase(orderState)) {
            orderHolder.btnItemPay.setVisibility(View.VISIBLE);
            orderHolder.btnItemPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captures isCanRemainPay from this binding's freight; 10003 is the request
                    // code that comes back to the fragment.
                    PSOrderPayActivity.actionOrderPay(mFragment, orderInfo.getOrderId(), isCanRemainPay, false, true, "0", 10003);
                }
            });

            //如果还未付款
            orderHolder.btnItemCancel.setVisibility(View.VISIBLE);
            orderHolder.btnItemCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else if ("11".equalsIgnoreCase(orderState)) {
            // In state "11", only pay type "1" shows Cancel; for other pay types it stays hidden
            // from the reset above.
            if ("1".equalsIgnoreCase(payType)) {
                orderHolder.btnItemCancel.setVisibility(View.VISIBLE);
                orderHolder.btnItemCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }

        // Chooses the repair or common product layout for every product of this order, not per
        // product.
        boolean hasRepair = false;

        if (!TextUtils.isEmpty(typeDes)) {
            // typeDes must contain a dash followed by an integer. Otherwise this throws, either
            // from the array index or from parseInt.
            String[] typeDesArray = typeDes.split("-");
            //第二段为1表示维修
            hasRepair = Integer.parseInt(typeDesArray[1]) == 1;
        } else {
            //类型2为维修
            hasRepair =String.valueOf(2).equalsIgnoreCase(typeId);
        }

        // Empties the container before refilling it, because a recycled holder still holds the
        // product lines of the order it showed last.
        orderHolder.prodContainerView.removeAllViews();
        orderHolder.prodContainerView.removeAllViewsInLayout();
        // A null product list iterates over an empty list, so the container stays empty.
        for (PSProductInfo item : null != orderPdtList ? orderPdtList : new LinkedList<PSProductInfo>()) {
            orderHolder.repairView = null;
            orderHolder.commonView = null;
            View tempView = orderHolder.getItemView(item, hasRepair, mLayoutInflater, mFragment);
            // The cached views are cleared first, so getItemView inflates a fresh view for each
            // product. Removing it first stops addView from throwing if the view already has a parent.
            orderHolder.prodContainerView.removeView(tempView);
            orderHolder.prodContainerView.addView(tempView);
        }
    }

    /**
     * Positions 0 to size-1 return the order at that index; an empty list returns null.
     */
    private PSOrderInfo getItem(int position) {
        return mPsOrderInfoList.isEmpty() || (position == mPsOrderInfoList.size() + 1) ? null :
                mPsOrderInfoList.get(position);
    }

    /**
     * Adds one position after the orders whenever any exist: 3 orders give 4, none give 0.
     */
    @Override
    public int getItemCount() {
        return getBasicCount() == 0 ? 0 : getBasicCount() + 1;
    }

    /**
     * Counts the orders alone, without that extra position.
     */
    @Override
    protected int getBasicCount() {
        return mPsOrderInfoList.isEmpty() ? 0 : mPsOrderInfoList.size();
    }

    /**
     * 一般订单item
     */
    static class OrderViewHolder extends RecyclerView.ViewHolder {
        /**
         * ButterKnife.bind in the constructor fills these fields, and they stay fixed for the
         * holder's life; only the container's children and the two cached views change per
         * binding.
         */
        @Bind(R.id.tv_item_type_title)
        TextView tvTypeTitle;
        @Bind(R.id.tv_item_order_status)
        TextView tvItemOrderStatus;
        @Bind(R.id.prod_type_view)
        RelativeLayout prodTypeView;
        @Bind(R.id.prod_container_view)
        LinearLayout prodContainerView;
        @Bind(R.id.tv_item_coupon_price)
        TextView tvItemCouponPrice;
        @Bind(R.id.tv_item_price)
        TextView tvItemPrice;
        @Bind(R.id.tv_item_price_prefix)
        TextView tvItemPricePrefix;
        @Bind(R.id.tv_item_total_num)
        TextView tvItemTotalNum;
        @Bind(R.id.btn_item_refundApply)
        Button btnItemRefundApply;
        @Bind(R.id.btn_item_refund)
        Button btnItemRefund;
        @Bind(R.id.btn_item_rate)
        Button btnItemRate;
        @Bind(R.id.btn_item_pay)
        Button btnItemPay;
        @Bind(R.id.btn_item_cancel)
        Button btnItemCancel;
        @Bind(R.id.rate_item_view)
        LinearLayout rateItemView;

        /**
         * Each is inflated lazily and reused until the adapter clears it. Its tag holds the
         * matching inner holder.
         */
        View repairView;
        View commonView;

        /**
         * Binds the row's widgets once per holder; reusing the holder for another order does not
         * bind them again.
         */
        OrderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Fills the cached repair or common view from psProductInfo, inflating and tagging it on
         * first use. While the cache is kept, two calls return the same View object, holding the
         * second product's data.
         */
        public View getItemView(PSProductInfo psProductInfo, boolean useRepairItem, LayoutInflater layoutInflater, Fragment fragment) {
            View tempView = null;

            if (useRepairItem) {
                ViewHolderRepirItem viewHolderRepir = null;

                if (null == repairView) {
                    // Inflated without a parent; the caller adds it to the container. The inner
                    // holder goes into the tag, so a later call can reuse it without looking up
                    // ids again.
                    repairView = layoutInflater.inflate(R.layout.layout_item_order_prod_repair_list_view_item, null, false);
                    viewHolderRepir = new ViewHolderRepirItem(repairView);
                    repairView.setTag(viewHolderRepir);
                } else {
                    viewHolderRepir = (ViewHolderRepirItem) repairView.getTag();
                }

                tempView = repairView;
                String productImgUrl = psProductInfo.getProductImg();
                // The image URL is the server base URL followed by the product's relative path;
                // this branch reads the base using the application context.
                String serverImgBaseUrl = EchoUserInfoManager.getInstance().getServerImgBaseUrl(PSApplication.getContext());
                String productImg = Util.checkNullStr(serverImgBaseUrl) + Util.checkNullStr(productImgUrl);

                // error supplies the icon when the load fails, and fallback supplies it when the
                // model is null.
                Glide.with(fragment).load(productImg).error(R.mipmap.home_child_list_item_default_icon).fallback(R.mipmap.home_child_list_item_default_icon).into(viewHolderRepir.ivItemIcon);
                List<PSProductAttrInfo> attrInfoList = psProductInfo.getAttrList();

                // With no attributes, the content text is not set here and keeps its earlier or
                // layout value.
                if (null != attrInfoList && attrInfoList.size() > 0) {
                    int attrListSize = attrInfoList.size();
                    StringBuffer stringBuffer = new StringBuffer();

                    for (int i = 0; i < attrListSize; i++) {
                        PSProductAttrInfo item = attrInfoList.get(i);

                        stringBuffer.append(Util.checkNullStr(item.getProductName()));
                        stringBuffer.append("-");
                        stringBuffer.append(Util.checkNullStr(item.getAttrName()));
                        stringBuffer.append("(").append(Util.escapeDecimalForPrice(item.getAttrPrice())).append(")");

                        // Lays attributes out two per line: a tab after each even index and a
                        // newline after each odd index, with nothing after the last. Three
                        // attributes give A, tab, B, newline, C.
                        if (i % 2 != 0 && i != attrListSize - 1) {
                            stringBuffer.append("\n");
                        } else if (i % 2 == 0 && i != attrListSize - 1) {
                            stringBuffer.append("\t");
                        }
                    }

                    viewHolderRepir.tvItemRepairContent.setText(stringBuffer.toString());
                }

                // Repair lines show the product amount; common lines below show the product price.
                viewHolderRepir.tvItemPrice.setText("¥"+Util.escapeDecimalForPrice(psProductInfo.getProductAmount()));

            } else {
                ViewHolderCommonItem viewHolderCommon = null;

                if (null == commonView) {
                    // Same lazy inflate-and-tag as the repair branch, but the base URL is read
                    // using the fragment's activity.
                    commonView = layoutInflater.inflate(R.layout.layout_item_order_prod_list_view_item, null);
                    viewHolderCommon = new ViewHolderCommonItem(commonView);
                    commonView.setTag(viewHolderCommon);
                } else {
                    viewHolderCommon = (ViewHolderCommonItem) commonView.getTag();
                }

                tempView = commonView;
                String productCommonImgUrl = psProductInfo.getProductImg();
                String serverCommonImgBaseUrl = EchoUserInfoManager.getInstance().getServerImgBaseUrl(fragment.getActivity());
                String productCommonImg = Util.checkNullStr(serverCommonImgBaseUrl) + Util.checkNullStr(productCommonImgUrl);

                Glide.with(fragment).load(productCommonImg).error(R.mipmap.home_child_list_item_default_icon).fallback(R.mipmap.home_child_list_item_default_icon).into(viewHolderCommon.ivItemIcon);
                viewHolderCommon.tvItemTitle.setText(psProductInfo.getProductName());
                viewHolderCommon.tvItemRemark.setText(psProductInfo.getProductDesc());
                viewHolderCommon.tvItemPrice.setText("¥"+Util.escapeDecimalForPrice(psProductInfo.getProductPrice()));
                // The quantity is prefixed with X, for example "X2".
                viewHolderCommon.tvItemTotalNum.setText("X" + Util.checkNullStr(psProductInfo.getProductNum()));

            }

            return tempView;
        }

        /**
         * A plain holder kept in the product view's tag, not a RecyclerView holder, so getItemView
         * can refill a cached view without looking up its ids again.
         */
        static class ViewHolderCommonItem {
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

            ViewHolderCommonItem(View itemView) {
                ButterKnife.bind(this, itemView);
            }
        }

        /**
         * Repair counterpart of ViewHolderCommonItem, holding the icon, price and attribute-text
         * views.
         */
        static class ViewHolderRepirItem {
            @Bind(R.id.iv_item_icon)
            ImageView ivItemIcon;
            @Bind(R.id.tv_item_price)
            TextView tvItemPrice;
            @Bind(R.id.tv_item_repair_content)
            TextView tvItemRepairContent;

            ViewHolderRepirItem(View itemView) {
                ButterKnife.bind(this, itemView);
            }
        }
    }
}

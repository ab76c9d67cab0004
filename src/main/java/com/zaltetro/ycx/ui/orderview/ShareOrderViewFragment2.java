/*
 * Shows a pageable list of orders offered for rating. It drives an OrderListContract presenter and
 * gets its results back through the view callbacks. onViewCreated wires the refresh layout, paging
 * list and adapter, then asks for the first page. Pull-to-refresh and order-complete bus events
 * re-request that page, and reaching the end of the list requests the next page from the adapter's
 * current offset. Each success callback replaces or appends the adapter's rows and uses the page
 * size to decide whether more pages may exist, while the state view switches between loading,
 * content, empty and error.
 */
package com.zaltetro.ycx.ui.orderview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.squareup.otto.Subscribe;
import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.jaltatia.mobile.leviathan.entity.PSOrderInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.zaltetro.ycx.EConstant;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.center.PSOrderDetailActivity;
import com.zaltetro.ycx.center.PSOrderRateActivity;
import com.zaltetro.ycx.model.otto.BusProvider;
import com.zaltetro.ycx.model.otto.OrderCompleteChangeEvent;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.widget.MultiStateView;
import com.zaltetro.ycx.widget.RecycleViewDivider;
import com.zaltetro.ycx.widget.recycler.LoadMoreAdapter;
import com.zaltetro.ycx.widget.recycler.PagingRecycleView;

import java.util.LinkedList;
import java.util.List;

public class ShareOrderViewFragment2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, PagingRecycleView.OnLoadMoreListener, OrderListContract.View {

    @Bind(R.id.recyclerView_share)
    PagingRecycleView recyclerView;

    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    @Bind(R.id.multiStateView)
    MultiStateView multiStateView;
    /**
     * Looked up inside multiStateView in onViewCreated rather than bound by ButterKnife; btnError
     * gets its retry listener only when the first load fails.
     */
    private Button btnError;
    private TextView tvError;
    private TextView tvEmpty;
    /**
     * Order-list type sent with every presenter request from the fragment; the adapter's delete
     * passes the same value as a literal.
     */
    private final int type = 2;
    /**
     * Order id of the row whose rate button was last tapped; onActivityResult uses it to remove
     * that row once rating returns OK.
     */
    private String mOperateOrderId;
    /**
     * Built in onCreate and replaceable through setPresenter; all loads go through it, and its
     * results return through the view callbacks below.
     */
    private OrderListContract.Presenter mPresenter;
    private OrderShareAdapter mAdapter;

    /**
     * Request codes passed to startActivityForResult; onActivityResult matches only
     * REQUEST_CODE_ORDER_RATE.
     */
    public static final int REQUEST_CODE_ORDER_RATE = 10001;
    public static final int REQUEST_CODE_FOR_LOGIN = 10002;
    public static final int REQUEST_CODE_ORDER_DETAIL = 10004;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter exists before any view does; its first request waits until onViewCreated
        // has wired the list.
        mPresenter = new OrderListPresenter(this);
        // Bus registration spans onCreate to onDestroy, so it outlives each view binding made in
        // onCreateView.
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_order_view_fragment2, container, false);
        // Fills the three @Bind fields; onDestroyView unbinds them back to null.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These children belong to the state view's error and empty layouts, so they are found
        // through multiStateView rather than the root view.
        btnError = (Button) multiStateView.findViewById(R.id.btn_error);
        tvEmpty = (TextView) multiStateView.findViewById(R.id.tv_empty);
        tvError = (TextView) multiStateView.findViewById(R.id.tv_text_error);
        btnError.setText("重试");
        tvEmpty.setText("没有可分享的订单记录");
        // The adapter must exist before setPagingAdapter and before firstLoad, because every load
        // callback writes into it.
        mAdapter = new OrderShareAdapter(this);
        refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.theme_color, R.color.theme_color, R.color.theme_color);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setOnLoadMoreListener(this);
        // This page size is the one used for every request and end-of-list check.
        recyclerView.setPageSize(PAGE_SIZE);
        recyclerView.setPagingAdapter(mAdapter);
        // Rows are separated by an 8dp gap painted in the content background colour, converted to
        // pixels for this screen.
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL, EUtils.dip2px(getContext(), 8.0F), getResources().getColor(R.color.app_content_bg_color)));
        // Runs last, after listener, page size and adapter are set, so its callbacks find the list
        // ready.
        mPresenter.firstLoad(PAGE_SIZE, type);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound views to null, as the binder's unbind shows; delayed callbacks such as
        // loadFailure check for that.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the rate activity removes a row; a cancelled rating leaves
        // the list as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ORDER_RATE) {
            rateSucceedResult();
        }
    }

    private void rateSucceedResult() {
        // Removes the order last chosen for rating; TextUtils.equals treats two nulls as equal, so
        // a null id would match a row whose order id is also null.
        mAdapter.delete(mOperateOrderId);
    }

    @Subscribe
    public void completeChange(OrderCompleteChangeEvent event) {
        // Any order-complete event reloads the first page, which refreshSucceed uses to replace
        // the whole list.
        mPresenter.refresh(PAGE_SIZE, type);
    }

    @Override
    public void onRefresh() {
        mPresenter.refresh(PAGE_SIZE, type);
    }

    @Override
    public void onLoadMoreItems() {
        // The next page starts at the count of loaded orders, e.g. 20 loaded gives offset 20, and
        // carries the first row's id, or null when the list is empty.
        final int queryStart = mAdapter.queryStart();
        final String queryId = mAdapter.getQueryId();
        mPresenter.loadMore(queryStart, PAGE_SIZE, queryId, type);
    }

    @Override
    public void navigationToLogin() {
        // Push is stopped and the stored login cleared before the login screen opens.
        JPushInterface.stopPush(getContext().getApplicationContext());
        EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
        startActivityForResult(new Intent(getContext(), PSLoginActivity.class), REQUEST_CODE_FOR_LOGIN);
    }

    @Override
    public void showDialogProgress(String message) {
        // The message is ignored; only a screen lock is shown, and hideProgress releases it.
        lockScreen(null);
    }

    /**
     * Unlike showDialogProgress, this switches the state view to its loading layout and leaves the
     * screen unlocked.
     */
    @Override
    public void showProgress(String message) {
        // loading state
        multiStateView.setViewState(3);
    }

    @Override
    public void hideProgress() {
        // Only releases the screen lock; the state view keeps its layout until a result callback
        // changes it.
        releaseScreen();
    }

    @Override
    public void firstLoadSucceed(List<PSOrderInfo> list) {
        hideProgress();
        if (list == null || list.isEmpty()) {
            // empty state
            multiStateView.setViewState(2);
        } else {
            // content state
            multiStateView.setViewState(0);
        }
        // addFirst replaces the adapter's contents rather than prepending to them.
        mAdapter.addFirst(list);
        // A full page means more may follow: with PAGE_SIZE items paging stays on, and with one
        // fewer the list is marked as having no more.
        if (list != null && list.size() >= PAGE_SIZE) {
            recyclerView.hasLoadMore();
        } else {
            recyclerView.hasNoLoadMore();
        }
        // Clears the refresh indicator in case a pull gesture overlapped this load.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void firstLoadFailure(int errCode, final String message) {
        hideProgress();
        // The presenter's message is shown in the error layout.
        tvError.setText(message);
        // error state
        multiStateView.setViewState(1);
        // The retry listener is set again on each failure, replacing the previous one, and reruns
        // the first load with the same page size and type.
        btnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.firstLoad(PAGE_SIZE, type);
            }
        });
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void refreshSucceed(List<PSOrderInfo> list) {
        // Refresh replaces the list wholesale, so rows added by earlier load-more calls are
        // dropped and the next offset restarts from this page's size.
        mAdapter.addFirst(list);
        refreshLayout.setRefreshing(false);
        if (list != null && list.size() >= PAGE_SIZE) {
            recyclerView.hasLoadMore();
        } else {
            recyclerView.hasNoLoadMore();
        }
        // Switches to content only when rows exist and another state is showing, e.g. after an
        // empty or failed first load; an empty refresh leaves the state view as it was.
        if (!mAdapter.isEmpty() && multiStateView.getViewState() != 0) {
            multiStateView.setViewState(0);
        }
    }

    @Override
    public void refreshFailure(int errCode, String message) {
        // The current rows and state view are kept; only a toast reports the failure.
        showToast(message);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void loadSucceed(List<PSOrderInfo> list) {
        // Appends after the loaded rows, so queryStart grows by the size of this page.
        mAdapter.addLast(list);
        // A full page reports success so paging continues; a shorter one reports the end of the
        // list through loadFinish.
        if (list != null && list.size() >= PAGE_SIZE) {
            recyclerView.loadSucceed();
        } else {
            recyclerView.loadFinish();
        }
    }

    @Override
    public void loadFailure(int errCode, final String message) {
        // The error is shown after a 1.5 s wait on a background thread, then handed back to the UI
        // thread, because views may only be touched there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    //ignore...
                }
                // getActivity returns null once the fragment is detached during the wait; nothing
                // is shown then.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // recyclerView becomes null if the view was unbound during the wait.
                        if (recyclerView != null) {
                            recyclerView.loadError(message);
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * Rows never show the cancel button, so both cancel callbacks leave the list untouched.
     */
    @Override
    public void cancelOrderFailure(String message) {

    }

    @Override
    public void cancelOrderSucceed(String orderId) {

    }

    @Override
    public void deleteOrderFailure(String message) {
        // Clears the screen lock taken for the delete; the row stays in the list.
        hideProgress();
        showToast(message);
    }

    @Override
    public void deleteOrderSucceed(String orderId) {
        hideProgress();
        // delete may itself request more rows when fewer than a page remain.
        mAdapter.delete(orderId);
        // Removing the last row switches to the empty layout.
        if (mAdapter.isEmpty()) {
            multiStateView.setViewState(2);
        }
    }

    @Override
    public void setPresenter(OrderListContract.Presenter presenter) {
        // Replaces the presenter built in onCreate; later loads and retries use the new one.
        this.mPresenter = presenter;
    }

    @Override
    public String getPageUmengFlag() {
        return "晒单界面";
    }

    /**
     * Inner adapter holding the order rows; it uses the fragment's mPresenter, mAdapter and
     * mOperateOrderId and starts activities through the fragment. The row list is both display
     * data and paging cursor: its size is the next offset and its first row supplies the query id.
     */
    class OrderShareAdapter extends LoadMoreAdapter {

        private List<PSOrderInfo> mPsOrderInfoList = new LinkedList<>();
        private Fragment mFragment;
        private LayoutInflater mLayoutInflater;

        public OrderShareAdapter(Fragment fragment) {
            super(fragment.getContext());
            this.mFragment = fragment;
            this.mLayoutInflater = LayoutInflater.from(fragment.getContext());
        }

        public void addFirst(List<PSOrderInfo> list) {
            // Clear followed by addAll makes this a full replacement rather than an insert at the
            // top.
            mPsOrderInfoList.clear();
            mPsOrderInfoList.addAll(0, list);
            notifyDataSetChanged();
        }

        public boolean isEmpty() {
            return mPsOrderInfoList.isEmpty();
        }

        public void addLast(List<PSOrderInfo> list) {
            mPsOrderInfoList.addAll(list);
            notifyDataSetChanged();
        }

        public String getQueryId() {
            // Takes getId of the first row, while delete matches rows on getOrderId.
            return mPsOrderInfoList.isEmpty() ? null : mPsOrderInfoList.get(0).getId();
        }

        public int queryStart() {
            // The offset for the next page equals the number of loaded orders, e.g. after deleting
            // one of 20 rows the next request starts at 19.
            return getBasicCount();
        }

        public void delete(String orderId) {
            // Only the first matching row is removed; an unknown id leaves the list and adapter
            // untouched.
            for (int i = 0; i < mPsOrderInfoList.size(); i++) {
                if (TextUtils.equals(orderId, mPsOrderInfoList.get(i).getOrderId())) {
                    mPsOrderInfoList.remove(i);
                    // notifyItemRemoved at the same index keeps the positions of later rows in
                    // step with the list.
                    notifyItemRemoved(i);
                    // When fewer than a full page of 20 remains, a full page is requested from
                    // the current offset to fill the gap. The literal 2 matches the fragment's
                    // type.
                    if (getBasicCount() < PAGE_SIZE) {
                        final int queryStart = mAdapter.queryStart();
                        final String queryId = mAdapter.getQueryId();
                        mPresenter.loadMore(queryStart, PAGE_SIZE, queryId, 2);
                    }
                    break;
                }
            }
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View itemView = mLayoutInflater.inflate(R.layout.order_complete_list_view_item, null);
            return new OrderViewHolder(itemView);
        }

        private String getString(int resId) {
            return getContext().getString(resId);
        }

        private String getString(int resId, Object val) {
            return getContext().getString(resId, val);
        }

        /**
         * 获取订单状态描述
         *
         * @param orderState 订单状态编码
         * @return 订单状态描述
         */
        private String getOrderStateDescription(String orderState) {
            // Any code outside 00–24, including null (equalsIgnoreCase returns false for null),
            // falls back to the unknown-state text.
            String orderStateDes = getString(R.string.order_status_unknown_text);
            if ("00".equalsIgnoreCase(orderState)) {
                orderStateDes = getString(R.string.order_status_has_processed_text);
            } else if ("01".equalsIgnoreCase(orderState)) {
                orderStateDes = getString(R.string.order_status_has_payed_text);
            } else if ("02".equalsIgnoreCase(orderState)) {
                orderStateDes = getString(R.string.order_status_has_completed_text);
            } else if ("03".equalsIgnoreCase(orderState)) {
                orderStateDes = getString(R.string.order_status_has_canceled_text);
            } else if ("04".equalsIgnoreCase(orderState)) {
                orderStateDes = getString(R.string.order_status_deleted_text);
            } else if ("05".equalsIgnoreCase(orderState)) {
                orderStateDes = getString(R.string.order_status_waiting_send_text);
            } else if ("06".equalsIgnoreCase(orderState)) {
                orderStateDes = getString(R.string.order_status_accepted_text);
            } else if ("07".equalsIgnoreCase(orderState)) {
                orderStateDes = getString(R.string.order_status_washed_text);
            } else if ("08".equalsIgnoreCase(orderState)) {
                orderStateDes = getString(R.string.order_status_unuseless_text);
            } else if ("09".equalsIgnoreCase(orderState)) {
                orderStateDes = getString(R.string.order_status_out_of_date_text);
            } else if ("10".equalsIgnoreCase(orderState)) {
                orderStateDes = getString(R.string.order_status_rated_text);
            } else if ("11".equalsIgnoreCase(orderState)) {
                orderStateDes = getString(R.string.order_status_notified_text);
            } else if ("12".equalsIgnoreCase(orderState)) {
                orderStateDes = getString(R.string.order_status_site_storage_text);
            } else if ("13".equalsIgnoreCase(orderState)) {
                orderStateDes = getString(R.string.order_status_factory_storage_text);
            } else if ("14".equalsIgnoreCase(orderState)) {
                orderStateDes = getString(R.string.order_status_drying_text);
            } else if ("15".equalsIgnoreCase(orderState)) {
                orderStateDes = getString(R.string.order_status_repairing_text);
            } else if ("16".equalsIgnoreCase(orderState)) {
                orderStateDes = getString(R.string.order_status_renovate_text);
            } else if ("17".equalsIgnoreCase(orderState)) {
                orderStateDes = getString(R.string.order_status_caring_text);
            } else if ("18".equalsIgnoreCase(orderState)) {
                orderStateDes = getString(R.string.order_status_quality_checking_text);
            } else if ("19".equalsIgnoreCase(orderState)) {
                orderStateDes = getString(R.string.order_status_packing_text);
            } else if ("20".equalsIgnoreCase(orderState)) {
                orderStateDes = getString(R.string.order_status_sending_text);
            } else if ("21".equalsIgnoreCase(orderState)) {
                // Codes 21–24 use fixed literal text instead of string resources.
                orderStateDes = "工厂出库";
            } else if ("22".equalsIgnoreCase(orderState)) {
                orderStateDes = "返厂";
            } else if ("23".equalsIgnoreCase(orderState)) {
                orderStateDes = "退款中";
            } else if ("24".equalsIgnoreCase(orderState)) {
                orderStateDes = "退款成功";
            }
            return orderStateDes;
        }

        private String getPayTypeDescription(String payType) {
            // Codes 0–6 map to pay-type resources; an unmatched or null pay type reuses the
            // unknown order-state text.
            String str = getString(R.string.order_status_unknown_text);
            if ("0".equalsIgnoreCase(payType)) {
                str = getString(R.string.pay_type_online_text);
            } else if ("1".equalsIgnoreCase(payType)) {
                str = getString(R.string.pay_type_before_get_prod_text);
            } else if ("2".equalsIgnoreCase(payType)) {
                str = getString(R.string.pay_type_alipay_text);
            } else if ("3".equalsIgnoreCase(payType)) {
                str = getString(R.string.pay_type_remain_text);
            } else if ("4".equalsIgnoreCase(payType)) {
                str = getString(R.string.pay_type_wechat_text);
            } else if ("5".equalsIgnoreCase(payType)) {
                str = getString(R.string.pay_type_remain_alipay_text);
            } else if ("6".equalsIgnoreCase(payType)) {
                str = getString(R.string.pay_type_remain_wechat_text);
            }
            return str;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            final OrderViewHolder viewHolder = (OrderViewHolder) holder;
            // Holders are recycled, so every action button is hidden first and only the ones this
            // order needs are shown again.
            viewHolder.btnItemCancel.setVisibility(View.GONE);
            viewHolder.btnItemPay.setVisibility(View.GONE);
            viewHolder.btnItemRate.setVisibility(View.GONE);
            viewHolder.btnItemRefund.setVisibility(View.GONE);
            viewHolder.btnItemRefundApply.setVisibility(View.GONE);
            final PSOrderInfo orderInfo = getItem(position);
            // Every bound order is set to state "02" on the list's own object before its state is
            // read, so each row gets that state's description and the rate button below.
            orderInfo.setOrderState("02");
            String typeId = null;
            String tempk = null;
            // Type name and type id come from the first product only; with no products both stay
            // null.
            List<PSProductInfo> list = orderInfo.getOrderPdtList();
            if (list != null && list.size() > 0) {
                tempk=list.get(0).getTypeName();
                typeId = list.get(0).getTypeId();
            }
            String typeDes = EConstant.getTypeDes(getContext(), typeId);
            if (!TextUtils.isEmpty(typeDes)) {
                // typeDes is read as name-hyphen-flag: the part before the first hyphen becomes
                // the title, e.g. "A-1" with type name "B" shows "A(B)".
                String orderDescription = typeDes.split("-")[0];
                viewHolder.tvTypeTitle.setText(orderDescription+"("+tempk+")");
            } else {
                // Without a description, the title falls back to the raw type name, then to a
                // fixed category label for type ids 1–5; id 6 and any other id keep the name.
                viewHolder.tvTypeTitle.setText(Util.checkNullStr(tempk));
                viewHolder.tvTypeTitle.setText(tempk);
                if ("1".equalsIgnoreCase(typeId)){
                    viewHolder.tvTypeTitle.setText("鞋类"+"("+tempk+")");
                }else if ("2".equalsIgnoreCase(typeId)){
                    viewHolder.tvTypeTitle.setText("鞋类"+"("+tempk+")");
                }else if ("3".equalsIgnoreCase(typeId)){
                    viewHolder.tvTypeTitle.setText("鞋类"+"("+tempk+")");
                }else if ("4".equalsIgnoreCase(typeId)){
                    viewHolder.tvTypeTitle.setText("包类"+"("+tempk+")");
                }else if ("5".equalsIgnoreCase(typeId)){
                    viewHolder.tvTypeTitle.setText("包类"+"("+tempk+")");
                }else if ("6".equalsIgnoreCase(typeId)){
                    viewHolder.tvTypeTitle.setText(tempk);
                }
            }
            final String state = orderInfo.getOrderState();
            String orderStateDes = getOrderStateDescription(state);
            String payTypeDes = getPayTypeDescription(orderInfo.getPayType());
            // The status line joins state and pay type as "state(pay)", passing both through
            // Util.checkNullStr.
            viewHolder.tvItemOrderStatus.setText(Util.checkNullStr(orderStateDes) + "(" + Util.checkNullStr(payTypeDes) + ")");
            // A missing item count shows as "0", and a missing freight further down shows as
            // "0.00".
            String productNum = TextUtils.isEmpty(orderInfo.getOrderNum()) ? "0" : orderInfo.getOrderNum();
            viewHolder.tvItemTotalNum.setText(getString(R.string.order_total_num_format, productNum));
            viewHolder.tvItemPrice.setText(Util.checkNullStr(orderInfo.getOrderTotal()));
            String freightStr = orderInfo.getFreight();
            // 显示订单邮费
            viewHolder.tvItemCouponPrice.setText(getString(R.string.order_freight, TextUtils.isEmpty(freightStr) ? "0.00" : freightStr));

            // Because the state was set to "02" above, this branch runs for every row.
            if ("02".equalsIgnoreCase(state)) {
                viewHolder.btnItemRate.setVisibility(View.VISIBLE);
                viewHolder.btnItemRate.setText("评价晒单");
                viewHolder.btnItemRate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Remembers the order so that onActivityResult can remove it after a
                        // successful rating.
                        mOperateOrderId = orderInfo.getOrderId();
                        PSOrderRateActivity.actionOrderRate(ShareOrderViewFragment2.this, orderInfo.getOrderId(), orderInfo, REQUEST_CODE_ORDER_RATE);
                    }
                });
            }
            boolean isGroup = false;
            if (!TextUtils.isEmpty(typeDes)) {
                // The part after the first hyphen is parsed as an int, and 1 marks a group order,
                // e.g. "A-1" is a group and "A-0" is not.
                isGroup = Integer.parseInt(typeDes.split("-")[1]) == 1;
            } else {
                // Without a description, only type id "2" counts as a group.
                String typeIdGroup = String.valueOf(2);
                if (typeIdGroup.equalsIgnoreCase(typeId)) {
                    isGroup = true;
                }
            }
            // Clears the product views left from the holder's previous order before adding one
            // view per product.
            viewHolder.prodContainerView.removeAllViews();
            if (list != null) {
                for (PSProductInfo pdtInfo : list) {
                    View view = viewHolder.getItemView(pdtInfo, isGroup, mLayoutInflater, mFragment);
                    viewHolder.prodContainerView.addView(view);
                }
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), PSOrderDetailActivity.class);
                    intent.putExtra("orderId", orderInfo.getOrderId());
                    // Started through the fragment with the detail request code; onActivityResult
                    // acts on none but the rate code.
                    startActivityForResult(intent, REQUEST_CODE_ORDER_DETAIL);
                }
            });
        }


        private PSOrderInfo getItem(int i) {
            PSOrderInfo info = null;
            // Returns null for an empty list; other positions go straight to list.get.
            if (mPsOrderInfoList.isEmpty() || i == mPsOrderInfoList.size() + 1) {
                return null;
            }
            info = mPsOrderInfoList.get(i);
            return info;
        }

        @Override
        public int getItemCount() {
            // Reports one position more than the number of loaded orders, and none when the list
            // is empty, e.g. 20 orders give 21 items.
            return getBasicCount() == 0 ? 0 : getBasicCount() + 1;
        }

        @Override
        protected int getBasicCount() {
            return mPsOrderInfoList.isEmpty() ? 0 : mPsOrderInfoList.size();
        }
    }

}

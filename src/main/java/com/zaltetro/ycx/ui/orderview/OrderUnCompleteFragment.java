/*
 * Shows the user's unfinished orders in a paged, pull-to-refresh list and lets them pay, cancel,
 * request a refund or open an order. The fragment acts as the OrderListContract view: its refresh,
 * load-more and button callbacks call the presenter, and results arrive through the ...Succeed and
 * ...Failure methods, which update the inner adapter, the paging state of the recycler and the
 * MultiStateView. The adapter's order list is the shared state: its size is the offset for the
 * next page and its first order's id is sent with each load-more. Screens opened for payment or
 * refund report back through onActivityResult, which patches the list in place or reloads it.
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

import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.jaltatia.mobile.leviathan.entity.PSOrderInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.PSCommonRemDialog;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.center.GSRefundApplyActivity;
import com.zaltetro.ycx.center.PSOrderDetailActivity;
import com.zaltetro.ycx.home.PSReFundActivity;
import com.zaltetro.ycx.model.otto.BusProvider;
import com.zaltetro.ycx.model.otto.OrderCompleteChangeEvent;
import com.zaltetro.ycx.ui.pay.PSOrderPayActivity;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.util.PsOrderUtils;
import com.zaltetro.ycx.widget.MultiStateView;
import com.zaltetro.ycx.widget.RecycleViewDivider;
import com.zaltetro.ycx.widget.recycler.LoadMoreAdapter;
import com.zaltetro.ycx.widget.recycler.PagingRecycleView;

import java.util.LinkedList;
import java.util.List;

/**
 * 订单未完成页面
 */
public class OrderUnCompleteFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, PagingRecycleView.OnLoadMoreListener, OrderListContract.View {
    /**
     * Request codes for screens started here or from the adapter; only pay, refund and
     * refund-apply have a case in onActivityResult, so the other codes return without effect.
     */
    public static final int REQUEST_CODE_FOR_LOGIN = 10002;
    public static final int REQUEST_CODE_ORDER_RATE = 10001;
    public static final int REQUEST_CODE_ORDER_PAY = 10003;
    public static final int REQUEST_CODE_ORDER_DETAIL = 10004;
    public static final int REQUEST_CODE_FOR_REFUND = 10005;
    public static final int REQUEST_CODE_FOR_REFUNDAPPLY = 10006;
    /**
     * List type passed unchanged to every presenter load call; fixed at 0 here.
     */
    private final int type = 0;
    /**
     * Cancel confirmation, built on first use and reused for every later cancel.
     */
    private PSCommonRemDialog orderCancelRemDialog;
    /**
     * Notice shown after a cancel succeeds; also built once and reused.
     */
    private PSCommonRemDialog cancelOrderSucDialog;
    /**
     * Filled by the generated ViewBinder in onCreateView and set back to null in onDestroyView, so
     * these are null outside the view's lifetime.
     */
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.multiStateView)
    MultiStateView multiStateView;
    @Bind(R.id.recyclerView)
    PagingRecycleView recyclerView;
    /**
     * Children of multiStateView looked up in onViewCreated; btnError only gets a click handler
     * once a first load has failed.
     */
    private Button btnError;
    private TextView tvEmpty;
    private TextView tvError;
    private OrderUnCompleteAdapter mAdapter;
    /**
     * Created in onCreate; setPresenter can replace it.
     */
    private OrderListContract.Presenter mPresenter;
    /**
     * Order id of the last Pay tap, kept so payResult knows which row to update when the payment
     * screen returns.
     */
    private String mOperateOrderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists, so it is ready when onViewCreated starts the first load.
        mPresenter = new OrderListPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_un_complete, container, false);
        // The three bound fields must be set here, before onViewCreated uses them.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Binds the state-view children and wires paging. The page size set here is the PAGE_SIZE
     * passed to the presenter and used by the "size >= PAGE_SIZE" checks below.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These ids are searched for inside multiStateView, so its error and empty layouts must
        // contain them.
        btnError = (Button) multiStateView.findViewById(R.id.btn_error);
        tvEmpty = (TextView) multiStateView.findViewById(R.id.tv_empty);
        tvError = (TextView) multiStateView.findViewById(R.id.tv_text_error);
        btnError.setText("重试");
        tvEmpty.setText("没有未完成的订单记录");
        mAdapter = new OrderUnCompleteAdapter(this);
        refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.theme_color, R.color.theme_color, R.color.theme_color);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setPageSize(PAGE_SIZE);
        recyclerView.setPagingAdapter(mAdapter);
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(),LinearLayoutManager.VERTICAL, EUtils.dip2px(getContext(),8f),getResources().getColor(R.color.app_content_bg_color)));
        // Started last, so the adapter and the paging listeners are in place before any result can
        // arrive.
        mPresenter.firstLoad(PAGE_SIZE, type);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; callbacks arriving after this must not touch them, which is why
        // loadFailure checks recyclerView.
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a cancelled child screen changes nothing.
        if (resultCode != -1) return;
        switch (requestCode) {
            case REQUEST_CODE_ORDER_PAY:
                payResult();
                break;
            case REQUEST_CODE_FOR_REFUND:
                fillResult();
                break;
            case REQUEST_CODE_FOR_REFUNDAPPLY:
                refundResult(data);
                break;
            default:
                break;
        }
    }

    private void refundResult(Intent data){
        // The refund-apply screen must return the order id in the "orderId" extra; dropping that
        // row may in turn start a top-up load inside remove.
        String orderId = data.getStringExtra("orderId");
        mAdapter.remove(orderId);
        // Tells bus subscribers that the order lists changed; cancelOrderSucceed posts the same
        // event.
        BusProvider.getInstance().post(new OrderCompleteChangeEvent(1));
    }

    private void fillResult(){
        // Reloads the first page from scratch; firstLoadSucceed then replaces all adapter contents
        // through addFirst.
        mPresenter.firstLoad(PAGE_SIZE,type);
    }

    private void payResult() {
        // Patches the paid order to state "11" in place without a reload, relying on
        // mOperateOrderId saved by the Pay button.
        mAdapter.changePayToSend(mOperateOrderId);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always asks for the first page again, and refreshSucceed replaces the
        // whole list with it.
        mPresenter.refresh(PAGE_SIZE, type);
    }

    @Override
    public void onLoadMoreItems() {
        // The offset is the number of orders already loaded, e.g. 40 loaded gives start 40; the
        // first loaded order's id goes along with it.
        int queryStart = mAdapter.queryStart();
        String queryId = mAdapter.getQueryId();
        mPresenter.loadMore(queryStart, PAGE_SIZE, queryId, type);
    }

    @Override
    public void navigationToLogin() {
        // Releases any screen lock first, then stops push delivery and clears the stored user
        // before opening the login screen.
        hideProgress();
        JPushInterface.stopPush(getContext().getApplicationContext());
        EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
        Intent intent = new Intent(getContext(), PSLoginActivity.class);
        startActivityForResult(intent, REQUEST_CODE_FOR_LOGIN);
    }

    @Override
    public void showDialogProgress(String message) {
        // The message is ignored; the whole screen is locked instead.
        lockScreen(null);
    }

    @Override
    public void showProgress(String message) {
        // Uses multiStateView state 3, not the screen lock that hideProgress releases.
        multiStateView.setViewState(3);
    }

    @Override
    public void hideProgress() {
        releaseScreen();
    }

    @Override
    public void firstLoadSucceed(List<PSOrderInfo> orderList) {
        hideProgress();
        // State 2 is the view whose text onViewCreated set to the empty-list message; state 0 is
        // used whenever there are orders.
        if (orderList == null || orderList.isEmpty()) {
            multiStateView.setViewState(2);
        } else {
            multiStateView.setViewState(0);
        }
        // addFirst replaces everything already loaded.
        mAdapter.addFirst(orderList);
        // A full page means more may exist: with a page size of N, N orders enable load-more and
        // N-1 end it.
        if (null != orderList && orderList.size() >= PAGE_SIZE) {
            recyclerView.hasLoadMore();
        } else {
            recyclerView.hasNoLoadMore();
        }
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void firstLoadFailure(int code, String message) {
        hideProgress();
        refreshLayout.setRefreshing(false);
        // The error text comes from the load result; the retry button repeats the first load with
        // the same arguments.
        tvError.setText(message);
        multiStateView.setViewState(1);
        // A new listener replaces the old one on each failure, so one tap starts one load.
        btnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.firstLoad(PAGE_SIZE,type);
            }
        });
    }

    @Override
    public void refreshSucceed(List<PSOrderInfo> orderList) {
        // The list is replaced outright, even when the refresh returns fewer orders than were
        // shown.
        mAdapter.addFirst(orderList);
        refreshLayout.setRefreshing(false);
        if (null != orderList && orderList.size() >= PAGE_SIZE) {
            recyclerView.hasLoadMore();
        } else {
            recyclerView.hasNoLoadMore();
        }
        // This only ever moves to state 0; an empty refresh leaves whatever state was already
        // showing.
        if(!mAdapter.isEmpty() && multiStateView.getViewState() != 0){
            multiStateView.setViewState(0);
        }
    }

    @Override
    public void refreshFailure(int code, String message) {
        // Orders already on screen stay; only a toast reports the failure.
        showToast(message);
        refreshLayout.setRefreshing(false);
    }

    /**
     * A short page ends paging through loadFinish.
     */
    @Override
    public void loadSucceed(List<PSOrderInfo> orderList) {
        // Appends after the loaded orders, so the next queryStart grows by this page's length.
        mAdapter.addLast(orderList);
        if (null != orderList && orderList.size() >= PAGE_SIZE) {
            recyclerView.loadSucceed();
        } else {
            recyclerView.loadFinish();
        }
    }

    @Override
    public void loadFailure(int code, final String message) {
        // The error footer appears after a 1.5 second wait on a worker thread, and the result is
        // posted back to the UI thread because only that thread may touch views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An interrupt just ends the wait early.
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                }
                Activity activity = getActivity();
                // The fragment may have been detached during the wait.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Becomes null once onDestroyView unbinds the views.
                        if (recyclerView != null) {
                            recyclerView.loadError(message);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void cancelOrderSucceed(String orderId) {
        hideProgress();
        // remove may itself start a load-more when fewer than a page of orders remain.
        mAdapter.remove(orderId);
        // Checked after the removal, so cancelling the last order shows the empty state.
        if (mAdapter.isEmpty()) multiStateView.setViewState(2);
        BusProvider.getInstance().post(new OrderCompleteChangeEvent(1));
        readyToShowCancelOrderSuccessDialog();
    }

    @Override
    public void cancelOrderFailure(String message) {
        hideProgress();
        showToast(message);
    }

    @Override
    public void deleteOrderSucceed(String orderId) {

    }

    @Override
    public void deleteOrderFailure(String message) {

    }

    @Override
    public void setPresenter(OrderListContract.Presenter presenter) {
        // Replaces the presenter made in onCreate; every later call goes through the new one.
        mPresenter = presenter;
    }

    private void readyToShowCancelOrderDialog(final String orderId) {
        // Title, text and button labels are set only when the dialog is first built.
        if (null == orderCancelRemDialog) {
            orderCancelRemDialog = new PSCommonRemDialog(getContext());
            orderCancelRemDialog.setDialogTitle(getString(R.string.order_cancel_title));
            orderCancelRemDialog.setDialogContent(getString(R.string.order_cancel_message));
            orderCancelRemDialog.setPosBtnText(getString(R.string.order_cancel_ok_text));
            orderCancelRemDialog.setNegBtnText(getString(R.string.order_cancel_btn_cancel));
        }
        // Reset on every call, so the OK button cancels the order of the row tapped most recently.
        orderCancelRemDialog.setOnDialogBtnClickListener(new PSCommonRemDialog.OnDialogBtnClickListener() {
            @Override
            public void onPosBtnClick() {
                mPresenter.cancelOrder(orderId);
            }

            @Override
            public void onNegBtnClick() {
            }
        });
        // Not shown again while already visible or while the host is finishing.
        if (orderCancelRemDialog != null && (!orderCancelRemDialog.isShowing()) && !getContext().isFinishing()) {
            orderCancelRemDialog.show();
        }
    }

    private void readyToShowCancelOrderSuccessDialog() {
        // Single-button notice: the negative button is hidden.
        if (null == cancelOrderSucDialog) {
            cancelOrderSucDialog = new PSCommonRemDialog(getContext());
            cancelOrderSucDialog.setDialogTitle(getString(R.string.common_dialog_title_text));
            cancelOrderSucDialog.setDialogContent(getString(R.string.cancel_order_dialog_message_text));
            cancelOrderSucDialog.setPosBtnText(getString(R.string.common_dialog_btn_confirm));
            cancelOrderSucDialog.setDisplayNegBtn(false);
        }
        if (cancelOrderSucDialog != null && (!cancelOrderSucDialog.isShowing()) && !getContext().isFinishing()) {
            cancelOrderSucDialog.show();
        }
    }

    @Override
    public String getPageUmengFlag() {
        return "晒单界面";
    }

    /**
     * Holds the loaded orders and renders each one as a card with state text, totals, product rows
     * and action buttons. As an inner class it calls the fragment's presenter, dialogs, request
     * codes and mOperateOrderId directly. getBasicCount is the order count, while getItemCount
     * reports one extra position after the orders whenever any exist.
     */
    class OrderUnCompleteAdapter extends LoadMoreAdapter {
        /**
         * Order list read and changed by every adapter method; a LinkedList, so get(i) walks the
         * list from one end.
         */
        private List<PSOrderInfo> mPsOrderInfoList = new LinkedList<PSOrderInfo>();
        private Fragment mFragment;
        private LayoutInflater mLayoutInflater;

        public OrderUnCompleteAdapter(Fragment fragment) {
            super(fragment.getContext());
            mFragment = fragment;
            mLayoutInflater = LayoutInflater.from(mFragment.getContext());
        }

        public boolean isEmpty() {
            return mPsOrderInfoList.isEmpty();
        }

        public void addFirst(List<PSOrderInfo> orderList) {
            // Clears before adding, so this is a full replace; inserting at index 0 of an empty
            // list is the same as appending.
            mPsOrderInfoList.clear();
            mPsOrderInfoList.addAll(0, orderList);
            notifyDataSetChanged();
        }

        public void addLast(List<PSOrderInfo> orderList) {
            mPsOrderInfoList.addAll(orderList);
            notifyDataSetChanged();
        }

        public String getQueryId() {
            // Uses getId of the first order, not getOrderId; null when nothing is loaded.
            return mPsOrderInfoList.isEmpty() ? null : mPsOrderInfoList.get(0).getId();
        }

        public int queryStart() {
            // Equal to the number of loaded orders.
            return getBasicCount();
        }

        /**
         * Removes only the first order with a matching orderId; if none matches, nothing happens.
         * When fewer than 20 orders remain, a full page is requested from the new end. Example: 20
         * loaded, one removed leaves 19, so a page of 20 is requested starting at 19.
         */
        public void remove(String orderId) {
            // Matches on getOrderId; TextUtils.equals also treats two nulls as equal.
            for (int i = 0; i < mPsOrderInfoList.size(); i++) {
                PSOrderInfo orderInfo = mPsOrderInfoList.get(i);
                if (TextUtils.equals(orderId, orderInfo.getOrderId())) {
                    mPsOrderInfoList.remove(i);
                    notifyItemRemoved(i);
                    // 不足一页时补充加载一页
                    if(getBasicCount() < PAGE_SIZE){
                        // Asks for the next page from the new end, anchored on the first order's
                        // id, the same way onLoadMoreItems does.
                        int queryStart = mAdapter.queryStart();
                        String queryId = mAdapter.getQueryId();
                        mPresenter.loadMore(queryStart, PAGE_SIZE, queryId, type);
                    }
                    break;
                }
            }
        }

        public void changePayToSend(String orderId) {
            for (int i = 0; i < mPsOrderInfoList.size(); i++) {
                PSOrderInfo orderInfo = mPsOrderInfoList.get(i);
                if (TextUtils.equals(orderId, orderInfo.getOrderId())) {
                    // After this the row shows the "11" label, and for pay type "1" it still
                    // offers Cancel through the state checks in onBindItemViewHolder.
                    orderInfo.setOrderState("11");
                    // Only this row is rebound.
                    notifyItemChanged(i);
                    break;
                }
            }
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.order_complete_list_view_item, null);
            return new OrderViewHolder(view);
        }

        private String getString(int resID) {
            return getContext().getString(resID);
        }

        private String getString(int resID, Object param) {
            return getContext().getString(resID, param);
        }

        /**
         * Maps the two-digit state code to label text; codes "21" to "24" use inline text, not
         * resources, and any other value, null included, falls back to the unknown label.
         */
        private String getOrderStateDescription(String orderState) {
            String text;
            if ("00".equalsIgnoreCase(orderState)) {
                text = getString(R.string.order_status_has_processed_text);
            } else if ("01".equalsIgnoreCase(orderState)) {
                text = getString(R.string.order_status_has_payed_text);
            } else if ("02".equalsIgnoreCase(orderState)) {
                text = getString(R.string.order_status_has_completed_text);
            } else if ("03".equalsIgnoreCase(orderState)) {
                text = getString(R.string.order_status_has_canceled_text);
            } else if ("04".equalsIgnoreCase(orderState)) {
                text = getString(R.string.order_status_deleted_text);
            } else if ("05".equalsIgnoreCase(orderState)) {
                text = getString(R.string.order_status_waiting_send_text);
            } else if ("06".equalsIgnoreCase(orderState)) {
                text = getString(R.string.order_status_accepted_text);
            } else if ("07".equalsIgnoreCase(orderState)) {
                text = getString(R.string.order_status_washed_text);
            } else if ("08".equalsIgnoreCase(orderState)) {
                text = getString(R.string.order_status_unuseless_text);
            } else if ("09".equalsIgnoreCase(orderState)) {
                text = getString(R.string.order_status_out_of_date_text);
            } else if ("10".equalsIgnoreCase(orderState)) {
                text = getString(R.string.order_status_rated_text);
            } else if ("11".equalsIgnoreCase(orderState)) {
                text = getString(R.string.order_status_notified_text);
            }else if ("12".equalsIgnoreCase(orderState)) {
                text = getString(R.string.order_status_site_storage_text);
            }else if ("13".equalsIgnoreCase(orderState)) {
                text = getString(R.string.order_status_factory_storage_text);
            }else if ("14".equalsIgnoreCase(orderState)) {
                text = getString(R.string.order_status_drying_text);
            }else  if("15".equalsIgnoreCase(orderState)){
                text = getString(R.string.order_status_repairing_text);
            }else  if("16".equalsIgnoreCase(orderState)){
                text = getString(R.string.order_status_renovate_text);
            }else  if("17".equalsIgnoreCase(orderState)){
                text = getString(R.string.order_status_caring_text);
            }else  if("18".equalsIgnoreCase(orderState)){
                text = getString(R.string.order_status_quality_checking_text);
            }else  if("19".equalsIgnoreCase(orderState)){
                text = getString(R.string.order_status_packing_text);
            }else  if("20".equalsIgnoreCase(orderState)){
                text = getString(R.string.order_status_sending_text);
            }else if ("21".equalsIgnoreCase(orderState)) {
                text = "工厂出库";
            } else if ("22".equalsIgnoreCase(orderState)) {
                text = "返厂";
            } else if ("23".equalsIgnoreCase(orderState)) {
                text = "退款中";
            } else if ("24".equalsIgnoreCase(orderState)) {
                text = "退款成功";
            } else {
                text = getString(R.string.order_status_unknown_text);
            }
            return text;
        }

        private String getPayTypeDescription(String payType) {
            String text;
            // Pay types "0" to "6" have labels; anything else, null included, uses the same
            // unknown label as the order states.
            if ("1".equals(payType)) {
                text = getString(R.string.pay_type_before_get_prod_text);
            } else if ("0".equals(payType)) {
                text = getString(R.string.pay_type_online_text);
            } else if ("2".equalsIgnoreCase(payType)) {
                text = getString(R.string.pay_type_alipay_text);
            } else if ("3".equalsIgnoreCase(payType)) {
                text = getString(R.string.pay_type_remain_text);
            } else if ("4".equalsIgnoreCase(payType)) {
                text = getString(R.string.pay_type_wechat_text);
            } else if ("5".equalsIgnoreCase(payType)) {
                text = getString(R.string.pay_type_remain_alipay_text);
            } else if ("6".equalsIgnoreCase(payType)) {
                text = getString(R.string.pay_type_remain_wechat_text);
            } else {
                text = getString(R.string.order_status_unknown_text);
            }
            return text;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            OrderViewHolder orderHolder = (OrderViewHolder) holder;
            // Holders are recycled, so every action button is hidden first and then shown only
            // where this order allows it.
            orderHolder.btnItemCancel.setVisibility(View.GONE);
            orderHolder.btnItemPay.setVisibility(View.GONE);
            orderHolder.btnItemRate.setVisibility(View.GONE);
            orderHolder.btnItemRefund.setVisibility(View.GONE);
            orderHolder.btnItemRefundApply.setVisibility(View.GONE);
            final PSOrderInfo orderInfo = getItem(position);
            List<PSProductInfo> orderPdtList = orderInfo.getOrderPdtList();
            String productTitle = "";
            // The title comes from the first product only; an order with no products gets an empty
            // title.
            if (null != orderPdtList && orderPdtList.size() > 0) {
                PSProductInfo firstProductInfo = orderPdtList.get(0);
                productTitle = PsOrderUtils.getDes(firstProductInfo);
            }
            orderHolder.tvTypeTitle.setText(productTitle);
            String orderState = orderInfo.getOrderState();
            String orderStatusDescription = getOrderStateDescription(orderState);
            String payType = orderInfo.getPayType();
            String payTypeDescription = getPayTypeDescription(payType);
            // Shows the state label followed by the pay-type label in brackets, e.g.
            // "StateLabel(PayLabel)".
            orderHolder.tvItemOrderStatus.setText(Util.checkNullStr(orderStatusDescription) + "(" + Util.checkNullStr(payTypeDescription) + ")");
            // A missing count is shown as "0".
            String orderNum = "0";
            if (!TextUtils.isEmpty(orderInfo.getOrderNum())) {
                orderNum = orderInfo.getOrderNum();
            }
            orderHolder.tvItemTotalNum.setText(getString(R.string.order_total_num_format, orderNum));
            orderHolder.tvItemPrice.setText(Util.checkNullStr(orderInfo.getOrderTotal()));
            String freightStr = orderInfo.getFreight();
            // Empty freight is displayed as "0.00".
            orderHolder.tvItemCouponPrice.setText(getString(R.string.order_freight, TextUtils.isEmpty(freightStr) ? "0.00" : freightStr));
            // 运费无法解析时按免运费处理
            float freightF = 0f;
            try {
                freightF = Float.parseFloat(freightStr);
            } catch (Exception e) {
            }
            // e.g. "12.50" gives false, while "0", "0.00", empty or null give true, because empty
            // and null throw on parsing and leave freightF at 0.
            boolean isFreightFree = freightF == 0f;

            // A refund-available order has Pay and Cancel hidden at this point.
            if(orderInfo.getRefundFlag().equalsIgnoreCase("1")){
                orderHolder.btnItemRefund.setVisibility(View.VISIBLE);
                orderHolder.btnItemRefund.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), PSReFundActivity.class);
                        intent.putExtra("orderId",orderInfo.getOrderId());
                        mFragment.startActivityForResult(intent,REQUEST_CODE_FOR_REFUND);
                    }
                });
                orderHolder.btnItemPay.setVisibility(View.GONE);
                orderHolder.btnItemCancel.setVisibility(View.GONE);
            }


            // Refund-apply follows the same pattern with its own button and request code.
            if(orderInfo.getRefundApplyFlag().equalsIgnoreCase("1")){
                orderHolder.btnItemRefundApply.setVisibility(View.VISIBLE);
                orderHolder.btnItemRefundApply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), GSRefundApplyActivity.class);
                        intent.putExtra("orderId",orderInfo.getOrderId());
                        mFragment.startActivityForResult(intent,REQUEST_CODE_FOR_REFUNDAPPLY);
                    }
                });
                orderHolder.btnItemPay.setVisibility(View.GONE);
                orderHolder.btnItemCancel.setVisibility(View.GONE);
            }

            // State "00" offers both Pay and Cancel.
            if ("00".equalsIgnoreCase(orderState)) {
                orderHolder.btnItemPay.setVisibility(View.VISIBLE);
                final boolean finalIsFreightFree = isFreightFree;
                orderHolder.btnItemPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOperateOrderId = orderInfo.getOrderId();
                        // The payment screen reports back with REQUEST_CODE_ORDER_PAY, which
                        // onActivityResult sends to payResult.
                        PSOrderPayActivity.actionOrderPay(mFragment, true, EUtils.checkFloatValue(orderInfo.getOrderTotal()),
                                orderInfo.getOrderId(), finalIsFreightFree,false,true, "0" ,REQUEST_CODE_ORDER_PAY);
                    }
                });
                orderHolder.btnItemCancel.setVisibility(View.VISIBLE);
                orderHolder.btnItemCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        readyToShowCancelOrderDialog(orderInfo.getOrderId());
                    }
                });
            } else if ("11".equalsIgnoreCase(orderState)) {
                // In state "11" only pay type "1" gets Cancel; other pay types get no button from
                // the state checks.
                if("1".equalsIgnoreCase(payType)){
                    orderHolder.btnItemCancel.setVisibility(View.VISIBLE);
                    orderHolder.btnItemCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            readyToShowCancelOrderDialog(orderInfo.getOrderId());
                        }
                    });
                }
            }


            // Product rows from the previous binding are cleared before one view per product of
            // this order is added.
            orderHolder.prodContainerView.removeAllViews();
            if (null != orderPdtList) {
                for (PSProductInfo productInfo : orderPdtList) {
                    View view = orderHolder.getItemView(productInfo, PsOrderUtils.isRepair(productInfo), mLayoutInflater, mFragment);
                    orderHolder.prodContainerView.addView(view);
                }
            }


            orderHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), PSOrderDetailActivity.class);
                    intent.putExtra("orderId", orderInfo.getOrderId());
                    // Calls the fragment's startActivityForResult; REQUEST_CODE_ORDER_DETAIL has
                    // no case in onActivityResult, so returning from the detail screen changes
                    // nothing.
                    startActivityForResult(intent, REQUEST_CODE_ORDER_DETAIL);
                }
            });
        }

        private PSOrderInfo getItem(int position) {
            // Returns null when no orders are loaded or for position size+1; other positions index
            // the list directly.
            if (mPsOrderInfoList.isEmpty() || position == mPsOrderInfoList.size() + 1) {
                return null;
            }
            return mPsOrderInfoList.get(position);
        }

        @Override
        public int getItemCount() {
            // One extra position follows the orders, e.g. 5 orders give 6 items, while an empty
            // list gives 0 with no extra position.
            return getBasicCount() == 0 ? 0 : getBasicCount() + 1;
        }

        @Override
        protected int getBasicCount() {
            // Same as the list size, since the empty branch returns 0 either way.
            return mPsOrderInfoList.isEmpty() ? 0 : mPsOrderInfoList.size();
        }

    }
}

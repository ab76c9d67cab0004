/*
 * Shows the user's completed orders as a paged list with pull-to-refresh, acting as the view side
 * of OrderListContract with type COMPLETE. Lifecycle methods create the presenter and the bus
 * subscription, bind the views, wire the refresh and load-more listeners, and start the first
 * load. The presenter answers through the load, refresh, paging and delete callbacks, which feed
 * the inner adapter and switch the MultiStateView between its states. The adapter keeps the loaded
 * orders in memory and supplies the offset and first-row id for each next-page query. Row buttons
 * lead to rating, sharing, deleting or the order detail, and a successful rating updates the
 * matching row in place using the order id remembered when the button was tapped.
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
import com.jaltatia.mobile.leviathan.widget.PSCommonRemDialog;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.center.PSOrderDetailActivity;
import com.zaltetro.ycx.center.PSOrderRateActivity;
import com.zaltetro.ycx.common.PSShareUtils;
import com.zaltetro.ycx.model.otto.BusProvider;
import com.zaltetro.ycx.model.otto.OrderCompleteChangeEvent;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.util.PsOrderUtils;
import com.zaltetro.ycx.widget.MultiStateView;
import com.zaltetro.ycx.widget.RecycleViewDivider;
import com.zaltetro.ycx.widget.recycler.LoadMoreAdapter;
import com.zaltetro.ycx.widget.recycler.PagingRecycleView;

import java.util.LinkedList;
import java.util.List;

public class OrderCompleteFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, PagingRecycleView.OnLoadMoreListener, OrderListContract.View {

    /**
     * Of these request codes, only REQUEST_CODE_ORDER_RATE is checked in onActivityResult; the
     * login and detail codes are passed when those screens are started.
     */
    public static final int REQUEST_CODE_FOR_LOGIN = 10002;
    public static final int REQUEST_CODE_ORDER_RATE = 10001;
    public static final int REQUEST_CODE_ORDER_PAY = 10003;
    public static final int REQUEST_CODE_ORDER_DETAIL =  10004;
    public static final int REQUEST_CODE_FOR_REFUND =  10005;
    public static final  int REQUEST_CODE_FOR_REFUNDAPPLY = 10006;

    /**
     * Set by the generated ViewBinder in onCreateView and set back to null in onDestroyView, so
     * these three fields can be used only between those two calls.
     */
    @Bind(R.id.recyclerView_complete)
    PagingRecycleView recyclerView;

    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    @Bind(R.id.multiStateView)
    MultiStateView multiStateView;

    /**
     * Child views inside the MultiStateView's layouts, looked up in onViewCreated; btnError gets a
     * new click listener each time a first load fails.
     */
    private Button btnError;
    private TextView tvEmpty;
    private TextView tvError;

    private OrderCompleteAdapter mAdapter;

    private PSCommonRemDialog commonRemDialog;
    /**
     * Every presenter call from this fragment passes this value, so all requests ask for completed
     * orders.
     */
    private final int type = OrderListContract.Presenter.COMPLETE;
    private OrderListContract.Presenter mPresenter;
    /**
     * Id of the order whose rate button was tapped last; read when the rating screen returns
     * RESULT_OK so that row can be marked as rated.
     */
    private String mOperateOrderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, so the presenter outlives view recreation;
        // setPresenter can replace it later.
        mPresenter = new OrderListPresenter(this);
        // Registered here and unregistered in onDestroy, so OrderCompleteChangeEvent posts reach
        // completeChange for the fragment's whole lifetime.
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_complete, container, false);
        // Fills the @Bind fields; onViewCreated depends on this having run because it reads
        // multiStateView straight away.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These ids are looked up inside multiStateView, so they must exist in the layouts it
        // hosts; a missing one yields null and the setText calls below would throw.
        btnError = (Button) multiStateView.findViewById(R.id.btn_error);
        tvEmpty = (TextView) multiStateView.findViewById(R.id.tv_empty);
        tvError = (TextView) multiStateView.findViewById(R.id.tv_text_error);

        btnError.setText("重试");
        tvEmpty.setText("没有已完成的订单记录");

        // The adapter has to exist before setPagingAdapter and before any presenter callback,
        // because every callback writes into it.
        mAdapter = new OrderCompleteAdapter(this);

        //设置加载样式
        refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.theme_color,
                R.color.theme_color, R.color.theme_color);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        // PAGE_SIZE is 20, from OrderListContract.View; the same value is sent with every request
        // and used to decide whether another page may exist.
        recyclerView.setPageSize(PAGE_SIZE);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setPagingAdapter(mAdapter);
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(),
                LinearLayoutManager.VERTICAL,
                EUtils.dip2px(getContext(), 8),
                getResources().getColor(R.color.app_content_bg_color)));
        // Started last, after the list is wired, so the result delivered to firstLoadSucceed or
        // firstLoadFailure finds the adapter and views ready.
        mPresenter.firstLoad(PAGE_SIZE, type);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields to null; code that runs after this, such as the delayed
        // callback in loadFailure, has to check them before use.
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
        // Only a successful return from the rating screen is acted on; results for the other
        // request codes change nothing here.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == REQUEST_CODE_ORDER_RATE){
                rateSucceedResult();
            }
        }
    }

    /**
     * Updates the row in memory instead of reloading the list, which relies on mOperateOrderId
     * having been set by the rate button before the rating screen opened.
     */
    private void rateSucceedResult() {
        mAdapter.changeCompleteToAppraiseState(mOperateOrderId);
    }

    @Subscribe
    public void completeChange(OrderCompleteChangeEvent event){
        mPresenter.refresh(PAGE_SIZE,type);
    }

    @Override
    public void onRefresh() {
        mPresenter.refresh(PAGE_SIZE,type);
    }

    @Override
    public void onLoadMoreItems() {
        // Asks for the page that follows the rows already held. With 40 rows loaded this calls
        // loadMore(40, 20, idOfFirstRow, COMPLETE).
        int queryStart = mAdapter.queryStart();
        String queryId = mAdapter.getQueryId();
        mPresenter.loadMore(queryStart, PAGE_SIZE, queryId, type);
    }

    @Override
    public void navigationToLogin() {
        // Releases any screen lock first, then stops push, clears the stored user by passing null,
        // and opens the login screen under REQUEST_CODE_FOR_LOGIN.
        hideProgress();
        JPushInterface.stopPush(getContext().getApplicationContext());
        EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
        Intent intent1 = new Intent(getContext(), PSLoginActivity.class);
        startActivityForResult(intent1, REQUEST_CODE_FOR_LOGIN);
    }

    @Override
    public void showDialogProgress(String message) {
        // The message is ignored; hideProgress calls the matching releaseScreen.
        lockScreen(null);
    }

    @Override
    public void showProgress(String message) {
       // Switches the container to state 3 and ignores the message; hideProgress does not change
       // this state, so the load callbacks set the final state themselves.
       multiStateView.setViewState(3);
    }

    @Override
    public void hideProgress() {
        releaseScreen();
    }

    @Override
    public void firstLoadSucceed(List<PSOrderInfo> data) {
        hideProgress();
        if (data == null || data.isEmpty()) {
            multiStateView.setViewState(2);
        } else {
            multiStateView.setViewState(0);
        }
        mAdapter.addFirst(data);

        if (data != null && data.size() >= OrderListContract.View.PAGE_SIZE) {
            recyclerView.hasLoadMore();
        } else {
            recyclerView.hasNoLoadMore();
        }
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void firstLoadFailure(int code, final String message) {
        hideProgress();
        tvError.setText(message);
        multiStateView.setViewState(1);
        btnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.firstLoad(PAGE_SIZE,type);
            }
        });
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void refreshSucceed(List<PSOrderInfo> data) {
        mAdapter.addFirst(data);
        refreshLayout.setRefreshing(false);

        if (data != null && data.size() >= OrderListContract.View.PAGE_SIZE) {
            recyclerView.hasLoadMore();
        } else {
            recyclerView.hasNoLoadMore();
        }

        if (!mAdapter.isEmpty() && !(multiStateView.getViewState() == 0)) {
            multiStateView.setViewState(0);
        }
    }
    @Override
    public void cancelOrderFailure(String message) {

    }

    @Override
    public void cancelOrderSucceed(String orerId) {

    }

    @Override
    public void refreshFailure(int code, String message) {
        showToast(message);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void loadSucceed(List<PSOrderInfo> data) {
        mAdapter.addLast(data);

        if (data != null && data.size() >= OrderListContract.View.PAGE_SIZE) {
            recyclerView.loadSucceed();
        } else {
            recyclerView.loadFinish();
        }
    }

    @Override
    public void loadFailure(final int errCode, final String welcome) {
        new Thread(){
            public void run() {
                // An interrupt only ends the wait early; the error is still posted afterwards.
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                }
                // The fragment may be detached and its view unbound during the wait, so both
                // getActivity and recyclerView are checked before use.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (recyclerView != null) {
                            recyclerView.loadError(welcome);
                        }
                    }
                });
            };
        }.start();
    }

    @Override
    public void deleteOrderFailure(String message) {
        // Releases the lock taken for the delete request and leaves the list as it was.
        hideProgress();
        showToast(message);
    }

    @Override
    public void deleteOrderSucceed(String orderId) {
        hideProgress();
        // Removing the row can start a refill load inside delete when fewer than 20 rows remain;
        // the empty state is shown only if no rows are left at this point.
        mAdapter.delete(orderId);
        if (mAdapter.isEmpty()) {
            multiStateView.setViewState(2);
        }

    }

    @Override
    public void setPresenter(OrderListContract.Presenter presenter) {
        // Replaces the presenter created in onCreate; later loads, refreshes and deletes go to
        // whichever presenter was set last.
        mPresenter = presenter;
    }

    @Override
    public String getPageUmengFlag() {
        return "晒单界面";
    }

    private void readyToShowDeleteOrderDialog(final String orderId) {
        // The dialog is built once and reused, so its texts are set only on creation.
        if(commonRemDialog == null){
            commonRemDialog = new PSCommonRemDialog(getContext());
            commonRemDialog.setDialogTitle(getString(R.string.order_remove_title));
            commonRemDialog.setDialogContent(getString(R.string.order_remove_message));
            commonRemDialog.setPosBtnText(getString(R.string.confirm_ok_text));
            commonRemDialog.setNegBtnText(getString(R.string.common_dialog_btn_cancel));
        }

        // The listener is replaced on every call, so confirming deletes the order passed in by the
        // most recent call.
        commonRemDialog.setOnDialogBtnClickListener(new PSCommonRemDialog.OnDialogBtnClickListener() {
            @Override
            public void onPosBtnClick() {
                mPresenter.deleteOrder(orderId); //开始提交删除请求
            }

            @Override
            public void onNegBtnClick() {

            }
        });
        // Shows the dialog only when it is not already visible and the host is not finishing, so
        // repeated taps do not stack show calls.
        if ((commonRemDialog != null) && !commonRemDialog.isShowing() && !getContext().isFinishing()) {
            commonRemDialog.show();
        }
    }


    /**
     * Holds the loaded orders and builds one row per order with status text, totals, product views
     * and the action button that fits its state; getBasicCount, the row count, drives the paging
     * offset and the extra position in getItemCount.
     */
    class OrderCompleteAdapter extends LoadMoreAdapter {

        /**
         * The rows change only through addFirst, addLast, delete and
         * changeCompleteToAppraiseState, and each of these notifies the adapter afterwards.
         */
        private List<PSOrderInfo> mPsOrderInfoList = new LinkedList<>();
        private Fragment mFragment;
        private LayoutInflater mLayoutInflater;

        public OrderCompleteAdapter(Fragment fragment) {
            super(fragment.getContext());
            mFragment = fragment;
            mLayoutInflater = LayoutInflater.from(fragment.getContext());
        }

        public void addFirst(List<PSOrderInfo> detailList){
            // Clearing first means this replaces the list rather than prepending to it; a null
            // list leaves it empty.
            mPsOrderInfoList.clear();
            if (detailList != null) {
                mPsOrderInfoList.addAll(0, detailList);
            }
            notifyDataSetChanged();
        }

        public boolean isEmpty(){
            return mPsOrderInfoList.isEmpty();
        }

        public void addLast(List<PSOrderInfo> detailList){
            if (detailList != null) {
                mPsOrderInfoList.addAll(detailList);
            }
            notifyDataSetChanged();
        }

        public String getQueryId(){
            // Uses getId of the first row, not getOrderId, and gives null when nothing is loaded;
            // the fragment sends it with every loadMore request.
            return mPsOrderInfoList.isEmpty() ? null : mPsOrderInfoList.get(0).getId();
        }

        public int queryStart(){
            // The number of rows held, used as the offset of the next page.
            return getBasicCount();
        }

        public void delete(String orderId){
            for (int i = 0;i < mPsOrderInfoList.size();i++){
                PSOrderInfo orderInfo = mPsOrderInfoList.get(i);
                // TextUtils.equals treats two nulls as equal; only the first matching row is
                // removed.
                if(TextUtils.equals(orderId, orderInfo.getOrderId())){
                    mPsOrderInfoList.remove(i);
                    notifyItemRemoved(i);
                    // When fewer than 20 rows remain, asks for a full page starting at the
                    // current count to fill the gap. With 19 left, this calls loadMore(19, 20,
                    // firstId, type). The result comes back through loadSucceed.
                    if(getBasicCount() < OrderListContract.View.PAGE_SIZE){
                        int queryStart = mAdapter.queryStart();
                        String queryId = mAdapter.getQueryId();
                        mPresenter.loadMore(queryStart, OrderListContract.View.PAGE_SIZE, queryId, type);
                    }
                    break;
                }
            }
        }

        public void changeCompleteToAppraiseState(String orderId){
            for (int i = 0;i < mPsOrderInfoList.size();i++){
                PSOrderInfo orderInfo = mPsOrderInfoList.get(i);
                if(TextUtils.equals(orderId, orderInfo.getOrderId())){
                    // Only the local copy changes; the rebind caused by notifyItemChanged takes
                    // the state 10 branch in onBindItemViewHolder, which hides the rate button
                    // unless the share flag is 1.
                    orderInfo.setOrderState("10"); //已评价
                    notifyItemChanged(i);
                    break;
                }
            }
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item root's layout parameters are not applied
            // against the RecyclerView.
            View inflate = mLayoutInflater.inflate(R.layout.order_complete_list_view_item, null);
            return new OrderViewHolder(inflate);
        }
        private String getString(int ResId){
            return getContext().getString(ResId);
        }
        private String getString(int ResId,Object formatArgs){
            return getContext().getString(ResId,formatArgs);
        }

        /**
         * Maps the two-character state code to display text: codes 00 to 20 use string resources,
         * 21 to 24 use fixed text, and any other value, null included, gives the unknown-status
         * text. For example 10 gives order_status_rated_text.
         */
        private String getOrderStateDescription(String stateString){
            String resultString = "";
            if("00".equalsIgnoreCase(stateString)){
                resultString = getString(R.string.order_status_has_processed_text);
            }else if("01".equalsIgnoreCase(stateString)){
                resultString = getString(R.string.order_status_has_payed_text);
            }else if("02".equalsIgnoreCase(stateString)){
                resultString = getString(R.string.order_status_has_completed_text);
            }else if("03".equalsIgnoreCase(stateString)){
                resultString = getString(R.string.order_status_has_canceled_text);
            }else if("04".equalsIgnoreCase(stateString)){
                resultString = getString(R.string.order_status_deleted_text);
            }else if("05".equalsIgnoreCase(stateString)){
                resultString = getString(R.string.order_status_waiting_send_text);
            }else if("06".equalsIgnoreCase(stateString)){
                resultString = getString(R.string.order_status_accepted_text);
            }else if("07".equalsIgnoreCase(stateString)){
                resultString = getString(R.string.order_status_washed_text);
            }else if("08".equalsIgnoreCase(stateString)){
                resultString = getString(R.string.order_status_unuseless_text);
            }else if("09".equalsIgnoreCase(stateString)){
                resultString = getString(R.string.order_status_out_of_date_text);
            }else if("10".equalsIgnoreCase(stateString)){
                resultString = getString(R.string.order_status_rated_text);
            }else if("11".equalsIgnoreCase(stateString)){
                resultString = getString(R.string.order_status_notified_text);
            }else if("12".equalsIgnoreCase(stateString)){
                resultString = getString(R.string.order_status_site_storage_text);
            }else if("13".equalsIgnoreCase(stateString)){
                resultString = getString(R.string.order_status_factory_storage_text);
            }else if("14".equalsIgnoreCase(stateString)){
                resultString = getString(R.string.order_status_drying_text);
            }else if("15".equalsIgnoreCase(stateString)){
                resultString = getString(R.string.order_status_repairing_text);
            }else if("16".equalsIgnoreCase(stateString)){
                resultString = getString(R.string.order_status_renovate_text);
            }else if("17".equalsIgnoreCase(stateString)){
                resultString = getString(R.string.order_status_caring_text);
            }else if("18".equalsIgnoreCase(stateString)){
                resultString = getString(R.string.order_status_quality_checking_text);
            }else if("19".equalsIgnoreCase(stateString)){
                resultString = getString(R.string.order_status_packing_text);
            }else if("20".equalsIgnoreCase(stateString)){
                resultString = getString(R.string.order_status_sending_text);
            }else if("21".equalsIgnoreCase(stateString)){
                resultString="工厂出库";
            }else if("22".equalsIgnoreCase(stateString)){
                resultString="返厂";
            }else if("23".equalsIgnoreCase(stateString)){
                resultString="退款中";
            }else if("24".equalsIgnoreCase(stateString)){
                resultString="退款成功";
            }else{
                resultString = getString(R.string.order_status_unknown_text);
            }
            return resultString;
        }
        /**
         * Same pattern for payment codes 0 to 6; an unlisted or null code reuses the
         * unknown-status text.
         */
        private String getPayTypeDescription(String payType){
            String resultString = "";
            if("0".equalsIgnoreCase(payType)){
                resultString = getString(R.string.pay_type_online_text);
            }else if("1".equalsIgnoreCase(payType)){
                resultString = getString(R.string.pay_type_before_get_prod_text);
            }else if("2".equalsIgnoreCase(payType)){
                resultString = getString(R.string.pay_type_alipay_text);
            }else if("3".equalsIgnoreCase(payType)){
                resultString = getString(R.string.pay_type_remain_text);
            }else if("4".equalsIgnoreCase(payType)){
                resultString = getString(R.string.pay_type_wechat_text);
            }else if("5".equalsIgnoreCase(payType)){
                resultString = getString(R.string.pay_type_remain_alipay_text);
            }else if("6".equalsIgnoreCase(payType)){
                resultString = getString(R.string.pay_type_remain_wechat_text);
            }else{
                resultString = getString(R.string.order_status_unknown_text);
            }
            return resultString;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Holders are recycled, so all five buttons are hidden first and only the one that
            // fits this row's state is shown again; otherwise a button from an earlier row could
            // stay visible.
            final OrderViewHolder orderViewHolder = (OrderViewHolder) holder;

            //注意隐藏按钮
            orderViewHolder.btnItemCancel.setVisibility(View.GONE);
            orderViewHolder.btnItemPay.setVisibility(View.GONE);
            orderViewHolder.btnItemRate.setVisibility(View.GONE);
            orderViewHolder.btnItemRefund.setVisibility(View.GONE);
            orderViewHolder.btnItemRefundApply.setVisibility(View.GONE);

            PSOrderInfo orderInfo = getItem(position);
            List<PSProductInfo> prods = orderInfo.getOrderPdtList();
            String titleString = "";
            // The title comes from the first product only; with no products it stays empty.
            if(prods != null && prods.size() > 0){
                PSProductInfo psProductInfo = prods.get(0);
                titleString = PsOrderUtils.getDes(psProductInfo);
            }

            orderViewHolder.tvTypeTitle.setText(titleString);

            String status = orderInfo.getOrderState();
            String orderStatusDesc = getOrderStateDescription(status);
            String orderPayTypeStr = getPayTypeDescription(orderInfo.getPayType());
            // Shows the state text followed by the payment text in parentheses.
            orderViewHolder.tvItemOrderStatus.setText(Util.checkNullStr(orderStatusDesc) + "("+Util.checkNullStr(orderPayTypeStr)+")");
            // A missing count falls back to 0 and a missing freight to 0.00 before the format
            // strings are applied.
            String totalNum = TextUtils.isEmpty(orderInfo.getOrderNum()) ? "0" : orderInfo.getOrderNum();
            orderViewHolder.tvItemTotalNum.setText(getString(R.string.order_total_num_format, totalNum));
            orderViewHolder.tvItemPrice.setText(Util.checkNullStr(orderInfo.getOrderTotal()));
            String orderFrePrice = orderInfo.getFreight();
            orderViewHolder.tvItemCouponPrice.setText(getString(R.string.order_freight,TextUtils.isEmpty(orderFrePrice) ? "0.00" : orderFrePrice));

            // For state 02, tapping the button stores the order id for onActivityResult and opens
            // the rating screen under REQUEST_CODE_ORDER_RATE.
            if("02".equalsIgnoreCase(status)){ //已完成状态
                orderViewHolder.btnItemRate.setVisibility(View.VISIBLE);
                orderViewHolder.btnItemRate.setText("评价晒单");
                orderViewHolder.btnItemRate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOperateOrderId = orderInfo.getOrderId();
                        PSOrderRateActivity.actionOrderRate(OrderCompleteFragment.this, orderInfo.getOrderId(),orderInfo, REQUEST_CODE_ORDER_RATE);
                    }
                });
            }else if("10".equalsIgnoreCase(status)){ //已经评价
                orderViewHolder.btnItemRate.setVisibility(View.GONE);
                // A rated order gets the button back, relabelled, only when its share flag is
                // exactly 1; the click fetches the share link and opens the share dialog for that
                // order.
                String shareState = orderInfo.getShareFlag();
                if(!TextUtils.isEmpty(shareState) && shareState.equals("1")){ //已经是晒单状态
                    orderViewHolder.btnItemRate.setVisibility(View.VISIBLE);
                    orderViewHolder.btnItemRate.setText("晒单");
                    orderViewHolder.btnItemRate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PSShareUtils shareUtils = new PSShareUtils(getContext());
                            shareUtils.readyToGetOrderShareUrl(orderInfo.getOrderId(),orderInfo,"1");
                            shareUtils.readyToShowShareDialog(orderInfo.getOrderId(),orderInfo,"1");
                        }
                    });
                }
            }else if("03".equalsIgnoreCase(status) || "08".equalsIgnoreCase(status) || "09".equalsIgnoreCase(status)){ //已取消 、无效、逾期订单
                // For codes 03, 08 and 09 the cancel button acts as a delete button and goes
                // through the confirmation dialog before the presenter is called.
                orderViewHolder.btnItemCancel.setVisibility(View.VISIBLE);
                orderViewHolder.btnItemCancel.setText("删除订单");
                orderViewHolder.btnItemCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        readyToShowDeleteOrderDialog(orderInfo.getOrderId());
                    }
                });
            }

            // Product views are rebuilt on every bind; clearing first stops a recycled holder from
            // keeping the products of an earlier row.
            orderViewHolder.prodContainerView.removeAllViews();
            if (prods != null) {
                for (PSProductInfo info : prods) {
                    boolean isRepair = PsOrderUtils.isRepair(info);

                    View view = orderViewHolder.getItemView(info,isRepair, mLayoutInflater,mFragment);
                    orderViewHolder.prodContainerView.addView(view);
                }
            }

            // 开启详情页面
            orderViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the detail screen with the order id under the extra key orderId;
                    // onActivityResult does not act on REQUEST_CODE_ORDER_DETAIL.
                    Intent intent = new Intent(getContext(), PSOrderDetailActivity.class);
                    intent.putExtra("orderId",orderInfo.getOrderId());
                    startActivityForResult(intent,REQUEST_CODE_ORDER_DETAIL);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Adds one position beyond the rows whenever any exist, so 20 rows give 21; an empty
            // list gives 0 with no extra position.
            return getBasicCount() == 0 ? 0 : getBasicCount() + 1;
        }

        @Override
        protected int getBasicCount() {
            return mPsOrderInfoList.isEmpty() ? 0 : mPsOrderInfoList.size();
        }

        private PSOrderInfo getItem(int position){
           // Returns null for an empty list or for position size plus one; any other position
           // reads the row directly.
           return mPsOrderInfoList.isEmpty() || position == mPsOrderInfoList.size() + 1 ? null : mPsOrderInfoList.get(position);
        }
    }
}

/*
 * Shows the logged-in user's orders that the server marks shareable, in a pull-to-refresh list
 * whose rows offer a rate or share button. Every first-page load (view creation, resume, pull-down
 * refresh, activity result) asks for start "0" and size "10". It keeps only orders whose share
 * flag is "1", builds a new adapter and posts UPDATE_VIEW so initViews attaches the adapter or
 * swaps in an empty layout. Pull-up asks for the next page, using serverOrderCount as the offset,
 * and adds the filtered rows to the existing adapter. The adapter, serverOrderCount and shareOpen
 * are shared between the network callbacks, initViews and row rendering. The screen is locked for
 * each request and released when a response or failure arrives.
 */
package com.zaltetro.ycx.ui.orderview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullableListView;
import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.PSOrderInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductAttrInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.center.PSOrderDetailActivity;
import com.zaltetro.ycx.center.PSOrderRateActivity;
import com.zaltetro.ycx.common.PSShareUtils;
import com.zaltetro.ycx.network.PSNetworkUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Implements OnPullListener, but initViews registers it with the layout only once a response has
 * produced at least one row.
 */
@Deprecated
public class ShareOrderViewFragment extends BaseFragment implements PullToRefreshLayout.OnPullListener{

    @Bind(R.id.lv_completed_order)
    PullableListView listView;
    @Bind(R.id.completed_order_view)
    PullToRefreshLayout layout;

    /**
     * Replaced by each first-page response and added to by loadMore. onLoadMore and the row click
     * read it, so it must exist before the pull listener is attached, which initViews guarantees.
     */
    private CanShareOrderListAdapter canShareOrderListAdapter;
    /**
     * Counts every order the server returned, including those dropped for not having share flag
     * "1", so it tracks the server offset rather than the visible rows.
     */
    private int serverOrderCount;

    private static final int UPDATE_VIEW = 1001;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. Network
     * callbacks post UPDATE_VIEW here so that initViews runs on that looper.
     */
    private Handler updateViewHandler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            if(msg.what == UPDATE_VIEW){
                initViews();
            }
        }
    };

    public static ShareOrderViewFragment newInstance(){
        ShareOrderViewFragment shareOrderViewFragment = new ShareOrderViewFragment();
        return shareOrderViewFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_share_order_view,container,false);
        // Binding must follow inflation, because the binder finds listView and layout inside this
        // inflated view.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On first display onResume follows and requests the same first page again.
        initValues();
        getAllCanShareOrderList("0", "10", null);
    }

    @Override
    public void onResume(){
        super.onResume();
        //刷新界面
        getAllCanShareOrderList("0", "10", null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets listView and layout to null, so a response that arrives afterwards is ignored by
        // the null check in initViews.
        ButterKnife.unbind(this);
    }

    /**
     * Gates both share buttons in getView, and is only ever set to true.
     */
    private boolean shareOpen = true;

    private void initValues(){
        shareOpen = true;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        getAllCanShareOrderList("0", "10", null);
        // Called right after the request is issued, so the pull indicator closes without waiting
        // for the response.
        layout.refreshFinish(0);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The offset is the number of orders the server has returned so far, and lastId comes from
        // the first row. After one full page the request is start "10", size "10", plus the id of row 0.
        int start = serverOrderCount;
        String lastId = null;
        // With an empty adapter, lastId stays null, as in a first-page request.
        if(canShareOrderListAdapter.getCount() > 0){
            PSOrderInfo orderInfo = (PSOrderInfo)canShareOrderListAdapter.getItem(0);
            lastId = orderInfo.getId();
        }
        loadMore(String.valueOf(start), String.valueOf(10), lastId);
        // As with refresh, the indicator closes as soon as the request is sent.
        layout.loadmoreFinish(0);
    }

    /**
     * Rebuilds the adapter from scratch and resets serverOrderCount from this response alone, so
     * later load-more offsets restart from the first page's size.
     */
    private void getAllCanShareOrderList(String startIndex, String pageSize, String lastId){
        // Paired with releaseScreen in onReceiveJsonMsg or onFailure below.
        lockScreen(null);
        String loginUserId = EchoUserInfoManager.getInstance().getLoginUserId(getActivity());
        PSNetworkUtil.getInstance().apiGetOrderList(getActivity(), loginUserId, "2", startIndex, pageSize, lastId, new AjaxCallBack() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                BaseResponse response = new Gson().fromJson(o.toString(), BaseResponse.class);
                // A null parse result skips everything: the adapter and count stay as they were,
                // and no view update is posted.
                if(response != null){
                    Log.i("TAG",String.valueOf(response.getRtnValues()));
                    try{
                        Type type = new TypeToken<List<PSOrderInfo>>() {}.getType();
                        List<PSOrderInfo> orderInfoList = new Gson().fromJson(response.getRtnValues(), type);
                        List<PSOrderInfo> canShareInfoList = new ArrayList<PSOrderInfo>();
                        if (orderInfoList != null && orderInfoList.size() > 0) {
                            for(PSOrderInfo orderInfo : orderInfoList){
                                // Only flag "1" is kept. An order whose flag is null throws here,
                                // and the catch below then drops the whole response.
                                if(orderInfo.getShareFlag().equals("1")){
                                    canShareInfoList.add(orderInfo);
                                }
                            }
                        }
                        //赋值
                        canShareOrderListAdapter =  new CanShareOrderListAdapter(canShareInfoList);
                        // Counts the unfiltered list. For example, 10 orders with 3 shareable give
                        // 3 rows and serverOrderCount 10, so the next load-more asks for start
                        // "10".
                        serverOrderCount = orderInfoList == null ? 0 : orderInfoList.size();
                        //发送界面更新请求
                        Message msg = new Message();
                        msg.what = UPDATE_VIEW;
                        // initViews is not called directly here; it runs when the handler
                        // processes this message.
                        updateViewHandler.sendMessage(msg);
                    }
                    catch (Exception e){
                        // Any parse or filter exception is only logged. The previous adapter stays
                        // in place and no update is posted.
                        Log.e(getTAG(), "Parse to OrderInfoList Failed", e);
                    }
                }
            }

            @Override
            public Object onReceiveJsonMsg(Object urlpath) {
                // Releases the lock taken by lockScreen once a response arrives, whether or not it
                // parses.
                releaseScreen();
                return super.onReceiveJsonMsg(urlpath);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                releaseScreen();
                // A failure releases the lock and shows a retry toast, leaving the current list
                // untouched.
                Util.showShortToast(getContext(), "加载信息失败,请稍后重试");
            }
        });
    }

    /**
     * Unlike the first-page load, this adds to the existing adapter, adds to serverOrderCount and
     * posts no UPDATE_VIEW; addDataList refreshes the list itself. An empty or null page changes
     * nothing.
     */
    private void loadMore(String startIndex, String pageSize, String lastId){
        lockScreen(null);
        String loginUserId = EchoUserInfoManager.getInstance().getLoginUserId(getActivity());
        PSNetworkUtil.getInstance().apiGetOrderList(getActivity(), loginUserId, "2", startIndex, pageSize, lastId, new AjaxCallBack() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                BaseResponse response = new Gson().fromJson(o.toString(), BaseResponse.class);
                if(response != null){
                    Log.i("TAG",String.valueOf(response.getRtnValues()));
                    try{
                        Type type = new TypeToken<List<PSOrderInfo>>() {}.getType();
                        List<PSOrderInfo> orderInfoList = new Gson().fromJson(response.getRtnValues(), type);
                        List<PSOrderInfo> canShareInfoList = new ArrayList<PSOrderInfo>();
                        if (orderInfoList != null && orderInfoList.size() > 0) {
                            for(PSOrderInfo orderInfo : orderInfoList){
                                if(orderInfo.getShareFlag().equals("1")){
                                    canShareInfoList.add(orderInfo);
                                }
                            }
                            canShareOrderListAdapter.addDataList(canShareInfoList);
                            // Adds the unfiltered size: after pages of 10 and 10, the next offset
                            // is 20 whatever number of rows were shown.
                            serverOrderCount += orderInfoList.size();
                        }
                    }
                    catch (Exception e){
                        Log.e(getTAG(), "Parse to OrderInfoList Failed",e);
                    }
                }
            }

            @Override
            public Object onReceiveJsonMsg(Object urlpath) {
                releaseScreen();
                return super.onReceiveJsonMsg(urlpath);
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A failure here only releases the lock, with no toast.
                releaseScreen();
            }
        });
    }

    /**
     * Runs once per first-page response, through UPDATE_VIEW.
     */
    private void initViews(){
        // The view may already be unbound when a late response arrives.
        if (listView == null) {
            return;
        }
        if (canShareOrderListAdapter.getCount() > 0) {
            //上拉加载更多
            listView.setVisibility(View.VISIBLE);
            // The pull listener is registered only here, so an empty first page never enables
            // pull-to-refresh or load-more.
            layout.setOnPullListener(this);
            listView.setAdapter(canShareOrderListAdapter);
        } else {
            listView.setVisibility(View.GONE);
            // Closes any open refresh indicator before the list is replaced by the empty layout.
            layout.refreshFinish(0);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.can_share_empty,
                    null);
            EaseTitleBar title = (EaseTitleBar) view
                    .findViewById(R.id.share_title_bar);
            // The title bar's back area finishes the host activity.
            title.setLeftLayoutClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            // As PSShareActivity's setContentView, the empty layout replaces this view's content.
            ((ViewGroup) getView()).removeAllViews();
            ((ViewGroup) getView()).addView(view);
        }

        // Still runs in the empty case, on a list that has already been removed from the view.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                // The clicked position indexes straight into the adapter, and the detail screen
                // receives the order id as the "orderId" extra.
                PSOrderInfo orderInfo = (PSOrderInfo) canShareOrderListAdapter
                        .getItem(position);
                String orderId = orderInfo.getOrderId();
                Intent intent = new Intent(getActivity(), PSOrderDetailActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
            }
        });
    }

    /**
     * Holds the shareable orders of one first-page load. It keeps the list passed to the
     * constructor and adds to it in place.
     */
    private class CanShareOrderListAdapter extends BaseAdapter {
        private List<PSOrderInfo> infos;

        public CanShareOrderListAdapter(List<PSOrderInfo> infos) {
            super();
            this.infos = infos;
        }

        @Override
        public Object getItem(int position) {
            // Returns null when there is no list; otherwise get throws for a position out of
            // range.
            return infos == null ? null : infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return infos == null ? 0 : infos.size();
        }

        /**
         * Inserts at getCount() - 1, which is before the current last row: rows [a,b,c] plus new
         * [x,y] become [a,b,x,y,c]. Nothing happens when infos is null.
         */
        public void addDataList(List<PSOrderInfo> list) {
            if (infos != null) {
                int lastIndex = getCount() - 1;
                infos.addAll(lastIndex, list);
                this.notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder pattern: the child views are looked up once per inflated row and then reused
            // from the tag.
            GroupHolderView hv;
            View view = convertView;
            if (view == null) {
                hv = new GroupHolderView();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.can_share_order_item,
                        null);
                hv.title = (TextView) view.findViewById(R.id.tv_item_type_title);
                hv.status = (TextView) view.findViewById(R.id.tv_item_order_status);
                hv.icon = (SimpleDraweeView) view.findViewById(R.id.iv_item_icon);
                hv.price = (TextView) view.findViewById(R.id.iv_item_price);
                hv.service = (TextView) view.findViewById(R.id.iv_item_service);
                hv.share = (Button) view.findViewById(R.id.btn_item_share);
                hv.tvTotalNum = (TextView)view.findViewById(R.id.tv_item_total_num);
                hv.tvPrice = (TextView)view.findViewById(R.id.tv_item_price);
                hv.tvCouponPrice = (TextView)view.findViewById(R.id.tv_item_coupon_price);
                // Records the button's visibility as inflated, so each rebind can reset a recycled
                // row to that default before deciding whether to show it.
                hv.shareVisibility = hv.share.getVisibility();
                view.setTag(hv);
            } else {
                hv = (GroupHolderView) view.getTag();
            }

            // The holder is ready by this point, whether the row was inflated or recycled.
            final PSOrderInfo orderInfo = infos.get(position);

            if (orderInfo != null) {
                List<PSProductInfo> psProductInfoList = orderInfo
                        .getOrderPdtList();
                String typeName = "";
                String typeId = "";
                // Type name and id come from the first product only. With no products both stay
                // empty, and no branch below sets the title.
                if (psProductInfoList != null && psProductInfoList.size() > 0) {
                    typeName = psProductInfoList.get(0).getTypeName();
                    typeId = psProductInfoList.get(0).getTypeId();
                }
                // Type ids 1 to 3 share one category prefix, 4 and 5 share another, 6 shows the
                // type name alone, and any other id leaves the title text as it was.
                if (typeId.equalsIgnoreCase("1")) {
                    hv.title.setText("鞋类(" + typeName + ")");
                }
                else if (typeId.equalsIgnoreCase("2")) {
                    hv.title.setText("鞋类(" + typeName + ")");
                }
                else if (typeId.equalsIgnoreCase("3")) {
                    hv.title.setText("鞋类(" + typeName + ")");
                }
                else if (typeId.equalsIgnoreCase("4")) {
                    hv.title.setText("包类(" + typeName + ")");
                }
                else if (typeId.equalsIgnoreCase("5")) {
                    hv.title.setText("包类(" + typeName + ")");
                }
                else if (typeId.equalsIgnoreCase("6")) {
                    hv.title.setText(typeName);
                }
                hv.status.setText(getOrderStateDescription(orderInfo.getOrderState()));

                hv.price.setText("¥" + Util.escapeDecimalForPrice(orderInfo.getOrderTotal()));

                String productAttrName = "";
                // An empty list stands in for a null product list, so the loop runs zero times.
                for (PSProductInfo productInfo : psProductInfoList != null ? psProductInfoList : new ArrayList<PSProductInfo>()) {
                    for (PSProductAttrInfo attrInfo : productInfo.getAttrList()) {

                        // Appends "productName-attrName(price) " for each attribute of every
                        // product, each entry ending in a space.
                        productAttrName += attrInfo.getProductName()
                                + "-" + attrInfo.getAttrName() + "(" + Util.escapeDecimalForPrice(attrInfo.getAttrPrice()) + ") ";
                    }
                }
                hv.service.setText(productAttrName);

                // An empty order number is shown as "0".
                String summary = TextUtils.isEmpty(orderInfo.getOrderNum()) ? "0" : orderInfo.getOrderNum();
                hv.tvTotalNum.setText(getString(R.string.order_total_num_format, summary));
                hv.tvPrice.setText(Util.checkNullStr(orderInfo.getOrderTotal()));
                if (psProductInfoList != null && psProductInfoList.size() > 0) {
                    PSProductInfo productInfo = psProductInfoList.get(0);
                    String serverUrl = EchoUserInfoManager.getInstance().getServerImgBaseUrl(getContext());
                    // The image path of the first product is appended to the server's image base
                    // URL.
                    String imgLink = serverUrl + productInfo.getProductImg();
                    Log.i("TAG",imgLink);
                    hv.icon.setImageURI(Uri.parse(imgLink));
                } else {
                    // Clears the image so a recycled row does not keep the previous order's
                    // picture.
                    hv.icon.setImageURI((Uri) null);
                }

                String couponMoney = orderInfo.getDiscountAmount();
                // An empty discount is shown as "0.00".
                hv.tvCouponPrice.setText(getString(R.string.order_coupon_money_format, TextUtils.isEmpty(couponMoney) ? "0.00" : couponMoney));
            }

            hv.share.setVisibility(hv.shareVisibility);
            // Removes any click action left on a recycled row, so only the branches below can
            // attach one.
            hv.share.setOnClickListener(null);
            // 判断订单状态
            if (orderInfo.getOrderState().equalsIgnoreCase("02")) {
                // 单子已完结
                if (shareOpen && orderInfo.getShareFlag().equalsIgnoreCase("1")) {
                    // 显示按钮
                    hv.share.setVisibility(View.VISIBLE);
                    // State "02" with flag "1" opens the rate screen, passing REQUEST_FOR_RATE.
                    hv.share.setText("评价晒单");
                    hv.share.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            PSOrderRateActivity.actionOrderRate(getContext(),
                                    orderInfo.getOrderId(), orderInfo, REQUEST_FOR_RATE);
                        }
                    });
                }
            } else if (orderInfo.getOrderState().equalsIgnoreCase("10")) {
                if (shareOpen && orderInfo.getShareFlag().equalsIgnoreCase("1")) {
                    // 显示按钮
                    hv.share.setVisibility(View.VISIBLE);
                    // State "10" with flag "1" shares the order through PSShareUtils: first the
                    // share URL call, then the dialog, both with "1".
                    hv.share.setText("晒单");
                    hv.share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PSShareUtils shareUtils = new PSShareUtils(getContext());
                            shareUtils.readyToGetOrderShareUrl(orderInfo.getOrderId(), orderInfo, "1");
                            shareUtils.readyToShowShareDialog(orderInfo.getOrderId(), orderInfo, "1");
                        }
                    });
                }
            } else {
                if (orderInfo.getOrderState().equalsIgnoreCase("02")
                        && !orderInfo.getShareFlag().equalsIgnoreCase("0")) {
                    // 不显示
                    view.findViewById(R.id.rate_item_view).setVisibility(View.GONE);
                }
            }
            return view;
        }

        /**
         * Each comparison puts the literal first, so a null state falls through to the unknown
         * label instead of throwing. Codes "21" and "22" return inline text rather than string
         * resources.
         */
        private String getOrderStateDescription(String orderState) {
            if ("00".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_has_processed_text);
            } else if ("01".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_has_payed_text);
            } else if ("02".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_has_completed_text);
            } else if ("03".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_has_canceled_text);
            } else if ("04".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_deleted_text);
            } else if ("05".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_waiting_send_text);
            } else if ("06".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_accepted_text);
            } else if ("07".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_washed_text);
            } else if ("08".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_unuseless_text);
            } else if ("09".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_out_of_date_text);
            } else if ("10".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_rated_text);
            } else if ("11".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_notified_text);
            } else if ("12".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_site_storage_text);
            } else if ("13".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_factory_storage_text);
            } else if ("14".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_drying_text);
            }else if ("15".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_repairing_text);
            }else if ("16".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_renovate_text);
            }else if ("17".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_caring_text);
            }else if ("18".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_quality_checking_text);
            }else if ("19".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_packing_text);
            }else if ("20".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_sending_text);
            } else if ("21".equalsIgnoreCase(orderState)) {
                return "工厂出库";
            } else if ("22".equalsIgnoreCase(orderState)) {
                return "返厂";
            } else {
                return getString(R.string.order_status_unknown_text);
            }

        }

        /**
         * Caches one row's child views, plus the share button's inflated visibility, in the row's
         * tag.
         */
        class GroupHolderView {
            TextView title;
            TextView status;
            SimpleDraweeView icon;
            TextView price;
            TextView service;
            Button share;
            TextView tvTotalNum;
            TextView tvPrice;
            TextView tvCouponPrice;
            int shareVisibility;
        }
    }

    /**
     * Request code handed to the rate screen from a row's button.
     */
    private static final int REQUEST_FOR_RATE = 10011;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        getAllCanShareOrderList("0", "10", null);
    }

    @Override
    public String getPageUmengFlag() {
        return "晒单界面";
    }
}

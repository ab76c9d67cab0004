/*
 * Shows the signed-in user's unfinished orders in a pull-to-refresh list and lets the user pay,
 * cancel, request a refund or open an order's details. readyToLoadNotCompleteOrderList fetches a
 * page from the server. Its callback's onSuccessAfterJsonParse branches on the type that
 * onReceiveJsonMsg returned: it either replaces the adapter's rows (refresh) or appends to them
 * (load more). The rows live in currOrderInfoList, a fragment field that the inner adapter reads
 * and writes. Cancel and delete go through a confirmation dialog and then a network call, which
 * removes the order from the adapter on success or sends the user to login when the server asks
 * for it. Any return from an activity started here reloads the first page.
 */
package com.zaltetro.ycx.center;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullableListView;
import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.jaltatia.mobile.leviathan.entity.AccountMoneyInfo;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.PSOrderInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductAttrInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectListener;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.Restore;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.RestoreInstanceState;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.PSCommonRemDialog;
import com.zaltetro.ycx.EConstant;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.home.PSReFundActivity;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.ui.pay.PSOrderPayActivity;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 订单未完成
 **/
@InjectLayout(id = R.layout.fragment_order_uncomplete_view)
@RestoreInstanceState
@Deprecated
public class PSOrderUnCompleteFragment extends BaseFragment implements PullToRefreshLayout.OnPullListener {

  /**
   * Request codes for the activities this fragment starts; onActivityResult reloads the first page
   * whatever code comes back, so the codes only tell the calls apart.
   */
  private static final int REQUEST_CODE_FOR_LOGIN = 10002;
  private static final int REQUEST_CODE_ORDER_RATE = 10001;
  private static final int REQUEST_CODE_ORDER_PAY = 10003;
  private static final int REQUEST_CODE_ORDER_DETAIL = 10004;
  private static final int REQUEST_CODE_FOR_REFUND = 10005;
  private static final int REQUEST_CODE_FOR_REFUNDAPPLY = 10006;

  @Restore
  public boolean isExitResultOK = false;
  @Restore
  private boolean isFirstLoad = true;

  /**
   * Pull container whose refreshFinish/loadmoreFinish calls end the indicator the user pulled; the
   * list below it and the empty placeholder come from the same layout.
   */
  @InjectView(id = R.id.not_complete_order_view)
  PullToRefreshLayout notCompleteOrderView;
  @InjectView(id = R.id.lv_not_complete_order)
  PullableListView lvNotCompleteOrder;
  /**
   * Shown or hidden by the adapter's getCount, so it follows the row count after every
   * notifyDataSetChanged.
   */
  @InjectView(id = R.id.empty_view)
  View emptyView;

  /**
   * Adapter rows; null until the first successful load, after which setDataList refills this same
   * list object rather than replacing it.
   */
  @Restore
  private List<PSOrderInfo> currOrderInfoList;

  /**
   * Built in initViews and used by every network callback to change the rows.
   */
  private OrderNotCompleteAdapter orderNotCompleteAdapter;

  /**
   * The three dialogs are built on first use and then reused; their click listeners are set again
   * on each show so they act on the order id of the latest request.
   */
  private PSCommonRemDialog commonRemDialog;
  private PSCommonRemDialog orderCancelRemDialog;
  private PSCommonRemDialog cancelOrderSucDialog;

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews();
  }

  /**
   * Runs once the view exists so the injected pull layout and list can be wired to this fragment
   * and a fresh adapter.
   */
  private void initViews() {
    notCompleteOrderView.setOnPullListener(this);
    orderNotCompleteAdapter = new OrderNotCompleteAdapter();
    lvNotCompleteOrder.setAdapter(orderNotCompleteAdapter);
  }

  /**
   * The button is disabled while the click is handled so a repeated tap returns early, and the
   * finally block re-enables it even if finishing the host throws.
   */
  @InjectListener(ids = R.id.btn_go_to_order, isClick = true)
  private void onBtnOrderClick(View view) {
    if (!view.isEnabled()) {
      return;
    }
    view.setEnabled(false);
    try {
      // startToTakeOrder dereferences getActivity(), so nothing happens while the fragment is
      // detached.
      if (getActivity() != null) {
        startToTakeOrder();
      }
    } catch (Exception e) {
      Log.e(getTAG(), "onBtnOrderClick", e);
    } finally {
      view.setEnabled(true);
    }
  }

  /**
   * Asks the host to switch to its home view through the isSwitchToHome extra, then finishes the
   * host; the caller must make sure the fragment is attached.
   */
  public void startToTakeOrder() {
    Intent intent = new Intent();
    intent.putExtra("isSwitchToHome", true);
    getActivity().setResult(isExitResultOK ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
    getActivity().finish();
  }

  @Override
  public void onResume() {
    // The flag is cleared before the request, so a failed first load is not retried on later
    // resumes; after that, data changes only through pulls and onActivityResult.
    if (isFirstLoad && getActivity() != null) {
      isFirstLoad = false;
      readyToLoadNotCompleteOrderList(0, 10, null);
    }

    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  /**
   * start is the row offset and limit the page size; an empty or null beginOrderId marks a refresh
   * (rows replaced, refreshFinish), a non-empty one a load more (rows appended, loadmoreFinish).
   * The fixed "0" is sent unchanged with every request.
   */
  public void readyToLoadNotCompleteOrderList(final int start, final int limit,
      final String beginOrderId) {
    // Locked before the request; both onFailure and onSuccessAfterJsonParse call releaseScreen, so
    // every outcome unlocks it.
    lockScreen(null);
    // 开始查询网络
    String loginUserId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
    PSNetworkUtil.getInstance().apiGetOrderList(getContext(), loginUserId, "0",
        String.valueOf(start), String.valueOf(limit), beginOrderId, new AjaxCallBack<String>() {
          @Override
          public Object onReceiveJsonMsg(String t) {
            // Returns one of three things: null when the body is not valid JSON, the BaseResponse
            // itself when the server reports failure, or the parsed order list on success, which
            // is null if rtnValues does not parse.
            Log.d(getTAG(), "readyToLoadNotCompleteOrderList->onReceiveJsonMsg:Json->" + t);
            Gson gson = new Gson();
            BaseResponse notCompleteOrderResp = null;
            try {
              notCompleteOrderResp = gson.fromJson(t, BaseResponse.class);
            } catch (Exception e) {
              Log.e(getTAG(), "readyToLoadNotCompleteOrderList", e);
            }

            if (notCompleteOrderResp != null && notCompleteOrderResp.isSucRsp()) {
              // Saved on every successful page because getChildView and getRepairChildView put
              // this domain in front of each product image path.
              String httpBaseDomain = notCompleteOrderResp.getHttpImgDomain();
              EchoUserInfoManager.getInstance().saveServerImgBaseUrl(getContext(),
                  httpBaseDomain);

              // A parse failure here leaves the list null, which onSuccessAfterJsonParse handles
              // like an unreadable body.
              List<PSOrderInfo> orderResultList = null;
              try {
                orderResultList = gson.fromJson(notCompleteOrderResp.getRtnValues(),
                    new TypeToken<List<PSOrderInfo>>() {
                    }.getType());
              } catch (Exception e) {
                Log.e(getTAG(), "readyToLoadNotCompleteOrderList", e);
              }

              return orderResultList;
            }

            return notCompleteOrderResp;
          }

          @Override
          public void onFailure(Throwable t, int errorNo, String strMsg) {
            // Reached both on transport errors and when onSuccessAfterJsonParse passes a null
            // result here, so the screen is released and the failure toast shown in both cases.
            releaseScreen();
            Log.e(getTAG(), "readyToLoadNotCompleteOrderList->onFailure->Msg:" + strMsg, t);
            Util.showShortToast(getContext(), R.string.failed_to_load_order_info);

            // Uses the same beginOrderId test as the success path, so the indicator that stops is
            // the one the user pulled.
            if (!TextUtils.isEmpty(beginOrderId)) {
              notCompleteOrderView.loadmoreFinish(PullToRefreshLayout.FAIL);
            } else {
              notCompleteOrderView.refreshFinish(PullToRefreshLayout.FAIL);
            }

            super.onFailure(t, errorNo, strMsg);
          }

          @Override
          public void onSuccessAfterJsonParse(Object t) {
            releaseScreen();
            // Null means the JSON or its rtnValues could not be parsed; it goes through onFailure
            // so the user sees the same toast as a network error.
            if (t == null) {
              onFailure(null, -1, "parse json error.");
            } else if (t instanceof BaseResponse) {
              BaseResponse wrongRsp = (BaseResponse) t;
              String errorMsg = wrongRsp.getMsg();
              if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = getString(R.string.failed_to_load_order_info);
              }
              Util.showShortToast(getContext(), errorMsg);

              if (!TextUtils.isEmpty(beginOrderId)) {
                notCompleteOrderView.loadmoreFinish(PullToRefreshLayout.FAIL);
              } else {
                notCompleteOrderView.refreshFinish(PullToRefreshLayout.FAIL);
              }
            } else if (t instanceof List) {
              List<PSOrderInfo> dataList = (List<PSOrderInfo>) t;

              if (!TextUtils.isEmpty(beginOrderId)) {
                orderNotCompleteAdapter.appendDataList(dataList);
                notCompleteOrderView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
              } else {
                orderNotCompleteAdapter.setDataList(dataList);
                notCompleteOrderView.refreshFinish(PullToRefreshLayout.SUCCEED);
              }

            }

            // Called after every branch, whatever the outcome.
            super.onSuccessAfterJsonParse(t);
          }
        });
  }

  @Override
  public void onRefresh(PullToRefreshLayout pullToRefreshView) {
    // Always reloads from offset 0 with a page of 10 and no beginOrderId, so the result replaces
    // the rows.
    readyToLoadNotCompleteOrderList(0, 10, null);
  }

  @Override
  public void onLoadMore(PullToRefreshLayout pullToRefreshView) {
    // The next page starts at the current row count, anchored by the id of the first row. Example:
    // 10 rows give start=10, limit=10 and row 0's id. With no rows the count is 0 and beginOrderId
    // is null, so the response is handled like a refresh: rows are replaced and refreshFinish is
    // called.
    int count = orderNotCompleteAdapter.getCount();
    readyToLoadNotCompleteOrderList(count, 10,
        count > 0 ? ((PSOrderInfo) orderNotCompleteAdapter.getItem(0)).getId() : null);
  }

  /**
   * One row per order, each holding a vertical container with one child view per product. Row
   * views are cached by position, and child views are recycled through two pools split by layout
   * type.
   */
  public class OrderNotCompleteAdapter extends BaseAdapter {
    /**
     * Maps a list position to the row view built for it. getView reuses this view rather than the
     * convertView it is given, and removeOrder clears the map because positions shift.
     */
    private Map<Integer, View> cacheView = new HashMap<Integer, View>();
    /**
     * Spare product views. Normal and repair children use different layouts and fill different
     * holder fields, so each kind only ever goes back into, and comes out of, its own pool.
     */
    private LinkedList<View> cacheNormalViews = new LinkedList<View>();
    private LinkedList<View> cacheRepairViews = new LinkedList<View>();

    /**
     * Scans from the end and removes the first match it meets, comparing ids without regard to
     * case. Example: rows [A,B,C] and id B: i=3 checks C, i=2 matches B, which is removed, leaving
     * 2 rows. orderId must not be null; nothing changes when no row matches or the list is empty.
     */
    public void removeOrder(String orderId) {
      if (currOrderInfoList == null || currOrderInfoList.size() <= 0) {
        return;
      }

      for (int i = currOrderInfoList.size(); i > 0; i--) {
        PSOrderInfo item = currOrderInfoList.get(i - 1);
        if (orderId.equalsIgnoreCase(item.getOrderId())) {
          currOrderInfoList.remove(item);
          // Each later row's position dropped by one, so every cached position→view entry is
          // dropped and rebuilt on the next getView.
          cacheView.clear();
          notifyDataSetChanged();

          break;
        }
      }
    }

    /**
     * The first list is adopted as is; later lists are copied into that same object, so the
     * fragment field keeps its identity. dataList must not be null when a list already exists,
     * because addAll rejects null.
     */
    public void setDataList(List<PSOrderInfo> dataList) {
      if (currOrderInfoList == null) {
        currOrderInfoList = dataList;
      } else {
        currOrderInfoList.clear();
        currOrderInfoList.addAll(dataList);
      }
      notifyDataSetChanged();
    }

    /**
     * New positions have no cacheView entry yet, so getView inflates rows for them; existing rows
     * keep their cached views.
     */
    public void appendDataList(List<PSOrderInfo> dataList) {
      if (currOrderInfoList == null) {
        currOrderInfoList = dataList;
      } else {
        currOrderInfoList.addAll(dataList);
      }
      notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      // Also toggles emptyView as a side effect, so the placeholder is updated whenever the list
      // asks for the count; with 0 orders it becomes VISIBLE.
      int count = currOrderInfoList == null ? 0 : currOrderInfoList.size();

      if (count > 0) {
        emptyView.setVisibility(View.GONE);
      } else {
        emptyView.setVisibility(View.VISIBLE);
      }

      return count;
    }

    @Override
    public Object getItem(int position) {
      // Assumes the list exists; the ListView only asks for positions below getCount, which is 0
      // while the list is null.
      return currOrderInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    /**
     * Builds a row from scratch when there is no convertView or no cached row for this position;
     * otherwise it takes the cached row for the position, along with its holder and the repair
     * flag stored on it by the previous call.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      GroupViewHolder gViewHolder = null;
      View groupView = null;
      boolean isRepairOrder = false;

      if (convertView == null || cacheView.get(position) == null) {
        gViewHolder = new GroupViewHolder();
        groupView = LayoutInflater.from(getContext()).inflate(
            R.layout.order_complete_list_view_item, null);

        gViewHolder.tvTypeTitle = (TextView) groupView.findViewById(R.id.tv_item_type_title);
        gViewHolder.tvOrderStatus = (TextView) groupView.findViewById(R.id.tv_item_order_status);
        gViewHolder.prodContainer = (LinearLayout) groupView.findViewById(R.id.prod_container_view);
        gViewHolder.tvTotalNum = (TextView) groupView.findViewById(R.id.tv_item_total_num);
        gViewHolder.tvPrice = (TextView) groupView.findViewById(R.id.tv_item_price);
        gViewHolder.tvCouponPrice = (TextView) groupView.findViewById(R.id.tv_item_coupon_price);
        gViewHolder.rateView = groupView.findViewById(R.id.rate_item_view);
        gViewHolder.pay = (Button) groupView.findViewById(R.id.btn_item_pay);
        gViewHolder.cancel = (Button) groupView.findViewById(R.id.btn_item_cancel);
        gViewHolder.refundApply=  (Button) groupView.findViewById(R.id.btn_item_refundApply);
        gViewHolder.refund = (Button) groupView.findViewById(R.id.btn_item_refund);

        // Stored under a keyed tag so the separate order_prod_item_type tag can hold this row's
        // repair flag.
        groupView.setTag(R.id.order_prod_item_holder, gViewHolder);

        cacheView.put(position, groupView);
      } else {
        groupView = cacheView.get(position);
        gViewHolder = (GroupViewHolder) groupView.getTag(R.id.order_prod_item_holder);
        // Every cached row has had its type tag set at the end of an earlier getView, so the tag
        // is present here; the flag decides which pool the row's old children return to.
        isRepairOrder =
            Boolean.parseBoolean(groupView.getTag(R.id.order_prod_item_type).toString());
      }

      final PSOrderInfo orderInfo = (PSOrderInfo) getItem(position);
      List<PSProductInfo> orderPdtList = orderInfo.getOrderPdtList();

      String typeName = null, typeId = null;
      // The row's type comes from the first product only; with no products both values stay null.
      if (orderPdtList != null && orderPdtList.size() > 0) {
        typeName = orderPdtList.get(0).getTypeName();
        typeId = orderPdtList.get(0).getTypeId();
      }

      // A non-empty description is split on "-": the part before is the title prefix and the part
      // after, as an integer, is the repair flag. Example: "key-1" gives the title "key(typeName)"
      // and the repair layout.
      String typeCacheKey =EConstant.getTypeDes(getActivity(), typeId);

      if(!TextUtils.isEmpty(typeCacheKey)){
        String key= typeCacheKey.split("-")[0];
        gViewHolder.tvTypeTitle.setText(key+"("+typeName+")");
      }
      else {
        // Fallback when there is no description: typeId 1–3 and 4–5 get two fixed category labels,
        // 6 shows typeName alone, and any other id leaves the raw typeName from the second
        // setText.
        gViewHolder.tvTypeTitle.setText(Util.checkNullStr(typeName));
        gViewHolder.tvTypeTitle.setText(typeName);
        if ("1".equalsIgnoreCase(typeId)) {
          gViewHolder.tvTypeTitle.setText("鞋类" + "(" + typeName + ")");
        } else if ("2".equalsIgnoreCase(typeId)) {
          gViewHolder.tvTypeTitle.setText("鞋类" + "(" + typeName + ")");
        } else if ("3".equalsIgnoreCase(typeId)) {
          gViewHolder.tvTypeTitle.setText("鞋类" + "(" + typeName + ")");
        } else if ("4".equalsIgnoreCase(typeId)) {
          gViewHolder.tvTypeTitle.setText("包类" + "(" + typeName + ")");
        } else if ("5".equalsIgnoreCase(typeId)) {
          gViewHolder.tvTypeTitle.setText("包类" + "(" + typeName + ")");
        }else if ("6".equalsIgnoreCase(typeId)) {
          gViewHolder.tvTypeTitle.setText( typeName );
        }
      }



      String orderState = orderInfo.getOrderState();
      // Shown as "state(pay type)"; codes that neither helper knows show the unknown-status text
      // in their place.
      String orderStateDes  =getOrderStateDescription(orderState);

      String payType = orderInfo.getPayType();
      String payTypeDes= getPayTypeDescription(payType);
      gViewHolder.tvOrderStatus.setText(Util.checkNullStr(orderStateDes)+"("+Util.checkNullStr(payTypeDes)+")");

      String totalNum = orderInfo.getOrderNum();
      // An empty count is shown as "0" rather than left blank in the formatted text.
      if (TextUtils.isEmpty(totalNum)) {
        totalNum = "0";
      }
      gViewHolder.tvTotalNum.setText(getString(R.string.order_total_num_format, totalNum));
      gViewHolder.tvPrice.setText(Util.checkNullStr(orderInfo.getOrderTotal()));
      String freight = orderInfo.getFreight();
      // An empty freight is shown as "0.00", but the raw value is what gets parsed for the
      // free-freight check below.
      gViewHolder.tvCouponPrice.setText(getString(R.string.order_freight,
          TextUtils.isEmpty(freight) ? "0.00" : freight));

      // freightFee stays 0 when freight is null or not numeric (parseFloat throws and the catch
      // logs it), so such orders count as free freight. Example: "0.00" gives free freight, while
      // "5" does not.
      float freightFee = 0.0F;
      try {
        freightFee = Float.parseFloat(freight);
      } catch (Exception e) {
        Log.e(getTAG(), "invalid discountAmount");
      }

      boolean isFreeFreight = freightFee == 0.0F;

      // Rows are reused per position, so all four buttons are hidden first and only the ones this
      // order needs are shown again.
      gViewHolder.refund.setVisibility(View.GONE);
      gViewHolder.refundApply.setVisibility(View.GONE);
      gViewHolder.pay.setVisibility(View.GONE);
      gViewHolder.cancel.setVisibility(View.GONE);
      // A refund flag of "1" shows the refund screen button and hides pay and cancel; the state
      // check below can still show pay or cancel afterwards.
      if(orderInfo.getRefundFlag().equalsIgnoreCase("1")){
        gViewHolder.refund.setVisibility(View.VISIBLE);
        gViewHolder.refund.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent(getContext(),PSReFundActivity.class);
            intent.putExtra("orderId", orderInfo.getOrderId());
            startActivityForResult(intent, REQUEST_CODE_FOR_REFUND);
          }
        });
        gViewHolder.pay.setVisibility(View.GONE);
        gViewHolder.cancel.setVisibility(View.GONE);
      }

      // Same pattern for the refund-application button; it can be shown together with the refund
      // button when both flags are "1".
      if(orderInfo.getRefundApplyFlag().equalsIgnoreCase("1")){
        gViewHolder.refundApply.setVisibility(View.VISIBLE);
        gViewHolder.refundApply.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent(getContext(),GSRefundApplyActivity.class);
            intent.putExtra("orderId", orderInfo.getOrderId());
            startActivityForResult(intent, REQUEST_CODE_FOR_REFUNDAPPLY);
          }
        });
        gViewHolder.pay.setVisibility(View.GONE);
        gViewHolder.cancel.setVisibility(View.GONE);
      }

      // State "00" offers pay and cancel; state "11" with pay type "1" offers cancel only; every
      // other state shows neither button.
      if (orderState.equalsIgnoreCase("00")) {
        gViewHolder.pay.setVisibility(View.VISIBLE);
        // Copied into a final local so the click listener can capture it.
        final boolean finalIsFreeFreight = isFreeFreight;
        gViewHolder.pay.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View arg0) {
            if (!arg0.isEnabled()) {
              return;
            }

            arg0.setEnabled(false);
            // Re-entry is blocked while the pay screen starts; the flags and the "0" are passed to
            // actionOrderPay unchanged.
            try {
              String orderId = orderInfo.getOrderId();
              PSOrderPayActivity.actionOrderPay(getContext(), orderId, finalIsFreeFreight, false,
                  true, "0", REQUEST_CODE_ORDER_PAY);
            } catch (Exception e) {
              Log.e(getTAG(), "btnPay Exception.", e);
            } finally {
              arg0.setEnabled(true);
            }
          }
        });
        gViewHolder.cancel.setVisibility(View.VISIBLE);
        gViewHolder.cancel.setOnClickListener(new OnClickListener() {

          @Override
          public void onClick(View arg0) {
            readyToShowCancelOrderDialog(orderInfo.getOrderId());
          }
        });
      } else if ("11".equalsIgnoreCase(orderState) && "1".equalsIgnoreCase(payType)) {
        gViewHolder.cancel.setVisibility(View.VISIBLE);
        gViewHolder.cancel.setOnClickListener(new OnClickListener() {

          @Override
          public void onClick(View arg0) {
            readyToShowCancelOrderDialog(orderInfo.getOrderId());
          }
        });
      }

      // Recycles this row's product views: every current child goes back to the pool matching the
      // row's previous flag, the container is emptied, the flag is worked out again, and the new
      // flag's pool is then drained.
      int childCount = gViewHolder.prodContainer.getChildCount();
      int groupCount = orderPdtList == null ? 0 : orderPdtList.size();

      LinkedList<View> cacheViewList =
          isRepairOrder ? this.cacheRepairViews : this.cacheNormalViews;

      // Walks children from last to first and appends each to the pool, so later removeFirst calls
      // hand them out starting with the last child.
      for (int i = childCount; i > 0; i--) {
        cacheViewList.add(gViewHolder.prodContainer.getChildAt(i - 1));
      }
      gViewHolder.prodContainer.removeAllViews();

      // The flag comes from the description's second part when there is one, otherwise from typeId
      // "2"; a description without a "-" and an integer after it throws out of getView.
      if(!TextUtils.isEmpty(typeCacheKey)) {
        String value = typeCacheKey.split("-")[1];
        isRepairOrder=  Integer.parseInt(value) == 1;
      }

      else {
          isRepairOrder=  String.valueOf(2).equalsIgnoreCase(typeId);
      }


      // Saved as a string tag so the next getView for this position can read it back with
      // parseBoolean.
      if (isRepairOrder) {
        cacheViewList = this.cacheRepairViews;
        groupView.setTag(R.id.order_prod_item_type, "true");
      } else {
        cacheViewList = this.cacheNormalViews;
        groupView.setTag(R.id.order_prod_item_type, "false");
      }

      // Each product takes the head of its pool when there is one, otherwise the builder inflates
      // a new view. Example: 3 products and 1 pooled view give one reused child and two fresh
      // ones.
      for (int i = 0; i < groupCount; i++) {
        View temp = null;
        if (cacheViewList.size() > 0) {
          temp = cacheViewList.removeFirst();
        }

        View childView = null;
        if (isRepairOrder) {
          childView =
              getRepairChildView(position, i, orderPdtList.get(i), temp, gViewHolder.prodContainer);
        } else {
          childView = getChildView(position, i, orderPdtList.get(i), temp, gViewHolder.prodContainer);
        }

        // 如果生成的视图不是缓存的视图，则把取得的缓存视图加入到缓存池中
        if (temp != null && childView != temp) {
          cacheViewList.add(temp);
        }

        // The RelativeLayout constants are the ViewGroup.LayoutParams values both classes inherit:
        // full width, height wrapping the content.
        gViewHolder.prodContainer.addView(childView, new LinearLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
      }

      // Because this area has its own click listener, taps on it are handled here, which only
      // logs, rather than falling through to the row's detail click.
      groupView.findViewById(R.id.prod_type_view).setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          if (!v.isEnabled()) {
            return;
          }

          v.setEnabled(false);
          try {
            Log.i("TAG","");
          } catch (Exception e) {
            Log.e(getTAG(), "prod_type_view Exception.", e);
          } finally {
            v.setEnabled(true);
          }

        }
      });

      // Opens the order's detail page for a result; when it returns, onActivityResult reloads the
      // first page.
      groupView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          if (!v.isEnabled()) {
            return;
          }

          v.setEnabled(false);
          try {
            Intent toOrderDetailIntent = new Intent(getContext(), PSOrderDetailActivity.class);
            toOrderDetailIntent.putExtra("orderId", orderInfo.getOrderId());
            startActivityForResult(toOrderDetailIntent, REQUEST_CODE_ORDER_DETAIL);
          } catch (Exception e) {
            Log.e(getTAG(), "convertView Exception.", e);
          } finally {
            v.setEnabled(true);
          }
        }
      });

      return groupView;
    }

    /**
     * Maps pay types "0"–"4" to their text; null or any other value gets the same unknown text
     * used for order states.
     */
    private String getPayTypeDescription(String payType) {
      return "0".equalsIgnoreCase(payType)? getString(R.string.pay_type_online_text):
          "1".equalsIgnoreCase(payType)?getString(R.string.pay_type_before_get_prod_text) :
            "2".equalsIgnoreCase(payType)? getString(R.string.pay_type_alipay_text) :
        "3".equalsIgnoreCase(payType)? getString(R.string.pay_type_remain_text) :
		  "4".equalsIgnoreCase(payType)? getString(R.string.pay_type_wechat_text) :
        getString(R.string.order_status_unknown_text);
    }

    /**
     * Maps states "00"–"24" to text, using string resources up to "20" and literal text for
     * "21"–"24"; null or any other value gives the unknown-status text.
     */
    private String getOrderStateDescription(String orderState) {
      return "00".equalsIgnoreCase(orderState)? getString(R.string.order_status_has_processed_text) :
          "01".equalsIgnoreCase(orderState)?  getString(R.string.order_status_has_payed_text):
            "02".equalsIgnoreCase(orderState)?  getString(R.string.order_status_has_completed_text):
              "03".equalsIgnoreCase(orderState)? getString(R.string.order_status_has_canceled_text) :
                "04".equalsIgnoreCase(orderState)? getString(R.string.order_status_deleted_text) :
                  "05".equalsIgnoreCase(orderState)? getString(R.string.order_status_waiting_send_text) :
                      "06".equalsIgnoreCase(orderState)? getString(R.string.order_status_accepted_text) :
                        "07".equalsIgnoreCase(orderState)? getString(R.string.order_status_washed_text) :
                          "08".equalsIgnoreCase(orderState)? getString(R.string.order_status_unuseless_text) :
                            "09".equalsIgnoreCase(orderState)? getString(R.string.order_status_out_of_date_text) :
                              "10".equalsIgnoreCase(orderState)? getString(R.string.order_status_rated_text) :
                                "11".equalsIgnoreCase(orderState)? getString(R.string.order_status_notified_text) :
                                  "12".equalsIgnoreCase(orderState)? getString(R.string.order_status_site_storage_text) :
                                    "13".equalsIgnoreCase(orderState)? getString(R.string.order_status_factory_storage_text) :
                                      "14".equalsIgnoreCase(orderState)? getString(R.string.order_status_drying_text) :
                                        "15".equalsIgnoreCase(orderState)? getString(R.string.order_status_repairing_text) :
                                          "16".equalsIgnoreCase(orderState)? getString(R.string.order_status_renovate_text) :
                                            "17".equalsIgnoreCase(orderState)? getString(R.string.order_status_caring_text) :
                                              "18".equalsIgnoreCase(orderState)? getString(R.string.order_status_quality_checking_text) :
                                                "19".equalsIgnoreCase(orderState)? getString(R.string.order_status_packing_text) :
                                                  "20".equalsIgnoreCase(orderState)? getString(R.string.order_status_sending_text) :
												    "21".equalsIgnoreCase(orderState)? "工厂出库":
													  "22".equalsIgnoreCase(orderState)? "返厂":
													    "23".equalsIgnoreCase(orderState)? "退款中":
														  "24".equalsIgnoreCase(orderState)? "退款成功":
                        getString(R.string.order_status_unknown_text);
    }

    // 大部分订单的子节点显示
    private View getChildView(int groupPosition, int childPosition, PSProductInfo prodInfo,
        View convertView, ViewGroup parent) {
      // Inflates the normal product layout only when no pooled view was passed in, so it returns
      // the given view whenever there is one; only pooled normal views may be passed here because
      // their holder must have the title, description and count fields.
      ChildViewHolder cViewHolder = null;

      if (convertView == null) {
        cViewHolder = new ChildViewHolder();
        convertView =
            LayoutInflater.from(getContext()).inflate(R.layout.order_prod_list_view_item, null);

        cViewHolder.ivIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_item_icon);
        cViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_title);
        cViewHolder.tvDesc = (TextView) convertView.findViewById(R.id.tv_item_remark);
        cViewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_item_price);
        cViewHolder.tvNum = (TextView) convertView.findViewById(R.id.tv_item_total_num);

        convertView.setTag(cViewHolder);
      } else {
        cViewHolder = (ChildViewHolder) convertView.getTag();
      }

      // The image address is the saved server domain followed by the product's image path, each
      // passed through Util.checkNullStr first.
      String baseImgUrl =
          Util.checkNullStr(EchoUserInfoManager.getInstance().getServerImgBaseUrl(getContext()));

      String prodImgUrl = Util.checkNullStr(prodInfo.getProductImg());
      String prodPicUlr = baseImgUrl + prodImgUrl;


      cViewHolder.ivIcon.setImageURI(Uri.parse(prodPicUlr));
      cViewHolder.tvTitle.setText(prodInfo.getProductName());
      cViewHolder.tvDesc.setText(prodInfo.getProductDesc());
      // Price comes from getProductPrice, prefixed with "¥"; quantity is prefixed with "X".
      cViewHolder.tvPrice.setText("¥" + Util.escapeDecimalForPrice(prodInfo.getProductPrice()));
      cViewHolder.tvNum.setText("X" + Util.checkNullStr(prodInfo.getProductNum()));

      return convertView;
    }

    // 修鞋订单的子节点显示
    private View getRepairChildView(int groupPosition, int childPosition, PSProductInfo prodInfo,
        View convertView, ViewGroup parent) {
      // Same recycling as getChildView but with the repair layout, which fills only the icon,
      // price and repair-content fields of the shared holder.
      ChildViewHolder cViewHolder = null;

      if (convertView == null) {
        cViewHolder = new ChildViewHolder();
        convertView = LayoutInflater.from(getContext()).inflate(
            R.layout.order_prod_repair_list_view_item, null);

        cViewHolder.ivIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_item_icon);
        cViewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_item_price);
        cViewHolder.tvRepairContent =
            (TextView) convertView.findViewById(R.id.tv_item_repair_content);

        convertView.setTag(cViewHolder);
      } else {
        cViewHolder = (ChildViewHolder) convertView.getTag();
      }

      String baseImgUrl =
          Util.checkNullStr(EchoUserInfoManager.getInstance().getServerImgBaseUrl(getContext()));

      String prodImgUrl = Util.checkNullStr(prodInfo.getProductImg());
      String prodPicUlr = baseImgUrl + prodImgUrl;
      Log.d(getTAG(), "child product img:" + prodPicUlr);

      cViewHolder.ivIcon.setImageURI(Uri.parse(prodPicUlr));

      // Lists attributes as "product-attribute(price)", two per line: a tab follows an even index
      // unless it is the last, and a newline follows each odd index that is not last. Example:
      // four entries give "a\tb\nc\td", and three give "a\tb\nc".
      List<PSProductAttrInfo> prodAttrList = prodInfo.getAttrList();
      if (prodAttrList != null && prodAttrList.size() > 0) {

        StringBuffer strProdAttrBuffer = new StringBuffer();
        int prodAttrListSize = prodAttrList.size();
        for (int i = 0; i < prodAttrListSize; i++) {
          PSProductAttrInfo attrInfo = prodAttrList.get(i);
          strProdAttrBuffer.append(Util.checkNullStr(attrInfo.getProductName()));
          strProdAttrBuffer.append("-");
          strProdAttrBuffer.append(Util.checkNullStr(attrInfo.getAttrName()));
          strProdAttrBuffer.append("(");
          strProdAttrBuffer.append(Util.escapeDecimalForPrice(attrInfo.getAttrPrice()));
          strProdAttrBuffer.append(")");

          if (i % 2 == 0 || i == prodAttrListSize - 1) {
            if (i % 2 == 0 && i != prodAttrListSize - 1) {
              strProdAttrBuffer.append("\t");
            }
          } else {
            strProdAttrBuffer.append("\n");
          }
        }

        cViewHolder.tvRepairContent.setText(strProdAttrBuffer.toString());
      }

      // Repair rows show getProductAmount, whereas normal rows show getProductPrice.
      cViewHolder.tvPrice.setText("¥" + Util.escapeDecimalForPrice(prodInfo.getProductAmount()));

      return convertView;
    }

    /**
     * Views of one order row, looked up once when the row is inflated and kept in the row's keyed
     * tag.
     */
    class GroupViewHolder {
      TextView tvTypeTitle;
      TextView tvOrderStatus;
      LinearLayout prodContainer;
      TextView tvTotalNum;
      TextView tvPrice;
      TextView tvCouponPrice;
      View rateView;
      Button pay;
      Button cancel;
      Button refund;
      Button refundApply;
    }

    /**
     * Shared by both child layouts; each layout fills only its own fields and leaves the rest
     * null.
     */
    class ChildViewHolder {
      SimpleDraweeView ivIcon;
      TextView tvTitle;
      TextView tvDesc;
      TextView tvPrice;
      TextView tvNum;
      TextView tvRepairContent;
    }
  }

  /**
   * Confirming deletes the order id from the latest call, because the listener is replaced each
   * time; the dialog opens only if it is not already showing and the context is not finishing.
   */
  private void readyToShowRemoveOrderDialog(final String orderId) {
    if (commonRemDialog == null) {
      commonRemDialog = new PSCommonRemDialog(getContext());
      commonRemDialog.setDialogTitle(getString(R.string.order_remove_title));
      commonRemDialog.setDialogContent(getString(R.string.order_remove_message));
      commonRemDialog.setNegBtnText(getString(R.string.common_dialog_btn_cancel));
      commonRemDialog.setPosBtnText(getString(R.string.confirm_ok_text));
    }

    commonRemDialog.setOnDialogBtnClickListener(new PSCommonRemDialog.OnDialogBtnClickListener() {

      @Override
      public void onPosBtnClick() {
        readyToRemoveOrder(orderId);
      }

      @Override
      public void onNegBtnClick() {

      }
    });

    if (commonRemDialog != null && !commonRemDialog.isShowing()
        && !getContext().isFinishing()) {
      commonRemDialog.show();
    }
  }

  /**
   * Deletes the order on the server. On success the row is removed locally without a reload; if
   * the server asks for login again, push is stopped, the login is cleared and the login screen
   * opens; any other failure shows the server message or a default toast.
   */
  private void readyToRemoveOrder(final String removeOrderId) {
    lockScreen(null);

    PSNetworkUtil.getInstance().apiDeleteOrder(getContext(), removeOrderId,
        new AjaxCallBack<String>() {
          @Override
          public Object onReceiveJsonMsg(String t) {
            Log.d(getTAG(), "readyToRemoveOrder->onReceiveJsonMsg->ErrorMsg:" + t);
            Gson gson = new Gson();
            BaseResponse deleteOrderResp = null;
            try {
              deleteOrderResp = gson.fromJson(t, BaseResponse.class);
            } catch (Exception e) {
              Log.e(getTAG(), "readyToRemoveOrder->onReceiveJsonMsg->Exception.", e);
            }

            return deleteOrderResp;
          }

          @Override
          public void onFailure(Throwable t, int errorNo, String strMsg) {
            Log.e(getTAG(), "readyToRemoveOrder->onFailure->ErrorMsg:" + strMsg, t);

            releaseScreen();
            Util.showShortToast(getContext(), R.string.failed_to_delete_order);
            super.onFailure(t, errorNo, strMsg);
          }

          @Override
          public void onSuccessAfterJsonParse(Object t) {
            releaseScreen();
            if (t == null) {
              onFailure(null, -1, "parse result json error.");
            } else if (t instanceof BaseResponse) {
              BaseResponse deleteOrderResp = (BaseResponse) t;
              if (deleteOrderResp.isSucRsp()) {
                orderNotCompleteAdapter.removeOrder(removeOrderId);
              } else {
                // On relogin the login screen is started for a result, and its return reloads the
                // first page through onActivityResult.
                if (deleteOrderResp.isNeedRelogin()) {
                  // 需要重新登陆
                  // 关闭推送服务
                  JPushInterface.stopPush(getContext().getApplicationContext());
                  // 清除登录用户信息
                  EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
                  // 进入登录界面
                  Intent loginIntent = new Intent(getContext(), PSLoginActivity.class);
                  startActivityForResult(loginIntent, REQUEST_CODE_FOR_LOGIN);
                } else {
                  String errorMsg = deleteOrderResp.getMsg();
                  if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = getString(R.string.failed_to_delete_order);
                  }
                  Util.showShortToast(getContext(), errorMsg);
                }
              }
            }

            super.onSuccessAfterJsonParse(t);
          }
        });
  }

  /**
   * Same lazy-build and listener-replacement pattern as the delete dialog, so confirming cancels
   * the order from the latest call.
   */
  private void readyToShowCancelOrderDialog(final String cancelOrderId) {
    if (orderCancelRemDialog == null) {
      orderCancelRemDialog = new PSCommonRemDialog(getContext());
      orderCancelRemDialog.setDialogTitle(getString(R.string.order_cancel_title));
      orderCancelRemDialog.setDialogContent(getString(R.string.order_cancel_message));
      orderCancelRemDialog.setPosBtnText(getString(R.string.order_cancel_ok_text));
      orderCancelRemDialog.setNegBtnText(getString(R.string.order_cancel_btn_cancel));
    }

    orderCancelRemDialog.setOnDialogBtnClickListener(new PSCommonRemDialog.OnDialogBtnClickListener() {

      @Override
      public void onPosBtnClick() {
        readyToCancelOrder(cancelOrderId);
      }

      @Override
      public void onNegBtnClick() {

      }
    });


    if (orderCancelRemDialog != null && !orderCancelRemDialog.isShowing()
        && !getContext().isFinishing()) {
      orderCancelRemDialog.show();
    }
  }

  /**
   * Cancels the order on the server, then removes the row and shows a success dialog; relogin and
   * error handling match readyToRemoveOrder.
   */
  private void readyToCancelOrder(final String cancelOrderId) {
    lockScreen(null);

    PSNetworkUtil.getInstance().apiCancelOrder(getContext(), cancelOrderId,
        new AjaxCallBack<String>() {

          @Override
          public Object onReceiveJsonMsg(String t) {
            Log.d(getTAG(), "apiCancelOrder->onReceiveJsonMsg->ErrorMsg:" + t);

            Gson gson = new Gson();
            BaseResponse cancelOrderResp = null;
            try {
              cancelOrderResp = gson.fromJson(t, BaseResponse.class);
            } catch (Exception e) {
              Log.e(getTAG(), "apiCancelOrder->onReceiveJsonMsg->Exception.", e);
            }

            // On a successful cancel the stored account figures are refreshed inside
            // onReceiveJsonMsg, before the row is removed; any error there is logged and does not
            // change how the cancel is reported.
            if (cancelOrderResp != null && cancelOrderResp.isSucRsp()) {
              try {
                updateAccountInfo();
              } catch (Exception e) {
                Log.e(getTAG(), "apiCancelOrder->onReceiveJsonMsg->Exception.", e);
              }
            }

            return cancelOrderResp;
          }

          @Override
          public void onFailure(Throwable t, int errorNo, String strMsg) {
            Log.e(getTAG(), "apiCancelOrder->onFailure->ErrorMsg:" + strMsg, t);

            releaseScreen();
            Util.showShortToast(getContext(), R.string.failed_to_cancel_order);
            super.onFailure(t, errorNo, strMsg);
          }

          @Override
          public void onSuccessAfterJsonParse(Object t) {
            releaseScreen();
            if (t == null) {
              onFailure(null, -1, "parse result json error.");
            } else if (t instanceof BaseResponse) {
              BaseResponse cancelOrderResp = (BaseResponse) t;
              // The row is removed locally first, so the list no longer shows the order when the
              // success dialog appears.
              if (cancelOrderResp.isSucRsp()) {
                orderNotCompleteAdapter.removeOrder(cancelOrderId);

                // 显示成功提示框
                readyToShowCancelOrderSuccessDialog();
              } else {
                if (cancelOrderResp.isNeedRelogin()) {
                  // 需要重新登陆
                  // 关闭推送服务
                  JPushInterface.stopPush(getContext().getApplicationContext());
                  // 清除登录用户信息
                  EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
                  // 进入登录界面
                  Intent loginIntent = new Intent(getContext(), PSLoginActivity.class);
                  startActivityForResult(loginIntent, REQUEST_CODE_FOR_LOGIN);
                } else {
                  String errorMsg = cancelOrderResp.getMsg();
                  if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = getString(R.string.failed_to_cancel_order);
                  }
                  Util.showShortToast(getContext(), errorMsg);
                }
              }
            }

            super.onSuccessAfterJsonParse(t);
          }

        });
  }

  // 需要更新的账户字段：余额/优惠券/订单数
  public void updateAccountInfo() {
    // apiGetMoneyAndCouponInfo returns the response body directly, so this method blocks until it
    // arrives. It returns quietly when the body or rtnValues do not parse or the server reports
    // failure; otherwise it stores balance, coupon count and order count for the user under three
    // fixed keys.
    String loginUserId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());

    String onReceiveJsonMsg =
        PSNetworkUtil.getInstance().apiGetMoneyAndCouponInfo(getContext(), loginUserId);
    Log.d(getTAG(), "readyToLoadAccountInfo->onReceiveJsonMsg->" + onReceiveJsonMsg);

    Gson gson = new Gson();
    BaseResponse accountRespInfo = null;
    try {
      accountRespInfo = gson.fromJson(onReceiveJsonMsg, BaseResponse.class);
    } catch (Exception e) {
      Log.e(getTAG(), "onReceiveJsonMsg", e);
    }
    if (accountRespInfo != null) {
      if (accountRespInfo.isSucRsp()) {
        AccountMoneyInfo accountInfo;
        try {
          accountInfo = gson.fromJson(accountRespInfo.getRtnValues(), AccountMoneyInfo.class);

          if (accountInfo == null) {
            return;
          }
        } catch (Exception e) {
          Log.e(getTAG(), "readyToLoadAccountInfo->onReceiveJsonMsg->Get AccountMoneyInfo.", e);
          return;
        }

        EchoUserInfoManager.getInstance().setUserSettingInfo(getContext(), loginUserId,
            "key_echo_account_remain", accountInfo.getAccountTotal());
        EchoUserInfoManager.getInstance().setUserSettingInfo(getContext(), loginUserId,
            "key_echo_account_coupons", accountInfo.getCouponsCount());
        EchoUserInfoManager.getInstance().setUserSettingInfo(getContext(), loginUserId,
            "key_echo_order_count", accountInfo.getOrderCount());
      }
    }
  }

  /**
   * A single-button notice built once and reused; like the other dialogs, it is shown only when
   * not already visible and the context is not finishing.
   */
  private void readyToShowCancelOrderSuccessDialog() {
    if (cancelOrderSucDialog == null) {
      cancelOrderSucDialog = new PSCommonRemDialog(getContext());
      cancelOrderSucDialog.setDialogTitle(getString(R.string.common_dialog_title_text));
      cancelOrderSucDialog.setDialogContent(getString(R.string.cancel_order_dialog_message_text));
      cancelOrderSucDialog.setPosBtnText(getString(R.string.common_dialog_btn_confirm));
      cancelOrderSucDialog.setDisplayNegBtn(false);
    }

    if (cancelOrderSucDialog != null && !cancelOrderSucDialog.isShowing()
        && !getContext().isFinishing()) {
      cancelOrderSucDialog.show();
    }
  }

  /**
   * Reloads the first page for every request and result code, including a return from login.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 从其他页面返回后刷新数据
    readyToLoadNotCompleteOrderList(0, 10, null);
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public String getPageUmengFlag() {
    // Returns a fixed page flag string.
    return "A014";
  }

}

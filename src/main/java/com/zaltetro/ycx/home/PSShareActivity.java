/*
 * Shows the logged-in user's orders whose share flag is "1" in a pull-to-refresh list, with a
 * share button on some rows. The first page (start "0", 10 rows) is fetched on create, on
 * pull-to-refresh and whenever a started activity returns. Its callback builds a fresh adapter and
 * posts UPDATE_VIEW so that initViews binds it, or swaps in an empty-state layout when nothing
 * passed the filter. Load-more requests continue from serverCount and append their filtered orders
 * to the existing adapter. shareOpen, read from the launching intent, decides whether a share
 * button may appear at all.
 */
package com.zaltetro.ycx.home;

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

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullableListView;
import com.jaltatia.mobile.leviathan.activity.BaseActivity;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.PSOrderInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductAttrInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.center.PSOrderDetailActivity;
import com.zaltetro.ycx.center.PSOrderRateActivity;
import com.zaltetro.ycx.common.PSShareUtils;
import com.zaltetro.ycx.network.PSNetworkUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

@InjectLayout(id = R.layout.activity_share)
public class PSShareActivity extends BaseActivity implements PullToRefreshLayout.OnPullListener{

	@InjectView(id = R.id.share_title_bar)
	private EaseTitleBar titleBar;
	@InjectView(id = R.id.lv_completed_order)
	private PullableListView listView;
	@InjectView(id = R.id.completed_order_view)
	private PullToRefreshLayout layout;

	private CanShareOrderListAdapter canShareOrderListAdapter;
	private static final int UPDATE_VIEW = 1001;
	/**
	 * Request code passed to the rate screen; onActivityResult does not check it and reloads the
	 * first page for any returning activity.
	 */
	private static final int REQUEST_FOR_RATE = 10011;

	/**
	 * Built during field initialisation, so it delivers UPDATE_VIEW on the thread that created the
	 * activity; the network callback therefore only prepares the adapter, and view binding happens
	 * here.
	 */
	private Handler updateViewHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == UPDATE_VIEW){
				initViews();
			}
		}
	};

	/**
	 * False when the launching intent carries no "shareOpen" extra, which keeps every share button
	 * hidden.
	 */
	private boolean shareOpen = false;
	// Orders the server has sent so far, the shared ones included; the next page starts after them.
	private int serverCount;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initValues();
		backListener();
		// Loads the first page; the title bar's back handler is already in place before any result
		// arrives.
		getAllCanShareOrderList("0", "10", null);

	}

	private void initValues(){
		shareOpen = getIntent().getBooleanExtra("shareOpen",false);
	}

	private void backListener(){
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		//重新初始化数据源
		getAllCanShareOrderList("0", "10", null);
		// The pull header is closed as soon as the request is issued; the list itself is replaced
		// later, when the callback posts UPDATE_VIEW.
		layout.refreshFinish(PullToRefreshLayout.SUCCEED);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The offset is the number of orders the server has sent, not the number kept after
		// filtering. For example, if the server returns 10 orders and 3 have share flag "1", the
		// next request starts at "10".
		int start = serverCount;
		int rows = 10;

		String lastId = null;
		// lastId is the id of the adapter's first row, or null when the adapter is empty.
		if(canShareOrderListAdapter.getCount() > 0){
			lastId = ((PSOrderInfo)canShareOrderListAdapter.getItem(0)).getId();
		}

		loadMore(String.valueOf(start), String.valueOf(rows), lastId);
		// As with refresh, the footer closes right away, and the appended rows appear when
		// loadMore's callback runs.
		layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
	}

	@Override
	public String getPageUmengFlag(){
		return null;
	}

	/**
	 * Fetches a page and replaces the whole adapter, so it serves as both the first load and a
	 * full reload.
	 */
	private void getAllCanShareOrderList(final String start,final String size, String lastId){
		// Paired with releaseScreen, which runs in onReceiveJsonMsg on a response or in onFailure
		// on an error.
		lockScreen(null);
		String userId = EchoUserInfoManager.getInstance().getLoginUserId(this);
		PSNetworkUtil.getInstance().apiGetOrderList(this,
				userId,
				"2",
				start,
				size,
				lastId,
				new AjaxCallBack() {
			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				BaseResponse response = new Gson().fromJson(o.toString(), BaseResponse.class);
				Log.i("TAG", response.getRtnValues());
				if(response != null){
					try {
						// The rtnValues string is itself a JSON array of orders; a parse error is
						// caught below and logged, leaving the old adapter and views as they were.
						List<PSOrderInfo> orderInfoList = new Gson().fromJson(response.getRtnValues(), new TypeToken<List<PSOrderInfo>>(){}.getType());
						List<PSOrderInfo> orderInfos = new ArrayList<PSOrderInfo>();
						// Reset to the raw page size, not the filtered size. For example, 10
						// returned with 3 flagged "1" gives serverCount 10 but an adapter of 3.
						serverCount = orderInfoList == null ? 0 : orderInfoList.size();
						if(orderInfoList != null && orderInfoList.size() > 0){
							for(PSOrderInfo psOrderInfo : orderInfoList){
								// A null share flag throws here; the catch logs it and the whole
								// page is discarded.
								if(psOrderInfo.getShareFlag().equals("1")){
									orderInfos.add(psOrderInfo);
								}
							}
						}
						// Built even when the filtered list is empty; initViews uses its count to
						// choose between the list and the empty layout.
						canShareOrderListAdapter = new CanShareOrderListAdapter(orderInfos);
						Message message = new Message();
						message.what = UPDATE_VIEW;
						updateViewHandler.sendMessage(message);
					} catch (Exception e) {
						Log.e(getTAG(), "Parse to OrderInfoList Failed", e);
					}
				}

			}
			@Override
			public Object onReceiveJsonMsg(Object orignJsonObj) {
				// Unlocks the screen once the raw JSON is received, before onSuccess does its
				// parsing.
				releaseScreen();
				return super.onReceiveJsonMsg(orignJsonObj);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				releaseScreen();
				// Only the first-page path shows a failure toast; loadMore just unlocks the
				// screen.
				Util.showShortToast(getContext(), "加载信息失败,请稍后重试");
			}
		});
	}

	/**
	 * Appends one page to the existing adapter. It must run after getAllCanShareOrderList has
	 * created the adapter, which holds because the pull listener is set only in initViews.
	 */
	private void loadMore(String start, final String size, String lastId){
		lockScreen(null);
		String userId = EchoUserInfoManager.getInstance().getLoginUserId(this);
		PSNetworkUtil.getInstance().apiGetOrderList(this,
				userId,
				"2",
				start,
				size,
				lastId,
				new AjaxCallBack() {
			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				BaseResponse response = new Gson().fromJson(o.toString(), BaseResponse.class);
				Log.i("TAG", response.getRtnValues());
				if(response != null){
					try {
						List<PSOrderInfo> orderList = new Gson().fromJson(response.getRtnValues(), new TypeToken<List<PSOrderInfo>>(){}.getType());
						List<PSOrderInfo> orderInfos = new ArrayList<PSOrderInfo>();
						// An empty or null page changes neither serverCount nor the adapter.
						if(orderList != null && orderList.size() > 0){
							// Adds the raw page size. For example, 10 from the first page plus 7
							// here gives 17, the start of the next request.
							serverCount += orderList.size();
							for(PSOrderInfo psOrderInfo : orderList){
								if(psOrderInfo.getShareFlag().equals("1")){
									orderInfos.add(psOrderInfo);
								}
							}
							// Appends to the adapter's own list and refreshes the list view.
							canShareOrderListAdapter.addDataList(orderInfos);
						}
					} catch (Exception e) {
						Log.e(getTAG(), "Parse to OrderInfoList Failed", e);
					}
				}
			}
			@Override
			public Object onReceiveJsonMsg(Object orignJsonObj) {
				releaseScreen();
				return super.onReceiveJsonMsg(orignJsonObj);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				releaseScreen();
			}
		});
	}

	/***
	 * 初始化控件并绑定数据
	 */
	private void initViews(){
		//设置数据源

		if(canShareOrderListAdapter.getCount() > 0){
			// The pull listener is attached only when there are rows, so the empty layout has no
			// refresh or load-more.
			layout.setOnPullListener(this);
			listView.setAdapter(canShareOrderListAdapter);
		}else{

			// With no rows, the whole content view is replaced by a separate layout. Its title bar
			// is a different view, so the back handler has to be wired again on it.
			listView.setVisibility(View.GONE);
			layout.refreshFinish(PullToRefreshLayout.SUCCEED);
			//没有数据时，显示另外一个Layout
			LayoutInflater inflater = LayoutInflater.from(this);
			View canShareEmptyView = inflater.inflate(R.layout.can_share_empty, null);
			EaseTitleBar titleBar = (EaseTitleBar)canShareEmptyView.findViewById(R.id.share_title_bar);
			titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
			setContentView(canShareEmptyView);
		}

		// Set even in the empty case, where listView is no longer part of the content.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The row opens the detail screen by orderId; load-more uses getId instead.
				PSOrderInfo psOrderInfo = (PSOrderInfo)canShareOrderListAdapter.getItem(i);
				String orderId = psOrderInfo.getOrderId();
				PSOrderDetailActivity.actionOrderDetail(PSShareActivity.this, orderId);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//刷新数据源
		getAllCanShareOrderList("0", "10", null);
	}

	/**
	 * Wraps the list passed in and appends to that same list in addDataList; a null list yields a
	 * count of zero and ignores appends.
	 */
	private class CanShareOrderListAdapter extends BaseAdapter{

		private List<PSOrderInfo> infos;

		public CanShareOrderListAdapter(List<PSOrderInfo> infos) {
			this.infos = infos;
		}

		@Override
		public Object getItem(int i) {
			return infos == null ? null : infos.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The id is just the position, so it is not stable across reloads.
			return i;
		}

		@Override
		public int getCount() {
			return infos == null ? 0 : infos.size();
		}

		public void addDataList(List<PSOrderInfo> orders){
			if(infos != null){
				infos.addAll(orders);
				notifyDataSetChanged();
			}
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {

			GroupHolderView groupHolderView = null;

			// Standard holder reuse: a new row gets its views looked up once and stored in the
			// tag, and a recycled row reads them back.
			if(view == null){
				groupHolderView = new GroupHolderView();
				view = LayoutInflater.from(PSShareActivity.this).inflate(R.layout.can_share_order_item, null);
				groupHolderView.title = (TextView)view.findViewById(R.id.tv_item_type_title);
				groupHolderView.status = (TextView)view.findViewById(R.id.tv_item_order_status);
				groupHolderView.icon = (SimpleDraweeView) view.findViewById(R.id.iv_item_icon);
				groupHolderView.price = (TextView)view.findViewById(R.id.iv_item_price);
				groupHolderView.service = (TextView)view.findViewById(R.id.iv_item_service);
				groupHolderView.share = (Button)view.findViewById(R.id.btn_item_share);

				groupHolderView.tvTotalNum = (TextView)view.findViewById(R.id.tv_item_total_num);
				groupHolderView.tvPrice = (TextView)view.findViewById(R.id.tv_item_price);
				groupHolderView.tvCouponPrice = (TextView)view.findViewById(R.id.tv_item_coupon_price);

				view.setTag(groupHolderView);
			}else {
				groupHolderView = (GroupHolderView) view.getTag();
			}

			final PSOrderInfo orderInfo = infos.get(i);

			if (orderInfo != null) {
				List<PSProductInfo> aOrderPdtList = orderInfo.getOrderPdtList();
				String typeName = "";
				String typeId = "";
				// The row title comes from the first product only; with no products, typeId stays
				// "" and no branch below sets the title.
				if (aOrderPdtList != null && aOrderPdtList.size() > 0) {
					typeName = aOrderPdtList.get(0).getTypeName();
					typeId = aOrderPdtList.get(0).getTypeId();
				}
				// Ids 1–3 and 4–5 each share a category prefix around typeName, and id 6 shows
				// typeName alone; for any other id the title keeps whatever text the recycled row
				// held.
				if (typeId.equalsIgnoreCase("1")) {
					groupHolderView.title.setText("鞋类(" + typeName +")");
				} else if (typeId.equalsIgnoreCase("2")) {
					groupHolderView.title.setText("鞋类("+typeName+")");
				} else if (typeId.equalsIgnoreCase("3")) {
					groupHolderView.title.setText("鞋类("+typeName+")");
				} else if (typeId.equalsIgnoreCase("4")) {
					groupHolderView.title.setText("包类("+typeName+")");
				} else if (typeId.equalsIgnoreCase("5")) {
					groupHolderView.title.setText("包类("+typeName+")");
				} else if (typeId.equalsIgnoreCase("6")) {
					groupHolderView.title.setText(typeName);
				}
				//订单状态
				groupHolderView.status.setText(getOrderStateDescription(orderInfo.getOrderState()));
				//价格
				groupHolderView.price.setText("¥" + Util.escapeDecimalForPrice(orderInfo.getOrderTotal()));
				//服务描述
				List<PSProductInfo> orderPdtList = aOrderPdtList != null ? aOrderPdtList : new ArrayList<PSProductInfo>();
				String services = "";
				for(PSProductInfo productInfo : orderPdtList){
					List<PSProductAttrInfo> attrInfos = productInfo.getAttrList();
					for(PSProductAttrInfo attrInfo :attrInfos){
						// Each attribute adds "product-attr(price) ". For example, two attributes
						// produce two such segments, each followed by a space.
						services += attrInfo.getProductName() + "-" + attrInfo.getAttrName() +
								"(" + Util.escapeDecimalForPrice(attrInfo.getAttrPrice()) + ") ";

					}
				}

				groupHolderView.service.setText(services);

				// Shows "0" when the order number is null or empty.
				String orderNum = "0";
				if(!TextUtils.isEmpty(orderInfo.getOrderNum())) {
					orderNum = orderInfo.getOrderNum();
				}

				groupHolderView.tvTotalNum.setText(getString(R.string.order_total_num_format, orderNum));
				groupHolderView.tvPrice.setText(Util.checkNullStr(orderInfo.getOrderTotal()));
				// The icon comes from the first product, if any, appended to the server's image
				// base URL.
				if (!orderPdtList.isEmpty()) {
					PSProductInfo firstOrderProductInfo = orderPdtList.get(0);
					//图标图片
					String imgUrl = EchoUserInfoManager.getInstance().getServerImgBaseUrl(getContext()) + firstOrderProductInfo.getProductImg();
					Log.i("TAG", imgUrl);
					groupHolderView.icon.setImageURI(Uri.parse(imgUrl));
				} else {
					// Clears the image so a recycled row does not keep the previous order's icon.
					groupHolderView.icon.setImageURI((Uri) null);
				}

				String discountAmount = orderInfo.getDiscountAmount();
				if(TextUtils.isEmpty(discountAmount)){
					// An empty or null discount is shown as "0.00".
					discountAmount = "0.00";
				}
				groupHolderView.tvCouponPrice.setText(getString(R.string.order_coupon_money_format, discountAmount));
			}

			//订单状态判断
			String orderState = orderInfo == null ? null : orderInfo.getOrderState();
			// Hidden and unhooked first, because a recycled row may still carry the previous
			// order's button state.
			groupHolderView.share.setVisibility(View.GONE);
			groupHolderView.share.setOnClickListener(null);
			// In state "02", the button opens the rate screen with REQUEST_FOR_RATE, and its
			// return reloads the list through onActivityResult.
			if ("02".equalsIgnoreCase(orderState)) {
				if (shareOpen && orderInfo.getShareFlag().equalsIgnoreCase("1")) {
					groupHolderView.share.setVisibility(View.VISIBLE);
					groupHolderView.share.setText("评价晒单");
					groupHolderView.share.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							//去评价界面
							PSOrderRateActivity.actionOrderRate(getContext(), orderInfo.getOrderId(), orderInfo, REQUEST_FOR_RATE);
						}
					});
				}
			} else if ("10".equalsIgnoreCase(orderState)) {
				// In state "10", the button asks the share helper for the order's share URL and
				// then shows its share dialog, both with type "1".
				if (shareOpen && orderInfo.getShareFlag().equalsIgnoreCase("1")) {
					groupHolderView.share.setVisibility(View.VISIBLE);
					groupHolderView.share.setText("晒单");
					groupHolderView.share.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							PSShareUtils psShareUtils = new PSShareUtils(getContext());
							psShareUtils.readyToGetOrderShareUrl(orderInfo.getOrderId(), orderInfo, "1");
							psShareUtils.readyToShowShareDialog(orderInfo.getOrderId(), orderInfo, "1");
						}
					});
				}
			} else if("02".equalsIgnoreCase(orderState) && !(orderInfo.getShareFlag().equalsIgnoreCase("0"))){
				view.findViewById(R.id.rate_item_view).setVisibility(View.GONE);
			}

			return view;
		}

		/**
		 * Maps state codes "00" to "22" to display text, mostly from string resources; null or any
		 * other code falls through to the unknown-status text, because equalsIgnoreCase on a
		 * literal returns false for null.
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
			}else if ("07".equalsIgnoreCase(orderState)) {
				return getString(R.string.order_status_washed_text);
			}else if ("08".equalsIgnoreCase(orderState)) {
				return getString(R.string.order_status_unuseless_text);
			}else if ("09".equalsIgnoreCase(orderState)) {
				return getString(R.string.order_status_out_of_date_text);
			}else if("10".equalsIgnoreCase(orderState)) {
				return getString(R.string.order_status_rated_text);
			}else if("11".equalsIgnoreCase(orderState)) {
				return getString(R.string.order_status_notified_text);
			}else if("12".equalsIgnoreCase(orderState)) {
				return getString(R.string.order_status_site_storage_text);
			}else if("13".equalsIgnoreCase(orderState)) {
				return getString(R.string.order_status_factory_storage_text);
			}else if("14".equalsIgnoreCase(orderState)) {
				return getString(R.string.order_status_drying_text);
			}else if("15".equalsIgnoreCase(orderState)) {
				return getString(R.string.order_status_repairing_text);
			}else if("16".equalsIgnoreCase(orderState)) {
				return getString(R.string.order_status_renovate_text);
			}else if("17".equalsIgnoreCase(orderState)) {
				return getString(R.string.order_status_caring_text);
			}else if("18".equalsIgnoreCase(orderState)) {
				return getString(R.string.order_status_quality_checking_text);
			}else if("19".equalsIgnoreCase(orderState)) {
				return getString(R.string.order_status_packing_text);
			} else if("20".equalsIgnoreCase(orderState)) {
				return getString(R.string.order_status_sending_text);
			}else if("21".equalsIgnoreCase(orderState)) {
				return "工厂出库";
			}else if("22".equalsIgnoreCase(orderState)) {
				return "返厂";
			}else {
				return getString(R.string.order_status_unknown_text);
			}
		}

		/**
		 * Cached views for one recycled row, stored as the row view's tag.
		 */
		class GroupHolderView{

			TextView title;
			TextView status;
			TextView price;
			TextView service;
			SimpleDraweeView icon;
			Button share;

			TextView tvTotalNum;
			TextView tvPrice;
			TextView tvCouponPrice;
		}
	}
}

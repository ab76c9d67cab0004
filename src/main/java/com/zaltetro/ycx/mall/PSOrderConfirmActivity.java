/*
 * Confirms a product order before payment. Products handed over by actionStart are grouped by type
 * into the shared static currOrderInfo. The screen then loads the user's addresses with freight
 * rules, then coupons, and only after the coupon answer builds one product card per type with its
 * prices. Address, date/time, coupon, remark and coupon-code choices are written straight into
 * currOrderInfo, which is the object posted when the take-order button is pressed. Prices are each
 * type's product amounts minus its applied coupon, plus a freight charge decided by the Freight
 * thresholds.
 */
package com.zaltetro.ycx.mall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltatia.mobile.leviathan.activity.BaseActivity;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.Freight;
import com.jaltatia.mobile.leviathan.entity.PSAddressInfo;
import com.jaltatia.mobile.leviathan.entity.PSConfirmOrder;
import com.jaltatia.mobile.leviathan.entity.PSConfirmOrderRsp;
import com.jaltatia.mobile.leviathan.entity.PSCouponInfo;
import com.jaltatia.mobile.leviathan.entity.PSCouponType;
import com.jaltatia.mobile.leviathan.entity.PSOrderDate;
import com.jaltatia.mobile.leviathan.entity.PSOrderTime;
import com.jaltatia.mobile.leviathan.entity.PSProdTypeInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductAttrInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.jaltatia.mobile.leviathan.entity.WheelDataInterface;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectListener;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.Restore;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.RestoreInstanceState;
import com.jaltatia.mobile.leviathan.utils.DateTimeUtils;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.jaltatia.mobile.leviathan.widget.PSWheelLoopSelectDialog;
import com.zaltetro.ycx.EConstant;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.center.PSAddressManageActivity;
import com.zaltetro.ycx.entity.AddressFreight;
import com.zaltetro.ycx.entity.RespondFreight;
import com.zaltetro.ycx.model.OrderDateTimeUtils;
import com.zaltetro.ycx.model.PsCouponInfoComparator;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetAddresses;
import com.zaltetro.ycx.network2.task.GetFreight;
import com.zaltetro.ycx.network2.task.imp.GetAddressesImp;
import com.zaltetro.ycx.network2.task.imp.GetFreightImp;
import com.zaltetro.ycx.service.PSMallService;
import com.zaltetro.ycx.ui.dialog.DataWheelSelectDialog;
import com.zaltetro.ycx.ui.pay.PSOrderPayActivity;
import com.zaltetro.ycx.util.DensityUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Screen for reviewing and submitting an order. The product data does not travel in the Intent but
 * through the static currOrderInfo, so one of the actionStart methods has to fill it before this
 * activity starts.
 */
@InjectLayout(id = R.layout.activity_order_confirm_content_view)
@RestoreInstanceState
@Deprecated
public class PSOrderConfirmActivity extends BaseActivity {
    @InjectView(id = R.id.order_title_bar)
    EaseTitleBar orderTitleBar;
    @InjectView(id = R.id.order_prod_container)
    LinearLayout orderProdContainer;
    @InjectView(id = R.id.btn_pay_get)
    View btnPayGet;
    @InjectView(id = R.id.btn_pay_online)
    View btnPayOnline;
    @InjectView(id = R.id.tv_total_num)
    TextView tvTotalNum;
    @InjectView(id = R.id.tv_total_amount)
    TextView tvTotalAmount;
    @InjectView(id = R.id.tv_address_info)
    TextView tvAddressDetail;
    @InjectView(id = R.id.tv_address_phone)
    TextView tvPhone;
    @InjectView(id = R.id.tv_address_username)
    TextView tvUserName;
    @InjectView(id = R.id.tv_order_date)
    TextView tvOrderDate;
    @InjectView(id = R.id.tv_order_time)
    TextView tvOrderTime;
    @InjectView(id = R.id.tv_postage_inside_tip)
    TextView mTvInsidePostageTip;
    @InjectView(id = R.id.tv_postage_outside_tip)
    TextView mTvOutPostageTip;
    @InjectView(id = R.id.tv_freight)
    TextView mTvFreight;
    @InjectView(id = R.id.tv_address_empty_rem)
    TextView addressEmptyRem;

    /**
     * One coupon wheel per coupon bucket: type "1", type "2", and all other type ids. Each is
     * created on the first coupon click that needs it.
     */
    private PSWheelLoopSelectDialog wheelSelectTypeOneDialog;
    private PSWheelLoopSelectDialog wheelSelectTypeTwoDialog;
    private PSWheelLoopSelectDialog wheelSelectTypeThreeDialog;
    /**
     * Date/time picker, created on first use and reused afterwards.
     */
    private DataWheelSelectDialog mDateTimeSelectDialog;

    /**
     * Request codes that onActivityResult uses to tell address selection, login and payment
     * results apart.
     */
    private static final int REQUEST_CODE_FOR_ADD_ADDRESS = 10001;
    private static final int REQUEST_CODE_FOR_LOGIN = 10002;
    private static final int REQUEST_CODE_FOR_PAY = 10003;

    /**
     * Order being confirmed, shared between the static actionStart methods and this instance.
     * Every choice made on the screen is written into it, and it is the payload that apiOrder
     * sends.
     */
    @Restore
    public static PSConfirmOrder currOrderInfo;
    /**
     * Addresses from the last address request. Once set, setAddressInfoList keeps this list
     * instance and only replaces its contents.
     */
    @Restore
    private List<PSAddressInfo> addressInfoList;
    /**
     * Selectable coupons per product type id. Each non-empty list begins with an empty
     * PSCouponInfo that stands for choosing no coupon, so wheel position 0 means no coupon.
     */
    @Restore
    private Map<String, List<PSCouponInfo>> currCouponMap;
    /**
     * Coupon currently applied to each product type id. Its money is subtracted from that type's
     * subtotal in both price calculations.
     */
    @Restore
    private Map<String, PSCouponInfo> currUserCouponMap;
    /**
     * Freight rules from the address response or a later freight request. While null, freight is 0
     * and the postage tips are not updated.
     */
    private Freight mFreight;
    /**
     * Last wheel position picked for each product type id, written by the coupon listener.
     */
    @Restore
    private Map<String, Integer> selectIndexMap;
    private int width;
    private int height;
    private GetFreight mGetFreight = new GetFreightImp();
    /**
     * Guards the one-time loading in onStart, so returning to the screen does not reload the date,
     * addresses and coupons.
     */
    @Restore
    private boolean isFirstLoad = true;
    private OrderDateTimeUtils mOrderDateTimeUtils = new OrderDateTimeUtils();
    private GetAddresses mGetAddresses = new GetAddressesImp();

    /**
     * Builds a new order from the given products, grouping them by type id in first-seen order,
     * and stores it in currOrderInfo. It then starts this activity for a result, from the fragment
     * when one is given and otherwise from the activity. For products p0, p1, p2 with types 1, 3,
     * 1 the order holds type "1" with [p0, p2] followed by type "3" with [p1]. The pay type starts
     * as "0".
     */
    public static void actionStart(Activity activity, Fragment fragment, List<PSProductInfo> productInfoList, String
            packageAddress, int requestCode) {
        Intent intent = new Intent(activity, PSOrderConfirmActivity.class);
        PSConfirmOrder newConfirmOrder = new PSConfirmOrder();
        // LinkedHashMap keeps the type order of the input list, which later fixes the order of the
        // product cards and the index-based price refresh.
        Map<String, List<PSProductInfo>> productMap = new LinkedHashMap<String, List<PSProductInfo>>();
        for (PSProductInfo productInfo : productInfoList) {
            String typeId = productInfo.getTypeId();
            if (!productMap.containsKey(typeId)) {
                productMap.put(typeId, new ArrayList<PSProductInfo>());
            }
            List<PSProductInfo> childList = productMap.get(typeId);
            childList.add(productInfo);
        }
        List<PSProdTypeInfo> prodTypeList = new ArrayList<PSProdTypeInfo>();
        for (String typeId : productMap.keySet()) {
            PSProdTypeInfo typeInfo = new PSProdTypeInfo();
            typeInfo.setPdtList(productMap.get(typeId));
            typeInfo.setTypeId(typeId);
            prodTypeList.add(typeInfo);
        }
        newConfirmOrder.setPdtTypeList(prodTypeList);
        newConfirmOrder.setPayType("0");
        // Has to be set before the activity starts, because init finishes the screen when
        // currOrderInfo is null.
        currOrderInfo = newConfirmOrder;
        if (null != fragment) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Same grouping and order setup as the fragment variant, but always starts the activity from
     * the given activity.
     */
    public static void actionStart(Activity activity, List<PSProductInfo> productInfoList, String
            packageAddress, int requestCode) {
        Intent intent = new Intent(activity, PSOrderConfirmActivity.class);
        PSConfirmOrder newConfirmOrder = new PSConfirmOrder();
        Map<String, List<PSProductInfo>> productMap = new LinkedHashMap<String, List<PSProductInfo>>();
        for (PSProductInfo productInfo : productInfoList) {
            String typeId = productInfo.getTypeId();
            if (!productMap.containsKey(typeId)) {
                productMap.put(typeId, new ArrayList<PSProductInfo>());
            }
            List<PSProductInfo> childList = productMap.get(typeId);
            childList.add(productInfo);
        }
        List<PSProdTypeInfo> prodTypeList = new ArrayList<PSProdTypeInfo>();
        for (String typeId : productMap.keySet()) {
            PSProdTypeInfo typeInfo = new PSProdTypeInfo();
            typeInfo.setPdtList(productMap.get(typeId));
            typeInfo.setTypeId(typeId);
            prodTypeList.add(typeInfo);
        }
        newConfirmOrder.setPdtTypeList(prodTypeList);
        newConfirmOrder.setPayType("0");
        currOrderInfo = newConfirmOrder;
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews and init run here, before onStart begins the data loading, so the null check
        // on currOrderInfo happens first.
        initViews();
        init();
    }

    /**
     * On the first start only, fills in a default order date and time. It then starts the address
     * request, which chains into the coupon request and the product card build.
     */
    @Override
    protected void onStart() {
        if (isFirstLoad) {
            isFirstLoad = false;
            // The date is set first, so currOrderInfo has a date and time before any network
            // answer arrives.
            readyToLoadOrderDateAndTime();
            readyToLoadAddressInfo(true);
        }
        super.onStart();
    }

    /**
     * The back arrow on the title bar closes the screen without setting a result.
     */
    private void initViews() {
        orderTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Checks that the shared order exists and preselects online payment as the default.
     */
    private void init() {
        if (currOrderInfo == null) {
            Log.e(getTAG(), "orderInfo is null.");
            finish();
        }
        // The two pay buttons form an exclusive pair through their selected state, and
        // readyToCheckPayWay reads only btnPayOnline.
        btnPayGet.setSelected(false);
        btnPayOnline.setSelected(true);
    }

    /**
     * Marks pay-on-delivery as chosen. The view is disabled while the handler runs and re-enabled
     * in finally, so a click on a view that is already disabled is ignored. The other click
     * handlers here use the same pattern.
     */
    @InjectListener(ids = R.id.btn_pay_get, isClick = true)
    private void onBtnPayGetClick(View view) {
        if (!view.isEnabled()) {
            return;
        }
        view.setEnabled(false);
        try {
            btnPayGet.setSelected(true);
            btnPayOnline.setSelected(false);
        } catch (Exception e) {
            Log.e(getTAG(), "onBtnPayGetClick Exception.", e);
        } finally {
            view.setEnabled(true);
        }
    }

    /**
     * Marks online payment as chosen and clears the pay-on-delivery selection.
     */
    @InjectListener(ids = R.id.btn_pay_online, isClick = true)
    private void onBtnPayOnlineClick(View view) {
        if (!view.isEnabled()) {
            return;
        }
        view.setEnabled(false);
        try {
            btnPayOnline.setSelected(true);
            btnPayGet.setSelected(false);
        } catch (Exception e) {
            Log.e(getTAG(), "onBtnPayOnlineClick Exception.", e);
        } finally {
            view.setEnabled(true);
        }
    }

    /**
     * Opens the date/time picker unless the clicked view is disabled.
     */
    @InjectListener(ids = 2131231269, isClick = true)
    private void onBtnOrderDateClick(View view) {
        if (!view.isEnabled()) {
            return;
        }
        showSelectDateTimeDialog();
    }

    /**
     * Shows the shared picker, but skips when it is already on screen or the activity is
     * finishing. The listener is set again on each call and writes the chosen slot into both the
     * label and currOrderInfo.
     */
    private void showSelectDateTimeDialog() {
        if (mDateTimeSelectDialog == null) {
            mDateTimeSelectDialog = new DataWheelSelectDialog(PSOrderConfirmActivity.this);
        }
        if (mDateTimeSelectDialog.isShowing() || isFinishing()) {
            return;
        }
        mDateTimeSelectDialog.setOnDateSelectListener(new DataWheelSelectDialog.OnDateSelectListener() {
            @Override
            public void onItemSelect(PSOrderDate selectDate, PSOrderTime selectTime) {
                String dateTime = selectDate.getDescription() + " " + selectTime.getDescription();
                tvOrderDate.setText(dateTime);
                // The order date is the selected day's milliseconds formatted to hour precision,
                // while the order time keeps the slot's description text.
                currOrderInfo.setOrderDate(DateTimeUtils.formatDate(selectDate.getTimeMillseconds(),
                        "yyyy-MM-dd HH"));
                currOrderInfo.setOrderTime(selectTime.getDescription());
            }
        });

        mDateTimeSelectDialog.show();
    }

    /**
     * Submits the order through readyToCheckPayWay. Any exception is logged, and the button is
     * re-enabled either way.
     */
    @InjectListener(ids = R.id.btn_order_take, isClick = true)
    private void onBtnOrderTakeClick(View view) {
        if (!view.isEnabled()) {
            return;
        }
        view.setEnabled(false);
        try {
            readyToCheckPayWay();
        } catch (Exception e) {
            Log.e(getTAG(), "onBtnOrderTakeClick Exception.", e);
        } finally {
            view.setEnabled(true);
        }
    }


    /**
     * Requests freight rules for a newly chosen address and locks the screen while the request
     * runs. On success it stores the rules, shows the address again and recomputes prices on the
     * existing product cards. On failure a toast appears and the previous mFreight stays in place.
     */
    private void getFreight(final PSAddressInfo addressInfo) {
        final double addLatitude = Double.parseDouble(addressInfo.getAddressLng());
        final double addLongitude = Double.parseDouble(addressInfo.getAddressLat());
        mGetFreight.getFreight(addLatitude, addLongitude, new OnResultListener<RespondFreight, NetworkError>() {
            @Override
            public void onStart() {
                lockScreen(null);
            }

            @Override
            public void onSuccess(RespondFreight respondFreight) {
                // readyToRefreshPriceInfo depends on the product cards that readyToLoadProductInfo
                // has already built.
                mFreight = respondFreight.getRtnValues();
                readyToLoadSpecialAddressInfo(addressInfo);
                readyToRefreshPriceInfo();
                releaseScreen();
            }

            @Override
            public void onFailure(NetworkError networkError) {
                Toast.makeText(PSOrderConfirmActivity.this, "运费获取失败", Toast.LENGTH_SHORT).show();
                releaseScreen();
            }
        });


    }

    /**
     * Validates and submits currOrderInfo. An order with neither address text nor latitude is
     * rejected, and so is one where any product type carries both a coupon id and a typed coupon
     * code. Otherwise it broadcasts FINISH_ACTIVITY, locks the screen and posts the order. The
     * response is parsed in onReceiveJsonMsg and handled in onSuccessAfterJsonParse.
     */
    private void readyToCheckPayWay() {
        PSConfirmOrder confirmOrder = currOrderInfo;
        // The order is blocked only when address and latitude are both empty; having either one
        // set passes.
        if (TextUtils.isEmpty(confirmOrder.getAddress()) && TextUtils.isEmpty(confirmOrder.getAddressLat())) {
            Util.showShortToast(getContext(), R.string.please_select_address);
            return;
        }
        List<PSProdTypeInfo> prodTypeList = confirmOrder.getPdtTypeList();
        boolean isError = false;
        // The loop stops at the first type that has both a coupon id and a coupon code. A type
        // with only one of them, or neither, passes: couponsId "5" with an empty code is accepted,
        // while couponsId "5" with code "ABC" blocks submission.
        for (PSProdTypeInfo typeInfo : prodTypeList) {
            String couponId = typeInfo.getCouponsId();
            String couponCode = typeInfo.getCouponsCode();
            if (TextUtils.isEmpty(couponId) || TextUtils.isEmpty(couponCode)) {
                isError = false;
            } else {
                isError = true;
                break;
            }
        }
        if (isError) {
            Util.showShortToast(getContext(), R.string.coupon_code_not_user_at_same_time);
            return;
        }
        // Read before the request, so the branch taken after a successful order follows the pay
        // button selected at submit time.
        boolean isPayOnline = btnPayOnline.isSelected();
        // The pay type sent is "0" whichever button is selected. The selection only decides what
        // happens after the order succeeds.
        confirmOrder.setPayType("0");
        Intent orderIntent = new Intent();
        // Sent before the request goes out, so receivers of this action get it even if the
        // submission then fails.
        orderIntent.setAction("FINISH_ACTIVITY");
        sendBroadcast(orderIntent);
        lockScreen(null);
        PSNetworkUtil.getInstance().apiOrder(getContext(), confirmOrder, new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String result) {
                Log.d(getTAG(), "apiOrder->onReceiveJsonMsg->result:" + result);
                BaseResponse baseRsp = null;
                Gson gson = new Gson();
                try {
                    baseRsp = gson.fromJson(result, BaseResponse.class);
                } catch (Exception e) {
                    Log.e(getTAG(), "apiOrder", e);
                }
                // On success the ordered products are removed from the stored cart here, before
                // the result reaches the UI callback.
                if (baseRsp != null && baseRsp.isSucRsp()) {
                    // 删除下单的所有pdtId
                    readyToRemoveProdFromMall();
                    String rtnValues = baseRsp.getRtnValues();
                    PSConfirmOrderRsp confirmOrderRsp = null;
                    try {
                        confirmOrderRsp = gson.fromJson(rtnValues, PSConfirmOrderRsp.class);
                    } catch (Exception e) {
                        Log.e(getTAG(), "apiOrder", e);
                    }
                    return confirmOrderRsp;
                }
                return baseRsp;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.e(getTAG(), "apiOrder->onFailure->" + strMsg);
                releaseScreen();
                Util.showShortToast(getContext(), R.string.failed_to_submit_text);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccessAfterJsonParse(Object result) {
                releaseScreen();
                if (null == result) {
                    onFailure(null, -1, "parse result json error.");
                } else if (result instanceof BaseResponse) {
                    BaseResponse baseRsp = (BaseResponse) result;
                    if (baseRsp.isNeedRelogin()) {
                        JPushInterface.stopPush(getContext().getApplicationContext());
                        // 清除用户信息
                        EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
                        Intent loginIntent = new Intent(getContext(), PSLoginActivity.class);
                        startActivityForResult(loginIntent, REQUEST_CODE_FOR_LOGIN);
                    } else {
                        String message = baseRsp.getMsg();
                        if (TextUtils.isEmpty(message)) {
                            message = getString(R.string.failed_to_submit_text);
                        }
                        Util.showShortToast(getContext(), message);
                    }
                } else if (result instanceof PSConfirmOrderRsp) {
                    PSConfirmOrderRsp confirmOrderRsp = (PSConfirmOrderRsp) result;
                    String orderId = confirmOrderRsp.getOrderId();
                    if (TextUtils.isEmpty(orderId)) {
                        onFailure(null, -1, "parse PSConfirmOrderRsp failure.");
                    } else {
                        // 跳转到支付
                        PSMallService.actionSynMall(getContext());
                        // After the mall sync call, online payment opens the pay screen with the
                        // order id. Otherwise the confirm_order_waiting_get toast is shown and the
                        // screen closes with RESULT_OK and isSwitchToOrder set.
                        if (isPayOnline) {
                            String yxTotal = confirmOrderRsp.getYxTotal();
                            // A yxTotal that is missing or unparseable leaves the amount at 0, so
                            // it is treated like a zero total in the flag passed to
                            // actionOrderPay.
                            float totalAmount = 0f;
                            try {
                                totalAmount = Float.parseFloat(yxTotal);
                            } catch (Exception e) {
                                Log.e(getTAG(), "apiOrder->onSuccess->parse YXTotal failed.", e);
                            }
                            // The third argument is true only when the parsed total equals 0:
                            // yxTotal "0.00" gives true and "12.5" gives false. The pay screen's
                            // result comes back under REQUEST_CODE_FOR_PAY.
                            PSOrderPayActivity.actionOrderPay(getContext(), orderId, (totalAmount == 0f),
                                    false, true, "0", REQUEST_CODE_FOR_PAY);
                        } else {
                            Util.showShortToast(getContext(), R.string.confirm_order_waiting_get);
                            Intent orderIntent = new Intent();
                            orderIntent.putExtra("isSwitchToOrder", true);
                            setResult(Activity.RESULT_OK, orderIntent);
                            finish();
                        }
                    }
                }
                super.onSuccessAfterJsonParse(result);
            }
        });
    }

    /**
     * Deletes from the user's stored mall product list every entry whose id appears in
     * currOrderInfo, then saves the list back. Ids are collected into a map first, and the stored
     * list is walked from the end so that remove(i) does not shift entries still to be visited.
     * For stored ids [a, b, c] and ordered ids {b}, the saved list is [a, c].
     */
    private void readyToRemoveProdFromMall() {
        String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
        List<PSProductInfo> productList = EchoUserInfoManager.getInstance().getMallProductInfo(getContext(), userId);
        if (null != productList && productList.size() > 0) {
            Map<String, String> prodIdMap = new HashMap<String, String>(1);
            for (PSProdTypeInfo typeInfo : currOrderInfo.getPdtTypeList()) {
                for (PSProductInfo prodInfo : typeInfo.getPdtList()) {
                    // Only the keys are used in the lookup below; the productId values are never
                    // read.
                    prodIdMap.put(prodInfo.getId(), prodInfo.getProductId());
                }
            }
            for (int i = productList.size() - 1; i >= 0; --i) {
                PSProductInfo prodInfo = productList.get(i);
                if (!prodIdMap.containsKey(prodInfo.getId())) {
                    continue;
                }
                productList.remove(i);
            }
        }
        // The list is saved back even when nothing was removed.
        EchoUserInfoManager.getInstance().saveMallProductInfo(getContext(), userId, true, productList);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Recomputes the per-type coupon, subtotal and grand-total labels after a coupon or freight
     * change. It reuses the card views built by readyToLoadProductInfo instead of rebuilding them.
     */
    private void readyToRefreshPriceInfo() {
        List<PSProdTypeInfo> prodTypeList = currOrderInfo.getPdtTypeList();
        int typeCount = prodTypeList.size();
        float totalAmount = 0f;
        for (int i = 0; i < typeCount; ++i) {
            // Cards sit at even child indices because readyToLoadProductInfo puts a spacer view
            // between consecutive cards. With three types the container holds card, spacer, card,
            // spacer, card, so type i is at index i * 2 (0, 2, 4).
            View view = orderProdContainer.getChildAt(i * 2);
            PSProdTypeInfo typeInfo = prodTypeList.get(i);
            String typeId = typeInfo.getTypeId();
            float couponMoney = 0f;
            if (null != currUserCouponMap && currUserCouponMap.containsKey(typeId)) {
                PSCouponInfo couponInfo = currUserCouponMap.get(typeId);
                try {
                    couponMoney = Float.parseFloat(couponInfo.getMoney());
                } catch (Exception e) {
                    Log.e(getTAG(), "parse couponPrice error.", e);
                }
            }
            // Labels are found by id inside each card, so the card layout has to keep these ids.
            TextView tvCouponMoney = (TextView) view.findViewById(R.id.tv_item_coupon_price);
            tvCouponMoney.setText(getString(R.string.order_coupon_money_format, String.valueOf(couponMoney)));

            List<PSProductInfo> childList = typeInfo.getPdtList();
            int childCount = childList.size();
            // The subtotal starts at minus the coupon money and adds each product amount. Amounts
            // "30" and "20" with a coupon of "10" give 40.0. Unparseable amounts are logged and
            // count as 0.
            float prodAmount = 0f - couponMoney;
            for (int j = 0; j < childCount; ++j) {
                PSProductInfo productInfo = childList.get(j);
                try {
                    prodAmount += Float.parseFloat(productInfo.getProductAmount());
                } catch (Exception e) {
                    Log.e(getTAG(), "readyToLoadProductInfo", e);
                }
            }
            TextView tvPrice = (TextView) view.findViewById(R.id.tv_item_price);
            tvPrice.setText(String.valueOf(prodAmount));
            totalAmount += prodAmount;
        }
        // Freight is chosen from the discounted goods total and then added to it.
        float freight = calculateFreight(totalAmount);
        totalAmount += freight;
        tvTotalAmount.setText(getString(R.string.total_amount_text_format, String.valueOf(totalAmount)));

        mTvFreight.setText(getString(R.string.freight, String.valueOf(freight)));
        // Postage tips are refreshed only when freight rules are known; otherwise they keep their
        // previous text.
        if (null != mFreight) {
            mTvInsidePostageTip.setText(getString(R.string.posttage_remain, String.valueOf(mFreight.getInsidePostage()),
                    String.valueOf(mFreight.getInsideMoney())));
            mTvOutPostageTip.setText(getString(R.string.posttage_remain2, String.valueOf(mFreight.getOutsidePostage
                    ()), String.valueOf(mFreight.getOutsideMoney())));
        }
    }

    /**
     * Without mFreight, e.g. after the address request failed, there is no freight. Its money
     * strings must parse as floats, otherwise NumberFormatException propagates to the caller.
     */
    private float calculateFreight(float totalAmount) {
        // A true flag selects the inside threshold and postage, false the outside pair. Postage is
        // charged only when the total is below the threshold: with a threshold of 50 and postage
        // of 8, a total of 30 gives 8, and a total of 50 or more gives 0.
        float freight = 0f;
        if (null == mFreight) {
            return freight;
        }
        if (mFreight.getFlag()) {
            float standard = Float.parseFloat(mFreight.getInsideMoney());
            float money = Float.parseFloat(mFreight.getInsidePostage());
            if (totalAmount < standard) {
                freight = money;
            }
        } else {
            float standard = Float.parseFloat(mFreight.getOutsideMoney());
            float money = Float.parseFloat(mFreight.getOutsidePostage());
            if (totalAmount < standard) {
                freight = money;
            }
        }
        return freight;
    }


///////////////////////////////////////DATA-FUNCTION START///////////////////////////////////////

    private void readyToLoadProductInfo() {
        // Rebuilds the product area from currOrderInfo: one inflated card per product type, each
        // with a title, coupon item, remark and coupon-code fields, one row per product and an
        // item count. It finishes with the grand total including freight. It runs after the coupon
        // list arrives, so the top-ranked coupon of each type can be applied up front. An order
        // with no product types leaves the container empty.
        Log.d(getTAG(), "readyToLoadProductInfo->start...");
        // Clearing first keeps the card-at-even-index layout that readyToRefreshPriceInfo relies
        // on when this runs again.
        orderProdContainer.removeAllViews();
        if (null == currOrderInfo || null == currOrderInfo.getPdtTypeList() || currOrderInfo.getPdtTypeList()
                .size() == 0) {
            Log.e(getTAG(), "readyToLoadProductInfo->currOrderInfo is null or childList is null.");
            return;
        }
        List<PSProdTypeInfo> prodList = currOrderInfo.getPdtTypeList();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int itemCount = prodList.size();
        float totalAmount = 0;
        int totalCount = 0;
        for (int i = 0; i < itemCount; ++i) {
            final PSProdTypeInfo typeInfo = prodList.get(i);
            final String typeId = typeInfo.getTypeId();
            List<PSProductInfo> childList = typeInfo.getPdtList();
            View childView = inflater.inflate(R.layout.confirm_order_list_view_item, null);
            TextView tvTypeTitle = (TextView) childView.findViewById(R.id.tv_item_type_title);
            LinearLayout prodContainerView = (LinearLayout) childView.findViewById(R.id.prod_container_view);
            View couponItemView = childView.findViewById(R.id.coupon_item_view);
            final TextView tvCouponText = (TextView) childView.findViewById(R.id.tv_item_coupon_count);
            final TextView tvCouponUnit = (TextView) childView.findViewById(R.id.tv_item_coupon_content);
            EditText edtDiscountNum = (EditText) childView.findViewById(R.id.et_item_discount);
            EditText edtRemark = (EditText) childView.findViewById(R.id.et_item_remark);
            final TextView tvCouponPrice = (TextView) childView.findViewById(R.id.tv_item_coupon_price);
            final TextView tvPrice = (TextView) childView.findViewById(R.id.tv_item_price);
            final TextView tvTotalNum = (TextView) childView.findViewById(R.id.tv_item_total_num);
            // Coupon picker for this card's type: opens the wheel of the type's coupons, if it has
            // any. Picking position 0 clears the applied coupon, and any other position applies
            // that coupon; both refresh prices. typeId and typeInfo are captured per card, so each
            // card edits only its own type.
            couponItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!v.isEnabled()) {
                        return;
                    }
                    v.setEnabled(false);
                    try {
                        int selectIndex = 0;
                        if (null != selectIndexMap && selectIndexMap.containsKey(typeId)) {
                            selectIndex = selectIndexMap.get(typeId);
                        }
                        List<PSCouponInfo> currList = null;
                        if (null != currCouponMap && currCouponMap.containsKey(typeId)) {
                            currList = currCouponMap.get(typeId);
                        }
                        if (null != currList && currList.size() > 0) {
                            PSWheelLoopSelectDialog.OnItemSelectListener listener = new PSWheelLoopSelectDialog
                                    .OnItemSelectListener() {
                                @Override
                                public void onItemSelect(int position, WheelDataInterface data) {
                                    // selectIndexMap and currUserCouponMap are created lazily, so
                                    // either may still be null the first time a coupon is picked.
                                    if (null == selectIndexMap) {
                                        selectIndexMap = new HashMap<String, Integer>();
                                    }
                                    selectIndexMap.put(typeId, position);
                                    // Position 0 is the empty no-coupon entry placed first in each
                                    // list. If no coupon was applied, there is nothing to undo and
                                    // the price refresh is skipped.
                                    if (position == 0) {
                                        typeInfo.setCouponsId(null);
                                        if (null != currUserCouponMap && currUserCouponMap.containsKey(typeId)) {
                                            currUserCouponMap.remove(typeId);
                                            tvCouponUnit.setVisibility(View.GONE);
                                            tvCouponText.setVisibility(View.VISIBLE);
                                        } else {
                                            return;
                                        }
                                    } else {
                                        // Any position above 0 is a real coupon from
                                        // currCouponMap; it is applied to this type and its text
                                        // is shown on the card.
                                        PSCouponInfo couponInfo = (PSCouponInfo) data;
                                        typeInfo.setCouponsId(couponInfo.getId());
                                        // 优惠卷
                                        if (null == currUserCouponMap) {
                                            currUserCouponMap = new HashMap<String, PSCouponInfo>();
                                        }
                                        currUserCouponMap.put(typeId, couponInfo);
                                        tvCouponText.setVisibility(View.GONE);
                                        tvCouponUnit.setVisibility(View.VISIBLE);
                                        tvCouponUnit.setText(data.getText(getContext()));
                                    }
                                    readyToRefreshPriceInfo();
                                }
                            };

                            //类型判断
                            if (typeId.equalsIgnoreCase(String.valueOf(1))) {
                                // Types "1" and "2" each have their own wheel, and every other
                                // type id shares the third. Each wheel keeps the list and listener
                                // it was created with.
                                readyToShowSelectTypeOneWheelDialog(currList, selectIndex, listener);
                            } else if (typeId.equalsIgnoreCase(String.valueOf(2))) {
                                readyToShowSelectTypeTwoWheelDialog(currList, selectIndex, listener);
                            } else {
                                readyToShowSelectTypeThreeWheelDialog(currList, selectIndex, listener);
                            }

                        }
                    } catch (Exception e) {
                        Log.e(getTAG(), "coupon click", e);
                    } finally {
                        v.setEnabled(true);
                    }
                }
            });
            // Remark and coupon-code edits are written into this type's PSProdTypeInfo as they are
            // typed. The coupon code is what readyToCheckPayWay checks against a selected coupon
            // id.
            edtRemark.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    typeInfo.setRemark(s.toString());
                }
            });
            edtDiscountNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    typeInfo.setCouponsCode(s.toString());
                }
            });
            // A type counts as repair when the second dash-separated part of its type description
            // parses to 1, as in a description "x-1". When there is no description, only type "2"
            // counts. Repair types add one item per product instead of adding productNum.
            String typeDes = EConstant.getTypeDes(this, typeInfo.getTypeId());
            boolean isRepairShoes = false;
            if (!TextUtils.isEmpty(typeDes)) {
                String[] items = typeDes.split("-");
                isRepairShoes = Integer.parseInt(items[1]) == 1;
            } else {
                isRepairShoes = String.valueOf(2).equals(typeInfo.getTypeId());
            }
            int childCount = childList.size();
            float totalPrice = 0;
            int itemNum = 0;
            for (int j = 0; j < childCount; ++j) {
                PSProductInfo productInfo = childList.get(j);
                //第一层的名称
                String firstTitle = productInfo.getTypeName();
                if (isRepairShoes) {
                    itemNum += 1;
                } else {
                    try {
                        int cellItemNum = Integer.parseInt(productInfo.getProductNum());
                        itemNum += cellItemNum;
                    } catch (Exception e) {
                        Log.e(getTAG(), "parse product item count error.", e);
                    }
                }
                // The title, coupon preselection and badge are set once per card, while the first
                // product is handled.
                if (j == 0) {
                    String secondTitle = EConstant.getFlagDes(productInfo.getFlag());
                    if (!TextUtils.isEmpty(secondTitle)) {
                        // A flag description takes priority for the title. Otherwise a fixed label
                        // is chosen by type id, and type ids outside "1" to "6" leave the title
                        // unset.
                        tvTypeTitle.setText(secondTitle + "(" + firstTitle + ")");
                    } else if (typeId.equalsIgnoreCase("1")) {
                        tvTypeTitle.setText("鞋类" + "(" + firstTitle + ")");
                    } else if (typeId.equalsIgnoreCase("2")) {
                        tvTypeTitle.setText("鞋类" + "(" + firstTitle + ")");
                    } else if (typeId.equalsIgnoreCase("3")) {
                        tvTypeTitle.setText("鞋类" + "(" + firstTitle + ")");
                    } else if (typeId.equalsIgnoreCase("4")) {
                        tvTypeTitle.setText("包类" + "(" + firstTitle + ")");
                    } else if (typeId.equalsIgnoreCase("5")) {
                        tvTypeTitle.setText("包类" + "(" + firstTitle + ")");
                    } else if (typeId.equalsIgnoreCase("6")) {
                        tvTypeTitle.setText(firstTitle);
                    }
                    int unreadNum = 0;
                    if (null != currCouponMap && currCouponMap.containsKey(typeId)) {
                        List<PSCouponInfo> couponList = currCouponMap.get(typeId);
                        unreadNum = (null == couponList) ? 0 : couponList.size();
                        if (unreadNum > 0) {
                            // Preselects the coupon that the comparator ranks highest in this
                            // type's list. It is recorded both on typeInfo and in
                            // currUserCouponMap, so the totals below and readyToCheckPayWay see
                            // it.
                            PSCouponInfo couponInfo = Collections.max(couponList, new PsCouponInfoComparator());
                            typeInfo.setCouponsId(couponInfo.getId());
                            if (null == currUserCouponMap) {
                                currUserCouponMap = new HashMap<String, PSCouponInfo>();
                            }
                            currUserCouponMap.put(typeId, couponInfo);
                            tvCouponText.setVisibility(View.GONE);
                            tvCouponUnit.setVisibility(View.VISIBLE);
                            tvCouponUnit.setText(couponInfo.getText(getContext()));
                        }
                    }
                    // the first list entry is the empty "no coupon" choice, so it is not counted
                    tvCouponText.setText(String.valueOf(unreadNum > 0 ? unreadNum - 1 : unreadNum));

                    width = getWindowManager().getDefaultDisplay().getWidth();
                    height = getWindowManager().getDefaultDisplay().getHeight();
                    RelativeLayout.LayoutParams lp = null;
                    // The badge grows once the list size, which includes the empty entry, reaches
                    // 10: it is 15x15 dp below that and 23x20 dp from 10 up.
                    if (unreadNum < 10) {
                        lp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getContext(), 15.0F),
                                DensityUtil.dip2px(getContext(), 15.0F));
                    } else {
                        lp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getContext(), 23.0F),
                                DensityUtil.dip2px(getContext(), 20.0F));
                    }
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lp.setMargins(0, 0, DensityUtil.dip2px(getContext(), 30.0F), 0);
                    tvCouponText.setLayoutParams(lp);
                    tvCouponText.setBackgroundResource(R.drawable.confirm_order_unread);
                }
                // Product amounts add up to the card's pre-coupon total; unparseable amounts are
                // logged and skipped.
                try {
                    float cellPrice = Float.parseFloat(productInfo.getProductAmount());
                    totalPrice += cellPrice;
                } catch (Exception e) {
                    Log.e(getTAG(), "readyToLoadProductInfo", e);
                }
                View itemView = null;
                // The row layout uses the same repair test as above. Repair rows show the fixed
                // repair icon and attribute list; other rows show the product image, name, unit
                // price and quantity.
                String typeDesc = EConstant.getTypeDes(this, typeId);
                if (!TextUtils.isEmpty(typeDesc)) {
                    String[] items = typeDesc.split("-");
                    boolean isRepair = Integer.parseInt(items[1]) == 1;
                    if (isRepair) {
                        itemView = inflater.inflate(R.layout.confirm_order_prod_repair_list_view_item, null);
                        getRepairChildView(productInfo, itemView, prodContainerView);
                    } else {
                        itemView = inflater.inflate(R.layout.confirm_order_prod_list_view_item, null);
                        getChildView(productInfo, itemView, prodContainerView);
                    }
                } else {
                    if (typeId.equalsIgnoreCase(String.valueOf(2))) {
                        itemView = inflater.inflate(R.layout.confirm_order_prod_repair_list_view_item, null);
                        getRepairChildView(productInfo, itemView, prodContainerView);
                    } else {
                        itemView = inflater.inflate(R.layout.confirm_order_prod_list_view_item, null);
                        getChildView(productInfo, itemView, prodContainerView);
                    }
                }
                prodContainerView.addView(itemView);
                // A 10 dp separator goes between product rows, but not after the last one.
                if (j < childCount - 1) {
                    View view = new View(getContext());
                    view.setBackgroundColor(Color.parseColor("#e5e5e5"));
                    prodContainerView.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                            .MATCH_PARENT, DensityUtil.dip2px(getContext(), 10.0F)));
                }
            }
            tvTotalNum.setText(getString(R.string.order_total_num_format, itemNum));
            totalCount += itemNum;
            orderProdContainer.addView(childView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // A spacer goes between cards but not after the last, which is why
            // readyToRefreshPriceInfo looks up type i at child index i * 2.
            if (i < itemCount - 1) {
                View view = new View(getContext());
                orderProdContainer.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                        .MATCH_PARENT, DensityUtil.dip2px(getContext(), 10.0F)));
            }
            // Coupon money is read from currUserCouponMap, which the preselection above may just
            // have filled, and subtracted once from the card's total.
            float couponAmount = 0f;
            if (null != currUserCouponMap && currUserCouponMap.containsKey(typeId)) {
                PSCouponInfo couponInfo = currUserCouponMap.get(typeId);
                try {
                    couponAmount = Float.parseFloat(couponInfo.getMoney());
                } catch (Exception e) {
                    Log.e(getTAG(), "parse couponPrice error.", e);
                }
            }
            tvCouponPrice.setText(getString(R.string.order_coupon_money_format, String.valueOf(couponAmount)));
            float prodPrice = totalPrice - couponAmount;
            tvPrice.setText(String.valueOf(prodPrice));
            totalAmount += prodPrice;
        }
        // The grand total and freight are computed the same way as in readyToRefreshPriceInfo.
        float freight = calculateFreight(totalAmount);
        totalAmount += freight;
        tvTotalAmount.setText(getString(R.string.total_amount_text_format, String.valueOf(totalAmount)));
        // tvTotalNum here is the activity's field and shows the item count summed over all cards,
        // not the per-card view of the same name.
        tvTotalNum.setText(getString(R.string.confirm_order_total_amount_text_prefix, String.valueOf(totalCount)));

        mTvFreight.setText(getString(R.string.freight, String.valueOf(freight)));
        if (null != mFreight) {
            mTvInsidePostageTip.setText(getString(R.string.posttage_remain, String.valueOf(mFreight.getInsidePostage()),
                    String.valueOf(mFreight.getInsideMoney())));
            mTvOutPostageTip.setText(getString(R.string.posttage_remain2, String.valueOf(mFreight.getOutsidePostage()),
                    String.valueOf(mFreight.getOutsideMoney())));
        }
    }


    /**
     * Fills in the default order date and the current time slot for it from OrderDateTimeUtils,
     * both on screen and in currOrderInfo, using the same formats as the picker.
     */
    private void readyToLoadOrderDateAndTime() {
        PSOrderDate orderDate = mOrderDateTimeUtils.getPsOrderDate();
        PSOrderTime orderTime = mOrderDateTimeUtils.getCurrentOrderTime(orderDate);
        String dateTime = orderDate.getDescription() + " " + orderTime.getDescription();
        tvOrderDate.setText(dateTime);

        currOrderInfo.setOrderDate(DateTimeUtils.formatDate(orderDate.getTimeMillseconds(), "yyyy-MM-dd HH"));
        currOrderInfo.setOrderTime(orderTime.getDescription());
    }


    /**
     * Fills a standard product row. The image URL is the server image base URL joined with the
     * product image path, each passed through checkNullStr. The row also shows name, description,
     * the unit price after a yuan sign, and "X" followed by productNum.
     */
    private View getChildView(PSProductInfo productInfo, View childView, ViewGroup parent) {
        SimpleDraweeView sdvIcon = (SimpleDraweeView) childView.findViewById(R.id.iv_item_icon);
        TextView tvTitle = (TextView) childView.findViewById(R.id.tv_item_title);
        TextView tvRemark = (TextView) childView.findViewById(R.id.tv_item_remark);
        TextView tvCellPrice = (TextView) childView.findViewById(R.id.tv_item_cell_price);
        TextView tvTotalNum = (TextView) childView.findViewById(R.id.tv_item_total_num);
        String imgPath = Util.checkNullStr(EchoUserInfoManager.getInstance().getServerImgBaseUrl(getContext())) +
                Util.checkNullStr(productInfo.getProductImg());
        Log.d(getTAG(), "child product img:" + imgPath);
        sdvIcon.setImageURI(Uri.parse(imgPath));
        tvTitle.setText(productInfo.getProductName());
        tvRemark.setText(productInfo.getProductDesc());
        tvCellPrice.setText("¥" + Util.escapeDecimalForPrice(productInfo.getProductPrice()));
        tvTotalNum.setText("X" + Util.checkNullStr(productInfo.getProductNum()));
        return childView;
    }


    /**
     * Fills a repair row: a fixed repair icon in place of the product image, the product's
     * attributes as text, and productAmount rather than productPrice as the price.
     */
    private View getRepairChildView(PSProductInfo productInfo, View childView, ViewGroup parent) {
        SimpleDraweeView sdvIcon = (SimpleDraweeView) childView.findViewById(R.id.iv_item_icon);
        TextView tvCellPrice = (TextView) childView.findViewById(R.id.tv_item_cell_price);
        TextView tvContent = (TextView) childView.findViewById(R.id.tv_item_repair_content);
        String imgPath = Util.checkNullStr(EchoUserInfoManager.getInstance().getServerImgBaseUrl(getContext())) +
                Util.checkNullStr(productInfo.getProductImg());
        Log.d(getTAG(), "child product img:" + imgPath);
        sdvIcon.setBackgroundResource(R.mipmap.gs_repair_icon);
        sdvIcon.setImageResource(R.mipmap.gs_repair_icon);
        List<PSProductAttrInfo> attrList = productInfo.getAttrList();
        if (null != attrList && attrList.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            int count = attrList.size();
            for (int i = 0; i < count; ++i) {
                PSProductAttrInfo info = attrList.get(i);
                // Each attribute is written as its product name, a dash, the attribute name and
                // the attribute price in parentheses.
                buffer.append(Util.checkNullStr(info.getProductName()))
                        .append("-")
                        .append(Util.checkNullStr(info.getAttrName()))
                        .append("(" + Util.escapeDecimalForPrice(info.getAttrPrice()) + ")");
                // two attributes per line
                if (i % 2 == 0 || i == (count - 1)) {
                    // An even index that is not last gets a tab, an odd index that is not last
                    // gets a newline, and the last entry gets nothing. Three attributes A, B, C
                    // give "A\tB\nC", and two give "A\tB".
                    if (i != (count - 1) && i % 2 == 0) {
                        buffer.append("\t");
                    }
                } else {
                    buffer.append("\n");
                }
            }
            tvContent.setText(buffer.toString());
        }
        tvCellPrice.setText("¥" + Util.escapeDecimalForPrice(productInfo.getProductAmount()));
        return childView;
    }

    /**
     * Loads the user's addresses together with freight rules, locking the screen until the answer
     * arrives. On success the list and freight are stored and a default address is shown. When
     * isNeedLoadCoupon is set, the coupon request follows whether this request succeeds or fails,
     * and that request is what builds the product cards.
     */
    private void readyToLoadAddressInfo(final boolean isNeedLoadCoupon) {
        lockScreen(null);
        String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
        mGetAddresses.getAddresses(new OnResultListener<AddressFreight, NetworkError>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(AddressFreight addressFreight) {
                // Freight rules come with the address list, so the first price display already
                // includes freight.
                setAddressInfoList(addressFreight.getAddressList());
                mFreight = addressFreight.getFreightVo();
                if (isNeedLoadCoupon) {
                    readyToLoadCouponInfo();
                }
                releaseScreen();
            }

            @Override
            public void onFailure(NetworkError networkError) {
                releaseScreen();
                Util.showShortToast(getContext(), R.string.failed_to_load_info);
                // Coupons still load after a failed address request, so products appear even
                // without an address. In that case mFreight keeps whatever it held before.
                if (isNeedLoadCoupon) {
                    readyToLoadCouponInfo();
                }
            }
        });

    }

    /**
     * Stores the address list and shows the first address flagged "0", or the first address when
     * none is flagged. An empty list shows nothing and leaves addressEmptyRem as it was.
     */
    private void setAddressInfoList(List<PSAddressInfo> addressInfoList) {
        if (null == this.addressInfoList) {
            this.addressInfoList = addressInfoList;
        } else {
            this.addressInfoList.clear();
            this.addressInfoList.addAll(addressInfoList);
        }
        if (null != this.addressInfoList && this.addressInfoList.size() > 0) {
            boolean isDefaultData = false;
            for (PSAddressInfo addressInfo : this.addressInfoList) {
                if ("0".equalsIgnoreCase(addressInfo.getFlag())) {
                    isDefaultData = true;
                    addressEmptyRem.setVisibility(View.GONE);
                    readyToLoadSpecialAddressInfo(addressInfo);
                    break;
                }
            }
            if (!isDefaultData) {
                readyToLoadSpecialAddressInfo(this.addressInfoList.get(0));
            }
        }
    }

    /**
     * Copies the contact and location fields of the chosen address into currOrderInfo, which is
     * what the order request sends. It shows name and phone, plus the address parts joined with
     * null parts passed through checkNullStr.
     */
    private void readyToLoadSpecialAddressInfo(PSAddressInfo addressInfo) {
        addressEmptyRem.setVisibility(View.GONE);
        currOrderInfo.setUserId(addressInfo.getUserId());
        currOrderInfo.setUserName(addressInfo.getUserName());
        tvUserName.setText(addressInfo.getUserName());
        currOrderInfo.setPhoneNumber(addressInfo.getPhoneNumber());
        tvPhone.setText(addressInfo.getPhoneNumber());
        currOrderInfo.setProvince(addressInfo.getProvince());
        currOrderInfo.setCity(addressInfo.getCity());
        currOrderInfo.setArea(addressInfo.getArea());
        currOrderInfo.setStreet(addressInfo.getStreet());
        currOrderInfo.setAddress(addressInfo.getAddress());

        currOrderInfo.setAddressLat(addressInfo.getAddressLat());
        currOrderInfo.setAddressLng(addressInfo.getAddressLng());
        currOrderInfo.setGender(addressInfo.getGender());
        tvAddressDetail.setText(Util.checkNullStr(addressInfo.getProvince()) +
                Util.checkNullStr(addressInfo.getCity()) +
                Util.checkNullStr(addressInfo.getArea()) +
                Util.checkNullStr(addressInfo.getStreet()) +
                Util.checkNullStr(addressInfo.getAddress()));
    }

    /**
     * Opens address management for picking an address; the pick comes back in onActivityResult
     * under REQUEST_CODE_FOR_ADD_ADDRESS.
     */
    @InjectListener(ids = 2131230760, isClick = true)
    private void onAddressInfoClick(View addressLayout) {
        if (!addressLayout.isEnabled()) {
            return;
        }
        addressLayout.setEnabled(false);
        try {
            PSAddressManageActivity.actionAddressManage(getContext(), true, REQUEST_CODE_FOR_ADD_ADDRESS);
        } catch (Exception e) {
            Log.e(getTAG(), "onAddressInfoClick", e);
        } finally {
            addressLayout.setEnabled(true);
        }
    }

    /**
     * Fetches the user's coupons and sorts them into buckets keyed by product type id, keeping
     * only coupons usable for this order. It stores the result with setCouponList and then builds
     * the product cards. A successful response, even one with no coupons, ends in
     * readyToLoadProductInfo as long as the activity is not finishing.
     */
    private void readyToLoadCouponInfo() {
        lockScreen(null);
        String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
        PSNetworkUtil.getInstance().apiGetCouponsList(getContext(), userId, new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String result) {
                Log.d(getTAG(), "readyToLoadCouponInfo->onReceiveJsonMsg->Result:" + result);
                BaseResponse baseRsp = null;
                Gson gson = new Gson();
                try {
                    baseRsp = gson.fromJson(result, BaseResponse.class);
                } catch (Exception e) {
                    Log.e(getTAG(), "readyToLoadCouponInfo->onReceiveJsonMsg->parse BaseResponse error.", e);
                }
                if (baseRsp != null && baseRsp.isSucRsp()) {
                    String rtnValues = baseRsp.getRtnValues();
                    List<PSCouponInfo> couponInfoList = null;
                    Type couponList = new TypeToken<List<PSCouponInfo>>() {
                    }.getType();
                    try {
                        couponInfoList = (List<PSCouponInfo>) gson.fromJson(rtnValues, couponList);
                    } catch (Exception e) {
                        Log.e(getTAG(), "readyToLoadCouponInfo->onReceiveJsonMsg->parse couponInfoList error.", e);
                    }
                    // An empty or unparseable coupon list yields an empty map, which still reaches
                    // readyToLoadProductInfo, just with no coupons.
                    Map<String, List<PSCouponInfo>> couponMap = new HashMap<String, List<PSCouponInfo>>(1);
                    if (null != couponInfoList && couponInfoList.size() > 0) {
                        // All three buckets exist before sorting, so couponMap.get below finds a
                        // list for every id the bucketing can produce.
                        couponMap.put(String.valueOf(2), new ArrayList<PSCouponInfo>());
                        couponMap.put(String.valueOf(3), new ArrayList<PSCouponInfo>());
                        couponMap.put(String.valueOf(1), new ArrayList<PSCouponInfo>());
                        for (PSCouponInfo info : couponInfoList) {
                            // A null type id goes through checkNullStr before conversion to a
                            // PSCouponType.
                            PSCouponType couponType = PSCouponType.toCouponType(Util.checkNullStr(info.getTypeId()));
                            String typeId = String.valueOf(2);
                            // Buckets by coupon type value: up to 7 goes to type "1", above 7 up
                            // to 11 to type "3", and anything higher to type "2". A value of 9,
                            // for example, lands in "3".
                            if (couponType.getValue() <= 7) {
                                typeId = String.valueOf(1);
                            } else if (couponType.getValue() <= 11) {
                                typeId = String.valueOf(3);
                            }
                            List<PSCouponInfo> currList = couponMap.get(typeId);
                            // Coupons whose required product type or product is not in this order
                            // are dropped. A bucket that receives none stays empty, so its type
                            // shows a count of 0.
                            if (!isValidForOrder(couponType)) {
                                continue;
                            }
                            // an empty entry first stands for "no coupon"
                            if (currList.size() == 0) {
                                currList.add(new PSCouponInfo());
                            }
                            currList.add(info);
                        }
                    }
                    return couponMap;
                }
                return baseRsp;
            }

            // True when the order has a product type with this id.
            private boolean isContainProdType(String typeId) {
                PSConfirmOrder confirmOrder = currOrderInfo;
                List<PSProdTypeInfo> prodTypeList = confirmOrder.getPdtTypeList();
                boolean isContainType = false;
                if (null != prodTypeList && prodTypeList.size() > 0) {
                    for (PSProdTypeInfo typeInfo : prodTypeList) {
                        if (typeInfo.getTypeId().equals(typeId)) {
                            isContainType = true;
                            break;
                        }
                    }
                }
                return isContainType;
            }

            // True when the order's type with this id contains a product whose productId equals
            // shoeTypeId.
            private boolean isContainProdTypeAndShoeType(String typeId, String shoeTypeId) {
                PSConfirmOrder confirmOrder = currOrderInfo;
                List<PSProdTypeInfo> prodTypeList = confirmOrder.getPdtTypeList();
                boolean isContainType = false;
                if (null != prodTypeList && prodTypeList.size() > 0) {
                    for (PSProdTypeInfo typeInfo : prodTypeList) {
                        if (typeInfo.getTypeId().equals(typeId)) {
                            List<PSProductInfo> prodInfo = typeInfo.getPdtList();
                            for (PSProductInfo productInfo : prodInfo) {
                                if (shoeTypeId.equals(productInfo.getProductId())) {
                                    isContainType = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                return isContainType;
            }

            // True when the first order type with this id has at least two product entries, or a
            // single entry whose productNum parses to 2 or more. One entry with productNum "3"
            // gives true; "1" or an unparseable value gives false.
            private boolean isContainTwoShoesForProdType(String typeId) {
                PSConfirmOrder confirmOrder = currOrderInfo;
                List<PSProdTypeInfo> prodTypeList = confirmOrder.getPdtTypeList();
                boolean isContainType = false;
                if (null != prodTypeList && prodTypeList.size() > 0) {
                    for (PSProdTypeInfo typeInfo : prodTypeList) {
                        if (typeId.equals(typeInfo.getTypeId())) {
                            List<PSProductInfo> prodList = typeInfo.getPdtList();
                            int size = (null == prodList ? 0 : prodList.size());
                            if (size >= 2) {
                                isContainType = true;
                            } else if (size > 0) {
                                try {
                                    int count = Integer.parseInt(prodList.get(0).getProductNum());
                                    isContainType = (count >= 2);
                                } catch (Exception e) {
                                    Log.e(getTAG(), "", e);
                                }
                            }
                            break;
                        }
                    }
                }
                return isContainType;
            }


            // Maps each coupon type to the order contents it requires: a product type alone, a
            // product type plus a specific productId, or at least two items of type "1". Coupon
            // types not listed are never valid.
            private boolean isValidForOrder(PSCouponType couponType) {
                boolean isEnable = false;
                switch (couponType) {
                    case BindingForWash:
                    case NotBindingForWash:
                    case TypeOneYuanWash:
                        isEnable = isContainProdType(String.valueOf(1));
                        break;
                    case LowShoesForWash:
                        isEnable = isContainProdTypeAndShoeType(String.valueOf(1), String.valueOf(1));
                        break;
                    case MiddleShoesForWash:
                        isEnable = isContainProdTypeAndShoeType(String.valueOf(1), String.valueOf(2));
                        break;
                    case HighShoesForWash:
                        isEnable = isContainProdTypeAndShoeType(String.valueOf(1), String.valueOf(3));
                        break;
                    case TwoShoesForWash:
                        isEnable = isContainTwoShoesForProdType(String.valueOf(1));
                        break;
                    case TypeAmountForRenovate:
                        isEnable = isContainProdType(String.valueOf(3));
                        break;
                    case TypeLowShoesForRenovate:
                        isEnable = isContainProdTypeAndShoeType(String.valueOf(3), String.valueOf(7));
                        break;
                    case TypeMiddleShoesForRenovate:
                        isEnable = isContainProdTypeAndShoeType(String.valueOf(3), String.valueOf(8));
                        break;
                    case TypeHightShoesForRenovate:
                        isEnable = isContainProdTypeAndShoeType(String.valueOf(3), String.valueOf(9));
                        break;
                    case TypeAmountForMaintenance:
                        isEnable = isContainProdType(String.valueOf(2));
                        break;
                    default:
                        isEnable = false;
                        break;
                }
                return isEnable;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.e(getTAG(), "readyToLoadCouponInfo->onFailure->ErrorMsg:" + strMsg, t);
                releaseScreen();
                Util.showShortToast(getContext(), R.string.failed_to_load_info);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccessAfterJsonParse(Object result) {
                releaseScreen();
                if (null == result) {
                    onFailure(null, -1, "parse result json error.");
                } else if (result instanceof BaseResponse) {
                    BaseResponse baseRsp = (BaseResponse) result;
                    String message = baseRsp.getMsg();
                    if (TextUtils.isEmpty(message)) {
                        message = getString(R.string.failed_to_load_info);
                    }
                    Util.showShortToast(getContext(), message);
                } else if (result instanceof Map) {
                    @SuppressWarnings("unchecked")
                    Map<String, List<PSCouponInfo>> couponMap = (Map<String, List<PSCouponInfo>>) result;
                    if (!getContext().isFinishing()) {
                        setCouponList(couponMap);
                        readyToLoadProductInfo();
                    }
                }
                super.onSuccessAfterJsonParse(result);
            }
        });
    }

///////////////////////////////////////DATA-FUNCTION END///////////////////////////////////////


    public void setCouponList(Map<String, List<PSCouponInfo>> couponMap) {
        // Keeps an existing currCouponMap instance and replaces its contents; the first call
        // adopts the given map itself.
        if (null == currCouponMap) {
            currCouponMap = couponMap;
        } else {
            currCouponMap.clear();
            currCouponMap.putAll(couponMap);
        }
    }

    /**
     * A confirmed address is shown at once and its freight requested, which then refreshes the
     * prices. Any return from the pay screen, whatever its result code, closes this screen with
     * RESULT_OK and isSwitchToOrder set. A login result only reaches the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FOR_ADD_ADDRESS) {
            PSAddressInfo addressInfo = (PSAddressInfo) data.getSerializableExtra("addressInfo");
            readyToLoadSpecialAddressInfo(addressInfo);
            getFreight(addressInfo);
        } else if (requestCode == REQUEST_CODE_FOR_PAY) {
            Intent orderIntent = new Intent();
            orderIntent.putExtra("isSwitchToOrder", true);
            setResult(Activity.RESULT_OK, orderIntent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Shows the coupon wheel for type "1". The dialog gets its list and listener only when first
     * created, so later calls reopen it with those. The call is skipped while the dialog is
     * showing or the activity is finishing.
     */
    private void readyToShowSelectTypeOneWheelDialog(List<PSCouponInfo> currList,
                                                     int selectIndex, PSWheelLoopSelectDialog.OnItemSelectListener
                                                             onItemSelectListener) {
        if (null == wheelSelectTypeOneDialog) {
            wheelSelectTypeOneDialog = new PSWheelLoopSelectDialog(getContext());
            wheelSelectTypeOneDialog.setDataList(currList);
            wheelSelectTypeOneDialog.setOnItemSelectListener(onItemSelectListener);
        }
        if (null == wheelSelectTypeOneDialog || wheelSelectTypeOneDialog.isShowing() || isFinishing()) {
            return;
        }
        wheelSelectTypeOneDialog.show();
    }

    /**
     * Same as the type "1" wheel, for type "2" coupons.
     */
    private void readyToShowSelectTypeTwoWheelDialog(List<PSCouponInfo> currList,
                                                     int selectIndex, PSWheelLoopSelectDialog.OnItemSelectListener
                                                             onItemSelectListener) {
        if (null == wheelSelectTypeTwoDialog) {
            wheelSelectTypeTwoDialog = new PSWheelLoopSelectDialog(getContext());
            wheelSelectTypeTwoDialog.setDataList(currList);
            wheelSelectTypeTwoDialog.setOnItemSelectListener(onItemSelectListener);
        }
        if (null == wheelSelectTypeTwoDialog || wheelSelectTypeTwoDialog.isShowing() || isFinishing()) {
            return;
        }
        wheelSelectTypeTwoDialog.show();
    }


    /**
     * Same as the type "1" wheel, for coupons of every other type id.
     */
    private void readyToShowSelectTypeThreeWheelDialog(List<PSCouponInfo> currList,
                                                       int selectIndex, PSWheelLoopSelectDialog.OnItemSelectListener
                                                               onItemSelectListener) {
        if (null == wheelSelectTypeThreeDialog) {
            wheelSelectTypeThreeDialog = new PSWheelLoopSelectDialog(getContext());
            wheelSelectTypeThreeDialog.setDataList(currList);
            wheelSelectTypeThreeDialog.setOnItemSelectListener(onItemSelectListener);
        }
        if (null == wheelSelectTypeThreeDialog || wheelSelectTypeThreeDialog.isShowing() || isFinishing()) {
            return;
        }
        wheelSelectTypeThreeDialog.show();
    }


    /**
     * Returns this screen's fixed page tag for the base activity.
     */
    @Override
    public String getPageUmengFlag() {
        return "A009";
    }
}

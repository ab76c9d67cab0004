/*
 * Shows an order for confirmation and submits it, acting as the view for a presenter handed in
 * through setPresenter. The ConfirmOrder from the fragment arguments is filled in place with the
 * chosen address, delivery date and time and pay type. onViewCreated starts loading date and time,
 * addresses and coupons; the address result picks an address and starts a freight load, and each
 * coupon or freight result recalculates the totals from the adapter. The order button checks phone
 * binding, address and freight before the presenter takes the order; success opens the pay screen,
 * and returning from it finishes the activity.
 */
package com.zaltetro.ycx.ui.orderconfirm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.jaltatia.mobile.leviathan.entity.PSAddressInfo;
import com.jaltatia.mobile.leviathan.entity.PSConfirmOrderRsp;
import com.jaltatia.mobile.leviathan.entity.PSCouponInfo;
import com.jaltatia.mobile.leviathan.entity.PSOrderDate;
import com.jaltatia.mobile.leviathan.entity.PSOrderTime;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.utils.DateTimeUtils;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.entity.AddressFreight;
import com.zaltetro.ycx.entity.order.ConfirmOrder;
import com.zaltetro.ycx.entity.order.Freight;
import com.zaltetro.ycx.entity.order.OrderUtils;
import com.zaltetro.ycx.entity.utils.AddressUtils;
import com.zaltetro.ycx.model.otto.BusProvider;
import com.zaltetro.ycx.model.otto.SCOrderCompleteEvent;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.ui.FreightDescActivity;
import com.zaltetro.ycx.ui.addressmanger.AddressMangerActivity;
import com.zaltetro.ycx.ui.bindphone.BindPhoneActivity;
import com.zaltetro.ycx.ui.dialog.DataWheelSelectDialog;
import com.zaltetro.ycx.ui.pay.PSOrderPayActivity;
import com.zaltetro.ycx.util.Arith;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.util.FormatUtils;
import com.zaltetro.ycx.widget.MyListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 订单确认
 */

public class OrderConfirmFragment extends BaseFragment implements OrderConfirmContract.View, OrderConfirmTypeAdapter.CouponChangeListener {

    /**
     * Request codes that tell results apart in onActivityResult; a result with the login code
     * matches neither branch there and is ignored.
     */
    private static final int REQUEST_CODE_FOR_ADD_ADDRESS = 10001;
    private static final int REQUEST_CODE_FOR_LOGIN = 10002;
    private static final int REQUEST_CODE_FOR_PAY = 10003;

    /**
     * Filled by ButterKnife.bind in onCreateView and nulled in onDestroyView, so these views may
     * be used only while the view exists.
     */
    @Bind(R.id.address_info_view)
    RelativeLayout addressInfoView;
    @Bind(R.id.tv_address_info)
    TextView tvAddressInfo;
    @Bind(R.id.tv_freight_des)
    TextView tvFreightDes;
    @Bind(R.id.iv_freight)
    ImageView ivFreight;
    @Bind(R.id.listView)
    MyListView listView;
    @Bind(R.id.tv_order_date)
    TextView tvOrderDate;
    @Bind(R.id.date_arrow_icon)
    ImageView dateArrowIcon;
    @Bind(R.id.order_invite_view)
    RelativeLayout orderInviteView;
    @Bind(R.id.tv_freight)
    TextView tvFreight;
    @Bind(R.id.tv_total_amount)
    TextView tvTotalAmount;
    @Bind(R.id.iv_arrow_icon)
    ImageView ivArrowIcon;
    @Bind(R.id.order_line)
    TextView orderLine;
    @Bind(R.id.tv_address_empty_rem)
    TextView tvAddressEmptyRem;
    @Bind(R.id.order_take_view)
    RelativeLayout orderTakeView;
    @Bind(R.id.tv_address_username)
    TextView tvAddressUsername;
    @Bind(R.id.tv_address_phone)
    TextView tvAddressPhone;
    @Bind(R.id.address_top_view)
    LinearLayout addressTopView;
    @Bind(R.id.scrollView)
    ScrollView scrollView;
    @Bind(R.id.btn_order_take)
    Button btnOrderTake;
    @Bind(R.id.tv_title_name)
    TextView tvTitleName;
    @Bind(R.id.pb_coupon)
    ProgressBar pbCoupon;
    @Bind(R.id.tv_coupon_text_1)
    TextView tvCouponText1;
    @Bind(R.id.tv_poster_no_tip)
    TextView tvPosterNoTip;
    @Bind(R.id.rl_postage_tip)
    RelativeLayout rlPostageTip;
    @Bind(R.id.tv_total_num)
    TextView tvTotalNum;
    @Bind(R.id.order_title_bar)
    RelativeLayout orderTitleBar;
    @Bind(R.id.rl_coupon)
    RelativeLayout rlCoupon;

    /**
     * Set through setPresenter, which has to happen before onViewCreated, because that method
     * calls the presenter at once.
     */
    private OrderConfirmContract.Presenter mPresenter;
    /**
     * The order being confirmed; address, date, time and pay type are written into this same
     * object, which is then passed to takeOrder.
     */
    private ConfirmOrder mConfirmOrder;
    /**
     * Created on the first address load and then cleared and refilled, so each load replaces the
     * previous list.
     */
    private List<PSAddressInfo> mPsAddressInfos;
    private OrderConfirmTypeAdapter mConfirmTypeAdapter;
    private DataWheelSelectDialog mDateTimeSelectDialog;
    /**
     * Set only from the address manager result, not by the automatic pick in loadAddressesSucceed,
     * and used when the postage tip row reloads freight.
     */
    private PSAddressInfo mSelectAddress;
    /**
     * Null means freight has not loaded or the last load failed; while null, freight counts as 0
     * in the totals and the order cannot be placed.
     */
    private List<Freight> mFreights;
    private boolean isComeFromShoppingCart = false;

    /**
     * The argument keys written here must match the ones onCreate reads back.
     */
    public static OrderConfirmFragment newFragment(ConfirmOrder confirmOrder, boolean isComeFromShoppingCart){
        Bundle arg = new Bundle();
        arg.putSerializable("PSConfirmOrder", confirmOrder);
        arg.putBoolean("is_come_from_shopping_cart",isComeFromShoppingCart);
        OrderConfirmFragment fragment = new OrderConfirmFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfirmOrder = (ConfirmOrder) getArguments().getSerializable("PSConfirmOrder");
        isComeFromShoppingCart = getArguments().getBoolean("is_come_from_shopping_cart");
        // Without an order there is nothing to confirm, so the hosting activity is closed.
        if (mConfirmOrder == null){
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_confirm, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getView().findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigationToBack();
            }
        });
        // The adapter reports coupon changes back through onChange, which recalculates the totals.
        mConfirmTypeAdapter = new OrderConfirmTypeAdapter(getActivity());
        mConfirmTypeAdapter.setCouponChangeListener(this);
        listView.setAdapter(mConfirmTypeAdapter);

        // Date and time and addresses load first; showLoadCoupon then starts the coupon request
        // after the user's default coupon is handed to the adapter.
        mPresenter.getOrderDateAndTime();
        mPresenter.loadAddresses();
        // 获取用户默认优惠
        mConfirmTypeAdapter.setUserDefaultCoupon(mPresenter.userCoupon());
        showLoadCoupon();


        // The products are shown with an empty coupon list so totals appear before coupons arrive;
        // loadCouponsSucceed later replaces this data.
        mConfirmTypeAdapter.setData(mConfirmOrder.getPdtTypeList(), Collections.<PSCouponInfo>emptyList());
        updateTotalNumberPrice();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An address picked in the address manager updates the order and screen, becomes
        // mSelectAddress and triggers a new freight load for it.
        if (resultCode == Activity.RESULT_OK && requestCode==REQUEST_CODE_FOR_ADD_ADDRESS){
            PSAddressInfo addressInfo = (PSAddressInfo) data.getSerializableExtra("addressInfo");
            updateAddress(addressInfo);
            mSelectAddress = addressInfo;
            // 刷新运费
            mPresenter.loadFreight(mSelectAddress);
        } else if (requestCode == REQUEST_CODE_FOR_PAY){
            Intent intent = new Intent();
            intent.putExtra("isSwitchToOrder", true);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Single handler for the four clickable views, chosen by view id.
     */
    @OnClick({R.id.address_info_view, R.id.btn_order_take, R.id.order_invite_view, R.id.rl_postage_tip})
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.address_info_view) {
            navigationToAddress();
        } else if (i == R.id.btn_order_take) {
            // 结算
            navigationToOrderComplete();
        } else if (i == R.id.order_invite_view) {
            // 选择日期时间
            takeOrderDateAndTime();
        } else if (i == R.id.rl_postage_tip) {
            // 查看运费表
            if (mFreights == null) {
                // 重新加载
                mPresenter.loadFreight(mSelectAddress);
            } else {
                navigationToFeightDes();
            }
        }
    }

    private void navigationToFeightDes(){
        Intent intent = new Intent();
        intent.setClass(getActivity(), FreightDescActivity.class);
        // The cast requires the list's runtime class to be Serializable; if it is not, this line
        // throws ClassCastException.
        intent.putExtra("freight_list",(Serializable) mFreights);
        startActivity(intent);
    }

    @Override
    public void showProgress(String text) {
        // The text argument is not used; the screen is simply locked until hideProgress releases
        // it.
        lockScreen(null);
    }

    @Override
    public void hideProgress(String text) {
        releaseScreen();
    }

    @Override
    public void navigationToBack() {
        getActivity().finish();
    }

    @Override
    public void navigationToLogin() {
        // Clears the stored login with null and stops push delivery before opening the login
        // screen.
        hideProgress(null);
        JPushInterface.stopPush(getContext().getApplicationContext());
        EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
        Intent intent = new Intent(getContext(), PSLoginActivity.class);
        startActivityForResult(intent, REQUEST_CODE_FOR_LOGIN);
    }

    @Override
    public void showOrderDateAndTime(PSOrderDate date, PSOrderTime time) {
        // The label joins the date and time descriptions with a space, while the order keeps the
        // date formatted down to the hour and the time's description.
        String option = date.getDescription() + " " + time.getDescription();
        tvOrderDate.setText(option);
        mConfirmOrder.setOrderDate(DateTimeUtils.formatDate(date.getTimeMillseconds(), "yyyy-MM-dd HH"));
        mConfirmOrder.setOrderTime(time.getDescription());
    }

    @Override
    public void loadAddressesSucceed(AddressFreight addressFreight) {
        // The list is rebuilt from each response, so an address removed on the server disappears
        // here too.
        if (mPsAddressInfos == null) {
            mPsAddressInfos = new ArrayList<PSAddressInfo>();
            mPsAddressInfos.addAll(addressFreight.getAddressList());
        } else {
            mPsAddressInfos.clear();
            mPsAddressInfos.addAll(addressFreight.getAddressList());
        }
        boolean findDefaultAddress = false;
        PSAddressInfo addressInfo = null;
        // Takes the first address whose flag equals "0" ignoring case; a null flag never matches
        // because equalsIgnoreCase returns false for null.
        for (Iterator<PSAddressInfo> iterator = mPsAddressInfos.iterator(); iterator.hasNext(); ) {
            addressInfo = iterator.next();
            if ("0".equalsIgnoreCase(addressInfo.getFlag())) {
                findDefaultAddress = true;
                tvAddressEmptyRem.setVisibility(View.GONE);
                break;
            }
        }
        // With no flagged address the first one is used; for example flags ["1", "2"] pick the
        // first entry rather than the last one the loop left in addressInfo. An empty list leaves
        // addressInfo null, so updateAddress does nothing but freight still loads with null.
        if (!findDefaultAddress) {
            if (!mPsAddressInfos.isEmpty()) {
                addressInfo = mPsAddressInfos.get(0);
            }
        }
        updateAddress(addressInfo);
        // 刷新运费
        mPresenter.loadFreight(addressInfo);
    }

    @Override
    public void loadAddressFailure(NetworkError networkError) {
        // After a failed address load the coupons are requested again, so the coupon area still
        // resolves.
        hideProgress(networkError.getMessage());
        Util.showShortToast(getContext(), R.string.failed_to_load_info);

        mPresenter.loadCoupons();
    }

    /**
     * Shows a spinner in place of the title and removes the retry click while loading; each call
     * starts another coupon request.
     */
    private void showLoadCoupon() {
        tvTitleName.setVisibility(View.GONE);
        rlCoupon.setVisibility(View.VISIBLE);
        pbCoupon.setVisibility(View.VISIBLE);
        tvCouponText1.setText("优惠劵获取中...");
        tvCouponText1.setVisibility(View.VISIBLE);
        rlCoupon.setOnClickListener(null);

        mPresenter.loadCoupons();
    }

    /**
     * Gives the title bar back to the page title once coupons are in.
     */
    private void hideLoadCoupon() {
        tvTitleName.setVisibility(View.VISIBLE);
        rlCoupon.setVisibility(View.GONE);
    }

    /**
     * Leaves the coupon bar visible with an error text and makes a tap on it run showLoadCoupon
     * again.
     */
    private void errorCoupon() {
        tvTitleName.setVisibility(View.GONE);
        rlCoupon.setVisibility(View.VISIBLE);
        pbCoupon.setVisibility(View.GONE);
        tvCouponText1.setText("优惠劵获取失败，点击这里重试");
        rlCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadCoupon();
            }
        });
    }

    @Override
    public void loadCouponsSucceed(List<PSCouponInfo> psCouponInfos) {
        hideProgress(null);
        hideLoadCoupon();
        mConfirmTypeAdapter.setData(mConfirmOrder.getPdtTypeList(), psCouponInfos);
        updateTotalNumberPrice();
    }

    @Override
    public void loadCouponsFailure(NetworkError networkError) {
        showToast(networkError.getMessage());
        hideProgress(null);
        errorCoupon();
        mConfirmTypeAdapter.setData(mConfirmOrder.getPdtTypeList(), Collections.<PSCouponInfo>emptyList());
        updateTotalNumberPrice();
    }

    /**
     * mFreights is stored even when the list is null or empty; only a non-empty list updates the
     * freight text and shows the freight icon.
     */
    @Override
    public void loadFreightSucceed(List<Freight> freights) {
        tvPosterNoTip.setVisibility(View.GONE);
        hideProgress("加载完成");
        mFreights = freights;
        if (freights != null && !freights.isEmpty()) {
            String freightExplain = OrderUtils.getFreightExplain(freights);
            tvFreightDes.setText(freightExplain);
            ivFreight.setVisibility(View.VISIBLE);
            tvPosterNoTip.setVisibility(View.GONE);
        }
        updateTotalNumberPrice();
    }

    /**
     * Nulling mFreights blocks the order button, and the error message is shown in place of the
     * freight description.
     */
    @Override
    public void loadFreightFailure(NetworkError networkError) {
        mFreights = null;
        tvFreightDes.setText(networkError.getMessage());
        ivFreight.setVisibility(View.GONE);
        tvPosterNoTip.setVisibility(View.VISIBLE);
        hideProgress(networkError.getMessage());
        showToast(networkError.getMessage());
    }

    /**
     * When isBindPhone returns true the bind phone screen opens and no order is sent; otherwise
     * the address and freight checks run.
     */
    @Override
    public void navigationToOrderComplete() {
        // 检测用户是否绑定手机号码否则跳绑定手机号
        if(EchoUserInfoManager.getInstance().isBindPhone(getActivity())){
            Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
            startActivity(intent);
        } else {
            // 1：检测有没有选择地址
            if (TextUtils.isEmpty(mConfirmOrder.getAddress()) && TextUtils.isEmpty(mConfirmOrder.getAddressLat())) {
                Util.showShortToast(getContext(), R.string.please_select_address);
                return ;
            }
            if (mFreights == null) {
                Util.showShortToast(getContext(), R.string.toast_no_freight);
                return ;
            }
            // Sets pay type "0" and broadcasts FINISH_ACTIVITY before the presenter sends the
            // order.
            mConfirmOrder.setPayType("0");
            Intent intent = new Intent();
            intent.setAction("FINISH_ACTIVITY");
            getActivity().sendBroadcast(intent);
            mPresenter.takeOrder(mConfirmOrder);
        }
    }

    /**
     * Only orders from the shopping cart post the completion event, and it is posted through
     * runOnUiThread so it is delivered on the main thread from any calling thread.
     */
    @Override
    public void removeProdFromMall() {
        if ((isComeFromShoppingCart)){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BusProvider.getInstance().post(new SCOrderCompleteEvent("complete"));
                }
            });
        }
    }

    @Override
    public void takeOrderSucceed(PSConfirmOrderRsp rsp, ConfirmOrder confirmOrder) {
        // The order id and total come from the response; checkFloatValue turns the total into the
        // float passed on as pay_money.
        String orderId = rsp.getOrderId();
        float pay_money = EUtils.checkFloatValue(rsp.getTotal());

        removeProdFromMall();
        hideProgress(null);
        //下单完成，跳转到付款界面
        Intent orderPay = new Intent(getActivity(), PSOrderPayActivity.class);
        orderPay.putExtra("key_order_id",orderId);
        // Paying from the remaining balance is offered only when the order uses no coupon.
        orderPay.putExtra("key_is_support_remain_pay", !OrderUtils.isUseCoupon(confirmOrder));
        orderPay.putExtra("key_is_recharge_pay", false);
        orderPay.putExtra("KEY_IS_MAKE_ORDER", true);
        orderPay.putExtra("KEY_FOR_PAY_TYPE", "0");
        orderPay.putExtra("pay_money",pay_money);
        orderPay.putExtra("isPayMulti",  true);
        startActivityForResult(orderPay,REQUEST_CODE_FOR_PAY);
    }

    @Override
    public void takeOrderFailure(NetworkError networkError) {
        hideProgress(null);
        // Error code -3 opens the login screen, and the toast below is still shown afterwards.
        if (networkError.getErrorCode() == -3) {
            navigationToLogin();
        }
        // A null message, or one starting with "un", is replaced by the generic order failed text.
        if (networkError.getMessage() == null || networkError.getMessage().startsWith("un")) {
            showToast("下单失败");
        } else {
            showToast(networkError.getMessage());
        }
    }

    @Override
    public void navigationToAddress() {
        Intent intent = new Intent(getActivity(), AddressMangerActivity.class);
        intent.putExtra("isSelectAddress", true);
        startActivityForResult(intent, REQUEST_CODE_FOR_ADD_ADDRESS);
    }

    @Override
    public void takeOrderDateAndTime() {
        // The dialog is created once and reused; its listener is set again before each show, and
        // it is not shown while already open or while the activity is finishing.
        if (mDateTimeSelectDialog == null) {
            mDateTimeSelectDialog = new DataWheelSelectDialog(getActivity());
        }
        if (!mDateTimeSelectDialog.isShowing() && !getActivity().isFinishing()) {
            mDateTimeSelectDialog.setOnDateSelectListener(new DataWheelSelectDialog.OnDateSelectListener() {

                @Override
                public void onItemSelect(PSOrderDate date, PSOrderTime time) {
                    String option = date.getDescription() + " " + time.getDescription();
                    tvOrderDate.setText(option);
                    mConfirmOrder.setOrderDate(DateTimeUtils.formatDate(date.getTimeMillseconds(), "yyyy-MM-dd HH"));
                    mConfirmOrder.setOrderTime(time.getDescription());
                }

            });
            mDateTimeSelectDialog.show();
        }
    }

    @Override
    public void setPresenter(OrderConfirmContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onChange() {
        updateTotalNumberPrice();
    }

    /**
     * Copies every field of the address into the order and shows name, phone and description; a
     * null address changes nothing, so the empty address hint stays visible.
     */
    private void updateAddress(PSAddressInfo addressInfo) {
        if (addressInfo == null){
            return;
        }
        tvAddressEmptyRem.setVisibility(View.GONE);
        mConfirmOrder.setUserName(addressInfo.getUserName());
        tvAddressUsername.setText(addressInfo.getUserName());
        mConfirmOrder.setPhoneNumber(addressInfo.getPhoneNumber());
        tvAddressPhone.setText(addressInfo.getPhoneNumber());
        mConfirmOrder.setProvince(addressInfo.getProvince());
        mConfirmOrder.setArea(addressInfo.getArea());
        mConfirmOrder.setStreet(addressInfo.getStreet());
        mConfirmOrder.setAddress(addressInfo.getAddress());
        mConfirmOrder.setAddressLat(addressInfo.getAddressLat());
        mConfirmOrder.setAddressLng(addressInfo.getAddressLng());
        mConfirmOrder.setGender(addressInfo.getGender());
        mConfirmOrder.setCity(addressInfo.getCity());

        String addressDescription = AddressUtils.getAddressDescription(addressInfo);
        tvAddressInfo.setText(addressDescription);
    }

    /**
     * The goods price minus the coupon price is floored at 0 and freight is added on top; for
     * example goods 50 and coupon 60 give 0 plus freight, while goods 100 and coupon 20 give 80
     * plus freight.
     */
    private void updateTotalNumberPrice() {
        float goodsPrice = mConfirmTypeAdapter.getTotalPrice(); // 商品总价
        float couponPrice = mConfirmTypeAdapter.getTotalCouponPrice(); // 优惠券优惠价
        int productNumber = mConfirmTypeAdapter.getTotalProductNumber(); // 商品总数
        // 扣除优惠券之后的实际价格，如果是小于0，则取0；
        float actualPrice = Arith.sub(goodsPrice, couponPrice).floatValue();
        actualPrice = actualPrice < 0 ? 0 : actualPrice;
        // 实际总价 = 实际价格 + 运费
        float freight = calculateFreight(actualPrice);
        float amount = Arith.add(actualPrice, freight).floatValue();
        tvTotalAmount.setText(getString(R.string.total_amount_text_format, FormatUtils.getMoneyFormat(amount)));
        tvTotalNum.setText(getString(R.string.confirm_order_total_amount_text_prefix, String.valueOf(productNumber)));
        tvFreight.setText(getString(R.string.freight, FormatUtils.getMoneyFormat(freight)));
    }

    /**
     * Freight is worked out from the total after the coupon, so changing a coupon can change the
     * freight; with no freight list loaded it counts as 0.
     */
    private float calculateFreight(float totalExceptFreight) {
        if (mFreights == null) {
            return 0.0f;
        }
        Freight freight = OrderUtils.calculateFreight(totalExceptFreight, mFreights);
        return EUtils.checkFloatValue(freight.getFreight());
    }

    @Override
    public String getPageUmengFlag() {
        return "A009";
    }
}

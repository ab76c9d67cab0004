/*
 * Drives the account center tab of the main screen: it shows the logged-in user's masked phone,
 * cached balance, coupon and order counts and an unread-message flag, and routes each menu tap
 * either to the login screen or to the matching sub-screen. onResume compares the login state held
 * by EchoUserInfoManager with the state last drawn (isLoginedForUser); when they differ,
 * setLoginForUser redraws from cached per-user settings and, if logged in, readyToLoadAccountInfo
 * fetches fresh totals, stores them in those settings and redraws again. onActivityResult
 * refreshes the unread flag after each sub-screen returns and reloads data depending on the
 * request code. A broadcast receiver registered in onViewCreated and unregistered in onDestroy
 * lets other code raise the unread flag.
 */
package com.zaltetro.ycx.center;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.jaltatia.mobile.leviathan.entity.AccountMoneyInfo;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.PSUserInfo;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectListener;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.Restore;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.RestoreInstanceState;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.AwsCommonRemDialog;
import com.jaltatia.mobile.leviathan.widget.HorizontalSettingView;
import com.zaltetro.ycx.PSMainActivity;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.common.PSLoadMessageUtils;
import com.zaltetro.ycx.db.GSSqliteOperator;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.ui.CustomerServiceActivity;
import com.zaltetro.ycx.ui.RechargeActivity;
import com.zaltetro.ycx.ui.addressmanger.AddressMangerActivity;
import com.zaltetro.ycx.ui.bindphone.BindPhoneActivity;
import com.zaltetro.ycx.ui.coupons.CouponsActivity;
import com.zaltetro.ycx.ui.orderview.OrderViewActivity;
import com.zaltetro.ycx.view.SystemBarTintManager;

import net.tsz.afinal.http.AjaxCallBack;

@InjectLayout(id = R.layout.fragment_tab_center_content_view)
@RestoreInstanceState
public class PSCenterFragment extends BaseFragment {

    /**
     * Request codes given to startActivityForResult; onActivityResult branches on them, and each
     * screen needs its own code for its result to be handled correctly.
     */
    private static final int REQUEST_CODE_FOR_LOGIN = 10001;
    private static final int REQUEST_CODE_FOR_ORDER = 10002;
    private static final int REQUEST_CODE_FOR_ADDRESS = 10003;
    private static final int REQUEST_CODE_FOR_INVITECODE = 10004;
    private static final int REQUEST_CODE_FOR_PROTECT = 10005;
    public static final int REQUEST_CODE_COUPON = 10006;
    private static final int REQUEST_CODE_FOR_MESSAGE = 10007;
    private static final int REQUEST_CODE_FOR_MORE = 10008;
    /**
     * A result code rather than a request code: onActivityResult treats it, when it comes back
     * from the more-settings screen, as a logout.
     */
    private static final int RESULT_CODE_FOR_LOGOUT = 10012;
    private static final int REQUEST_CODE_FOR_BOUND_PHONE = 10009;//绑定电话

    /**
     * Login state the view was last drawn for; setLoginForUser compares against it, and a match
     * means no redraw and no network load.
     */
    @Restore
    private boolean isLoginedForUser = false;

    @InjectView(id = R.id.iv_center_avatar)
    ImageView ivAvatar;
    @InjectView(id = R.id.tv_center_username)
    TextView tvUserName;

    @InjectView(id = R.id.tv_account_remain)
    TextView tvAccountRemain;
    @InjectView(id = R.id.tv_account_coupon)
    TextView tvAccountCoupon;

    @InjectView(id = R.id.order_setting_view)
    HorizontalSettingView orderSettingView;
    @InjectView(id = R.id.message_setting_view)
    HorizontalSettingView messageSettingView;

    /**
     * Opened lazily by refreshMessage and onActivityResult, and set back to null by
     * setLoginForUser whenever the login state changes, so the next use opens a new one for the
     * new state.
     */
    private GSSqliteOperator operator;

    /**
     * Built on first use and reused afterwards, so its text keeps the phone number passed the
     * first time.
     */
    private AwsCommonRemDialog callRemDialog;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here, after injection, because it writes to messageSettingView.
        refreshMessage();
        // Only the logged-in case changes the size; otherwise the layout's size stays.
        if (EchoUserInfoManager.getInstance().isLoginForUser(getContext())) {
            tvUserName.setTextSize(20);
        }
        // Senders must broadcast exactly this action; the receiver is registered on the host
        // activity and must be unregistered there, as onDestroy does.
        IntentFilter intentFilter = new IntentFilter("CENTER_FRAGMENT_UNREAD_MESSAGE");
        getActivity().registerReceiver(receiver,intentFilter);
    }

    /**
     * Only ever raises the unread flag, on both the message item and the main activity's tab;
     * lowering it is left to refreshMessage.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("CENTER_FRAGMENT_UNREAD_MESSAGE")){
                messageSettingView.setNewFlag(true);
                ((PSMainActivity)getActivity()).refreshCenterNewMsg(true);
            }
        }
    };

    /**
     * 侵入通知栏，改变view布局
     */
    private void setTranslucentStatus(boolean isTransluce) {
        // Reads the window's attributes, sets or clears FLAG_TRANSLUCENT_STATUS, and applies the
        // change through setAttributes.
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (isTransluce) {
            winParams.flags |= bits;
        } else {
            // AND with the inverted mask clears only the translucent bit and leaves every other
            // window flag as it was.
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);
    }

    /**
     * 设置沉浸式
     */
    private void setTranslucentStatus() {
        // API 19 is the first level with the translucent bar flags; on older devices the method
        // does nothing.
        if (Build.VERSION.SDK_INT >= 19) {
            getContext().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getContext().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemBarTintManager tintManager = new SystemBarTintManager(getContext());
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(0);
            // Makes the decor view fit the system windows so content is padded clear of the now
            // translucent bars.
            getContext().getWindow().getDecorView().setFitsSystemWindows(true);
        }
    }

    /**
     * Starts a message load through PSLoadMessageUtils, then reads the local unread state and sets
     * the message item and the main activity's badge to the same value, true or false, so the two
     * never disagree.
     */
    private void refreshMessage(){
        PSLoadMessageUtils.readyToLoadMessage(getContext());

        // getActivity can be null once the fragment is detached; the badge update is skipped then,
        // but the item flag is still set.
        PSMainActivity mainActivity = (PSMainActivity)getActivity();
        if (null == operator){
            operator = new GSSqliteOperator(getContext());
        }
        if (operator.hasUnReadMessage()) {
            messageSettingView.setNewFlag(true);
            if (null != mainActivity){
                mainActivity.refreshCenterNewMsg(true);
            }
        }else {
            messageSettingView.setNewFlag(false);
            if (null != mainActivity){
                mainActivity.refreshCenterNewMsg(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    public boolean setLoginForUser(boolean flag){
        // True only when the requested state differs from the drawn one; for example, a drawn
        // false and a flag of true resets operator, redraws as logged in, stores true and returns
        // true, while a second call with true does nothing and returns false.
        boolean isNeedRefresh = isLoginedForUser != flag;
        if (isNeedRefresh){
            // The message database is named after the login id, so it is opened anew for the new
            // login state.
            operator = null;
            try {
                refreshCurrentUI(flag);
            }catch (Exception ex){
                Log.e(getTAG(),"setLoginForUser", ex);
            }finally {
            // Stored in finally, so even a redraw that throws records the new state and onResume
            // does not retry it.
            isLoginedForUser = flag;
            }
        }

        return isNeedRefresh;
    }

    /**
     * Draws only from locally cached per-user settings, never from the network; the logged-out
     * branch writes fixed placeholders instead.
     */
    public void refreshCurrentUI(boolean isLogin){
        if (isLogin){
            String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
            PSUserInfo userInfo = EchoUserInfoManager.getInstance().getUserInfo(getContext(), userId);
            // A missing user record passes null to the masking helper; an empty result makes the
            // branch below show the binding prompt instead of a number.
            String strPhone = Util.hideMiddlePhone(userInfo == null ? null : userInfo.getPhoneNumber());
            if (!TextUtils.isEmpty(strPhone)) {
                tvUserName.setText(strPhone);
            } else {
                tvUserName.setText(R.string.text_tip_binding);
            }

            // Defaults apply when a key was never stored; these keys are the same ones that
            // readyToLoadAccountInfo writes after a successful fetch.
            String moneyStr = EchoUserInfoManager.getInstance().getUserSettingInfo(getContext(), userId, "key_echo_account_remain" , "0.00");
            String couponCount = EchoUserInfoManager.getInstance().getUserSettingInfo(getContext(), userId, "key_echo_account_coupons" , "0");
            String orderCountStr = EchoUserInfoManager.getInstance().getUserSettingInfo(getContext(), userId, "key_echo_order_count" , "0");
            tvAccountRemain.setText("¥" + Util.checkNullStr(moneyStr));
            ivAvatar.setBackgroundResource(R.mipmap.head_portrait_pic);

            tvAccountCoupon.setText(Util.checkNullStr(couponCount));

            int orderCount = 0;

            // A stored count such as "3" is shown as "3"; "0", a negative value or text that is
            // not a number (logged) leaves orderCount at or below zero and clears the item's
            // content.
            try {
                orderCount = Integer.parseInt(orderCountStr);
            } catch (Exception e) {
                Log.e(getTAG(), "transfrom order count error.", e);
            }

            if (orderCount > 0) {
                String preContent = orderSettingView.getContent();
                orderSettingView.setContent(String.valueOf(orderCount));
            } else {
                orderSettingView.setContent("");
            }

            // The host activity also shows a mall number; it is refreshed on login and reset to 0
            // on logout.
            PSMainActivity entryActivity = (PSMainActivity) getContext();
            entryActivity.refreshMallNumber();

        }else {
            tvAccountRemain.setText("¥0.00");
            tvAccountCoupon.setText("0");
            tvUserName.setText(R.string.center_username_empty_rem);
            // Logged out: zero balance and coupons, the empty-name prompt, the second avatar
            // image, and the order item cleared of both content and new flag.
            ivAvatar.setBackgroundResource(R.mipmap.head_portrait_pic_d);

            orderSettingView.setContent("");
            orderSettingView.setNewFlag(false);

            PSMainActivity entryActivity = (PSMainActivity) getContext();
            entryActivity.refreshMallNumber(0);

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The stored login can change while another screen is on top, such as the login screen;
        // only a change to logged in triggers a fetch here, and later fetches come from
        // onActivityResult.
        boolean isLogin = EchoUserInfoManager.getInstance().isLoginForUser(getContext());
        boolean isRefresh = setLoginForUser(isLogin);
        if (isRefresh){
            if (isLogin){
                readyToLoadAccountInfo();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void readyToLoadAccountInfo(){
        // Logged out: the request is skipped, so callers can call this without checking the login
        // state first.
        if(!EchoUserInfoManager.getInstance().isLoginForUser(getContext())){
            Log.i(getTAG(), "readyToLoadAccountInfo ignored.");
            return;
        }

        // The callback parses the reply into one of three results, which onSuccessAfterJsonParse
        // then dispatches on: null, a BaseResponse for a non-success reply, or an AccountMoneyInfo
        // for the payload.
        PSNetworkUtil.getInstance().apiGetMoneyAndCouponInfo(getContext(), EchoUserInfoManager.getInstance().getLoginUserId(getContext()),
                new AjaxCallBack<String>() {
                    @Override
                    public Object onReceiveJsonMsg(String json) {
                        Log.d(getTAG(), "readyToLoadAccountInfo->onReceiveJsonMsg->" + json);
                        Gson gson = new Gson();
                        BaseResponse baseResponse = null;
                        AccountMoneyInfo accountMoneyInfo = null;

                        try {
                            baseResponse = gson.fromJson(json, BaseResponse.class);
                        }catch (Exception ex){
                            Log.e(getTAG(), "onReceiveJsonMsg", ex);
                        }

                        // Unparsable JSON yields null and a non-success reply is returned as the
                        // BaseResponse itself; both skip the payload parse.
                        if (null == baseResponse || !baseResponse.isSucRsp()){
                            return baseResponse;
                        }

                        try {
                            // The payload is a second JSON step inside rtnValues; if it fails to
                            // parse, null is returned and treated as a failure.
                            accountMoneyInfo = gson.fromJson(baseResponse.getRtnValues(), AccountMoneyInfo.class);
                        }catch (Exception ex){
                            Log.e(getTAG(), "readyToLoadAccountInfo->onReceiveJsonMsg->Get AccountMoneyInfo.", ex);
                        }
                        return accountMoneyInfo;
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        Log.e(getTAG(), "readyToLoadAccountInfo", t);

                        // Called in both onFailure and onSuccessAfterJsonParse, so the screen is
                        // released whichever way the request ends.
                        releaseScreen();

                        Util.showShortToast(getContext(), R.string.failed_to_load_info);

                        // The base class is informed only after the local log, release and toast.
                        super.onFailure(t, errorNo, strMsg);
                    }

                    @Override
                    public void onSuccessAfterJsonParse(Object t) {
                        releaseScreen();

                        if (null == t){
                            // A null result becomes a failure with code -1, which shows the
                            // generic load-failed toast.
                            onFailure(null, -1, "json parse is null.");
                        }else if (t instanceof BaseResponse){
                            BaseResponse baseResponse = (BaseResponse)t;
                            // The server demands a new login: push is stopped, the stored login
                            // cleared, the view reset to logged out and the login screen opened,
                            // all on the UI thread and only while the host is not finishing.
                            if (baseResponse.isNeedRelogin()){
                                getContext().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getContext() != null && !getContext().isFinishing()) {
                                            JPushInterface.stopPush(getContext().getApplicationContext());
                                            EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
                                            // Reset before opening login so that, when login
                                            // succeeds, onResume sees a change from false to true
                                            // and fetches the account data again.
                                            setLoginForUser(false);
                                            startToLoginApp();
                                        }
                                    }
                                });
                            }else {

                                String msg = baseResponse.getMsg();

                                // The server's message is shown when present, otherwise the
                                // generic load-failed text.
                                if (TextUtils.isEmpty(msg)){
                                    msg = getString(R.string.failed_to_load_info);
                                }

                                Util.showShortToast(getContext(), msg);
                            }
                        }else if(t instanceof AccountMoneyInfo){
                            AccountMoneyInfo accountMoneyInfo = (AccountMoneyInfo)t;
                            String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());

                            // Results are stored per user id and the view is redrawn from those
                            // settings rather than from the response, so cached data and screen
                            // stay the same.
                            EchoUserInfoManager.getInstance().setUserSettingInfo(getContext(), userId, "key_echo_account_remain", accountMoneyInfo.getAccountTotal());
                            EchoUserInfoManager.getInstance().setUserSettingInfo(getContext(), userId, "key_echo_account_coupons", accountMoneyInfo.getCouponsCount());
                            EchoUserInfoManager.getInstance().setUserSettingInfo(getContext(), userId, "key_echo_order_count", accountMoneyInfo.getOrderCount());

                            getContext().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The redraw is skipped when the host activity is already
                                    // finishing.
                                    if (!getContext().isFinishing()) {
                                        refreshCurrentUI(true);
                                    }
                                }
                            });
                        }

                        super.onSuccessAfterJsonParse(t);
                    }
                });
    }

    @InjectListener(ids = {R.id.iv_center_avatar}, isClick = true)
    private void onAvatarClick(View view){
        // Every click handler below follows this pattern: ignore a disabled view, disable it, act,
        // and re-enable it in finally so an exception cannot leave the view dead.
        if (!view.isEnabled()) {
            return;
        }

        view.setEnabled(false);

        try {
            if (!EchoUserInfoManager.getInstance().isLoginForUser(getContext())){
                startToLoginApp();
            }else if(EchoUserInfoManager.getInstance().isBindPhone(getContext())){
                Intent boundIntent = new Intent(getContext(), BindPhoneActivity.class);
                startActivityForResult(boundIntent, REQUEST_CODE_FOR_BOUND_PHONE);
            }
        }catch (Exception ex){
            Log.e(getTAG(), "onAvatarClick", ex);
        }finally {
            view.setEnabled(true);
        }

    }

    @InjectListener(ids = {R.id.tv_account_remain, R.id.tv_account_recharge}, isClick = true)
    private void onRechargeClick(View view){
        if (!view.isEnabled()) {
            return;
        }

        view.setEnabled(false);

        try {
            if (!EchoUserInfoManager.getInstance().isLoginForUser(getContext())){
                startToLoginApp();
            }else {
                Intent rechargeIntent = new Intent(getContext(), RechargeActivity.class);
                // Started from the host activity rather than the fragment, so the result goes to
                // the activity's onActivityResult, not to this fragment's.
                getContext().startActivityForResult(rechargeIntent, REQUEST_CODE_FOR_ADDRESS);
            }
        }catch (Exception ex){
            Log.e(getTAG(), "onRechargeClick", ex);
        }finally {
            view.setEnabled(true);
        }
    }

    @InjectListener(ids = R.id.tv_account_coupon, isClick = true)
    private void onCouponClick(View view){
        if (!view.isEnabled()) {
            return;
        }

        view.setEnabled(false);

        try {
            if (!EchoUserInfoManager.getInstance().isLoginForUser(getContext())){
                startToLoginApp();
            }else {
                Intent couponIntent = new Intent(getContext(), CouponsActivity.class);
                startActivityForResult(couponIntent, REQUEST_CODE_COUPON);
            }
        }catch (Exception ex){
            Log.e(getTAG(), "onCouponClick", ex);
        }finally {
            view.setEnabled(true);
        }
    }

    @InjectListener(ids = R.id.order_setting_view, isClick = true)
    public void onOrderClick(View view) {
        if (!view.isEnabled()) {
            return;
        }

        view.setEnabled(false);

        try {
            // Delegates to the public method so other code can open the order screen with the same
            // login check.
            readyToCheckAndSkipToOrderManagePage();
        }catch (Exception ex){
            Log.e(getTAG(), "onOrderClick", ex);
        }finally {
            view.setEnabled(true);
        }
    }

    @InjectListener(ids = R.id.message_setting_view, isClick = true)
    public void onMessageClick(View view) {
        if (!view.isEnabled()) {
            return;
        }

        view.setEnabled(false);

        try {
            if (!EchoUserInfoManager.getInstance().isLoginForUser(getContext())) {
                startToLoginApp();
            } else {
                Intent messageListIntent = new Intent(getContext(), PSMessageListActivity.class);
                startActivityForResult(messageListIntent, REQUEST_CODE_FOR_MESSAGE);
            }

        }catch (Exception ex){
            Log.e(getTAG(), "onMessageClick", ex);
        }finally {
            view.setEnabled(true);
        }
    }

    /**
     * Public entry to the order screen: logged out goes to login, logged in opens the orders with
     * the code that onActivityResult reloads account data for.
     */
    public void readyToCheckAndSkipToOrderManagePage() {
        //检查登录状态
        if (!EchoUserInfoManager.getInstance().isLoginForUser(getContext())){
            startToLoginApp();
        }else {
            Intent orderIntent = new Intent(getContext(), OrderViewActivity.class);
            startActivityForResult(orderIntent, REQUEST_CODE_FOR_ORDER);
        }

    }

    @InjectListener(ids = R.id.address_setting_view, isClick = true)
    private void onAddressSettingClick(View view) {
        if (!view.isEnabled()) {
            return;
        }

        view.setEnabled(false);

        try {
            if (!EchoUserInfoManager.getInstance().isLoginForUser(getContext())) {
                startToLoginApp();
            } else {
                // No screen is started while the fragment has no context.
                if (null != getContext()) {
                    Intent i = new Intent(getContext(), AddressMangerActivity.class);
                    startActivityForResult(i, REQUEST_CODE_FOR_ADDRESS);
                }
            }
        } catch (Exception ex) {
            Log.e(getTAG(), "onAddressSettingClick", ex);
        } finally {
            view.setEnabled(true);
        }
    }

    @InjectListener(ids = R.id.recommend_setting_view, isClick = true)
    private void onRecommendSettingClick(View view) {
        if (!view.isEnabled()) {
            return;
        }

        view.setEnabled(false);

        try {
            if (!EchoUserInfoManager.getInstance().isLoginForUser(getContext())) {
                startToLoginApp();
            } else {
                Intent i = new Intent(getContext(), PSInviteCodeActivity.class);
                startActivityForResult(i, REQUEST_CODE_FOR_INVITECODE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.i("TAG", "onRecommendSettingClick exception", ex);
        } finally {
            view.setEnabled(true);
        }
    }

    @InjectListener(ids = R.id.protect_setting_view, isClick = true)
    private void onProtectSettingClick(View view) {
        if (!view.isEnabled()) {
            return;
        }

        view.setEnabled(false);

        try {
            if (!EchoUserInfoManager.getInstance().isLoginForUser(getContext())) {
                startToLoginApp();
            } else {
                Intent protectIntent = new Intent(getContext(), PSProtectActivity.class);
                startActivityForResult(protectIntent, REQUEST_CODE_FOR_PROTECT);
            }
        }  catch (Exception ex) {
            Log.e(getTAG(), "onProtectSettingClick", ex);
        } finally {
            view.setEnabled(true);
        }
    }

    @InjectListener(ids = R.id.more_setting_view, isClick = true)
    private void onMoreSettingViewClick(View view){
        if (!view.isEnabled()) {
            return;
        }

        view.setEnabled(false);
        try {
            // The only menu item opened without a login check; its logout result code is handled
            // in onActivityResult.
            Intent intentSetting = new Intent(getContext(), GSCenterMoreActivity.class);
            startActivityForResult(intentSetting, REQUEST_CODE_FOR_MORE);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.i("TAG", "onMoreSettingViewClick Exceptioin", ex);
        } finally {
            view.setEnabled(true);
        }
    }

    private void readyToShowCallCustomServiceDialog(final String phone){
        // An empty number is logged and no dialog appears.
        if (TextUtils.isEmpty(phone)){
            Log.e(getTAG(), "readyToShowCallCustomServiceDialog: phone is empty.");
            return;
        }


        if (null == callRemDialog){
            callRemDialog = new AwsCommonRemDialog(getContext());
            callRemDialog.setDialogTitle(getString(R.string.custom_service_dialog_title));
            callRemDialog.setDialogContent(getString(R.string.custom_service_dialog_content, phone));
            callRemDialog.setOnPosBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        // The number is used as is when it already has the "tel:" scheme,
                        // otherwise prefixed, so "12345" becomes "tel:12345"; ACTION_CALL needs
                        // the CALL_PHONE permission, and any exception such as a SecurityException
                        // is caught and logged.
                        if (phone.startsWith("tel:")) {
                            intent.setData(Uri.parse(phone));
                        } else {
                            intent.setData(Uri.parse("tel:" + phone));
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }catch (Exception e){
                        Log.e(getTAG(), "readyToShowCallCustomServiceDialog", e);
                    }
                }
            });
        }

        // Shown only while the host is not finishing and the dialog is not already visible, so
        // repeated taps do not stack dialogs.
        if (null != callRemDialog && !getContext().isFinishing() && !callRemDialog.isShowing()){
            callRemDialog.show();
        }
    }

    @InjectListener(ids = R.id.layout_custom_service_phone, isClick = true)
    private void onCenterPhoneCLick(View view) {
        if (!view.isEnabled()) {
            return;
        }

        view.setEnabled(false);

        try {
            // The number comes from a string resource and is formatted into the dialog text.
            String phone = getString(R.string.default_custom_service_config);
            readyToShowCallCustomServiceDialog(phone);
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            view.setEnabled(true);
        }
    }

    @InjectListener(ids = R.id.layout_custom_service_online, isClick = true)
    private void onCenterOnLineClick(View view) {
        if (!view.isEnabled()) {
            return;
        }

        view.setEnabled(false);

        try {
            Intent intent = new Intent();
            intent.setClass(getActivity(), CustomerServiceActivity.class);
            startActivity(intent);

        }catch (Exception ex){
            ex.printStackTrace();
            Log.i("TAG", "onCenterOnLineClick Exception", ex);
        }finally {
            view.setEnabled(true);
        }
    }

    /**
     * 新建登录Activity
     */
    private void startToLoginApp() {

        // Only a visible fragment opens login; when hidden, the taps and the relogin path do not
        // open any screen.
        if (isVisible()) {
            Intent intent = new Intent(getContext(), PSLoginActivity.class);
            startActivityForResult(intent, REQUEST_CODE_FOR_LOGIN);
        }

    }

    @Override
    public String getPageUmengFlag() {
        return "A008";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for every returning screen, before the branches below, so the unread flag is always
        // current.
        refreshMessage();

        // After a successful login only the unread flag is raised here; account data is loaded by
        // onResume, which follows this result and sees the login change.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FOR_LOGIN){
            if (null == operator){
                operator = new GSSqliteOperator(getContext());
            }
            if (operator.hasUnReadMessage()) {
                messageSettingView.setNewFlag(true);
                ((PSMainActivity)getActivity()).refreshCenterNewMsg(true);
            }

        }else if(requestCode == REQUEST_CODE_FOR_ORDER){
            refreshMessage();
            readyToLoadAccountInfo();
            refreshCurrentUI(EchoUserInfoManager.getInstance().isLoginForUser(getContext()));

            boolean isSwitchToHome = false;
            // Missing data counts as false; for example, null data with RESULT_OK skips both
            // switches and starts a second account load.
            isSwitchToHome = data != null ? data.getBooleanExtra("isSwitchToHome",false) : false;
            if (isSwitchToHome){
                PSMainActivity activity = (PSMainActivity) getContext();
                if (null != activity){
                    // Tab 0 is the tab selected when the order screen asks to return home.
                    activity.switchToSpecialTab(0);
                }
            }else{
                boolean isSwitchChildTab = data != null ? data.getBooleanExtra("isSwitchToHomeChild",false) : false;
                if(isSwitchChildTab){
                    String typeId = data != null ? data.getStringExtra("typeId") : null;
                    String typeName = data != null ? data.getStringExtra("typeName") : null;

                    PSMainActivity activity = (PSMainActivity) getContext();
                    if (null != activity){
                        // Opens a child page of the home tab with the type name and id returned by
                        // the order screen.
                        activity.switchHomeChildPage(typeName,typeId);
                    }
                }
                else {
                    if (resultCode == Activity.RESULT_OK) {
                        readyToLoadAccountInfo();
                    }
                }
            }

        }else if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FOR_PROTECT){
            refreshMessage();
            readyToLoadAccountInfo();
        }else if(requestCode == REQUEST_CODE_COUPON){
            refreshMessage();
            String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());

            if(!TextUtils.isEmpty(userId)){
                String couponCount = EchoUserInfoManager.getInstance().getUserSettingInfo(getContext(), userId, "key_echo_account_coupons" , "0");
                tvAccountCoupon.setText(Util.checkNullStr(couponCount));
            }

        }else if(requestCode == REQUEST_CODE_FOR_INVITECODE){
            readyToLoadAccountInfo();
            refreshMessage();
        }else if(requestCode == REQUEST_CODE_FOR_MESSAGE){
            refreshMessage();
        }else if(requestCode == REQUEST_CODE_FOR_MORE && resultCode == RESULT_CODE_FOR_LOGOUT){
            messageSettingView.setNewFlag(false);
            messageSettingView.setContent("");
        }else if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FOR_BOUND_PHONE){
            refreshMessage();
            readyToLoadAccountInfo();
        }

    }
}

/*
 * Shows the logged-in user's coupons in a list and lets the user redeem a coupon code through an
 * input dialog. On the first onStart the coupon list is fetched from the server. Each reply is
 * parsed in onReceiveJsonMsg into either a List of PSCouponInfo or a BaseResponse, and
 * onSuccessAfterJsonParse then acts on that type. A successful redemption starts the same list
 * reload, so both flows end in setCouponList, which refreshes CouponAdapter. Both network calls
 * lock the screen first and release it in their success and failure callbacks, and a relogin reply
 * clears the stored login and opens the login screen.
 */
package com.zaltetro.ycx.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltatia.mobile.leviathan.activity.BaseActivity;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.PSCouponInfo;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.Restore;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.RestoreInstanceState;
import com.jaltatia.mobile.leviathan.utils.DateTimeUtils;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.jaltatia.mobile.leviathan.widget.PSCommonInputDialog;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.network.PSNetworkUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

@InjectLayout(id = R.layout.activity_coupon_list_content_view)
@RestoreInstanceState
@Deprecated
public class PSCouponListActivity extends BaseActivity {

    /**
     * Used when a relogin reply opens the login screen; onActivityResult only forwards to super,
     * so no result for this code is handled here.
     */
    private static final int REQUEST_CODE_FOR_LOGIN = 10001;

    @InjectView(id = R.id.coupon_title_bar)
    EaseTitleBar couponTitleBar;

    @InjectView(id = R.id.lv_coupon)
    ListView lvCoupon;

    @InjectView(id = R.id.empty_view)
    View emptyView;

    /**
     * Null until the first successful load; after that setCouponList refills this same list object
     * in place, and the adapter reads it directly.
     */
    @Restore
    private List<PSCouponInfo> currCouponList;
    private CouponAdapter couponAdapter;

    private PSCommonInputDialog commonInputDialog;

    /**
     * Restored with the list, so a recreated activity does not fetch again in onStart; it is set
     * to false before the first request is sent.
     */
    @Restore
    private boolean isFirstLoad = true;

    /**
     * Starting an activity from a non-Activity context such as an application or service context
     * requires FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case; a null context is
     * ignored.
     */
    public static void actionStart(Context ctx){
        if(null != ctx){
            Intent intent = new Intent(ctx, PSCouponListActivity.class);
            if(!(ctx instanceof Activity)){
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            ctx.startActivity(intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run before onStart, because the first load ends in
        // couponAdapter.notifyDataSetChanged and couponAdapter would otherwise be null.
        initViews();
        init();
    }

    private void initViews(){
        couponTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        couponTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止重复点击
                if(!v.isEnabled()){
                    return;
                }
                // The button is disabled only while the dialog is being prepared and is re-enabled
                // in finally even if that throws, so the guard covers re-entry during this call,
                // not the time the dialog stays open.
                v.setEnabled(false);
                try {
                    readyToShowExchangeCouponDialog();
                }
                catch (Exception ex){
                    Log.e(getTAG(), "setRightLayoutClickListener Exception", ex);
                }
                finally {
                    v.setEnabled(true);
                }
            }
        });
    }

    private void init(){
        couponAdapter = new CouponAdapter();
        lvCoupon.setAdapter(couponAdapter);
    }

    /**
     * 显示兑换红包的弹框
     */
    private void readyToShowExchangeCouponDialog(){
        // The dialog and its listener are built once and reused; later clicks only reset its
        // content and show it again.
        if(null == commonInputDialog){
            commonInputDialog = new PSCommonInputDialog(getContext());
            commonInputDialog.setDialogTitle(getString(R.string.exchange_coupon_dialog_title));
            commonInputDialog.setOnDialogBtnClickListener(new PSCommonInputDialog.OnDialogBtnClickListener() {
                @Override
                public void onPosBtnClick(Dialog dialog, EditText editText, String content) {
                    // The code is read from the EditText rather than the content argument; an
                    // empty code keeps the dialog open and sends no request.
                    String couponCode = editText.getText().toString();
                    if(TextUtils.isEmpty(couponCode)){
                        return;
                    }
                    dialog.cancel();
                    readyToStartExchangeCouponCode(couponCode);
                }

                @Override
                public void onNegBtnClick(EditText editText) {
                    editText.setText("");
                }
            });
        }

        commonInputDialog.setDialogContent(null);
        // Showing a dialog on a finishing activity is avoided, and a dialog that is already
        // visible is not shown a second time.
        if(null != commonInputDialog && !isFinishing() && !commonInputDialog.isShowing()){
            commonInputDialog.show();
        }
    }

    private void readyToStartExchangeCouponCode(String couponCode){
        // The screen stays locked until onFailure or onSuccessAfterJsonParse calls releaseScreen.
        lockScreen(null);
        //开始向服务器端兑换红包
        String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
        // onReceiveJsonMsg turns the raw body into a BaseResponse, or null when Gson throws, and
        // that object is handed to onSuccessAfterJsonParse.
        PSNetworkUtil.getInstance().apiAddCoupons(getContext(), userId, couponCode, new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String jsonObj) {
                Log.d(getTAG(), "readyToStartExchangeCouponCode->onReceiveJsonMsg:result->" + jsonObj);
                Gson gson = new Gson();
                BaseResponse baseResponse = null;
                try {
                    baseResponse = gson.fromJson(jsonObj, BaseResponse.class);
                }
                catch (Exception ex){
                    Log.e(getTAG(), "readyToStartExchangeCouponCode->onReceiveJsonMsg:Exception.", ex);
                }

                return baseResponse;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.e(getTAG(), "readyToStartExchangeCouponCode->onFailure->ErrorMsg:" + strMsg, t);
                releaseScreen();
                Util.showShortToast(getContext(), R.string.failed_to_exchange_code);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccessAfterJsonParse(Object baseRspObjEntity) {
                releaseScreen();

                if(null == baseRspObjEntity){
                    // A null parse result goes through onFailure with errorNo -1, which shows the
                    // generic failure toast; releaseScreen has already run above and runs again
                    // there.
                    onFailure(null, -1, "parse result json error.");

                }
                else{
                    if(baseRspObjEntity instanceof BaseResponse){
                        BaseResponse baseResponse = (BaseResponse) baseRspObjEntity;
                        if(baseResponse.isSucRsp()){    //兑换红包成功
                            // After a successful redemption the list is reloaded, which also
                            // rewrites the stored coupon count.
                            Util.showShortToast(getContext(), R.string.succeed_to_exchange_coupon_code);
                            //重新刷新红包列表
                            readyToLoadCouponInfo();
                        }
                        else if(baseResponse.isNeedRelogin()){
                            // For a relogin reply, push delivery is stopped, the saved login is
                            // set to null and the login screen is opened for a result.
                            JPushInterface.stopPush(getContext().getApplicationContext());
                            EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
                            Intent relogin = new Intent(getContext(), PSLoginActivity.class);
                            startActivityForResult(relogin, REQUEST_CODE_FOR_LOGIN);
                        }
                        else{
                            // The server message is shown when present; otherwise the local
                            // failure string is used.
                            String userFailMsg = baseResponse.getMsg();
                            if(TextUtils.isEmpty(userFailMsg)){
                                userFailMsg = getString(R.string.failed_to_exchange_code);
                            }

                            Util.showShortToast(getContext(), userFailMsg);
                        }
                    }
                }

                super.onSuccessAfterJsonParse(baseRspObjEntity);
            }
        });
    }

    @Override
    protected void onStart() {
        // The first load runs from onStart rather than onCreate; because isFirstLoad is restored,
        // coming back from another screen or a recreation does not reload.
        if(isFirstLoad){
            isFirstLoad = false;
            readyToLoadCouponInfo();
        }

        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void readyToLoadCouponInfo(){
        lockScreen(null);
        //开始向服务器端请求红包列表
        String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
        PSNetworkUtil.getInstance().apiGetCouponsList(getContext(), userId, new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String jsonObj) {
                Log.d(getTAG(), "readyToLoadCouponInfo->onReceiveJsonMsg->Result:" + jsonObj);

                Gson gson = new Gson();
                BaseResponse baseResponse = null;
                try {
                    baseResponse = gson.fromJson(jsonObj, BaseResponse.class);
                }
                catch (Exception ex){
                    Log.e(getTAG(), "readyToLoadCouponInfo->onReceiveJsonMsg->parse BaseResponse error.", ex);
                }

                // A successful reply yields a List, and missing or malformed rtnValues become an
                // empty list, so the page shows the empty view. Any other reply returns the
                // BaseResponse, or null when parsing failed, for onSuccessAfterJsonParse to
                // handle.
                if (null != baseResponse && baseResponse.isSucRsp()){
                    List<PSCouponInfo> couponInfoList = null;
                    try {
                        couponInfoList = gson.fromJson(baseResponse.getRtnValues(), new TypeToken<List<PSCouponInfo>>(){}.getType());
                    }
                    catch (Exception ex){
                        Log.e(getTAG(), "readyToLoadCouponInfo->onReceiveJsonMsg->parse couponInfoList error.", ex);
                    }

                    if(couponInfoList == null){
                        couponInfoList = new ArrayList<>();
                    }

                    return couponInfoList;
                }
                else{
                    //有异常
                    return baseResponse;
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.e(getTAG(), "readyToLoadCouponInfo->onFailure->ErrorMsg:" + strMsg, t);
                releaseScreen();
                Util.showShortToast(getContext(), R.string.failed_to_load_info);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccessAfterJsonParse(Object baseRspObjEntity) {
                releaseScreen();

                if(null == baseRspObjEntity){
                    onFailure(null, -1, "parse result json error.");

                }
                else{
                    // A BaseResponse arrives here only for a reply that was not successful, so it
                    // is either a relogin request or an error message.
                    if(baseRspObjEntity instanceof BaseResponse){
                        BaseResponse baseResponse = (BaseResponse) baseRspObjEntity;
                        if(baseResponse.isNeedRelogin()){
                            JPushInterface.stopPush(getContext().getApplicationContext());
                            EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
                            Intent login = new Intent(getContext(), PSLoginActivity.class);
                            startActivityForResult(login, REQUEST_CODE_FOR_LOGIN);
                        }
                        else{
                            String userFailMsg = baseResponse.getMsg();
                            if(TextUtils.isEmpty(userFailMsg)){
                                userFailMsg = getString(R.string.failed_to_load_info);
                            }

                            Util.showShortToast(getContext(), userFailMsg);
                        }
                    }

                    else if(baseRspObjEntity instanceof List){
                        // The update is posted to the UI thread and skipped if the activity is
                        // finishing, since it touches the adapter and its views.
                        final List<PSCouponInfo> couponInfoList = (List)baseRspObjEntity;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(!getContext().isFinishing()){

                                    //更新红包的数量
                                    int couponCount = couponInfoList == null ? 0 : couponInfoList.size();
                                    // The count is stored as a string in the user's settings
                                    // before the list is shown; for example, a three-item list
                                    // stores "3".
                                    String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
                                    EchoUserInfoManager.getInstance().setUserSettingInfo(getContext(), userId,
                                            "key_echo_account_coupons", String.valueOf(couponCount));

                                    setCouponList(couponInfoList);
                                }
                            }
                        });

                    }
                }

                super.onSuccessAfterJsonParse(baseRspObjEntity);
            }
        });
    }

    public void setCouponList(List<PSCouponInfo> couponList){
        // The first list is adopted as is; after that the existing list is cleared and refilled,
        // so the field keeps the same object. The argument must be non-null in that branch because
        // addAll would throw.
        if(currCouponList == null){
            currCouponList = couponList;
        }
        else{
            currCouponList.clear();
            currCouponList.addAll(couponList);
        }

        couponAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getPageUmengFlag() {
        return "A013";
    }

    /**
     * Reads currCouponList straight from the activity and keeps no copy; getCount also switches
     * the empty view, showing it when the list is null or empty.
     */
    class CouponAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public CouponAdapter(){
            inflater = LayoutInflater.from(getContext());
        }
        @Override
        public int getCount() {
            int couponCount = (null == currCouponList) ? 0 : currCouponList.size();
            if(couponCount > 0){
                emptyView.setVisibility(View.GONE);
            }
            else{
                emptyView.setVisibility(View.VISIBLE);
            }

            return couponCount;
        }

        @Override
        public Object getItem(int i) {
            // Called only for positions below getCount, so currCouponList is non-null here.
            return currCouponList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            HoldView hold;
            // A row is inflated once, its TextViews are cached in a HoldView set as its tag, and
            // the row is reused for later positions.
            if(view == null){
                hold = new HoldView();
                view = LayoutInflater.from(PSCouponListActivity.this).inflate(R.layout.activity_coupon_list_view_item, null);
                hold.money = (TextView) view.findViewById(R.id.coupon_item_money);
                hold.service = (TextView) view.findViewById(R.id.coupon_item_service);
                hold.coupon = (TextView) view.findViewById(R.id.coupon_item_coupon);
                hold.shuoming = (TextView) view.findViewById(R.id.coupon_item_shuoming);
                hold.date = (TextView) view.findViewById(R.id.coupon_item_date);
                view.setTag(hold);
            }else {
                hold = (HoldView) view.getTag();
            }

            PSCouponInfo coupon = (PSCouponInfo) getItem(i);
            // The money string is null-checked, passed through escapeDecimalForPrice and put into
            // the money text template.
            String couponMoney = String.valueOf(Util.escapeDecimalForPrice(Util.checkNullStr(coupon.getMoney())));
            hold.money.setText(getString(R.string.coupon_money_text_format, couponMoney));
            // Start and end times are both formatted as yyyy-MM-dd and shown in the validity
            // template.
            String sTime = DateTimeUtils.formatDate(coupon.getStartTime(), "yyyy-MM-dd");
            String eTime = DateTimeUtils.formatDate(coupon.getEndTime(), "yyyy-MM-dd");
            hold.date.setText(getString(R.string.coupon_valid_date_format, sTime, eTime));
            hold.shuoming.setText(coupon.getCoDesc());
            String typeId = Util.checkNullStr(coupon.getTypeId());
            Log.i("TAG",typeId);
            // Type ids 0 and 2 through 7 label the row as a wash-and-care coupon; for other ids
            // this call leaves the label unchanged.
            if (typeId.equalsIgnoreCase("0")||typeId.equalsIgnoreCase("2")||typeId.equalsIgnoreCase("3")|| typeId.equalsIgnoreCase("4")||typeId.equalsIgnoreCase("5")||typeId.equalsIgnoreCase("6")||typeId.equalsIgnoreCase("7")){

                hold.coupon.setText("洗护券");
            }
            // The service limit follows the type id: 0, 2 and any unlisted id mean no limit, 3 is
            // the one-yuan wash, 4, 5 and 6 limit it to low, mid and high tops, and 7 needs two or
            // more pairs. For example, typeId "5" shows 限中帮鞋.
            if (typeId.equalsIgnoreCase("0")){

                hold.service.setText("无限制");

            }else if (typeId.equalsIgnoreCase("2")){
                hold.service.setText("无限制");

            }
            else if (typeId.equalsIgnoreCase("3")){
                hold.service.setText("一元洗");

            }
            else if (typeId.equalsIgnoreCase("4")){
                hold.service.setText("限低帮鞋");

            }
            else if (typeId.equalsIgnoreCase("5")){
                hold.service.setText("限中帮鞋");

            }else if (typeId.equalsIgnoreCase("6")){
                hold.service.setText("限高帮鞋");

            }else if (typeId.equalsIgnoreCase("7")){
                hold.service.setText("限2双以上");

            }
            else{
                hold.service.setText("无限制");

            }

            return view;
        }

        /**
         * Per-row holder for the item's text views, kept as the row view's tag.
         */
        class HoldView{
            TextView money;
            TextView service;
            TextView date;
            TextView shuoming;
            TextView coupon;
        }
    }
}

/*
 * Withdrawal record screen. On create it wires the title bar's back action, then starts two
 * independent requests. The first loads the record list, which is parsed from the reply's
 * getRtnValues() into CashRecordEntity objects and shown through CashListViewAdapter. The second
 * loads the logged-in user's account money info and stores it in moneyInfo. Each request parses
 * its reply in onReceiveJsonMsg and reacts by the returned object's type in
 * onSuccessAfterJsonParse. The adapter fills each row from the record fields, the moneyInfo field
 * and the logged-in user: pay type "0" rows show the Alipay details, "1" rows show fixed balance
 * text, and non-"0" rows show the user's phone number.
 */
package com.zaltetro.ycx.center;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltatia.mobile.leviathan.activity.BaseActivity;
import com.jaltatia.mobile.leviathan.entity.AccountMoneyInfo;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.PSUserInfo;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.network.PSNetworkUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 提现记录Activity界面
 */
@InjectLayout( id = R.layout.activity_cash_list )
public class GSCashListActivity extends BaseActivity {
    @InjectView( id = R.id.cash_record_titleBar )
    private EaseTitleBar titleBar;
    @InjectView( id = R.id.cash_list )
    private ListView cashList;

    /**
     * Created anew for each successful list reply and stays null until then.
     */
    private CashListViewAdapter adapter;
    /**
     * Set by the account request and read by getView for pay type "1" rows.
     */
    private AccountMoneyInfo moneyInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The two requests are independent and their replies can arrive in either order. A list
        // rendered before the account reply arrives sees moneyInfo as null.
        init();
        readyToLoadCashList();
        readyToLoadAccountTotal();
    }

    private void init() {
        titleBar.setLeftLayoutClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                GSCashListActivity.this.finish();
            }
        });
    }

    /**
     * 加载提现记录
     */
    private void readyToLoadCashList() {
        lockScreen( null );
        PSNetworkUtil.getInstance().apiGetCashList( getContext(), new AjaxCallBack() {
            @Override
            public Object onReceiveJsonMsg(Object reuslt) {
                // Returns null if the outer reply does not parse or if the payload fails to parse
                // as a list; otherwise returns the parsed list.
                BaseResponse baseResponse = null;
                Gson gson = new Gson();
                Log.i( "TAG", "result is --> " + reuslt.toString() );

                try {
                    baseResponse = gson.fromJson( reuslt.toString(), BaseResponse.class );
                }catch ( Exception e ) {
                    e.printStackTrace();
                    Log.i( "TAG", "baseResponse convert Excption", e);
                    return null;
                }

                try {
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds CashRecordEntity objects instead of plain maps.
                    List<CashRecordEntity> listEntity = gson.fromJson( baseResponse.getRtnValues(), new TypeToken<List<CashRecordEntity>>(){}.getType() );
                    return listEntity;
                }catch ( Exception e ) {
                    e.printStackTrace();
                    Log.i( "TAG", "ListCashRecordEntity convert Exception", e );
                }

                return null;
            }

            @Override
            public void onSuccessAfterJsonParse(Object result) {
                super.onSuccessAfterJsonParse(result);

                releaseScreen();

                // A null result is routed through onFailure with code -1. That call releases the
                // screen again and shows the load-failure toast.
                if( result == null ) {
                    onFailure( null, -1, "parse result error." );
                }else if( result instanceof BaseResponse ){
                    String msg = ((BaseResponse) result).getMsg();
                    // An empty server message falls back to the failed_to_load_info string.
                    if( TextUtils.isEmpty( msg ) )
                        msg = getString( R.string.failed_to_load_info );
                    Util.showShortToast( getContext(), msg );
                }else if( result instanceof List ) {
                    // Unchecked cast; the list comes from the TypeToken parse in onReceiveJsonMsg.
                    List<CashRecordEntity> listEntity = (List<CashRecordEntity>) result;
                    // A new adapter replaces any earlier one instead of updating it.
                    adapter = new CashListViewAdapter( listEntity );
                    cashList.setAdapter( adapter );
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                releaseScreen();
                // Also shown when a reply could not be parsed, because that path calls this
                // method.
                Util.showShortToast( getContext(), "获取提现记录失败，请稍候重试" );
            }
        });
    }

    /**
     * 加载账户余额信息
     */
    private void readyToLoadAccountTotal() {
        lockScreen( null );

        // Without a logged-in user id no request is sent and moneyInfo stays null.
        String userId = EchoUserInfoManager.getInstance().getLoginUserId( getContext() );
        if( userId == null || TextUtils.isEmpty( userId ) ) {
            return;
        }
        PSNetworkUtil.getInstance().apiGetMoneyAndCouponInfo( getContext(), userId, new AjaxCallBack() {
            @Override
            public Object onReceiveJsonMsg(Object reuslt) {
                String result = reuslt.toString();
                BaseResponse baseResponse = null;
                Gson gson = new Gson();

                try {
                    baseResponse = gson.fromJson( result, BaseResponse.class );
                }catch ( Exception e ) {
                    e.printStackTrace();
                    Log.i( "TAG", "BaseResponse convert Exception", e );
                    return null;
                }

                try {
                    // The payload is parsed as AccountMoneyInfo; a parse failure is logged and
                    // falls through to return null.
                    AccountMoneyInfo moneyInfo = gson.fromJson( baseResponse.getRtnValues(), AccountMoneyInfo.class );
                    return moneyInfo;
                }catch ( Exception e ) {
                    e.printStackTrace();
                    Log.i( "TAG", "AccountMoneyInfo convert Exception", e );
                }

                return null;
            }

            @Override
            public void onSuccessAfterJsonParse(Object result) {
                super.onSuccessAfterJsonParse(result);
                releaseScreen();

                if( result == null ) {
                    Util.showShortToast( getContext(), "获取信息失败，请稍后重试" );
                }else if( result instanceof BaseResponse ) {
                    String msg = ((BaseResponse) result).getMsg();
                    if( msg != null && !TextUtils.isEmpty( msg ) ) {
                        Util.showShortToast( getContext(), msg );
                    }
                }else if( result instanceof AccountMoneyInfo ) {
                    // Only stored here; rows already on screen are not redrawn, so the value is
                    // used the next time getView runs.
                    moneyInfo = (AccountMoneyInfo) result;
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);

            }
        });
    }



    @Override
    public String getPageUmengFlag() {
        return null;
    }

    private class CashListViewAdapter extends BaseAdapter {
        /**
         * The constructor replaces this empty list with the list passed in, which may be null;
         * getCount and getItem both handle that case.
         */
        private List<CashRecordEntity> records = new ArrayList<CashRecordEntity>();

        public CashListViewAdapter( List<CashRecordEntity> records ) {
            this.records = records;
        }

        @Override
        public int getCount() {
            return records != null ? records.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return records != null ? records.get( position ) : null;
        }

        @Override
        public long getItemId( int position ) {
            // The position doubles as the id, so ids carry no meaning across a new list.
            return position;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent ) {
            // Row views are looked up once per inflated row and kept in the view's tag, so
            // recycled rows skip findViewById.
            HoldView holdView;

            if( convertView == null ) {
                holdView = new HoldView();
                // With a null parent, the root layout params from the item XML are not applied
                // against the ListView.
                convertView = LayoutInflater.from( getContext() ).inflate( R.layout.activity_cash_list_item, null);
                holdView.moneyNum = (TextView) convertView.findViewById( R.id.cash_item_moneyNum );
                holdView.accountNum = (TextView) convertView.findViewById( R.id.cash_item_account );
                holdView.realName = (TextView) convertView.findViewById( R.id.cash_item_realName );
                holdView.status = (TextView) convertView.findViewById( R.id.cash_item_status );
                holdView.time = (TextView) convertView.findViewById( R.id.cash_item_time );
                convertView.setTag( holdView );
            }else {
                holdView = (HoldView) convertView.getTag();
            }

            //此处赋值
            CashRecordEntity item = (CashRecordEntity) getItem( position );
            if( item != null ) {
                // A recycled row may have been hidden by an earlier item, so visibility and status
                // text are reset before this item is applied.
                holdView.moneyNum.setVisibility( View.VISIBLE );
                holdView.time.setVisibility( View.VISIBLE );
                holdView.accountNum.setVisibility( View.VISIBLE );
                holdView.realName.setVisibility( View.VISIBLE );
                holdView.status.setText( "" );

                // State "0" shows as pending in red and "1" as success in blue. Any other value
                // leaves the status text empty.
                if( item.getState() != null && !TextUtils.isEmpty( item.getState() ) ) {
                    if( item.getState().equalsIgnoreCase( "0" ) ) {
                        holdView.status.setText( "未处理" );
                        holdView.status.setTextColor( Color.parseColor( "#FF0000" ) );
                    }else if( item.getState().equalsIgnoreCase( "1" ) ) {
                        holdView.status.setText( "成功" );
                        holdView.status.setTextColor( Color.parseColor( "#00a4e3" ) );
                    }
                }

                // An empty amount hides the view but keeps its space; for example, "100" shows as
                // "￥100".
                if( item.getMoney() != null && !TextUtils.isEmpty( item.getMoney() ) ) {
                    holdView.moneyNum.setText( "￥" + item.getMoney() );
                }else
                    holdView.moneyNum.setVisibility( View.INVISIBLE );

                if( item.getCreateTime() != null && !TextUtils.isEmpty( item.getCreateTime() ) ) {
                    holdView.time.setText( item.getCreateTime() );
                }else
                    holdView.time.setVisibility( View.INVISIBLE );

                // Pay type "0" shows the Alipay account, or hides the view when it is empty. "1"
                // shows the fixed balance text on both sides of the moneyInfo check. Any other
                // value leaves this view's text untouched.
                if( "0".equalsIgnoreCase( item.getPayType() ) ) {
                    if( item.getAlipayAccount() != null && !TextUtils.isEmpty( item.getAlipayAccount() ) ) {
                        holdView.accountNum.setText( item.getAlipayAccount() );
                    }else
                        holdView.accountNum.setVisibility( View.INVISIBLE );
                }else if( "1".equalsIgnoreCase( item.getPayType() ) ) {
                    if( moneyInfo != null && moneyInfo.getAccountTotal() != null && !TextUtils.isEmpty( moneyInfo.getAccountTotal() ) )
                        holdView.accountNum.setText("账户余额");
                    else
                        holdView.accountNum.setText( "账户余额" );
                }

                // Pay type "0" shows the record's user name. Every other type shows the logged-in
                // user's phone number, and the view is removed from the layout (GONE) when no
                // number is available.
                if( "0".equalsIgnoreCase( item.getPayType() ) ) {
                    if( item.getUserName() != null && !TextUtils.isEmpty( item.getUserName() ) )
                        holdView.realName.setText( item.getUserName() );
                    else
                        holdView.realName.setVisibility( View.INVISIBLE );
                }else {
                    PSUserInfo userInfo = EchoUserInfoManager.getInstance().getLoginUser( getContext() );
                    if( userInfo != null && userInfo.getPhoneNumber() != null && !TextUtils.isEmpty( userInfo.getPhoneNumber() ) ) {
                        holdView.realName.setText( userInfo.getPhoneNumber() );
                    }else
                        holdView.realName.setVisibility( View.GONE );
                }
            }

            return convertView;
        }


        /**
         * Holds the row's child views and is stored as the row view's tag.
         */
        class HoldView {
            TextView moneyNum;
            TextView accountNum;
            TextView realName;
            TextView status;
            TextView time;
        }
    }


    /**
     * Gson fills one of these for each list element by matching field names. Renaming a field
     * changes which JSON key it reads.
     */
    private class CashRecordEntity {
        private String orderId;
        private String money;
        /**
         * Compared against "0" and "1" in getView to choose what the account and name columns
         * show.
         */
        private String payType;
        private String alipayAccount;
        private String userName;
        /**
         * Compared against "0" and "1" in getView for the status text and colour; any other value
         * leaves the status empty.
         */
        private String state;
        private String createTime;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getAlipayAccount() {
            return alipayAccount;
        }

        public void setAlipayAccount(String alipayAccount) {
            this.alipayAccount = alipayAccount;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}

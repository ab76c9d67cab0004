/*
 * Withdrawal screen fragment. It reads the pay type from its arguments and the invite-code entity
 * from the host activity's intent, and hides the account-entry rows for pay type "1". It then
 * requests initial withdrawal info to fill the description and remaining-amount text. On confirm
 * it checks the typed amount against the entity's cash total and, for pay type "0", requires an
 * Alipay account and real name before submitting. Replies go through AjaxCallBack:
 * onReceiveJsonMsg turns the raw reply into an object, and onSuccessAfterJsonParse acts on that
 * object by its type. Each request locks the screen first and releases it in both its success and
 * failure callbacks.
 */
package com.zaltetro.ycx.center;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.InviteCodeEntity;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectListener;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.InitCashEntity;
import com.zaltetro.ycx.network.PSNetworkUtil;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 提现界面
 */
@InjectLayout( id = R.layout.activity_cash )
public class GSCashFragment extends BaseFragment {
    /**
     * Message code that updateUIHandler checks before refreshing the description and remaining
     * amount.
     */
    private static final int UPDATE_UI_HANDLER = 10002;
    /**
     * Pay type read from the "payType" argument; "0" selects the Alipay branches below and "1" the
     * balance branches. Stays empty until onActivityCreated sets it.
     */
    private String mPayType= "";

    @InjectView( id = R.id.cash_moneyNum )
    private EditText cashMoneyNum;
    @InjectView( id = R.id.cash_alipay_account )
    private EditText cashAlipayAccount;
    @InjectView( id = R.id.cash_alipay_realname )
    private EditText cashAlipayRealName;
    @InjectView( id = R.id.tv_cash_remain )
    private TextView cashRemain;
    @InjectView( id = R.id.cash_introduce )
    private TextView cashIntroduce;

    /**
     * These two rows and the two dividers below are hidden together when the pay type is "1".
     */
    @InjectView( id = R.id.cash_relative1 )
    private RelativeLayout relative1;
    @InjectView( id = R.id.cash_relative2 )
    private RelativeLayout relative2;

    @InjectView( id = R.id.cash_divider1 )
    private TextView divider1;
    @InjectView( id = R.id.cash_divider2 )
    private TextView divider2;


    /**
     * Taken from the activity intent; its cash total is the upper limit for the typed amount.
     */
    private InviteCodeEntity entity;
    /**
     * Last parsed init reply; written in the success callback and read later by initIntroduce when
     * the handler message runs.
     */
    private InitCashEntity initCashEntity;

    /**
     * 获取新建Fragment的方法
     * @param payType 根据payType是支付宝或钱包判断是否隐藏布局
     */
    public static GSCashFragment newInstance( String payType ) {
        // The pay type travels in the arguments bundle, so it survives fragment recreation and is
        // read back in onActivityCreated.
        GSCashFragment fragment = new GSCashFragment();
        Bundle bundle = new Bundle();
        bundle.putString("payType", payType);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Relies on the fragment having been built through newInstance, which is what supplies the
        // arguments bundle.
        mPayType = getArguments().getString("payType");

        // mPayType must be set before readyToInitCash, because initIntroduce, reached from that
        // request's reply, branches on it.
        initValues();
        initViewsAccordingToPayType();
        readyToInitCash();
    }

    @Override
    public String getPageUmengFlag() {
        return null;
    }

    //数据处理
    private void initValues() {
        // readyToCheckAndStartCash reads the cash total from this entity, so the intent is
        // expected to carry the "InviteCodeEntity" extra.
        if( getActivity().getIntent() != null ) {
            entity = (InviteCodeEntity) getActivity().getIntent().getSerializableExtra("InviteCodeEntity");
        }
    }

    /**
     * 根据支付方式隐藏一些不必要的布局
     */
    private void initViewsAccordingToPayType() {
        // Only "1" matches here; "0" and any other value keep every row and divider visible.
        if( mPayType.equalsIgnoreCase("1") ) {
            relative1.setVisibility( View.GONE );
            relative2.setVisibility( View.GONE );
            divider1.setVisibility( View.GONE );
            divider2.setVisibility( View.GONE );
        }
    }


    /**
     * 确认按钮事件
     */
    @InjectListener( ids = R.id.ensure_btn, isClick = true )
    private void onCashEnsureClick( View v ) {
        // Disabling the button blocks a second tap while the check runs. The finally block
        // re-enables it even if an exception escapes.
        if( !v.isEnabled() )
            return;

        v.setEnabled( false );
        try {
            readyToCheckAndStartCash();
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            v.setEnabled( true );
        }
    }

    /**
     * 开启提现操作
     */
    private void readyToCheckAndStartCash() {
        String money = cashMoneyNum.getText().toString();
        double originalMoney = 0d;
        String cashTotal = entity.getCashTotal();

        try {
            // For example, input "50" against a cash total of "30.5" gives 50 > 30.5, so a toast
            // is shown and the method stops. If either string fails to parse, the exception is
            // only logged and the checks below still run.
            double yuanMoney = Double.parseDouble( money );
            originalMoney = Double.parseDouble( cashTotal );

            if( yuanMoney > originalMoney ) {
                Util.showShortToast( getContext(), "提现金额超过期限" );
                return;
            }
        }catch ( NumberFormatException e ) {
            e.printStackTrace();
            Log.i( "TAG", "NumberFormatException", e );
        }

        String alipayAccount = "";
        String alipayRealName = "";

        // An empty amount reaches this check after the parse above has thrown for it.
        if( money == null || TextUtils.isEmpty( money ) ) {
            Util.showShortToast( getContext(), "请输入提现金额" );
            return;
        }

        // Only pay type "0" needs an account and a real name; for every other type both are sent
        // as empty strings.
        if( mPayType.equalsIgnoreCase( "0" ) ) {
            alipayAccount = cashAlipayAccount.getText().toString();
            if( alipayAccount == null || TextUtils.isEmpty( alipayAccount ) ) {
                Util.showShortToast( getContext(), "请输入支付宝账号" );
                return;
            }

            alipayRealName = cashAlipayRealName.getText().toString();
            if( alipayRealName == null || TextUtils.isEmpty( alipayRealName ) ) {
                Util.showShortToast( getContext(), "请输入支付宝真实姓名" );
                return;
            }
        }


        readyToStartCash( money, alipayAccount, alipayRealName, mPayType );
    }

    /**
     *  根据条件提交提现请求
     * @param money 金额
     * @param aliId 支付宝账号
     * @param aliPerson 姓名
     * @param pay 支付方式
     */
    private void readyToStartCash( String money, String aliId, String aliPerson, String pay ) {
        // Paired with releaseScreen in both callbacks below.
        lockScreen(null);
        PSNetworkUtil.getInstance().apiCash( getContext(), money, aliId, aliPerson, pay, new AjaxCallBack() {
            @Override
            public Object onReceiveJsonMsg(Object reuslt) {
                // Returns null for an empty or unparsable reply; otherwise returns a BaseResponse,
                // which onSuccessAfterJsonParse checks.
                BaseResponse baseResponse = null;
                String result = reuslt.toString();
                Gson gson = new Gson();

                if( result != null && !TextUtils.isEmpty( result ) ) {
                    try {
                        baseResponse = gson.fromJson( result, BaseResponse.class);
                    }catch ( Exception e ) {
                        e.printStackTrace();
                        Log.i( "TAG", "baseResponse convert Exception", e);
                        return null;
                    }
                }

                return baseResponse;
            }

            @Override
            public void onSuccessAfterJsonParse(Object result) {
                super.onSuccessAfterJsonParse(result);

                releaseScreen();

                // Null means the reply was empty or failed to parse, so the generic failure text
                // is shown.
                if( result == null ){
                    Util.showShortToast( getContext(), getString(R.string.failed_to_cash_text) );
                }else if( result instanceof BaseResponse ) {
                    String msg =  ((BaseResponse) result).getMsg();
                    // Success is decided by comparing the reply message, ignoring case, to the
                    // success_to_cash string resource. Any other message is shown as it stands, or
                    // the failure text is shown if the message is null.
                    if( getString( R.string.success_to_cash ).equalsIgnoreCase( msg ) ) {
                        Util.showShortToast( getContext(), getString(R.string.success_to_cash_text) );
                        // Reloads the init info so the remaining amount reflects the withdrawal,
                        // then opens the record list.
                        readyToInitCash();

                        //启动列表界面
                        Intent cashListIntent = new Intent( getContext(), GSCashListActivity.class );
                        startActivity(cashListIntent);
                    }else {
                        Util.showShortToast( getContext(), msg != null ? msg : getString(R.string.failed_to_cash_text) );
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                releaseScreen();
            }
        });
    }

    //获取提现界面初始化信息的方法
    private void readyToInitCash() {
        lockScreen( null );
        PSNetworkUtil.getInstance().apiInitCash( getContext(), new AjaxCallBack() {
            @Override
            public Object onReceiveJsonMsg(Object result) {
                // Parses in two steps: first the outer BaseResponse, then its getRtnValues()
                // payload as InitCashEntity. A failure in either step returns null.
                BaseResponse baseResponse = null;
                InitCashEntity initEntity = null;
                String resultString = result.toString();
                Gson gson = new Gson();

                try {
                    baseResponse = gson.fromJson( resultString, BaseResponse.class );
                }catch ( Exception e ) {
                    e.printStackTrace();
                    Log.i( "TAG", "convert baseResponse Exception", e );
                    return null;
                }

                try {
                    initEntity = gson.fromJson( baseResponse.getRtnValues(), InitCashEntity.class );
                }catch ( Exception e ) {
                    e.printStackTrace();
                    Log.i( "TAG", "convert initCashEntity Exception", e );
                    return null;
                }

                return initEntity;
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
                }else if( result instanceof InitCashEntity ) {
                    // The entity is stored in the field and the UI update is posted through the
                    // handler instead of being applied here. initIntroduce reads the field when
                    // the message is handled.
                    initCashEntity = (InitCashEntity) result;
                    Message msg = new Message();
                    msg.what = UPDATE_UI_HANDLER;
                    updateUIHandler.sendMessage( msg );
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                releaseScreen();
            }
        });
    }


    /**
     * A Handler built without an explicit Looper binds to the thread that creates the fragment, so
     * initIntroduce runs on that thread.
     */
    private Handler updateUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if( msg.what == UPDATE_UI_HANDLER ) {
                initIntroduce();
            }
        }
    };

    /**
     * 初始化提示信息，并设置未提现的金额
     */
    private void initIntroduce() {
        // Pay type "0" shows the Alipay description and "1" the balance description; any other
        // value sets empty text.
        String desc = "";
        if( initCashEntity != null ) {
            if( mPayType.equalsIgnoreCase( "0" ) ) {
                desc = initCashEntity.getAlipayDesc();
            }else if( mPayType.equalsIgnoreCase( "1" )) {
                desc = initCashEntity.getBalanceDesc();
            }

            cashIntroduce.setText( desc );

            // A missing or empty money value shows "￥0.00"; otherwise "12.50", for example,
            // becomes "￥12.50".
            if( initCashEntity.getMoney() != null && ! TextUtils.isEmpty( initCashEntity.getMoney() ) ) {
                Log.i( "TAG","money is --> " + initCashEntity.getMoney() );
                cashRemain.setText("￥" + initCashEntity.getMoney());
            }else {
                cashRemain.setText("￥0.00");
            }
        }
    }
}

/*
 * Collects a phone number, SMS verification code, password, optional invite code and protocol
 * consent, then registers the account through PSNetworkUtil. Requesting a code disables the
 * get-code button and validates the number. A successful reply starts a one-second countdown on
 * timeHandler that re-enables the button when it ends. Registering validates every field, sends an
 * MD5 hash of the password, and on success returns the phone number and typed password to the
 * caller as the activity result. The protocol page and the invite-code scanner are started for a
 * result and report back through onActivityResult.
 */
package com.zaltetro.ycx.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.activity.BaseActivity;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.PSRegistInfo;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectListener;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.Restore;
import com.jaltatia.mobile.leviathan.utils.ConnectionUtil;
import com.jaltatia.mobile.leviathan.utils.EncryptedUtils;
import com.jaltatia.mobile.leviathan.utils.TelephonyUtil;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.center.PSWebUrlActivity;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.service.PSMessageService;
import com.zaltetro.ycx.util.MessageManagerUtils;
import com.zbar.lib.decode.CaptureActivity;

import net.tsz.afinal.http.AjaxCallBack;

@InjectLayout(id = R.layout.activity_regist_content_view)
public class PSRegistActivity extends BaseActivity {

    /**
     * init dereferences these views right after super.onCreate, so they must already be bound by
     * the time it returns.
     */
    @InjectView(id = R.id.register_title_bar)
    EaseTitleBar registerTitleBar;
    
    @InjectView(id = R.id.et_username)
    EditText etUserName;
    
    @InjectView(id = R.id.btn_remove_username)
    Button btnRemoveUserName;
    
    @InjectView(id = R.id.et_verify_code)
    EditText etVerify;
    
    @InjectView(id = R.id.btn_remove_verify)
    Button btnRemoveVerify;
    
    @InjectView(id = R.id.btn_get_verify)
    Button btnGetVerify;
    
    @InjectView(id = R.id.et_password)
    EditText etPwd;
    
    @InjectView(id = R.id.btn_remove_pwd)
    Button btnRemovePwd;
    
    @InjectView(id = R.id.cb_pwd_visible)
    CheckBox cbPwdVisible;
    
    @InjectView(id = R.id.cb_service_protocol)
    CheckBox cbProtocol;
    
    /**
     * Matched in onActivityResult, where a RESULT_OK from the protocol page ticks cbProtocol.
     */
    private static final int REQUEST_CODE_PROTOCOL = 10001;

   
    
    @InjectView(id = R.id.inviteCode_edit)
    EditText inviteCode;
   
    @InjectView(id = R.id.inviteCode_scan)
    ImageButton imgBtnInviteCode;
    
    private MessageManagerUtils utils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because every listener below is attached to an injected view.
        init();

    }
    private void init(){
        // The title bar's left area simply closes the screen, which returns no result to the
        // caller.
        registerTitleBar.setLeftLayoutClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                finish();                
            }
        });
        
        // On focus change a clear button is shown only while its field is focused and non-empty,
        // so leaving a field hides its button even when text remains; the same rule is repeated
        // for the password and verify fields.
        etUserName.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            public void onFocusChange(View arg0, boolean arg1) {
                if(arg1 && etUserName.getText().length() > 0){
                    btnRemoveUserName.setVisibility(View.VISIBLE);
                } else {
                    btnRemoveUserName.setVisibility(View.INVISIBLE);
                }
            }});
        
        etPwd.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            public void onFocusChange(View arg0, boolean arg1) {
                if(arg1 && etPwd.getText().length() > 0){
                    btnRemovePwd.setVisibility(View.VISIBLE);
                } else {
                    btnRemovePwd.setVisibility(View.INVISIBLE);
                }
            }});
       
        etVerify.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            public void onFocusChange(View arg0, boolean arg1) {
                if(arg1 && etVerify.getText().length() > 0){
                    btnRemoveVerify.setVisibility(View.VISIBLE);
                } else {
                    btnRemoveVerify.setVisibility(View.INVISIBLE);
                }
            }});
        
        // After each edit the clear button is shown whenever the field holds any text, regardless
        // of focus, and hidden when it becomes empty, which is also how the clear handlers end up
        // hiding their own button.
        etUserName.addTextChangedListener(new TextWatcher() {
            
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }
            
            public void afterTextChanged(Editable s) {
                if(s.toString().length() == 0){
                    btnRemoveUserName.setVisibility(View.INVISIBLE);
                } else {
                    btnRemoveUserName.setVisibility(View.VISIBLE);
                }
            }
        });
        
        etPwd.addTextChangedListener(new TextWatcher() {
            
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }
            
            public void afterTextChanged(Editable s) {
                if(s.toString().length() == 0){
                    btnRemovePwd.setVisibility(View.INVISIBLE);
                } else {
                    btnRemovePwd.setVisibility(View.VISIBLE);
                }
            }
        });
        
        etVerify.addTextChangedListener(new TextWatcher() {
            
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }
            
            public void afterTextChanged(Editable s) {
                if(s.toString().length() == 0){
                    btnRemoveVerify.setVisibility(View.INVISIBLE);
                } else {
                    btnRemoveVerify.setVisibility(View.VISIBLE);
                }
            }
        });
        
        // Checked swaps the password field to its visible input type, unchecked back to the masked
        // one; setting the input type keeps the typed text.
        cbPwdVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if(!arg1){
                    etPwd.setInputType(0x81);
                } else {
                    etPwd.setInputType(0x90);
                }
                
            }});

    }
    
    /**
     * The button disabled here is btnGetVerify itself and nothing re-enables it on success, so it
     * stays disabled until the countdown finishes; the validation returns, this catch and the
     * network failure paths each re-enable it.
     */
    @InjectListener(ids = {R.id.btn_get_verify}, isClick = true)
    private void onBtnGetVerifyClick(View view) {
        if(!view.isEnabled()){
            return;
        }
        view.setEnabled(false);
        try {
            checkAndGetVerifyCode();
        } catch(Exception e) {
            Log.e(getTAG(), "onBtnGetVerifyClick Exception.", e);
            view.setEnabled(true);
            Util.showShortToast(getContext(), R.string.failed_to_get_verify_code);
        }
    }
    
    /**
     * Every early return has to re-enable btnGetVerify, because the click handler left it disabled
     * and only restores it when an exception is thrown.
     */
    private void checkAndGetVerifyCode() {
        String phoneNumber = etUserName.getText().toString();
        //first check input.
        if(TextUtils.isEmpty(phoneNumber)) { 
            Util.showShortToast(getContext(), R.string.phone_num_not_empty_rem);
            btnGetVerify.setEnabled(true);
            return;
        } 
        if(!TelephonyUtil.isMobileNumber(phoneNumber)) {
            Util.showShortToast(getContext(), R.string.phone_num_format_incorrect_rem);
            btnGetVerify.setEnabled(true);
            return;
        }
        if(!ConnectionUtil.isNetworkAvailable()) {
            Util.showShortToast(getContext(), R.string.network_disable_rem);
            btnGetVerify.setEnabled(true);
            return;
        }
        
        readyToGetVerifyCode(phoneNumber);
    }
    
    private void readyToGetVerifyCode(String phoneNumber) {
        lockScreen(null);
        // onReceiveJsonMsg turns the raw reply into a BaseResponse, returning null when Gson
        // throws; a null object is routed to onFailure below, so the screen is released and the
        // button re-enabled in every outcome.
        PSNetworkUtil.getInstance().apiGetVerifyCode(getContext(), phoneNumber, "2", new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String result) {
                Log.d(getTAG(), "readyToGetVerifyCode->onReceiveJsonMsg->Result Json:" + result);
                Gson gson = new Gson();
                BaseResponse rtnMsg = null;
                try {
                    rtnMsg = gson.fromJson(result, BaseResponse.class);
                } catch(Exception e) {
                    Log.e(getTAG(), "readyToGetVerifyCode->onReceiveJsonMsg BaseResponse", e);
                }
                return rtnMsg;
            }

            @Override
            public void onSuccessAfterJsonParse(Object t) {
                // Only the BaseResponse branch releases the screen itself; the null branch relies
                // on onFailure doing it.
                if(t == null) {
                    onFailure(null, -1, "result obj is null.");
                } else {
                    if(t instanceof BaseResponse) {
                        releaseScreen();
                        BaseResponse msg = (BaseResponse)t;
                        // A failure reply shows the server's message, or the generic
                        // failed-to-get-code text when it is empty, and lets the user retry at
                        // once.
                        if(msg.isSucRsp()) {
                            Util.showShortToast(getContext(), R.string.verify_code_send_suc_text);
                            // Resetting to 60 before the first post makes every countdown start
                            // fresh even if a previous one had ended at 0.
                            timeRemainSeconds = 60;
                            timeHandler.postDelayed(timeCountRunnable, 1000);
                        } else {
                            String msgStr = msg.getMsg();
                            if(TextUtils.isEmpty(msgStr)) {
                                msgStr = getString(R.string.failed_to_get_verify_code);
                            }
                            Util.showShortToast(getContext(), msgStr);
                            btnGetVerify.setEnabled(true);
                        }
                    }
                }
                super.onSuccessAfterJsonParse(t);
            }

            @Override
            public void onFailure(Throwable t,
                    int errorNo, String strMsg) {
                Log.e(getTAG(), "readyToGetVerifyCode->onFailure:" + String.valueOf(errorNo)
                    + ",errorMsg->" + strMsg, t);
                releaseScreen();
                Util.showShortToast(getContext(), R.string.failed_to_regist_app);
                btnGetVerify.setEnabled(true);
                super.onFailure(t, errorNo, strMsg);
            }
            
        });
    }
    
    /**
     * Posts timeCountRunnable to the looper of the thread that constructs the activity, so the
     * runnable may touch btnGetVerify directly.
     */
    private Handler timeHandler = new Handler();
    
    @Restore
    private int timeRemainSeconds = 60;
    
    /**
     * Each tick decrements first, then shows the value or finishes: from 60 the button reads 59,
     * 58 down to 1 over successive seconds, and the tick that reaches 0 restores the label and
     * enables the button, about 60 seconds after the code was sent.
     */
    private Runnable timeCountRunnable = new Runnable(){
        public void run() {
            timeRemainSeconds--;
            if(timeRemainSeconds > 0){
                btnGetVerify.setText("" + timeRemainSeconds);
                timeHandler.postDelayed(timeCountRunnable, 1000);
            } else {
                timeHandler.removeCallbacks(timeCountRunnable);
                btnGetVerify.setText(R.string.verify_code_get_text);
                btnGetVerify.setEnabled(true);
            }            
        }};
    
    @InjectListener(ids = {R.id.tv_service_protocol}, isClick = true)
    private void onServiceProtocolClick(View view) {
        if(!view.isEnabled()){
            return;
        }
        view.setEnabled(false);
        try {
            // The protocol page is opened for a result so that accepting it there can tick
            // cbProtocol when this screen resumes.
            String wurl = "http://www.service-host.example/app/userProtocol.action";
            PSWebUrlActivity.actionStartWebUrl(getContext(), getString(R.string.app_service_protocol_title)
                    , wurl, REQUEST_CODE_PROTOCOL);
        } catch(Exception e) {
            Log.e(getTAG(), "onServiceProtocolClick Exception.", e);
            
        } finally {
            view.setEnabled(true); 
        }
        
    }
    
    /**
     * The three clear handlers empty their field, which fires that field's text watcher and hides
     * the button that was just pressed.
     */
    @InjectListener(ids = {R.id.btn_remove_username}, isClick = true)
    private void onBtnRemoveUserNameClick(View view) {
        if(!view.isEnabled()){
            return;
        }
        view.setEnabled(false);
        try {
            etUserName.setText("");
        } catch(Exception e) {
            Log.e(getTAG(), "onBtnRemoveUserNameClick Exception.", e);
            
        } finally {
            view.setEnabled(true); 
        }
    }
    
    @InjectListener(ids = {R.id.btn_remove_pwd}, isClick = true)
    private void onBtnRemovePwdClick(View view) {
        if(!view.isEnabled()){
            return;
        }
        view.setEnabled(false);
        try {
            etPwd.setText("");
        } catch(Exception e) {
            Log.e(getTAG(), "onBtnRemovePwdClick Exception.", e);
            
        } finally {
            view.setEnabled(true); 
        }        
    }
    
    @InjectListener(ids = {R.id.btn_remove_verify}, isClick = true)
    private void onBtnRemoveVerifyClick(View view) {
        if(!view.isEnabled()){
            return;
        }
        view.setEnabled(false);
        try {
            etVerify.setText("");
        } catch(Exception e) {
            Log.e(getTAG(), "onBtnRemoveVerifyClick Exception.", e);
            
        } finally {
            view.setEnabled(true); 
        }        
    }
    
    /**
     * The button is re-enabled as soon as the synchronous validation returns, before the network
     * reply arrives; lockScreen and releaseScreen bracket the request instead.
     */
    @InjectListener(ids = {R.id.btn_regist}, isClick = true)
    private void onBtnRegisterClick(View view) {
        if(!view.isEnabled()){
            return;
        }
        view.setEnabled(false);
        try {
            this.checkAndStartRegister();
        } catch(Exception e) {
            Log.e(getTAG(), "onBtnRegisterClick Exception.", e);
            
        } finally {
            view.setEnabled(true); 
        }
    }
    
    /**
     * Matched in onActivityResult to copy the scanned text into the invite code field.
     */
    private final int SCAN_FOR_INVITE_CODE = 1003;
    
    @InjectListener(ids = {R.id.inviteCode_scan}, isClick = true)
    private void onScanClick(View view) {
        if(!view.isEnabled()){
            return;
        }
        view.setEnabled(false);
        
        try {
            Intent openCameraIntent = new Intent(getContext(), CaptureActivity.class);
            startActivityForResult(openCameraIntent, SCAN_FOR_INVITE_CODE);
        } catch(Exception e) {
            
        } finally {
            view.setEnabled(true); 
        }
    }
    
    /**
     * Checks run in a fixed order and the first failing one shows its toast and stops, so no
     * request is sent: empty number, number format, empty code, empty password, password format,
     * protocol not ticked, then no network. The invite code is optional and sent as typed,
     * possibly empty.
     */
    private void checkAndStartRegister() {
        String phoneNumber = etUserName.getText().toString();
        //first check input.
        if(TextUtils.isEmpty(phoneNumber)) { 
            Util.showShortToast(getContext(), R.string.phone_num_not_empty_rem);
            return;
        } 
        if(!TelephonyUtil.isMobileNumber(phoneNumber)) {
            Util.showShortToast(getContext(), R.string.phone_num_format_incorrect_rem);
            return;
        }
        String verifyCode = etVerify.getText().toString();
        if(TextUtils.isEmpty(verifyCode)){
            Util.showShortToast(getContext(), R.string.verify_code_not_empty_rem);
            return;
        }
        // The typed password is kept in a field because the success callback puts it in the result
        // intent, while the request itself only carries its MD5 hash.
        passwordString = etPwd.getText().toString();
        if(TextUtils.isEmpty(passwordString)){
            Util.showShortToast(getContext(), R.string.pwd_not_empty_rem);
            return;
        }
        if(!Util.isValidPassword(passwordString)) {
            Util.showShortToast(getContext(), R.string.pwd_format_incorrect_rem);
            return;
        }
        if(!cbProtocol.isChecked()){
            Util.showShortToast(getContext(), R.string.service_protocol_agree_rem);
            return;
        }
        if(!ConnectionUtil.isNetworkAvailable()) {
            Util.showShortToast(getContext(), R.string.network_disable_rem);
            return;
        }
        
        String inviteCodeText = inviteCode.getText().toString();
        readyToStartRegister(phoneNumber, EncryptedUtils.getMD5Str(passwordString), verifyCode,inviteCodeText);
    }
    
    private String passwordString = "";
    /**
     * phoneNumber is final so the anonymous callback can put it in the result intent.
     */
    private void readyToStartRegister(final String phoneNumber, String password, String verifyCode,String inviteCodeText) {
        lockScreen(null);
        PSNetworkUtil.getInstance().apiCheckSMSV2_1(getContext(), phoneNumber, password
                , verifyCode, "2",inviteCodeText, new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String result) {
                Log.d(getTAG(), "readyToStartRegister->onReceiveJsonMsg:" + result);
                Gson gson = new Gson();
                BaseResponse baseRsp = null;
                try {
                    baseRsp = gson.fromJson(result, BaseResponse.class);
                } catch(Exception e) {
                    Log.e(getTAG(), "readyToStartRegister->onReceiveJsonMsg BaseResponse", e);
                    return null;
                }
                // A success envelope has its rtnValues parsed into a PSRegistInfo, which marks
                // success below; a failure envelope is returned unchanged so its message can be
                // shown.
                if(baseRsp == null || baseRsp.isSucRsp()){
                    PSRegistInfo rtnRsp = null;
                    try {
                        rtnRsp = gson.fromJson(baseRsp.getRtnValues(), PSRegistInfo.class);
                    }catch(Exception e) {
                        Log.e(getTAG(), "readyToStartRegister->onReceiveJsonMsg PSRegistInfo", e); 
                    }
                   
                    return rtnRsp;
                } 
                
                return baseRsp;
            }

            @Override
            public void onSuccessAfterJsonParse(Object t) {
                releaseScreen();
                // Three outcomes: null shows the generic failure, a BaseResponse shows its server
                // message or the generic text, and a PSRegistInfo means the account was created.
                if(t == null) {
                    Util.showShortToast(getContext(), R.string.failed_to_regist_app);
                } else {
                    if(t instanceof BaseResponse) {
                        BaseResponse baseRsp = (BaseResponse)t;
                        String msg = baseRsp.getMsg();
                        if(TextUtils.isEmpty(msg)) {
                            msg = getString(R.string.failed_to_regist_app);
                        } else {
                            msg = Util.escapeYinHao(msg);
                        }
                        Util.showShortToast(getContext(), msg);
                    } else if(t instanceof PSRegistInfo){
                        // The caller reads these two extras, and RESULT_OK tells it registration
                        // succeeded.
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("key_user_name", phoneNumber);
                        returnIntent.putExtra("key_password", passwordString);
                        setResult(RESULT_OK, returnIntent);
                        // finish only schedules the activity's end, so the message service is
                        // still started by the lines after it.
                        finish();
                        //启动消息服务
                        Intent intent =new Intent(getContext(), PSMessageService.class);
                        startService(intent);
                    }
                }
                super.onSuccessAfterJsonParse(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                releaseScreen();
                Util.showShortToast(getContext(), R.string.failed_to_regist_app);
                super.onFailure(t, errorNo, strMsg);
            }
            
        });
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes other than the two handled here fall through to the super call unchanged.
        switch(requestCode) {
            case REQUEST_CODE_PROTOCOL: {
                if(resultCode == RESULT_OK) {
                    cbProtocol.setChecked(true);
                }
                break;
            }
            case SCAN_FOR_INVITE_CODE:{
                if (resultCode == RESULT_OK) {
                    // The scanner is expected to return its decoded text under key_extra_result,
                    // which overwrites any invite code typed by hand.
                    String text = data.getStringExtra("key_extra_result");
                    inviteCode.setText(text);
                }
                break;
            }
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public String getPageUmengFlag() {
        return "A021";
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick keeps the countdown from touching btnGetVerify after the
        // activity is destroyed.
        timeHandler.removeCallbacks(timeCountRunnable);
        super.onDestroy();
    }
}

/*
 * Shows account security settings for the logged-in user. On the first start it loads the stored
 * user info and shows whether a phone number is bound, using color_00a4e3 when one is and
 * color_dd262a when none is. Tapping the phone row opens BindPhoneActivity only when no number is
 * stored, and tapping the login-password row opens the password-setting screen. A successful bind
 * sets mIsChange and reloads the info, and both the title-bar back button and system back return
 * RESULT_OK when mIsChange is set and RESULT_CANCELED otherwise.
 */
package com.zaltetro.ycx.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.jaltatia.mobile.leviathan.activity.BaseActivity;
import com.jaltatia.mobile.leviathan.entity.PSUserInfo;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectListener;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.Restore;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.RestoreInstanceState;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.jaltatia.mobile.leviathan.widget.HorizontalSettingView;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.account.PSForgetPwdActivity;
import com.zaltetro.ycx.ui.bindphone.BindPhoneActivity;

@InjectLayout(id = R.layout.activity_account_protect_content_view)
@RestoreInstanceState
public class PSProtectActivity extends BaseActivity {
    @InjectView(id = R.id.protect_title_bar)
    EaseTitleBar protectTitleBar;
    @InjectView(id = R.id.bind_phone_setting_view)
    HorizontalSettingView bindPhoneSettingView;

    /**
     * Request codes that onActivityResult compares against to tell which launched screen returned.
     */
    private static final int REQUEST_CODE_FOR_LOGIN_PWD_SETTING = 10001;
    private static final int REQUEST_CODE_FOR_PAY_PWD_SETTING = 10002;
    private static final int REQUEST_CODE_FOR_BIND = 10003;

    /**
     * Set by readyToInitInfo and read by the phone-row click. It is restored together with
     * isFirstLoad, so a recreated screen keeps the user info it loaded instead of loading it
     * again.
     */
    @Restore
    private PSUserInfo currUserInfo;
    /**
     * Lets onStart load the user info only once per screen; because the value is restored,
     * recreation does not trigger a second load.
     */
    @Restore
    private boolean isFirstLoad = true;
    @Restore
    private boolean mIsChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        protectTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsChange) {
                    setResult(Activity.RESULT_OK);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                }
                finish();
            }
        });
    }

    @InjectListener(ids = R.id.bind_phone_setting_view, isClick = true)
    private void onBindPhoneViewClick(View view) {
        // The view is disabled while the handler runs so a repeated click is ignored, and finally
        // turns it back on even if starting the activity throws.
        if (!view.isEnabled()) {
            return;
        }
        view.setEnabled(false);
        try {
            // Any exception here is logged and swallowed; when a number is already stored, the tap
            // does nothing.
            if (TextUtils.isEmpty(currUserInfo.getPhoneNumber())) {
                Intent intent = new Intent(getContext(), BindPhoneActivity.class);
                startActivityForResult(intent, REQUEST_CODE_FOR_BIND);
            }
        } catch (Exception e) {
            Log.e(getTAG(), "onBindPhoneViewClick", e);
        } finally {
            view.setEnabled(true);
        }
    }

    @InjectListener(ids = R.id.login_pwd_change, isClick = true)
    private void onLoginPwdChangeClick(View view) {
        if (!view.isEnabled()) {
            return;
        }
        view.setEnabled(false);
        try {
            // The login-password request code is passed along, but onActivityResult has no branch
            // for it.
            PSForgetPwdActivity.actionStartPwdSettingActivity(getContext(), getString(R.string.login_pwd_change_text), PSForgetPwdActivity.PwdSetType.Forget, REQUEST_CODE_FOR_LOGIN_PWD_SETTING);
        } catch (Exception e) {
            Log.e(getTAG(), "onBindPhoneViewClick", e);
        } finally {
            view.setEnabled(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isFirstLoad) {
            isFirstLoad = false;
            readyToInitInfo();
        }
    }

    @Override
    public void onBackPressed() {
        if (mIsChange) {
            setResult(Activity.RESULT_OK);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    private void readyToInitInfo() {
        // Without stored info for the current login id the screen closes, since the phone row and
        // later clicks need currUserInfo.
        currUserInfo = EchoUserInfoManager.getInstance().getUserInfo(getContext(), EchoUserInfoManager.getInstance().getLoginUserId(getContext()));
        if (currUserInfo == null) {
            Log.e(getTAG(), "currUserInfo is null.");
            finish();
            return;
        }
        boolean isHavePhoneNumber = !TextUtils.isEmpty(currUserInfo.getPhoneNumber());
        setValidForInfo(isHavePhoneNumber, bindPhoneSettingView, isHavePhoneNumber ? getString(R.string.has_bind_phone_rem) : getString(R.string.unbind_phone_rem));
        currUserInfo.hasPayPwd();
    }

    /**
     * Writes the text into the row and picks the content color from isValid, so a bound phone and
     * an unbound phone look different.
     */
    private void setValidForInfo(boolean isValid, HorizontalSettingView settingView, String rem) {
        settingView.setContent(rem);
        if (!isValid) {
            settingView.setContentTextColor(getContext(), R.color.color_dd262a);
        } else {
            settingView.setContentTextColor(getContext(), R.color.color_00a4e3);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled bind leaves mIsChange unchanged and
        // keeps the old row text.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_FOR_PAY_PWD_SETTING) {
                currUserInfo = EchoUserInfoManager.getInstance().getUserInfo(getContext(), EchoUserInfoManager.getInstance().getLoginUserId(getContext()));
                currUserInfo.hasPayPwd();
            } else if (requestCode == REQUEST_CODE_FOR_BIND) {
                mIsChange = true;
                // Reloading reads the newly stored number, so the row switches to the bound text
                // and color.
                readyToInitInfo();
            }
        }
    }

    @Override
    public String getPageUmengFlag() {
        return "A019";
    }
}

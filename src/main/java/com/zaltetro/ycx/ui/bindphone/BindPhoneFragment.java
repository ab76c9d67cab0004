/*
 * Form for binding a phone number with a verification code and an optional invite code, which can
 * be typed or filled in by scanning a QR code. Clicks arrive in onClick, which checks the inputs
 * and hands them to the presenter given through setPresenter. The presenter then calls back the
 * view methods here, which release the screen lock and show results. A five-minute countdown keeps
 * the code button disabled after a code is sent. Finishing sets RESULT_OK on success and
 * RESULT_CANCELED on back.
 */
package com.zaltetro.ycx.ui.bindphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.jaltatia.mobile.leviathan.utils.TelephonyUtil;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.R;
import com.zbar.lib.decode.CaptureActivity;

/**
 * 绑定手机号
 */

public class BindPhoneFragment extends BaseFragment implements BindPhoneContract.View {

    /**
     * Countdown length in milliseconds: 300 * 1000 = 300000, five minutes, ticking once per
     * second.
     */
    private static final int TOTAL_TIME = 300 * 1000;
    /**
     * Request code that onActivityResult uses to pick out the scanner's reply.
     */
    private static final int SCAN_FOR_INVITE_CODE = 1003;

    @Bind(R.id.title_bar)
    EaseTitleBar titleBar;
    @Bind(R.id.et_phone)
    EditText etPhone;
    @Bind(R.id.et_verify_code)
    EditText etVerifyCode;
    @Bind(R.id.btn_verify_code)
    Button btnVerifyCode;
    @Bind(R.id.inviteCode_edit)
    EditText etInviteCodeEdit;

    private BindPhoneContract.Presenter mPresenter;

    /**
     * Built once per fragment and reused. getVerifyCodeSucceed cancels and restarts it, so a
     * second successful request resets the wait to the full five minutes instead of running two
     * timers.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(TOTAL_TIME,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The null check covers ticks after onDestroyView, when unbind has set the button
            // field to null while the timer may still run.
            if (btnVerifyCode != null) {
                // Shows whole seconds left: 299500 ms remaining becomes 299 by integer division.
                btnVerifyCode.setText((millisUntilFinished / 1000) + "秒后重发");
            }
        }

        @Override
        public void onFinish() {
            if (btnVerifyCode != null) {
                // Re-enables the button that getVerifyCodeSucceed disabled.
                btnVerifyCode.setEnabled(true);
                btnVerifyCode.setText(R.string.verify_code_get_text);
            }
        }
    };

    public BindPhoneFragment() {
    }

    public static BindPhoneFragment newInstance () {
        return new BindPhoneFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bind_phone,container,false);
        // Fills the @Bind fields from the inflated root. They stay null until here and are cleared
        // again in onDestroyView.
        ButterKnife.bind(this,root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title bar's left area acts as back and goes through navigationToBack, so the timer
        // is cancelled and a cancelled result is set.
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationToBack();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the presenter's view reference makes late network callbacks skip this fragment
        // once its views are unbound.
        mPresenter.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan started by scanQRcode fills the invite field; a cancelled scan
        // leaves what was typed.
        if (requestCode == SCAN_FOR_INVITE_CODE && resultCode == Activity.RESULT_OK) {
            // The scanner returns the decoded text under the key_extra_result extra.
            String result = data.getStringExtra("key_extra_result");
            etInviteCodeEdit.setText(result);
        }
    }

    @OnClick({R.id.btn_verify_code, R.id.btn_confirm, R.id.btn_inviteCode_scan})
    public void onClick(View v) {
        switch (v.getId()) {
            //点击获取验证码
            case R.id.btn_verify_code:
                getVerifyCode();
                break;
            //点击确定
            case R.id.btn_confirm:
                confirmBind();
                break;
            case R.id.btn_inviteCode_scan:
                //发起一个二维码扫描请求
                scanQRcode();
                break;
            default:
                break;
        }
    }

    @Override
    public void navigationToBack() {
        // Cancels the countdown before finishing so its callbacks stop firing.
        mCountDownTimer.cancel();
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    @Override
    public void getVerifyCodeSucceed() {
        // Lifts the lock set by showProgress before the countdown starts.
        releaseScreen();
        // The button stays disabled until the countdown's onFinish enables it again.
        btnVerifyCode.setEnabled(false);
        mCountDownTimer.cancel();
        mCountDownTimer.start();
    }

    @Override
    public void getVerifyCodeFailure(String message) {
        releaseScreen();
        showToast(message);
    }

    @Override
    public void bindFailure(String message) {
        releaseScreen();
        showToast(message);
    }

    @Override
    public void bindSucceed() {
        releaseScreen();
        showToast("绑定成功！");
        mCountDownTimer.cancel();
        // Lets a caller that started this activity for a result tell success apart from the
        // RESULT_CANCELED set on back.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void showProgress(String content) {
        // Locks the screen for the request. The success and failure callbacks above release it.
        lockScreen(null);
    }

    @Override
    public void hideProgress() {
        releaseScreen();
    }

    @Override
    public void setPresenter(BindPhoneContract.Presenter presenter) {
        // Called from the presenter's constructor during the activity's onCreate.
        this.mPresenter = presenter;
    }

    @Override
    public String getPageUmengFlag() {
        return "绑定手机号码";
    }

    private void getVerifyCode () {
        String phone = etPhone.getText().toString();
        // An empty number is rejected first, then one TelephonyUtil does not accept as a mobile
        // number, each with its own toast. Only a number passing both reaches the presenter.
        if (TextUtils.isEmpty(phone)) {
            Util.showShortToast(getContext(), R.string.phone_num_not_empty_rem);
            return;
        }
        if (!TelephonyUtil.isMobileNumber(phone)) {
            Util.showShortToast(getContext(), R.string.phone_num_format_incorrect_rem);
            return;
        }

        mPresenter.getVerifyCode(phone);
    }

    /**
     * Applies the same phone checks as getVerifyCode, then requires a non-empty verification code.
     * The invite code is passed as typed, including when empty.
     */
    private void confirmBind () {
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Util.showShortToast(getContext(), R.string.phone_num_not_empty_rem);
            return;
        }
        if (!TelephonyUtil.isMobileNumber(phone)) {
            Util.showShortToast(getContext(), R.string.phone_num_format_incorrect_rem);
            return;
        }
        String verifyCode = etVerifyCode.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            Util.showShortToast(getContext(),"验证码还没有输入");
            return;
        }

        String inviteCode = etInviteCodeEdit.getText().toString();
        mPresenter.confirmBind(phone,verifyCode,inviteCode);

    }

    /**
     * 用扫描去获取邀请码
     */
    private void scanQRcode() {
        // The scanner activity's result comes back through onActivityResult under
        // SCAN_FOR_INVITE_CODE.
        startActivityForResult(new Intent(getContext(), CaptureActivity.class), SCAN_FOR_INVITE_CODE);
    }
}

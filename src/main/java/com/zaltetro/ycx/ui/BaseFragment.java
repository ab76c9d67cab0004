/*
 * Base for fragments that reports page start and end to Umeng analytics and owns one waiting
 * dialog, shared by the show and hide methods. Subclasses name their page through getPageUmengFlag
 * and can opt out of analytics by overriding isJoinUmengAnalysis.
 */
package com.zaltetro.ycx.ui;

import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;
import com.jaltatia.mobile.leviathan.widget.AwsWaitingDialog;

public abstract class BaseFragment extends Fragment {

    public abstract String getPageUmengFlag();

    public boolean isJoinUmengAnalysis() {
        return true;
    }

    /**
     * Created on the first show and reused afterwards, so settings made by one show method stay in
     * force for the others.
     */
    private AwsWaitingDialog awsWaitingDialog;

    // 空实现
    protected void showProgressDialog(String message) {
    }

    // 显示等待框 不可以取消
    protected void showProgressDialog(AwsWaitingDialog.OnLoadingDialogCancelListener cancelListener) {
        if (awsWaitingDialog == null) {
            awsWaitingDialog = new AwsWaitingDialog(getActivity());
            awsWaitingDialog.setCanceledOnTouchOutside(false);
            awsWaitingDialog.setCancelable(false);
        }
        awsWaitingDialog.setOnLoadingDialogCancelListener(cancelListener);
        // Both show methods expect the fragment to be attached, since getActivity() is
        // dereferenced; they skip showing when the activity is finishing or the dialog is already
        // up.
        if (awsWaitingDialog != null && !this.getActivity().isFinishing() && !awsWaitingDialog.isShowing()) {
            awsWaitingDialog.show();
        }

    }

    /**
     * Does not touch cancelability, so a dialog first built by the listener variant stays
     * uncancelable here.
     */
    protected void showProgressDialog() {
        if (awsWaitingDialog == null) {
            awsWaitingDialog = new AwsWaitingDialog(getActivity());
        }
        if (awsWaitingDialog != null && !this.getActivity().isFinishing() && !awsWaitingDialog.isShowing()) {
            awsWaitingDialog.show();
        }
    }

    protected void hideProgressDialog() {
        if (awsWaitingDialog != null && awsWaitingDialog.isShowing()) {
            awsWaitingDialog.dismiss(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels a visible dialog before the view goes away, so the dialog does not outlive the
        // fragment's view.
        if (awsWaitingDialog != null && awsWaitingDialog.isShowing()) {
            awsWaitingDialog.cancel();
        }
        super.onDestroyView();
    }

    // 页面统计开始
    @Override
    public void onResume() {
        // onPageStart and onPageEnd are paired under the same flag, and both check
        // isJoinUmengAnalysis, so an override should return a fixed value.
        if (isJoinUmengAnalysis()) {
            MobclickAgent.onPageStart(getPageUmengFlag());
        }
        super.onResume();
    }

    // 页面统计结束
    @Override
    public void onPause() {
        if (isJoinUmengAnalysis()) {
            MobclickAgent.onPageEnd(getPageUmengFlag());
        }
        super.onPause();
    }

}

/*
 * Coupon screen that lists the user's coupons and lets them redeem a code. The presenter must be
 * set through setPresenter before the view is created, since onViewCreated starts the first load.
 * Loads and exchanges report back through the contract callbacks, which switch the multi-state
 * container between loading, empty, error and content, or use a screen lock once a list is shown.
 * A successful exchange, a retry tap or a successful login each reload the list.
 */
package com.zaltetro.ycx.ui.coupons;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.jaltatia.mobile.leviathan.entity.PSCouponInfo;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.jaltatia.mobile.leviathan.widget.PSCommonInputDialog;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.widget.MultiStateView;
import com.zaltetro.ycx.widget.WrapContentLinearLayoutManager;
import com.zaltetro.ycx.widget.easyrecyclerview.decoration.SpaceDecoration;

import java.util.List;

/**
 * 优惠卷Fragment
 *
 */
public class CouponsFragment extends BaseFragment implements CouponsContract.View{

    /**
     * Marks the login screen's result, so only a successful login reloads the coupons.
     */
    private final static int REQUEST_CODE_FOR_LOGIN = 10001;
    @Bind(R.id.coupon_title_bar)
    EaseTitleBar couponTitleBar;
    @Bind(R.id.lv_coupon)
    RecyclerView lvCoupon;
    @Bind(R.id.multiStateView)
    MultiStateView multiStateView;

    /**
     * These three views live inside the multi-state container's error and empty layouts, so they
     * are looked up from it instead of through the binder.
     */
    TextView tvErrorText;

    Button btnError;

    TextView tvEmpty;

    private CouponsAdapter2 mAdapter;
    private CouponsContract.Presenter mPresenter;
    private PSCommonInputDialog commonInputDialog;

    public static CouponsFragment newInstance() {
        Bundle args = new Bundle();
        CouponsFragment calculateMileageFragment = new CouponsFragment();
        calculateMileageFragment.setArguments(args);
        return calculateMileageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate and not in onCreateView, so the adapter and its coupons outlast the
        // view being destroyed and rebuilt.
        mAdapter = new CouponsAdapter2(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupons,container,false);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The error text is changed later by loadCouponsFailure; the retry button here simply
        // loads again.
        tvErrorText = (TextView) multiStateView.findViewById(R.id.tv_text_error);

        btnError = (Button) multiStateView.findViewById(R.id.btn_error);
        btnError.setText("重试");
        btnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loadCoupons();
            }
        });
        tvEmpty = (TextView) multiStateView.findViewById(R.id.tv_empty);
        tvEmpty.setText("没有可用的优惠劵");

        //标题栏
        couponTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigationToBack();
            }
        });

        couponTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExchangeDialog();
            }
        });

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);

        // Puts a 15dp gap between items and at the start, header and footer, but not on the outer
        // edges.
        SpaceDecoration itemDecoration = new SpaceDecoration(EUtils.dip2px(getActivity(), 15));
        itemDecoration.setPaddingEdgeSide(false);
        itemDecoration.setPaddingStart(true);
        itemDecoration.setPaddingHeaderFooter(true);
        lvCoupon.addItemDecoration(itemDecoration);
        lvCoupon.setLayoutManager(layoutManager);
        lvCoupon.setAdapter(mAdapter);


        // The first load starts only after the adapter is attached, so its results always have a
        // list to go into.
        mPresenter.loadCoupons();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is told to stop before the bound views are cleared.
        mPresenter.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the request code must match, so a cancelled login or any other
        // result leaves the list as it was.
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == REQUEST_CODE_FOR_LOGIN){
                mPresenter.loadCoupons();
            }
        }
    }

    @Override
    public void navigationToBack(){
        getActivity().finish();
    }

    @Override
    public void navigationToLogin() {
        // Push is stopped and the stored login user is cleared before the login screen opens; its
        // result comes back to onActivityResult.
        JPushInterface.stopPush(getContext().getApplicationContext());
        EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
        startActivityForResult(new Intent(getContext(), PSLoginActivity.class),REQUEST_CODE_FOR_LOGIN);
    }

    @Override
    public void showProgress() {
        // With no coupons shown, the loading state takes over the list area; once rows exist they
        // stay visible and the screen is only locked.
        if (mAdapter == null || mAdapter.isEmpty()){
            multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        } else {
            lockScreen(null);

        }
    }

    @Override
    public void hideProgress() {
        releaseScreen();
    }

    @Override
    public void showExchangeDialog() {
        // The dialog and its listener are built once and reused on later opens.
        if (commonInputDialog == null){
            commonInputDialog = new PSCommonInputDialog(getContext());
            commonInputDialog.setDialogTitle(getString(R.string.exchange_coupon_dialog_title));
            commonInputDialog.setOnDialogBtnClickListener(new PSCommonInputDialog.OnDialogBtnClickListener() {
                @Override
                public void onPosBtnClick(Dialog dialog, EditText editText, String s) {
                    String content = editText.getText().toString();
                    // An empty code keeps the dialog open and sends nothing.
                    if (TextUtils.isEmpty(content)){
                        return;
                    }

                    dialog.cancel();
                    mPresenter.exchangeCoupons(content);
                }

                @Override
                public void onNegBtnClick(EditText editText) {
                    editText.setText("");
                }
            });
        }
        // Clears any text left in the input before the dialog is shown again.
        commonInputDialog.setDialogContent(null);
        // Showing is skipped while the activity is finishing or the dialog is already on screen,
        // so repeated taps open at most one dialog.
        if(null != commonInputDialog && !getActivity().isFinishing() && !commonInputDialog.isShowing()){
            commonInputDialog.show();
        }
    }

    @Override
    public void exchangeCouponsSuccess() {
        hideProgress();
        /// 成功后需重新加载优惠卷列表
        mPresenter.loadCoupons();
    }

    @Override
    public void exchangeCouponsFailure(String msg) {
        hideProgress();

        showToast(msg);
    }

    @Override
    public void loadCouponsSuccess(List<PSCouponInfo> entities) {

        // A null list counts as zero coupons. The count is stored as text in the logged-in user's
        // settings before the screen is updated.
        int size = entities == null ? 0 : entities.size();
        String userid = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
        EchoUserInfoManager.getInstance().setUserSettingInfo(getContext(), userid, "key_echo_account_coupons", String.valueOf(size));

        // Rows are only replaced when there are coupons; with zero, the empty state covers the
        // list.
        if (size == 0){
            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        } else {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            mAdapter.addAllCoupons(entities);
        }

        hideProgress();
    }

    @Override
    public void loadCouponsFailure(String msg) {
        // A failed reload leaves the rows that are already shown in place; the error state appears
        // only when there is nothing to show.
        if (mAdapter.isEmpty()){
            tvErrorText.setText("加载失败");
            multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
        }

        // Releases the lock that showProgress may have set when a list was already shown.
        releaseScreen();

        showToast(msg);
    }

    @Override
    public void setPresenter(CouponsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public String getPageUmengFlag() {
        // A fixed label for this page, returned by the base fragment's hook.
        return "优惠劵界面";
    }
}

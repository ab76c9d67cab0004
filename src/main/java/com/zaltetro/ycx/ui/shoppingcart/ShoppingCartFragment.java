/*
 * Shows the cart list, select-all box and running total, and forwards user actions to a
 * ShoppingCartContract presenter, which answers through the View callbacks. ShoppingCartAdapter4
 * holds the items and selection state; its change listener makes the fragment recompute the
 * select-all box and total and then notify the presenter. Otto bus events keep other screens in
 * sync: adding goods or editing elsewhere triggers a reload, and deletions or finished orders post
 * count and edit events. Activity results from the edit and order confirmation screens update one
 * product or refresh after an order.
 */
package com.zaltetro.ycx.ui.shoppingcart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.Restore;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.PSMainActivity;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.entity.order.OrderProduct;
import com.zaltetro.ycx.entity.respond.CheckPriceRespond;
import com.zaltetro.ycx.model.otto.BusProvider;
import com.zaltetro.ycx.model.otto.SCCAddChangeEvent;
import com.zaltetro.ycx.model.otto.SCEditEvent;
import com.zaltetro.ycx.model.otto.SCNumberChangeEvent;
import com.zaltetro.ycx.model.otto.SCOrderCompleteEvent;
import com.zaltetro.ycx.ui.editchoice.ShoppingCartEditActivity;
import com.zaltetro.ycx.ui.editrepair.RepairEditActivity;
import com.zaltetro.ycx.ui.orderconfirm.OrderConfirmActivity;
import com.zaltetro.ycx.util.Arith;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.util.FormatUtils;
import com.zaltetro.ycx.widget.MultiStateView;
import com.zaltetro.ycx.widget.WrapContentLinearLayoutManager;

import java.util.List;

public class ShoppingCartFragment extends BaseFragment implements ShoppingCartContract.View {
    /**
     * Argument key read in onViewCreated with a default of false, so a fragment built without
     * newInstance hides the back button.
     */
    public static final String IS_SHOW_LEFT_BUTTON = "is_show_left_button";
    //申请确认订单
    private static final int REQUEST_CODE_FOR_CONFIRM_ORDER = 10001;

    //申请登录
    private static final int REQUEST_CODE_FOR_LOGIN = 10002;

    public static final int REQUEST_CODE_MODIFY = 1003;

    /**
     * Assigned only through setPresenter; every call below assumes that callback has already run.
     */
    @Restore
    private ShoppingCartContract.Presenter mPresenter;


    @Bind(R.id.mall_title_bar)
    EaseTitleBar mallTitleBar;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.cb_all_select)
    CheckBox cbAllSelect;
    @Bind(R.id.tv_total_amount)
    TextView tvTotalAmount;

    @Bind(R.id.multiStateView)
    MultiStateView multiStateView;

    /**
     * Not bound by ButterKnife; it is looked up inside multiStateView's empty layout in
     * onViewCreated.
     */
    TextView tvEmpty;


    private ShoppingCartAdapter4 mAdapter;

    /**
     * ShoppingCartActivity passes true so its title bar can close it; hosts that embed the cart
     * pass false to hide that button.
     */
    public static ShoppingCartFragment newInstance(boolean isShowLeftButton) {
        Bundle args = new Bundle();
        args.putBoolean(IS_SHOW_LEFT_BUTTON, isShowLeftButton);
        ShoppingCartFragment fragment = new ShoppingCartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is not stored here. mPresenter is filled only when the presenter calls
        // setPresenter with it.
        new ShoppingCartPresenter(this);
        BusProvider.getInstance().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopping_cart, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvEmpty = (TextView) multiStateView.findViewById(R.id.tv_empty);
        tvEmpty.setText(getString(R.string.text_empty_shopping_cart));

        // With the back button shown, a tap disables the bar and then finishes the host activity;
        // otherwise the left area is removed from the layout.
        if (getArguments().getBoolean(IS_SHOW_LEFT_BUTTON, false)) {
            mallTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mallTitleBar.setEnabled(false);
                    getActivity().finish();
                }
            });
        } else {
            mallTitleBar.setLeftLayoutVisibility(View.GONE);
        }
        tvTotalAmount.setText(getString(R.string.total_amount_text_format, "0.00"));

        //设置状态布局(loading)
        multiStateView.setViewState(3);

        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        mAdapter = new ShoppingCartAdapter4(getActivity());
        mAdapter.setShoppingCartChangeListener(mListener);
        recyclerView.setAdapter(mAdapter);

        // Checking the box selects every adapter item, updates the total, and then tells the
        // presenter. An empty cart immediately undoes the check.
        cbAllSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter.isEmpty()) {
                    cbAllSelect.setChecked(false);
                    return;
                }
                boolean isSelected = cbAllSelect.isChecked();
                mAdapter.selectAll(isSelected);
                updatePrice();
                if (isSelected) {
                    mPresenter.selectAll();
                } else {
                    mPresenter.unSelectAll();
                }
                // If the adapter still reports no selected item after selectAll(true), the box is
                // cleared so it never shows a selection that did not happen.
                if (mAdapter.getAllSelect().isEmpty()) {
                    cbAllSelect.setChecked(false);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        //购物车为空时才校验价格
        if (mAdapter.isEmpty()) {
            // On the first start the adapter is still empty, so the price check runs. Both
            // verifyPrice callbacks then call getGoods, which fills the adapter through showGoods,
            // so later starts skip the check while items are present.
            mPresenter.verifyPrice();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are unbound first, so no callback may touch the bound fields after this. The
        // presenter is then shut down together with the view.
        ButterKnife.unbind(this);
        mPresenter.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate; bus events can still arrive between onDestroyView
        // and this point.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 7001 is the request code used by navigationToRepair; a successful result from there
            // leads to no further action.
            case 7001:
                break;
            case REQUEST_CODE_MODIFY:
                updateProductToShoppingCart(data);
                break;
            case REQUEST_CODE_FOR_CONFIRM_ORDER:
                orderComplete(data);
                break;
        }
    }

    /**
     * 订单完成提交成功回调
     *
     * @param intent
     */
    private void orderComplete(Intent intent) {
        final FragmentActivity activity = getActivity();
        if (activity instanceof PSMainActivity) {
            PSMainActivity mainActivity = (PSMainActivity) activity;
            if (mainActivity != null) {
                mainActivity.refreshOrderInfo();
            }
            // The switch happens only when the confirmation screen returned isSwitchToOrder set to
            // true; a missing intent or extra keeps the main activity on its current tab.
            boolean isSwitchToOrder = intent != null && intent.hasExtra("isSwitchToOrder") && intent.getBooleanExtra("isSwitchToOrder", false);
            if (isSwitchToOrder && mainActivity != null) {
                mainActivity.switchToCenterAndDelaySkipToOrderManage();
            }
        } else {
            // When hosted outside PSMainActivity, the fragment opens the main screen with a
            // mallFrom extra and closes its own host.
            Intent intentOrder = new Intent(getContext(), PSMainActivity.class);
            intentOrder.putExtra("mallFrom", "GSMallActivity");
            startActivity(intentOrder);
            getActivity().finish();
        }
    }

    /**
     * 编辑商品返回后，更新购物车中的该商品
     *
     * @param data
     */
    private void updateProductToShoppingCart(Intent data) {
        // The edited product comes back under the same "order_product" key that edit() put into
        // the request. The edit event is posted so other subscribers refresh.
        final OrderProduct product = (OrderProduct) data.getSerializableExtra("order_product");
        mPresenter.updateProductToShoppingCart(product);
        BusProvider.getInstance().post(new SCEditEvent("edit"));
    }

    /**
     * 加完商品订阅
     *
     * @param event
     */
    @Subscribe
    public void addShoppingCartChange(SCCAddChangeEvent event) {
        mPresenter.getGoods();
    }

    /**
     * order编辑完或者编辑完成的订阅(非这个页面)
     *
     * @param event
     */
    @Subscribe
    public void shoppingCartEdit(SCEditEvent event) {
        // This fragment posts SCEditEvent itself after an edit or delete; the visibility check
        // keeps those posts from reloading the list it just changed while it is on screen.
        if (!isVisible()) {
            mPresenter.getGoods();
            updateSelectState();
            updatePrice();
        }
    }

    @Subscribe
    public void orderComplete(SCOrderCompleteEvent event) {
        // Resets the selection and total at once, before getGoods refreshes the list, so the old
        // total is not shown in between.
        cbAllSelect.setChecked(false);
        tvTotalAmount.setText(getString(R.string.total_amount_text_format, String.valueOf(0f)));
        mPresenter.getGoods();
        BusProvider.getInstance().post(new SCNumberChangeEvent("orderComplete"));
    }

    /**
     * 提交校验当下已选择的型号的价格
     */
    @OnClick(R.id.btn_order_take)
    public void onClick() {
        // Proceeds only when EUtils.dealWithMultileClick() returns true; the same check guards
        // opening the edit screen.
        if (!EUtils.dealWithMultileClick()) return;
        final List<OrderProduct> products = mAdapter.getAllSelect();
        if (products == null || products.isEmpty()) {
            showToast("没有选择任何商品");
            return;
        }
        showProgress("价格校验中..");
        // The progress lock stays until navigationToConfirmOrder or confirmOrderFailure calls
        // hideProgress.
        mPresenter.confirmOrder(mAdapter.getAllSelect());
    }


    @Override
    public void showProgress(String message) {
        // The screen is locked only while visible, but hideProgress always releases it, so callers
        // may release without having locked.
        if (isVisible()) {
            lockScreen(null);
        }
    }

    @Override
    public void hideProgress(String message) {
        releaseScreen();
    }

    @Override
    public void showGoods(List<OrderProduct> products) {
        // The view state is chosen before the items are added: 2 for a null or empty list, 0
        // otherwise. The select-all box and total are then recomputed from the adapter's new
        // contents.
        if (products == null || products.isEmpty()) {
            multiStateView.setViewState(2);
        } else {
            multiStateView.setViewState(0);
        }

        mAdapter.addAll(products);
        updateSelectState();
        updatePrice();
    }

    @Override
    public void updateSucceed(OrderProduct product) {
        // The single-product update passes null as the replacement, which lets the adapter update
        // the item in place.
        mAdapter.updateProduct(product, null);
    }

    @Override
    public void updateSucceed(OrderProduct oldProduct, OrderProduct newProduct) {
        mAdapter.updateProduct(oldProduct, newProduct);
    }

    @Override
    public void verifyPriceSucceed(List<CheckPriceRespond> pss) {
        // Whatever the checked prices are, the list is reloaded from the presenter so the adapter
        // shows the current data.
        hideProgress(null);
        mPresenter.getGoods();
    }

    @Override
    public void verifyPriceFailure(int errorCode, String errorInfo) {
        hideProgress(null);
        //登录过期
        if (errorCode == -3) {
            // Code -3 goes to login without a toast or reload; every other code shows a failure
            // message and reloads.
            navigationToLogin();
        } else {
            showToast("价格校验失败！");
            mPresenter.getGoods();
        }
    }

    @Override
    public void navigationToRepair(OrderProduct product) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), RepairEditActivity.class);
        intent.putExtra("oldProductInfo", product);
        startActivityForResult(intent, 7001);
    }

    @Override
    public void navigationToLogin() {
        hideProgress(null);
        // Login opens only while the fragment is visible, so a failure in the background just
        // releases the lock.
        if (isVisible()) {
            startActivityForResult(new Intent(getContext(), PSLoginActivity.class), REQUEST_CODE_FOR_LOGIN);
        }
    }

    @Override
    public void navigationToConfirmOrder(List<OrderProduct> products) {
        hideProgress(null);
        // The order screen reports back under REQUEST_CODE_FOR_CONFIRM_ORDER, which
        // onActivityResult sends to orderComplete.
        OrderConfirmActivity.actionStart(this, products, true, REQUEST_CODE_FOR_CONFIRM_ORDER);
    }

    @Override
    public void confirmOrderFailure(String errorInfo) {
        hideProgress(null);
        showToast(errorInfo);
    }

    @Override
    public void setPresenter(ShoppingCartContract.Presenter presenter) {
        // Called by the presenter; until this runs, mPresenter is null and any user action would
        // fail.
        mPresenter = presenter;
    }


    /**
     * Adapter callbacks follow one order: the box and total are refreshed from the adapter's
     * current state first, and the presenter is told afterwards.
     */
    private ShoppingCartAdapter4.ShoppingCartChangeListener mListener = new ShoppingCartAdapter4.ShoppingCartChangeListener() {
        @Override
        public void selectChange() {
            updateSelectState();
            updatePrice();
            mPresenter.updateSelectState(mAdapter.getAll());
        }

        @Override
        public void delete(OrderProduct product, boolean isSelected) {
            // Removing a selected item changes the total, and the box is cleared once the cart is
            // empty. Removing an unselected item leaves the total as is but may make all remaining
            // items selected, so only the box is recomputed.
            if (isSelected) {
                if (mAdapter.isEmpty()) {
                    cbAllSelect.setChecked(false);
                }
                updatePrice();
            } else {
                updateSelectState();
            }
            mPresenter.deleteProduct(product);
        }

        @Override
        public void numberChange(OrderProduct product, boolean isSelected) {
            if (isSelected) {
                updatePrice();
            }
            updateData();
            mPresenter.updateProductNumber(product);
        }

        @Override
        public void edit(OrderProduct product) {
            // Items whose isEditOrSelect() is false ignore edit taps completely.
            if (!product.isEditOrSelect()) return;
            if (EUtils.dealWithMultileClick()) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ShoppingCartEditActivity.class);
                intent.putExtra("order_product", product);
                startActivityForResult(intent, REQUEST_CODE_MODIFY);
            }
        }
    };

    @Override
    public void deleteSucceed(OrderProduct product) {
        // The state is chosen from the adapter, which already reflects the removal. The two events
        // then tell other screens that the count and contents changed.
        if (mAdapter.isEmpty()) {
            multiStateView.setViewState(2);
        } else {
            multiStateView.setViewState(0);
        }
        BusProvider.getInstance().post(new SCNumberChangeEvent("delete"));
        BusProvider.getInstance().post(new SCEditEvent("delete"));
        showToast("删除成功！");
    }

    @Override
    public void deleteFailure(OrderProduct product, String errorMessage) {
        showToast("删除失败");
    }

    //更新全选状态
    private void updateSelectState() {
        // An empty selection always clears the box, even when isSelectAll would say otherwise, for
        // example for an adapter with no items.
        if (mAdapter.getAllSelect().isEmpty()) {
            cbAllSelect.setChecked(false);
            return;
        }
        boolean isAllSelect = mAdapter.isSelectAll();
        cbAllSelect.setChecked(isAllSelect);
    }

    //更新价钱
    private void updatePrice() {
        List<OrderProduct> products = mAdapter.getAllSelect();
        float price = 0;
        for (OrderProduct product : products) {
            // Arith.add sums each selected item's checked amount. For example, items of 12.5 and
            // 3.25 give 15.75, and no selection gives 0.
            price = Arith.add(price, EUtils.checkFloatValue(product.getProductAmount())).floatValue();
        }
        // The sum is formatted by FormatUtils.getMoneyFormat before being placed in the total
        // text, matching the "0.00" set in onViewCreated.
        tvTotalAmount.setText(getString(R.string.total_amount_text_format, FormatUtils.getMoneyFormat(price)));
    }

    private void updateData() {

    }


    @Override
    public String getPageUmengFlag() {
        // The page tag reported for this screen.
        return "shoppingCart";
    }
}

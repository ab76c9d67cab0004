/*
 * Shows a purchase-choice screen for a list of product types. A PurchaseChoiceLayout2 holds the
 * user's selection, and each change refreshes the price, description and image through the
 * presenter. onCreate creates the presenter, which hands itself back through setPresenter, and
 * reads the arguments; onViewCreated picks the button set for the choice type and feeds the list
 * to the layout. Button taps either return a priced OrderProduct to the calling activity as
 * RESULT_OK with a choice_type extra, or add the selection to the shopping cart and finish once
 * the presenter reports success.
 */
package com.zaltetro.ycx.ui.purchasechoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.entity.ProductType;
import com.zaltetro.ycx.entity.order.OrderProduct;
import com.zaltetro.ycx.entity.order.OrderProductAttr;
import com.zaltetro.ycx.entity.params.GetProductParams;
import com.zaltetro.ycx.ui.ImageBrowseActivity2;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.util.FormatUtils;
import com.zaltetro.ycx.widget.app.PlusAndMinusLayout;
import com.zaltetro.ycx.widget.app.PurchaseChoiceLayout2;

import java.io.Serializable;
import java.util.List;

public class PurchaseChoiceFragment extends BaseFragment implements PurchaseChoiceContract.View{

    /**
     * Request code used when the login screen is started for a result from the order and
     * add-to-cart buttons.
     */
    public static final int REQUEST_FOR_LOGIN = 99;
    @Bind(R.id.tv_product_price)
    TextView tvProductPrice;
    @Bind(R.id.tv_product_selected)
    TextView tvProductSelected;
    @Bind(R.id.iv_cancel)
    ImageView ivCancel;
    @Bind(R.id.iv_product_image)
    ImageView ivProductImage;
    @Bind(android.R.id.text2)
    RelativeLayout text2;
    @Bind(R.id.layout)
    PurchaseChoiceLayout2 layout;
    @Bind(R.id.tv_text_num)
    TextView tvTextNum;
    @Bind(R.id.layout_plus_minus)
    PlusAndMinusLayout layoutPlusMinus;
    @Bind(R.id.layout_num_selected)
    RelativeLayout layoutNumSelected;
    @Bind(R.id.btn_confirm)
    Button btnConfirm;
    @Bind(R.id.scrollView)
    ScrollView scrollView;
    @Bind(R.id.layout_confirm)
    RelativeLayout layoutConfirm;
    @Bind(R.id.layout_order_shopping)
    LinearLayout layoutOrderShopping;
    private List<ProductType> mProductTypeList;
    private PurchaseChoiceContract.Presenter mPresenter;
    /**
     * This value picks the button set in onViewCreated and the confirm behavior. Values 2 and 3
     * show the single confirm button, and 4 shows the order and cart pair. Any other value
     * finishes the activity, including the 0 left when no choice_type argument was given.
     */
    private int choiceType;
    private GetProductParams mGetProductParams;

    /**
     * Packs the arguments that onCreate reads back. The list must be a Serializable List
     * implementation, because it is cast before putSerializable.
     */
    public static PurchaseChoiceFragment newInstance(List<ProductType> productTypes, GetProductParams getProductParams, int type) {
        PurchaseChoiceFragment fragment = new PurchaseChoiceFragment();
        Bundle args = new Bundle();
        args.putSerializable("product_type_list", (Serializable) productTypes);
        args.putInt("choice_type", type);
        args.putSerializable("get_params", getProductParams);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter constructor calls setPresenter(this), so mPresenter is set even though the
        // result is not kept. This must happen before onViewCreated, whose change listener ends in
        // updateUi, which uses mPresenter.
        new PurchaseChoicePresenter(this);
        if (getArguments() != null) {
            mProductTypeList = (List<ProductType>) getArguments().getSerializable("product_type_list");
            choiceType = getArguments().getInt("choice_type");
            mGetProductParams = (GetProductParams) getArguments().getSerializable("get_params");
            // When arguments exist but lack get_params, an empty GetProductParams is used, so the
            // layout is not handed null from here.
            if (mGetProductParams == null) {
                mGetProductParams = new GetProductParams();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_purchase_choce, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        switch (choiceType) {
            case 2:
                layoutConfirm.setVisibility(View.VISIBLE);
                layoutOrderShopping.setVisibility(View.GONE);
                btnConfirm.setText("确认下单");
                break;
            case 3:
                layoutConfirm.setVisibility(View.VISIBLE);
                layoutOrderShopping.setVisibility(View.GONE);
                btnConfirm.setText("加入购物车");
                break;
            case 4:
                layoutConfirm.setVisibility(View.GONE);
                layoutOrderShopping.setVisibility(View.VISIBLE);

                break;
            default:
                getActivity().finish();
                showToast("未知类型");
                break;
        }
        // Each selection change hides the quantity row for repair selections and shows it
        // otherwise. It then recomputes the display for a quantity of 1, so the shown price is a
        // single-unit price whatever the plus/minus count is.
        layout.setOnChoiceChangeListener(new PurchaseChoiceLayout2.OnChoiceChangeListener() {
            @Override
            public void onChange() {
                if (layout.isRepair()) {
                    layoutNumSelected.setVisibility(View.GONE);
                } else {
                    layoutNumSelected.setVisibility(View.VISIBLE);
                }
                updateUi(layout.getOrderProduct(), 1);
            }
        });
        // The listener is registered before the list is handed over, so if setProductTypeList
        // raises a change, it already reaches updateUi.
        layout.setProductTypeList(mProductTypeList, mGetProductParams);
        layoutPlusMinus.setOnOperationListener(new PlusAndMinusLayout.OnOperationListener() {
            @Override
            public void result(int flag, int num) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    public void navigationToLogin() {
        Intent intent = new Intent(getContext(), PSLoginActivity.class);
        startActivityForResult(intent, REQUEST_FOR_LOGIN);
    }

    /**
     * Login is checked only for btn_order and btn_add_shopping_car; btn_confirm acts without a
     * login check.
     */
    @OnClick({R.id.iv_cancel, R.id.iv_product_image, R.id.btn_confirm, R.id.btn_order, R.id.btn_add_shopping_car})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel:
                getActivity().finish();
                break;
            case R.id.iv_product_image:
                navigationToImageBrowse();
                break;
            // Returns the priced selection with choice_type fixed at 2, whatever choiceType holds.
            case R.id.btn_order:
                if (EUtils.isLogin(getContext())) {
                    OrderProduct orderProduct = mPresenter.getOrderDealResult(layout.getOrderProduct(), layoutPlusMinus.getNum(), layout.isRepair());
                    Intent intent = new Intent();
                    intent.putExtra("result_product", orderProduct);
                    intent.putExtra("choice_type", 2);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    navigationToLogin();
                }
                break;
            case R.id.btn_add_shopping_car:
                if (EUtils.isLogin(getContext())) {
                    // The screen is not finished here. It closes in addShoppingCartSucceed, and on
                    // failure it stays open with a message.
                    mPresenter.addShoppingCart(layout.getOrderProduct(), layoutPlusMinus.getNum(), layout.isRepair());
                } else {
                    navigationToLogin();
                }
                break;
            case R.id.btn_confirm:
                // A repair selection with no repair items chosen is refused before any presenter
                // call, and return skips the rest of the handler.
                if (layout.isRepair() && layout.getRepairOrderProductAttrs().isEmpty()) {
                    showToast("还没有选择维修的项目产品");
                    return;
                }
                // In mode 3 the confirm button adds to the cart the same way btn_add_shopping_car
                // does. Otherwise it returns the priced product with the fragment's choiceType as
                // the result.
                if (choiceType == 3) {
                    mPresenter.addShoppingCart(layout.getOrderProduct(), layoutPlusMinus.getNum(), layout.isRepair());
                    break;
                }
                OrderProduct orderProduct = mPresenter.getOrderDealResult(layout.getOrderProduct(), layoutPlusMinus.getNum(), layout.isRepair());
                Intent intent = new Intent();
                intent.putExtra("result_product", orderProduct);
                intent.putExtra("choice_type", choiceType);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                break;
        }
    }


    /**
     * num is the quantity used for the price, and the only caller passes 1. When a repair
     * selection has no items yet, the repair type's cheapest price is added and the begin-price
     * string is used. For example, a computed price of 0 plus a repair minimum of 30 shows a
     * starting price of 30.
     */
    private void updateUi(OrderProduct orderProduct, int num) {
        float price = mPresenter.calculatePrice(orderProduct, num);
        if (layout.isRepair() && layout.getRepairOrderProductAttrs().isEmpty()) {
            price =  price + mPresenter.getRepairMinPrice(mProductTypeList);
            tvProductPrice.setText(getString(R.string.text_price_begin, FormatUtils.getMoneyFormat(price)));
        } else {
            tvProductPrice.setText(getString(R.string.text_price, FormatUtils.getMoneyFormat(price)));
        }

        tvProductSelected.setText(getString(R.string.text_select, mPresenter.getSelectProductDescription(orderProduct)));
        // A repair selection without an image URL shows the built-in repair icon. Otherwise Glide
        // loads the URL built by EUtils.getImageUrl, showing the fallback drawable for a null URL
        // and the error drawable when loading fails.
        if (TextUtils.isEmpty(getCurrentImageUrl()) && layout.isRepair()) {
            ivProductImage.setImageResource(R.mipmap.gs_repair_icon);
        } else {
            String imageUrl = EUtils.getImageUrl(getCurrentImageUrl());
            Glide.with(this).load(imageUrl)
                    .fallback(R.drawable.image_background_fallback)
                    .error(R.drawable.image_background_error).into(ivProductImage);
        }
    }

    @Override
    public void navigationToImageBrowse() {
        // Does nothing when the layout has no images. Otherwise it opens the browser with the full
        // list plus the URL from getCurrentImageUrl.
        List<ImageBrowseActivity2.ImageBrowse> imageBrowses = layout.getImageBrowses();
        if (imageBrowses.isEmpty()) {
            return;
        }
        String currentImageUrl = getCurrentImageUrl();
        Intent intent = new Intent();
        intent.putExtra("imagebrowsees", (Serializable) imageBrowses);
        intent.putExtra("current_image_url", currentImageUrl);
        intent.putExtra("type_image", 1);
        intent.setClass(getActivity(), ImageBrowseActivity2.class);
        getActivity().startActivity(intent);
    }

    /**
     * For a repair selection, picks the last chosen repair item's image, or null if none is
     * chosen. Otherwise it takes the first attribute's image, falling back to the product image
     * when the list is empty or that image is empty.
     */
    private String getCurrentImageUrl() {
        String currentImageUrl = null;
        if (layout.isRepair()) {
            //维修选择，取最后一份已确定的维修项目选择
            List<OrderProductAttr> orderProductAttrs = layout.getRepairOrderProductAttrs();
            if (orderProductAttrs != null && !orderProductAttrs.isEmpty()) {
                currentImageUrl = orderProductAttrs.get(orderProductAttrs.size() - 1).getAttrImage();
            }
        } else {
            List<OrderProductAttr> orderProductAttrs = layout.getOrderProduct().getAttrList();
            if (orderProductAttrs != null && !orderProductAttrs.isEmpty()) {
                currentImageUrl = orderProductAttrs.get(0).getAttrImage();
            } else {
                currentImageUrl = layout.getOrderProduct().getProductImg();
            }

            if (TextUtils.isEmpty(currentImageUrl)) {
                currentImageUrl = layout.getOrderProduct().getProductImg();
            }
        }
        return currentImageUrl;
    }


    /**
     * Called by the presenter after the cart write succeeds; returns choice_type 3 to the caller
     * and closes the screen.
     */
    @Override
    public void addShoppingCartSucceed() {
        showToast("添加到购物车成功");
        Intent intent = new Intent();
        intent.putExtra("choice_type", 3);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void addShoppingCartFailure(String message) {
        showToast(message);
    }

    @Override
    public void setPresenter(PurchaseChoiceContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public String getPageUmengFlag() {
        return null;
    }
}

/*
 * Shows the item being edited, lets the user change its type and attributes through
 * ShoppingCartEditChoiceLayout, and returns the edited OrderProduct to the hosting activity.
 * onCreate reads the item from its arguments and creates the presenter, which registers itself
 * back through setPresenter. onViewCreated shows the original price, count and description and
 * then asks the presenter to load product types. On success the choice layout is filled and each
 * choice change runs updateUi again; on failure a MultiStateView error panel offers retry or
 * deletion. Confirm copies the chosen product into the original item and finishes with RESULT_OK.
 */
package com.zaltetro.ycx.ui.editchoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.ProductType;
import com.zaltetro.ycx.entity.order.OrderProduct;
import com.zaltetro.ycx.entity.order.OrderProductAttr;
import com.zaltetro.ycx.ui.ImageBrowseActivity2;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.util.FormatUtils;
import com.zaltetro.ycx.widget.MultiStateView;
import com.zaltetro.ycx.widget.app.ShoppingCartEditChoiceLayout;

import java.io.Serializable;
import java.util.List;

public class ShoppingCartEditFragment extends BaseFragment implements ShoppingCartEditContract.View {
    @Bind(R.id.tv_product_price)
    TextView tvProductPrice;
    private TextView tvErrorText;
    private Button btnError;
    @Bind(R.id.tv_product_selected)
    TextView tvProductSelected;
    /**
     * Item received in the arguments. completeModify writes the user's choices into this same
     * object before returning it.
     */
    private OrderProduct mOrderProduct;
    private ShoppingCartEditContract.Presenter mPresenter;
    @Bind(R.id.iv_cancel)
    ImageView ivCancel;
    @Bind(R.id.iv_product_image)
    ImageView ivProductImage;
    @Bind(android.R.id.text2)
    RelativeLayout text2;
    @Bind(R.id.layout)
    ShoppingCartEditChoiceLayout layout;
    @Bind(R.id.btn_confirm)
    Button btnConfirm;
    @Bind(R.id.tv_product_num)
    TextView tvProductNum;
    /**
     * Product types from the last successful load; it stays null until then, and getRepairMinPrice
     * returns 0 for null.
     */
    private List<ProductType> productTypeList;
    @Bind(R.id.multiStateView)
    MultiStateView multiStateView;

    /**
     * Last code passed to getProductFailure, and 100 until a failure arrives. The retry button
     * deletes the item when this is -2 and reloads for any other value.
     */
    private int errorCode = 100;//正常

    public ShoppingCartEditFragment() {
    }

    /**
     * The OrderProduct travels in the arguments Bundle, so the framework still has it when it
     * recreates the fragment through the empty constructor.
     */
    public static ShoppingCartEditFragment newInstance(OrderProduct orderProduct) {
        ShoppingCartEditFragment fragment = new ShoppingCartEditFragment();
        Bundle args = new Bundle();
        args.putSerializable(ShoppingCartEditActivity.ORDER_PRODUCT, orderProduct);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mOrderProduct = (OrderProduct) bundle.getSerializable(ShoppingCartEditActivity.ORDER_PRODUCT);




        // The presenter's constructor calls setPresenter on this fragment, so mPresenter is set
        // here without an assignment; it must exist before onViewCreated uses it.
        new ShoppingCartEditPresenter(this);
    }

    @Override
    public String getPageUmengFlag() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_shopping_cart_edit, container, false);
        // Binding fills the @Bind fields; they are null before this runs and again after
        // onDestroyView unbinds.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Confirm stays inactive until getProductSucceed enables it, so nothing can be confirmed
        // before the choice layout holds loaded data.
        btnConfirm.setClickable(false);
        // The error text and retry button belong to MultiStateView's error view, so they are
        // looked up there instead of being bound.
        tvErrorText = (TextView) multiStateView.findViewById(R.id.tv_text_error);
        btnError = (Button) multiStateView.findViewById(R.id.btn_error);
        btnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -2 is the failure shown as the product being off sale, so retrying cannot help
                // and the item is reported for deletion instead.
                if (errorCode == -2) {
//                    拿不到数据
//                   删除改商品
                    getActivity().setResult(ShoppingCartEditActivity.RESULT_CODE_DELETE);
                    getActivity().finish();
                } else {
                    mPresenter.getProduct(mOrderProduct);
                }

            }
        });

        // A count of 1 gives the unit price of the item as it was in the cart; for example, a
        // single attribute priced 30 shows 30 whatever the stored count is.
        float price = mPresenter.calculatePrice(mOrderProduct, 1);//显示原来的价格
        tvProductPrice.setText(getString(R.string.text_price, String.valueOf(price)));
        String productNum = mOrderProduct.getProductNum();
        tvProductNum.setText(getString(R.string.text_total_num, productNum));
        tvProductSelected.setText(mPresenter.getSelectProductDescription(mOrderProduct));

        // The load starts only after the labels show the original values; on a cache hit
        // getProductSucceed runs inside this call, before onViewCreated returns.
        mPresenter.getProduct(mOrderProduct);


        // Each change in the choice layout recomputes the price, description and image from the
        // layout's current OrderProduct.
        layout.setOnChoiceChangeListener(new ShoppingCartEditChoiceLayout.OnChoiceChangeListener() {
            @Override
            public void onChange() {
                if (layout.isRepair()) {
                    updateUi(layout.getOrderProduct(), mOrderProduct.getProductNum());
                } else {
                    updateUi(layout.getOrderProduct(), mOrderProduct.getProductNum());
                }
            }
        });

    }

    /**
     * 更新UI
     *
     * @param orderProduct
     * @param productNumber 商品数量
     */
    private void updateUi(OrderProduct orderProduct, String productNumber) {
        // Unit price of the current selection. In repair mode with no repair item picked yet, the
        // cheapest repair price is added and shown with the starting-price text; for example, a
        // selection at 100 and a cheapest repair of 20 show 120.
        float price = mPresenter.calculatePrice(orderProduct, 1);
        if (layout.isRepair() && layout.getRepairOrderProductAttrs().isEmpty()) {
            float repairMinPrice = mPresenter.getRepairMinPrice(productTypeList);
            tvProductPrice.setText(getString(R.string.text_price_begin, FormatUtils.getMoneyFormat(price + repairMinPrice)));
        } else {
            tvProductPrice.setText(getString(R.string.text_price, FormatUtils.getMoneyFormat(price)));
        }
        tvProductSelected.setText(getString(R.string.text_select, mPresenter.getSelectProductDescription(orderProduct)));

        // 加载显示图片
        String imageUrl = getCurrentImageUrl();
        // A repair choice without an image shows the built-in repair icon. Otherwise Glide shows
        // its fallback drawable when the model it receives is null and its error drawable when
        // loading fails.
        if (TextUtils.isEmpty(imageUrl) && layout.isRepair()) {
            ivProductImage.setImageResource(R.mipmap.gs_repair_icon);
        } else {
            Glide.with(this).load(EUtils.getImageUrl(imageUrl)).fallback(R.drawable.image_background_fallback).error(R.drawable.image_background_error).into(ivProductImage);
        }
    }

    /**
     * In repair mode, takes the image of the last repair attribute in the list, or null when there
     * is none. Otherwise it takes the first attribute's image and falls back to the product image
     * when the list is empty or that image is empty.
     */
    private String getCurrentImageUrl() {
        String imageUrl;
        if (layout.isRepair()) {
            List<OrderProductAttr> repairOrderProductAttrs = layout.getRepairOrderProductAttrs();
            if (repairOrderProductAttrs == null || repairOrderProductAttrs.isEmpty()) {
                imageUrl = null;
            } else {
                imageUrl = repairOrderProductAttrs.get(repairOrderProductAttrs.size() - 1).getAttrImage();
            }
        } else {
            List<OrderProductAttr> attrList = layout.getOrderProduct().getAttrList();
            if (attrList == null || attrList.isEmpty()) {
                imageUrl = layout.getOrderProduct().getProductImg();
            } else {
                imageUrl = attrList.get(0).getAttrImage();
            }
            //如果imageUrl 为空，就取商品型号图片
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = layout.getOrderProduct().getProductImg();
            }
        }

        return imageUrl;
    }

    @Override
    public void showLoadingState(String msg) {
        // 3: loading state
        multiStateView.setViewState(3);
    }

    @Override
    public void navigationToImageBrowse() {
        List<ImageBrowseActivity2.ImageBrowse> imageBrowsees = layout.getImageBrowses();
        // With no images to browse, a tap on the product image does nothing.
        if (imageBrowsees.isEmpty()) {
            return;
        }
        String currentImageUrl = getCurrentImageUrl();
        Intent intent = new Intent();
        intent.putExtra("imagebrowsees", (Serializable) imageBrowsees);
        intent.putExtra("current_image_url", currentImageUrl);
        intent.putExtra("type_image", 1);
        intent.setClass(getActivity(), ImageBrowseActivity2.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void getProductSucceed(List<ProductType> data) {
        // Kept so that later updateUi calls can pass it to getRepairMinPrice.
        this.productTypeList = data;
        btnConfirm.setClickable(true);
        // 0: content state
        multiStateView.setViewState(0);
        // The layout must hold the data before updateUi runs, because updateUi reads the layout's
        // current OrderProduct and repair state.
        layout.setProductTypeList(data, mOrderProduct);

        updateUi(layout.getOrderProduct(), "1");
    }

    @Override
    public void getProductFailure(int errorCode, String msg) {
        String text;
        // Each known code gets its own message; any other code falls through to a generic message.
        switch (errorCode) {
            case -2:
                text = "该商品已下架";
                break;
            case -1:
                text = "没有发现网络";
                break;
            case 0:
                text = "网络错误";
                break;
            case -3:
                text = "请登录";
                break;
            default:
                text = "出现问题啦";
                break;
        }
        tvErrorText.setText(text);
        // 1: error state
        multiStateView.setViewState(1);
        // Stored so that a later tap on the retry button can choose between deleting the item and
        // reloading.
        this.errorCode = errorCode;

    }

    @Override
    public void setPresenter(ShoppingCartEditContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so the fragment keeps no reference to views that have been
        // destroyed.
        ButterKnife.unbind(this);

    }

    @OnClick({R.id.iv_cancel, R.id.iv_product_image, R.id.btn_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel:
                // Cancel returns RESULT_CANCELED with no data and leaves the item unchanged.
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
                break;
            case R.id.iv_product_image:
                navigationToImageBrowse();
                break;
            case R.id.btn_confirm:
                completeModify();
                break;
        }
    }

    /**
     * 确定更新
     */
    private void completeModify() {
        // Reads the layout's current choice. In repair mode at least one repair item has to be
        // picked; otherwise a toast is shown and the screen stays open.
        OrderProduct orderProduct = layout.getOrderProduct();
        if (layout.isRepair()) {
            //判断维修项目是否选择
            List<OrderProductAttr> repairOrderProductAttrs = layout.getRepairOrderProductAttrs();
            if (repairOrderProductAttrs.isEmpty()) {
                showToast("还没有选择维修的项目产品");

                return;
            }

        }

        //计算价格
        float totalPrice = mPresenter.calculatePrice(orderProduct, EUtils.checkIntValue(mOrderProduct.getProductNum()));

        // Only these fields and the attribute list are copied, so the original item's other
        // fields, such as its count, keep their old values.
        mOrderProduct.setProductId(orderProduct.getProductId());
        mOrderProduct.setProductName(orderProduct.getProductName());
        mOrderProduct.setProductPrice(orderProduct.getProductPrice());
        mOrderProduct.setProductDesc(orderProduct.getProductDesc());
        mOrderProduct.setProductImg(orderProduct.getProductImg());
        //     更新商品的总价
        mOrderProduct.setProductAmount(String.valueOf(totalPrice));
        //            获取属性
        mOrderProduct.setAttrList(orderProduct.getAttrList());

        Intent intent = new Intent();
        // The key is the same string as ORDER_PRODUCT, so the caller can read the result under
        // that constant.
        intent.putExtra("order_product", mOrderProduct);

        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}

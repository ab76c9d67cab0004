/*
 * Shows a product's option picker with a banner carousel, a quantity stepper, a selection summary,
 * a price, and add-to-cart and order actions. The fragment is the View half of a presenter pair:
 * setPresenter must run before onViewCreated, which asks the presenter for the product list of
 * mFlag. The presenter then calls back into showBannerVO, showAttribute, the load methods,
 * showProductNumber and showShoppingCarState. updateInfo recomputes mPrice whenever the selection
 * changes, and the stepper listener keeps mNum current. addToShoppingCar and order read both
 * values to build a cloned PSProductInfo for the presenter. Index 1 of the property layout is a
 * multi-choice branch that the code labels 维修 (repair).
 */
package com.zaltetro.ycx.ui.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jaltatia.mobile.leviathan.entity.PSBannerInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.widget.NetworkImageIndicatorView;
import com.zaltetro.ycx.EConstant;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.entity.BannerVO;
import com.zaltetro.ycx.entity.FirstLevelListVO;
import com.zaltetro.ycx.entity.ProductVOAttrVO;
import com.zaltetro.ycx.model.otto.BusProvider;
import com.zaltetro.ycx.model.otto.SCCAddChangeEvent;
import com.zaltetro.ycx.ui.BaseFragment;
import com.zaltetro.ycx.ui.ImageBrowseActivity2;
import com.zaltetro.ycx.ui.ImageBrowseActivity2.ImageBrowse;
import com.zaltetro.ycx.ui.shoppingcart.ShoppingCartActivity;
import com.zaltetro.ycx.util.Arith;
import com.zaltetro.ycx.util.ProductTypeIdUtils;
import com.zaltetro.ycx.widget.BuyAnimation;
import com.zaltetro.ycx.widget.app.PlusAndMinusLayout;
import com.zaltetro.ycx.widget.app.ProductPropertyLayout2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductAttributeFragment2 extends BaseFragment implements
        ProductAttributeContract.View {

    public static final int REQUEST_CODE_ORDER = 10;
    /**
     * Login is started with this code from navigationToShoppingCar, and a RESULT_OK reply with it
     * resumes the trip to the cart.
     */
    private static final int REQUEST_CODE_LOGIN_APP = 10001;

    @Bind(R.id.product_indicate_view) NetworkImageIndicatorView mIndicateViewProduct;
    @Bind(R.id.rl_shopping_num) CheckBox mCBShoppingNum;
    @Bind(R.id.layout) ProductPropertyLayout2 layout;
    @Bind(R.id.layout_plus_minus) PlusAndMinusLayout plusAndMinusLayout;
    @Bind(R.id.tv_product_selected) TextView tvProductSelected;
    @Bind(R.id.iv_product_image) ImageView ivProductImage;
    @Bind(R.id.tv_product_price) TextView tvProductPrice;
    @Bind(android.R.id.text2) RelativeLayout text2;
    @Bind(R.id.tv_text_num) TextView tvTextNum;
    @Bind(R.id.layout_num_selected) RelativeLayout layoutNumSelcet;
    @Bind(R.id.btn_add_cart) Button btnAddCart;
    @Bind(R.id.btn_order) Button btnOrder;

    private ProductAttributeContract.Presenter mPresenter;
    /**
     * The list type read from the arguments. It is sent to the presenter, stamped on every product
     * built here and used in the keys saved by EConstant and ProductTypeIdUtils.
     */
    private int mFlag;
    /**
     * The quantity to add or order. It starts at 1, is set by the stepper listener and is forced
     * back to 1 whenever an index-1 item is picked.
     */
    private int mNum = 1;
    /**
     * The image path from the last updateInfo call, without the server base URL. openPictureBrowse
     * passes it to the browser.
     */
    private String mCurrentImageUrl;
    private BuyAnimation mBuyAnimation;
    /**
     * The unit price from the last calculatePrice call. It stays 0 until updateInfo first runs.
     */
    private double mPrice = 0;
    /**
     * Cart count: replaced by each presenter report, then bumped locally by updateShoppingNumber
     * after a successful add.
     */
    private int mProductNumber = 0;       // 购物车中产品数量

    private boolean mIsFluxury;

    /**
     * The two keys written here must match the ones onCreate reads back.
     */
    public static ProductAttributeFragment2 newInstance(int flag, boolean isFluxury) {
        ProductAttributeFragment2 productAttributeFragment2 = new ProductAttributeFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("productListType", flag);
        bundle.putBoolean("isLuxury",isFluxury);
        productAttributeFragment2.setArguments(bundle);

        return productAttributeFragment2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, mFlag stays 0 and the non-luxury layout is used.
        if (getArguments() != null) {
            mFlag = getArguments().getInt("productListType");
            mIsFluxury = getArguments().getBoolean("isLuxury");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate;
        // The luxury flag picks one of two layouts. Each must hold every id bound below, or
        // ButterKnife.bind throws.
        if(mIsFluxury){
            inflate = inflater.inflate(R.layout.fragment_product_attribute_luxury_2, container, false);
        }else{
            inflate = inflater.inflate(R.layout.fragment_product_attribute_2, container, false);
        }
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The banner's height is fixed here, before any banner data arrives.
        initIndictView();

        layout.setOnProductItemClickListener(mProductItemClickListener);
        layout.setIsLuxury(mIsFluxury);
        plusAndMinusLayout.setOnOperationListener(mOperationListener);

        // Both buttons stay disabled until showAttribute receives a non-null result.
        btnAddCart.setEnabled(false);
        btnOrder.setEnabled(false);

        // mPresenter must already have been supplied through setPresenter, or this call fails.
        mPresenter.getProductList(mFlag);

        // The animation's onFinish callback is what updates the cart count and re-enables the add
        // button after a successful add.
        mBuyAnimation = new BuyAnimation(getActivity());
        mBuyAnimation.setOnBuyAnimationListener(animationListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshing on each resume makes the count reflect changes made on the cart screen or
        // elsewhere.
        mPresenter.getProductNumber(); // 请求一下购物车的数量
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bound fields are nulled here, while the fragment object itself can outlive its view.
        ButterKnife.unbind(this);

        mPresenter.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed login returns without a result, so nothing happens.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_LOGIN_APP) {
                // 跳转到购物车
                navigationToShoppingCar();
            }
        }
    }

    // 购物车数量
    @Override
    public void showProductNumber(int number) {
        // The count is stored so that later local increments start from the presenter's value.
        mProductNumber = number;
        // The checkbox state switches at 10: a count of 9 leaves it unchecked and 12 checks it.
        // The text always shows the full number.
        if (mProductNumber < 10) {
            mCBShoppingNum.setChecked(false);
        } else {
            mCBShoppingNum.setChecked(true);
        }

        mCBShoppingNum.setText(String.valueOf(mProductNumber));
    }

    @Override
    public void navigationToBack() {
        getActivity().finish();
    }

    @Override
    public void navigationToShoppingCar() {
        // 判断是否已经登录
        if (!EchoUserInfoManager.getInstance().isLoginForUser(getContext())) {
            startActivityForResult(new Intent(getContext(), PSLoginActivity.class),
                    REQUEST_CODE_LOGIN_APP);
            return;
        }
        startActivity(new Intent(getActivity(), ShoppingCartActivity.class));
    }

    @Override
    public void navigationToOrder(PSProductInfo psProductInfo) {
        List<PSProductInfo> psProductInfoList = new ArrayList<>();
        psProductInfoList.add(psProductInfo);
    }

    @Override
    public void navigationToLogin() {
        startActivity(new Intent(getContext(), PSLoginActivity.class));
    }

    @Override
    public void openPictureBrowse() {
        // With no images the tap does nothing. The list is cast to Serializable, so the layout
        // must return a serializable list type.
        List<ImageBrowse> imageBrowses = layout.getImageBrowses();
        if (imageBrowses.isEmpty()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("imagebrowsees", (Serializable) imageBrowses);
        intent.putExtra("current_image_url", mCurrentImageUrl);
        intent.setClass(getActivity(), ImageBrowseActivity2.class);

        getActivity().startActivity(intent);
    }

    @Override
    public void showLoadProductListProgress() {
        showProgressDialog();
    }

    @Override
    public void loadSucceed() {
        hideProgressDialog();
    }

    @Override
    public void loadFailure(String message) {
        hideProgressDialog();
        Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showBannerVO(List<BannerVO> list) {
        // Each BannerVO is copied field by field, in order, into a PSBannerInfo. The carousel is
        // then set up, shown and started looping; an empty list yields an empty banner.
        List<PSBannerInfo> psBannerInfos = new ArrayList<>(list.size());
        for (BannerVO vo : list) {
            PSBannerInfo psBannerInfo = new PSBannerInfo();
            psBannerInfo.setImgDesc(vo.getImgDesc());
            psBannerInfo.setImgIndex(vo.getImgIndex());
            psBannerInfo.setImgName(vo.getImgName());
            psBannerInfo.setImgUrl(vo.getImgUrl());
            psBannerInfo.setJumpPath(vo.getJumpPath());
            psBannerInfos.add(psBannerInfo);
        }

        mIndicateViewProduct.setupLayoutByImageUrl(psBannerInfos);
        mIndicateViewProduct.show();
        mIndicateViewProduct.beginLoop();
    }

    @Override
    public void showAttribute(FirstLevelListVO resultMap) {
        // A null result leaves the buttons disabled, but setValue and updateInfo still run on
        // whatever product the layout then holds.
        if (resultMap != null) {
            btnAddCart.setEnabled(true);
            btnOrder.setEnabled(true);
        }

        layout.setValue(resultMap);

        // Running updateInfo here makes the first summary and price match the layout's default
        // selection.
        updateInfo(layout.getIndex(), layout.getPsProductInfo(), layout.getProductVOAttrVOs());
    }

    @Override
    public void setPresenter(ProductAttributeContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showShoppingCarState(boolean success) {
        // On success, the image flies to the cart count and a bus event announces the addition.
        // The add button stays unclickable until the animation's onFinish. On failure the button
        // is re-enabled at once.
        if (success) {
            // 更新购物车动画效果
            mBuyAnimation.startAnim(ivProductImage, mCBShoppingNum);
            BusProvider.getInstance().post(new SCCAddChangeEvent("add"));
        } else {
            Toast.makeText(getActivity(), "添加失败", Toast.LENGTH_SHORT).show();
            btnAddCart.setClickable(true);
        }
    }

    @OnClick({R.id.iv_back, R.id.layout_shopping_cart, R.id.btn_add_cart, R.id.btn_order,
            R.id.iv_product_image})
    public void onClick(View view) {
        // The ids handled here are the same five that the view binder wires to this method.
        switch (view.getId()) {
            case R.id.iv_back:
                navigationToBack();
                break;
            case R.id.layout_shopping_cart:
                navigationToShoppingCar();
                break;
            case R.id.btn_add_cart:
                addToShoppingCar();
                break;
            case R.id.btn_order:
                order();
                break;
            case R.id.iv_product_image:
                openPictureBrowse();
                break;
            default:
                break;
        }
    }

    /**
     * 加入购物车
     */
    private void addToShoppingCar() {
        // 判断是否已经登录，没有登录进入登录页
        if (!EchoUserInfoManager.getInstance().isLoginForUser(getContext())) {
            // Unlike the cart button, login here is not started for a result, so the user must tap
            // add again after logging in.
            navigationToLogin();
            return;
        }

        List<ProductVOAttrVO> productVOAttrVOs = layout.getProductVOAttrVOs();
        // On index 1 at least one item must be chosen before anything is built or the button is
        // locked.
        if (layout.getIndex() == 1 && productVOAttrVOs.isEmpty()) {
            Toast.makeText(getActivity(), "还没有选择维修项目", Toast.LENGTH_SHORT).show();
            return;
        }

        PSProductInfo psProductInfo = layout.getPsProductInfo();
        PSProductInfo newPSProductInfo;
        try {
            // The copy keeps the edits below off the layout's own instance. If cloning fails, the
            // method returns before the button is locked.
            newPSProductInfo = (PSProductInfo) psProductInfo.clone();
        } catch (CloneNotSupportedException e) {
            return;
        }
        // The button is locked against repeated adds. showShoppingCarState or the animation's
        // onFinish unlocks it.
        btnAddCart.setClickable(false);
        int index = layout.getIndex();

        // On index 1, the repair type id is saved under a key derived from mFlag. The original
        // type id and name move into the attr fields, the type becomes the repair type, and the
        // unit price comes from the product's own price instead of mPrice.
        if (index == 1) {
            String repairTypeId = layout.getRepairTypeId();
            EConstant.saveType(getActivity(), EConstant.getRepairKey(mFlag), repairTypeId);
            newPSProductInfo.setAttrId(newPSProductInfo.getTypeId());
            newPSProductInfo.setAttrName(newPSProductInfo.getTypeName());
            newPSProductInfo.setTypeId(repairTypeId);
            newPSProductInfo.setTypeName("维修");
            newPSProductInfo.setProductPrice(newPSProductInfo.getPrice());
        } else {
            newPSProductInfo.setProductPrice(String.valueOf(mPrice));
        }

        newPSProductInfo.setProductNum(String.valueOf(mNum));
        // The amount is mPrice times mNum from Arith.mul, narrowed to float before formatting. For
        // example, 25.5 and 2 give "51.0".
        Double mul = Arith.mul(mPrice, mNum);
        newPSProductInfo.setProductAmount(String.valueOf(mul.floatValue()));
        newPSProductInfo.setFlag(mFlag);

        String typeDesFlag = EConstant.getFlagDes(mFlag);

        // The descriptor has the form desc-index-flag; with index 1 and flag 3 it ends in "-1-3".
        // It is keyed by the type id, which on index 1 is already the repair type id.
        String s = typeDesFlag + "-" + index + "-" + mFlag;
        EConstant.saveTypeDes(getContext(), newPSProductInfo.getTypeId(), s);
        newPSProductInfo.setIndex(index);

        Log.e("aaaa", newPSProductInfo.getProductId() + "--" + newPSProductInfo.getTypeId());

        ProductTypeIdUtils.saveTypeId(newPSProductInfo.getTypeId(), mFlag, index);

        // The type id is mapped to the flag description joined to the type name, e.g. desc-维修 on
        // index 1.
        String typeIdMapValue = typeDesFlag + "-" + newPSProductInfo.getTypeName();
        ProductTypeIdUtils.saveTypeIdMapValue(newPSProductInfo.getTypeId(), typeIdMapValue);


        // The outcome comes back through showShoppingCarState.
        mPresenter.addToShoppingCar(index, newPSProductInfo, productVOAttrVOs);

    }

    /**
     * 立即下单
     */
    private void order() {
        // 判断是否已经登录，如果没有登录 进入到登录界面
        if (!EchoUserInfoManager.getInstance().isLoginForUser(getContext())) {
            navigationToLogin();
            return;
        }

        PSProductInfo psProductInfo = layout.getPsProductInfo();
        PSProductInfo newPSProductInfo;
        try {
            // Here the clone happens before the selection check, and a clone failure returns
            // without any message.
            newPSProductInfo = (PSProductInfo) psProductInfo.clone();
        } catch (CloneNotSupportedException e) {
            return;
        }

        List<ProductVOAttrVO> productVOAttrVOs = layout.getProductVOAttrVOs();
        // This is the same index-1 rule as in addToShoppingCar: at least one item must be chosen.
        if (layout.getIndex() == 1 && productVOAttrVOs.isEmpty()) {
            Toast.makeText(getActivity(), "还没有选择维修项目", Toast.LENGTH_SHORT).show();
            return;
        }

        if (layout.getIndex() == 1) {
            String repairTypeId = layout.getRepairTypeId();
            EConstant.saveType(getActivity(), EConstant.getRepairKey(mFlag), repairTypeId);
            newPSProductInfo.setAttrId(newPSProductInfo.getTypeId());
            newPSProductInfo.setAttrName(newPSProductInfo.getTypeName());
            newPSProductInfo.setTypeId(repairTypeId);
            newPSProductInfo.setTypeName("维修");
            newPSProductInfo.setProductPrice(newPSProductInfo.getPrice());
        } else {
            newPSProductInfo.setProductPrice(String.valueOf(mPrice));
        }

        newPSProductInfo.setProductNum(String.valueOf(mNum));
        // The amount is a plain double product, so 25.5 and 2 give "51.0". Unlike adding to the
        // cart, ordering does not lock its button.
        double price = mPrice * mNum;
        newPSProductInfo.setProductAmount(String.valueOf(price));
        newPSProductInfo.setFlag(mFlag);

        String typeDesFlag = EConstant.getFlagDes(mFlag);

        String s = typeDesFlag + "-" + layout.getIndex() + "-" + mFlag;
        EConstant.saveTypeDes(getContext(), newPSProductInfo.getTypeId(), s);
        newPSProductInfo.setIndex(layout.getIndex());

        // The type id is recorded with mFlag and the layout's current index, as in
        // addToShoppingCar.
        ProductTypeIdUtils.saveTypeId(newPSProductInfo.getTypeId(), mFlag, layout.getIndex());

        String typeIdMapValue = typeDesFlag + "-" + newPSProductInfo.getTypeName();
        ProductTypeIdUtils.saveTypeIdMapValue(newPSProductInfo.getTypeId(), typeIdMapValue);

        // layout.getIndex() is read again for each use. Nothing between the reads changes the
        // selection, so every read returns the same value.
        mPresenter.order(layout.getIndex(), newPSProductInfo, productVOAttrVOs);
    }

    /**
     * Only mNum changes here. The flag argument is not used, and the displayed price is not
     * refreshed.
     */
    private PlusAndMinusLayout.OnOperationListener mOperationListener = new PlusAndMinusLayout.OnOperationListener() {
        @Override
        public void result(int result, int flag) {
            mNum = result;
        }
    };

    /**
     * 商品属性选择监听器
     */
    private ProductPropertyLayout2.OnProductItemClickListener mProductItemClickListener = new ProductPropertyLayout2.OnProductItemClickListener() {
        @Override
        public void onItemClick(PSProductInfo psProductInfo, List<ProductVOAttrVO> productVOAttrVOs) {
            int index = layout.getIndex();
            if (index == 1) {
                layoutNumSelcet.setVisibility(View.GONE);
                plusAndMinusLayout.reset();
                mNum = 1;
            } else {
                layoutNumSelcet.setVisibility(View.VISIBLE);
            }
            updateInfo(index, psProductInfo, productVOAttrVOs);
        }
    };

    /**
     * Adds the just-added quantity to the count without asking the presenter. For example, 8 plus
     * 3 gives 11, which checks the box; the next onResume replaces it with the presenter's value.
     */
    private void updateShoppingNumber() {
        mProductNumber += mNum;


        showProductNumber(mProductNumber);
    }

    /**
     * 更新数量的动画效果
     */
    private BuyAnimation.OnBuyAnimationListener animationListener = new BuyAnimation.OnBuyAnimationListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
            updateShoppingNumber();
            btnAddCart.setClickable(true);
        }
    };

    /**
     * Picks the image, builds the "已选择：" summary and sets the price text. As a side effect it
     * updates mPrice and mCurrentImageUrl, which the add and order actions read.
     */
    private void updateInfo(int index, PSProductInfo psProductInfo, List<ProductVOAttrVO> productVOAttrVOs) {
        String imgUrl = psProductInfo.getImgUrl();

        if(index == 1){
            if(!productVOAttrVOs.isEmpty()){
                // 取最后一个已选项的图片
                imgUrl = productVOAttrVOs.get(productVOAttrVOs.size()-1).getProductVO2().getImgUrl();

                String serverImgBaseUrl = EchoUserInfoManager.getInstance().getServerImgBaseUrl(getActivity());

                String url = serverImgBaseUrl+imgUrl;

                Glide.with(getActivity()).load(url).error(R.color.app_content_bg_color)
                        .into(ivProductImage);

            }else {
                if(!mIsFluxury){
                    psProductInfo.setProductImg("res://kuan/R.mipmap.gs_repair_icon");
                    ivProductImage.setImageResource(R.mipmap.gs_repair_icon);
                }else {
                    ivProductImage.setImageResource(R.mipmap.ico_luxury_repair_default);
                    psProductInfo.setProductImg("res://kuan/R.mipmap.ico_luxury_repair_default");
                }
            }
        }else {
            // Other indexes load the product's own image; Glide shows the background colour if
            // loading fails.
            String serverImgBaseUrl = EchoUserInfoManager.getInstance().getServerImgBaseUrl(getActivity());
            String url = serverImgBaseUrl+imgUrl;
            Glide.with(getActivity()).load(url).error(R.color.app_content_bg_color)
                    .into(ivProductImage);
        }
        // With title "A" on index 1 and choices described "x" and "y", the text becomes "已选择：A x y
        // ". The names are appended only when both the type name and the product name are
        // non-empty.
        StringBuilder builder = new StringBuilder("已选择：");
        builder.append(getResult(psProductInfo.getTitle()));

        if (index == 1) {
            builder.append(" ");
            builder.append(getMultipleChoieResult(productVOAttrVOs));
        }

        if (!TextUtils.isEmpty(getResult(psProductInfo.getTypeName())) &&
                !TextUtils.isEmpty(psProductInfo.getProductName())) {

            builder.append(getResult(psProductInfo.getTypeName()));
            builder.append(" ");
            builder.append(getResult(psProductInfo.getProductName()));
            builder.append(" ");
            builder.append(getResult(psProductInfo.getAttrName()));
            builder.append(" ");
        }

        tvProductSelected.setText(builder.toString());
        String priceStr = calculatePrice(index, psProductInfo, productVOAttrVOs);
        tvProductPrice.setText("￥" + priceStr);

        // On index 1 with choices this holds the last choice's path, otherwise the product's own
        // imgUrl.
        mCurrentImageUrl = imgUrl;
    }

    /**
     * Writes the bare product of mPrice and num, without the ￥ prefix that updateInfo adds.
     */
    public void updatePrice(int num) {
        tvProductPrice.setText(String.valueOf(mPrice * num));
    }

    /**
     * The product's price and attr price count only when its productId is non-empty. Index 1 then
     * adds each choice's price and attr price. For example, two choices of 30+5 and 20+0 with no
     * productId give "55.0". Any non-numeric price string throws NumberFormatException.
     */
    private String calculatePrice(int index, PSProductInfo psProductInfo, List<ProductVOAttrVO> productVOAttrVOs) {
        double value = 0;
        if (!TextUtils.isEmpty(psProductInfo.getProductId())) { // 选择维修产品时 这个地方为null

            value += getPrice(psProductInfo.getPrice());
            value += getPrice(psProductInfo.getAttrPrice());
        }
        if (index == 1) {
            for (ProductVOAttrVO productVOAttrVO : productVOAttrVOs) {
                String price = productVOAttrVO.getProductVO2().getPrice();
                String attrPrice = productVOAttrVO.getProductAttrVO().getAttrPrice();
                value += getPrice(price);
                value += getPrice(attrPrice);
            }
        }

        // mPrice is overwritten on every call, so it always reflects the latest selection.
        mPrice = value;
        return String.valueOf(value);
    }

    private double getPrice(String value) {
        // Null or empty price strings count as 0.
        if (TextUtils.isEmpty(value)) {
            return 0d;
        }

        return Double.valueOf(value);
    }

    private String getMultipleChoieResult(List<ProductVOAttrVO> productVOAttrVOs) {
        StringBuilder builder = new StringBuilder();
        // Each description is followed by one space, so the result keeps a trailing space.
        for (ProductVOAttrVO vo : productVOAttrVOs) {
            builder.append(vo.getDescription());
            builder.append(" ");
        }

        return builder.toString();
    }

    private String getResult(String key) {
        // Turns null into "" so the concatenations above never print the text null.
        if (TextUtils.isEmpty(key)) {
            return "";
        }

        return key;
    }

    private void initIndictView() {
        // The banner is sized to half the screen width, e.g. 1080 pixels wide gives a height of
        // 540. Before HONEYCOMB_MR2, getWidth is used instead of getSize.
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            windowManager.getDefaultDisplay().getSize(point);
            width = point.x;
        } else {
            width = windowManager.getDefaultDisplay().getWidth();
        }
        // RelativeLayout.LayoutParams assumes the banner's parent is a RelativeLayout.
        mIndicateViewProduct.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                width / 2));
    }


    @Override
    public String getPageUmengFlag() {
        return "JJJj";
    }
}

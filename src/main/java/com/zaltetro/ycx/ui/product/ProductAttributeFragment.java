/*
 * Shows a product attribute picker: a banner carousel, a ProductPropertyLayout for choosing a
 * product and items, a quantity stepper, and buttons to add to the cart or order directly. As the
 * view side of ProductAttributeContract, it gets its presenter through setPresenter and receives
 * loaded data through the show methods. Each selection change runs updateInfo, which refreshes
 * image, summary and price and caches the unit price in mPrice. addToShoppingCar and order later
 * read mPrice, mNum and the layout's current selection to build a cloned PSProductInfo for the
 * presenter.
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
import com.zaltetro.ycx.mall.GSMallActivity;
import com.zaltetro.ycx.mall.PSOrderConfirmActivity;
import com.zaltetro.ycx.ui.BaseFragment;
import com.zaltetro.ycx.ui.ImageBrowseActivity2;
import com.zaltetro.ycx.widget.BuyAnimation;
import com.zaltetro.ycx.widget.app.PlusAndMinusLayout;
import com.zaltetro.ycx.widget.app.ProductPropertyLayout;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@Deprecated public class ProductAttributeFragment extends BaseFragment implements ProductAttributeContract.View {

    @Bind(R.id.product_indicate_view) NetworkImageIndicatorView mIndicateViewProduct;
    @Bind(R.id.rl_shopping_num) CheckBox mCBShoppingNum;
    @Bind(R.id.layout) ProductPropertyLayout layout;
    @Bind(R.id.layout_plus_minus) PlusAndMinusLayout plusAndMinusLayout;
    @Bind(R.id.tv_product_selected) TextView tvProductSelected;
    @Bind(R.id.iv_product_image) ImageView ivProductImage;
    @Bind(R.id.tv_product_price) TextView tvProductPrice;
    @Bind(android.R.id.text2) RelativeLayout text2;
    @Bind(R.id.tv_text_num) TextView tvTextNum;
    @Bind(R.id.layout_num_selected) RelativeLayout layoutNumSelcet;
    @Bind(R.id.btn_add_cart) Button btnAddCart;
    @Bind(R.id.btn_order) Button btnOrder;

    public static final int REQUEST_CODE_ORDER = 10;
    private static final int REQUEST_CODE_LOGIN_APP = 10001;

    /**
     * Product list type from the arguments. It is sent to getProductList, set on each built
     * PSProductInfo, and used in the keys and descriptions saved through EConstant.
     */
    private int mFlag;
    /**
     * Relative image path last shown, without the server base url. It is handed to the image
     * browser as the starting image.
     */
    private String mCurrentImageUrl;
    private boolean mIsFluxury;
    private ProductAttributeContract.Presenter mPresenter;
    private BuyAnimation mBuyAnimation;
    /**
     * Chosen quantity. It starts at 1 and is forced back to 1 whenever index 1 is picked.
     */
    private int mNum = 1;
    /**
     * Unit price of the current selection, written only by calculatePrice. Add and order read it,
     * so it is current only after updateInfo has run for the selection.
     */
    private double mPrice = 0.0;
    /**
     * Cart count shown on mCBShoppingNum. The presenter refreshes it on resume, and a successful
     * add raises it locally by mNum.
     */
    private int mProductNumber = 0;

    private PlusAndMinusLayout.OnOperationListener mOperationListener = new PlusAndMinusLayout.OnOperationListener() {
        // state is ignored; only the new count matters, and the shown price changes at once.
        @Override public void result(int num, int state) {
            mNum = num;
            updatePrice(mNum);
        }
    };

    private ProductPropertyLayout.OnProductItemClickListener mProductItemClickListener =
        new ProductPropertyLayout.OnProductItemClickListener() {
            @Override public void onItemClick(PSProductInfo type, List<ProductVOAttrVO> types) {
                // Index 1 hides the quantity row and resets the stepper and mNum to 1 before
                // updateInfo, so the price computed there uses a quantity of one. Other indices
                // show the row and keep the current quantity.
                int index = layout.getIndex();
                if (index == 1) {
                    layoutNumSelcet.setVisibility(View.GONE);
                    plusAndMinusLayout.reset();
                    mNum = 1;
                } else {
                    layoutNumSelcet.setVisibility(View.VISIBLE);
                }

                updateInfo(index, type, types);
            }
        };

    public ProductAttributeFragment() {
    }

    /**
     * The argument keys must match the ones onCreate reads back.
     */
    public static ProductAttributeFragment newInstance(int flag, boolean isFluxury) {
        ProductAttributeFragment fragment = new ProductAttributeFragment();
        Bundle args = new Bundle();
        args.putInt("productListType", flag);
        args.putBoolean("isLuxury", isFluxury);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public String getPageUmengFlag() {
        return "JJJj";
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mFlag stays 0 and mIsFluxury stays false, which gives the standard
        // layout.
        if (getArguments() != null) {
            mFlag = getArguments().getInt("productListType");
            mIsFluxury = getArguments().getBoolean("isLuxury");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView;
        // Both layouts must contain every id bound below, since each lookup is required.
        if (mIsFluxury) {
            fragmentView = inflater.inflate(R.layout.fragment_product_attribute_luxury, container, false);
        } else {
            fragmentView = inflater.inflate(R.layout.fragment_product_attribute, container, false);
        }
        ButterKnife.bind(this, fragmentView);
        return fragmentView;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // setPresenter must have been called before the view is created, because this method asks
        // mPresenter for the product list.
        super.onViewCreated(view, savedInstanceState);

        initIndictView();

        layout.setOnProductItemClickListener(mProductItemClickListener);
        layout.setIsLuxury(mIsFluxury);

        plusAndMinusLayout.setOnOperationListener(mOperationListener);

        // Both buttons stay disabled until showAttribute receives a non-null list, so no add or
        // order can run before data arrives.
        btnAddCart.setEnabled(false);
        btnOrder.setEnabled(false);

        // 加载商品列表.
        mPresenter.getProductList(mFlag);

        //添加动画
        mBuyAnimation = new BuyAnimation(getActivity());
        // The listener disables Add to cart for the animation's length and performs the actual add
        // only when the animation finishes.
        mBuyAnimation.setOnBuyAnimationListener(animationListener);
    }

    @Override public void onResume() {
        super.onResume();
        // The count is refetched on every resume so the cart badge reflects changes made on other
        // screens.
        mPresenter.getProductNumber();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // View fields are null from here on, before the presenter is told to stop.
        ButterKnife.unbind(this);
        mPresenter.onDestroy();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login started by navigationToShoppingCar reopens the
        // cart. navigationToLogin uses startActivity, so its logins return nothing here.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_LOGIN_APP) {
            navigationToShoppingCar();
        }
    }

    @Override public void showProductNumber(int number) {
        this.mProductNumber = number;
        // A count of 9 leaves the box unchecked and 10 checks it, so checked marks counts of ten
        // or more.
        if (this.mProductNumber < 10) {
            mCBShoppingNum.setChecked(false);
        } else {
            mCBShoppingNum.setChecked(true);
        }
        mCBShoppingNum.setText(String.valueOf(mProductNumber));
    }

    @Override public void navigationToBack() {
        getActivity().finish();
    }

    @Override public void navigationToShoppingCar() {
        // A logged-out user is sent to login for a result, and onActivityResult calls this method
        // again after success.
        if (!EchoUserInfoManager.getInstance().isLoginForUser(getContext())) {
            Intent intent = new Intent(getContext(), PSLoginActivity.class);
            startActivityForResult(intent, REQUEST_CODE_LOGIN_APP);
        } else {
            Intent intent = new Intent(getContext(), GSMallActivity.class);
            startActivity(intent);
        }
    }

    @Override public void navigationToOrder(PSProductInfo type) {
        List<PSProductInfo> psProductInfos = new ArrayList<>();
        psProductInfos.add(type);
        // The single product is wrapped in a list for the confirm screen. REQUEST_CODE_ORDER is
        // the request code that comes back to this fragment.
        PSOrderConfirmActivity.actionStart(getActivity(), this, psProductInfos, null, REQUEST_CODE_ORDER);
    }

    @Override public void navigationToLogin() {
        Intent intent = new Intent(getContext(), PSLoginActivity.class);
        startActivity(intent);
    }

    @Override public void openPictureBrowse() {
        List<ImageBrowseActivity2.ImageBrowse> imageBrowses = layout.getImageBrowses();
        // With no images there is nothing to browse, so the tap does nothing.
        if (imageBrowses.isEmpty()) {
            return;
        }

        Intent it = new Intent();
        // The list from getImageBrowses must be Serializable for this cast to succeed.
        it.putExtra("imagebrowsees", (Serializable) imageBrowses);
        it.putExtra("current_image_url", mCurrentImageUrl);
        it.setClass(getActivity(), ImageBrowseActivity2.class);
        getActivity().startActivity(it);
    }

    @Override public void showLoadProductListProgress() {
        showProgressDialog();
    }

    @Override public void loadSucceed() {
        hideProgressDialog();
    }

    @Override public void loadFailure(String info) {
        Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
    }

    @Override public void showBannerVO(List<BannerVO> bannerVOList) {
        // Copies each banner field by field into the widget's PSBannerInfo. show and beginLoop run
        // even when the list is empty.
        List<PSBannerInfo> infos = new ArrayList<>(bannerVOList.size());

        for (BannerVO bannerVO : bannerVOList) {
            PSBannerInfo psBannerInfo = new PSBannerInfo();
            psBannerInfo.setImgDesc(bannerVO.getImgDesc());
            psBannerInfo.setImgIndex(bannerVO.getImgIndex());
            psBannerInfo.setImgName(bannerVO.getImgName());
            psBannerInfo.setImgUrl(bannerVO.getImgUrl());
            psBannerInfo.setJumpPath(bannerVO.getJumpPath());
            infos.add(psBannerInfo);
        }
        mIndicateViewProduct.setupLayoutByImageUrl(infos);
        mIndicateViewProduct.show();
        mIndicateViewProduct.beginLoop();
    }

    @Override public void showAttribute(FirstLevelListVO firstLevelListVO) {
        // A null list leaves the buttons disabled but is still passed to layout.setValue.
        if (firstLevelListVO != null) {
            // 添加到购物车 和 直接购买 按钮可用.
            btnAddCart.setEnabled(true);
            btnOrder.setEnabled(true);
        }

        layout.setValue(firstLevelListVO);
        // Reads the layout's default selection back so the image, text and price match it before
        // any tap.
        updateInfo(layout.getIndex(), layout.getPsProductInfo(), layout.getProductVOAttrVOs());
    }

    @Override public void setPresenter(ProductAttributeContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override public void showShoppingCarState(boolean added) {
        if (added) {
            // The count is raised locally rather than refetched. For example, 8 in the cart plus 3
            // gives 11, which also checks the badge.
            mProductNumber = mProductNumber + mNum;
            showProductNumber(mProductNumber);
        } else {
            Toast.makeText(getActivity(), "添加失败", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick({
        R.id.layout_shopping_cart, R.id.btn_add_cart, R.id.btn_order, R.id.iv_product_image, R.id.iv_back
    }) public void onClick(View view) {
        // Ids not listed fall through and do nothing.
        switch (view.getId()) {
            case R.id.iv_product_image:
                openPictureBrowse();
                break;
            case R.id.iv_back:
                navigationToBack();
                break;
            case R.id.layout_shopping_cart:
                navigationToShoppingCar();
                break;
            case R.id.btn_add_cart:
                startShoppingAnimation();
                break;
            case R.id.btn_order:
                order();
                break;
        }
    }

    /**
     * 开始动画，并有回调.
     */
    private void startShoppingAnimation() {
        // Login is checked before animating, so a logged-out user goes to login without seeing the
        // animation.
        if (!EchoUserInfoManager.getInstance().isLoginForUser(getContext())) {
            navigationToLogin();
            return;
        }

        layout.getPsProductInfo();
        List<ProductVOAttrVO> secondTypeList = layout.getProductVOAttrVOs();

        // 检查 是否有 选择的项.
        if (layout.getIndex() == 1 && secondTypeList.isEmpty()) {
            Toast.makeText(getActivity(), "还没有选择维修项目", Toast.LENGTH_SHORT).show();
            return;
        }

        // The animation runs from the product image to the cart badge, and the listener's onFinish
        // calls addToShoppingCar.
        mBuyAnimation.startAnim(ivProductImage, mCBShoppingNum);
    }

    /**
     * 动画结束，添加到购物车.
     */
    private void addToShoppingCar() {
        // The login and selection checks are repeated here because state can change while the
        // animation plays.
        if (!EchoUserInfoManager.getInstance().isLoginForUser(getContext())) {
            navigationToLogin();
            return;
        }

        PSProductInfo firstType = layout.getPsProductInfo();
        PSProductInfo type = null;
        try {
            // Working on a clone keeps the index 1 rewrites below from altering the layout's own
            // PSProductInfo.
            type = (PSProductInfo) firstType.clone();
        } catch (CloneNotSupportedException e) {
        }

        List<ProductVOAttrVO> secondTypeList = layout.getProductVOAttrVOs();

        // 检查 是否有 选择的项.
        if (layout.getIndex() == 1 && secondTypeList.isEmpty()) {
            Toast.makeText(getActivity(), "还没有选择维修项目", Toast.LENGTH_SHORT).show();
            return;
        }

        // 确定价格， 维修项添加到类型中.
        if (layout.getIndex() == 1) {
            // In index 1, the original type id and name move to the attr fields and the repair
            // type id replaces the type id. The type's own price is stored rather than mPrice.
            // EConstant keeps that repair type id under a key derived from mFlag.
            final String typeId = layout.getRepairTypeId();
            EConstant.saveType(getActivity(), EConstant.getRepairKey(mFlag), typeId);
            type.setAttrId(type.getTypeId());
            type.setAttrName(type.getTypeName());
            type.setTypeId(typeId);
            type.setTypeName("维修");
            type.setProductPrice(type.getPrice());
        } else {
            type.setProductPrice(String.valueOf(mPrice));
        }
        type.setProductNum(String.valueOf(mNum));
        // The amount is mPrice times mNum, multiplied in decimal and formatted with
        // String.valueOf(double). For example, 25.5 × 2 gives "51.0".
        type.setProductAmount(String.valueOf(BigDecimal.valueOf(mPrice).multiply(BigDecimal.valueOf(mNum)).doubleValue()));
        type.setFlag(mFlag);

        // The description joins the flag's description, the index and the flag with hyphens; index
        // 2 and flag 3 end it in "-2-3". It is saved under the final type id, which in index 1 is
        // the repair type id.
        String des = EConstant.getFlagDes(mFlag) + "-" + layout.getIndex() + "-" + mFlag;
        EConstant.saveTypeDes(getContext(), type.getTypeId(), des);

        type.setIndex(layout.getIndex());
        // The presenter receives the index and the selected items together with the clone.
        mPresenter.addToShoppingCar(layout.getIndex(), type, secondTypeList);
    }

    /**
     * 直接结算
     */
    private void order() {
        // These are the same steps as addToShoppingCar, without the animation, ending in
        // mPresenter.order. Any change to how the product is built must be made in both places.
        if (!EchoUserInfoManager.getInstance().isLoginForUser(getContext())) {
            navigationToLogin();
            return;
        }

        PSProductInfo firstType = layout.getPsProductInfo();
        PSProductInfo type = null;
        try {
            type = (PSProductInfo) firstType.clone();
        } catch (CloneNotSupportedException e) {
        }
        List<ProductVOAttrVO> secondTypeList = layout.getProductVOAttrVOs();

        // 检查 是否有 选择的项.
        if (layout.getIndex() == 1 && secondTypeList.isEmpty()) {
            Toast.makeText(getActivity(), "还没有选择维修项目", Toast.LENGTH_SHORT).show();
            return;
        }

        // 确定价格， 维修项添加到类型中.
        if (layout.getIndex() == 1) {
            final String typeId = layout.getRepairTypeId();
            EConstant.saveType(getActivity(), EConstant.getRepairKey(mFlag), typeId);
            type.setAttrId(type.getTypeId());
            type.setAttrName(type.getTypeName());
            type.setTypeId(typeId);
            type.setTypeName("维修");
            type.setProductPrice(type.getPrice());
        } else {
            type.setProductPrice(String.valueOf(mPrice));
        }
        type.setProductNum(String.valueOf(mNum));
        type.setProductAmount(String.valueOf(BigDecimal.valueOf(mPrice).multiply(BigDecimal.valueOf(mNum)).doubleValue()));
        type.setFlag(mFlag);

        String des = EConstant.getFlagDes(mFlag) + "-" + layout.getIndex() + "-" + mFlag;
        EConstant.saveTypeDes(getContext(), type.getTypeId(), des);

        type.setIndex(layout.getIndex());
        mPresenter.order(layout.getIndex(), type, secondTypeList);
    }

    /**
     * 更新显示信息.
     */
    private void updateInfo(int index, PSProductInfo type, List<ProductVOAttrVO> secondTypeList) {
        // imgUrl starts as the product's relative path. In index 1 it becomes the last selected
        // item's path; if nothing is selected, a bundled icon is shown while imgUrl keeps the
        // product's path.
        String imgUrl = type.getImgUrl();
        if (index == 1) {
            if (!secondTypeList.isEmpty()) {
                imgUrl = secondTypeList.get(secondTypeList.size() - 1).getProductVO2().getImgUrl();
                String url = EchoUserInfoManager.getInstance().getServerImgBaseUrl(getActivity()) + imgUrl;
                Glide.with(getActivity()).load(url).error(R.color.app_content_bg_color).into(ivProductImage);
            } else if (!mIsFluxury) {
                // Only the default-icon cases record a product image on type, and the luxury flag
                // picks which icon.
                type.setProductImg("res://kuan/R.mipmap.gs_repair_icon");
                ivProductImage.setImageResource(R.mipmap.gs_repair_icon);
            } else {
                ivProductImage.setImageResource(R.mipmap.ico_luxury_repair_default);
                type.setProductImg("res://kuan/R.mipmap.ico_luxury_repair_default");
            }
        } else {
            String url = EchoUserInfoManager.getInstance().getServerImgBaseUrl(getActivity()) + imgUrl;
            Glide.with(getActivity()).load(url).error(R.color.app_content_bg_color).into(ivProductImage);
        }

        // The summary is the title, then the selected items' descriptions. Type name, product name
        // and attr name follow only when type name and product name are both non-empty.
        StringBuilder builder = new StringBuilder("已选择：");
        builder.append(getResult(type.getTitle())).append(" ").append(getMultipleChoieResult(secondTypeList));
        if (!TextUtils.isEmpty(getResult(type.getTypeName())) && !TextUtils.isEmpty(type.getProductName())) {
            builder.append(getResult(type.getTypeName())).append(" ").append(getResult(type.getProductName())).append(" ");
            builder.append(getResult(type.getAttrName())).append(" ");
        }
        tvProductSelected.setText(builder.toString());
        // calculatePrice also stores the unit price in mPrice, so this call must stay here for add
        // and order to use the current price.
        tvProductPrice.setText("￥" + calculatePrice(index, type, secondTypeList));
        mCurrentImageUrl = imgUrl;
    }

    /**
     * 更新价格.
     *
     * @param num 选择数量.
     */
    public void updatePrice(int num) {
        // Shows the bare product without the currency prefix that updateInfo adds; mPrice 12.5 and
        // num 3 give "37.5".
        tvProductPrice.setText(String.valueOf(mPrice * num));
    }

    /**
     * 计算价格
     */
    private String calculatePrice(int index, PSProductInfo type, List<ProductVOAttrVO> secondTypeList) {
        // Sums the product price and attr price, and in index 1 also the price and attr price of
        // each selected item. For example, "20" and "" give 20, and two items each at "5" plus "1"
        // raise it to 32. With mNum 2, that returns "64.0".
        double price = 0;
        price += getPrice(type.getPrice());
        price += getPrice(type.getAttrPrice());

        if (index == 1) {
            for (ProductVOAttrVO secondType : secondTypeList) {
                String p = secondType.getProductVO2().getPrice();
                String attrPrice = secondType.getProductAttrVO().getAttrPrice();
                price += getPrice(p);
                price += getPrice(attrPrice);
            }
        }

        // 保存当前的价格
        mPrice = price;

        return Double.valueOf(price * mNum).toString();
    }

    private double getPrice(String price) {
        // Null or empty counts as zero; other non-numeric text makes Double.valueOf throw
        // NumberFormatException.
        return TextUtils.isEmpty(price) ? 0 : Double.valueOf(price);
    }

    /**
     * 获取多选框的结果.
     */
    private String getMultipleChoieResult(List<ProductVOAttrVO> secondTypeList) {
        StringBuilder builder = new StringBuilder();
        for (ProductVOAttrVO secondType : secondTypeList) {
            // Each description is followed by a space, so an empty list yields an empty string.
            builder.append(secondType.getDescription()).append(" ");
        }
        return builder.toString();
    }

    private String getResult(String type) {
        // Maps null to an empty string so appends never print null.
        return TextUtils.isEmpty(type) ? "" : type;
    }

    private void initIndictView() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width;
        // Display.getSize exists from API 13, so older versions fall back to getWidth.
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            width = size.x;
        } else {
            width = wm.getDefaultDisplay().getWidth();
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, width / 2);
        mIndicateViewProduct.setLayoutParams(params);
    }

    private BuyAnimation.OnBuyAnimationListener animationListener = new BuyAnimation.OnBuyAnimationListener() {

        @Override public void onStart() {
            // Disabling the button for the animation's length keeps a second tap from starting
            // another add.
            btnAddCart.setEnabled(false);
        }

        @Override public void onFinish() {
            // The add runs before the button is re-enabled.
            addToShoppingCar();
            btnAddCart.setEnabled(true);
        }
    };
}

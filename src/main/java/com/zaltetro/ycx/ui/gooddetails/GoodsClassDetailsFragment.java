/*
 * Shows one product's detail screen: banner, name, price, discount, sales, freight, comments,
 * per-item long image and video, and a grid of recommended products, with buttons to add to cart,
 * buy now and contact service. The presenter is built with this fragment in onCreate, and
 * mPresenter is assigned only through setPresenter. onViewCreated asks it for the product,
 * recommendations and cart count, and each answer returns through a view callback here, where a
 * strategy picked in onCreate turns the product response into display values. Cart, buy-now and
 * quick-order flows open PurchaseChoiceActivity for a result and continue in onActivityResult,
 * sometimes chaining to order confirmation. A scroll listener fades the title bar and toggles the
 * sticky tab header, sharing secondPageTop, currentItem and the first-show flag with the tab and
 * image callbacks.
 */
package com.zaltetro.ycx.ui.gooddetails;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.shizhefei.view.largeimage.LongImageView;
import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.jaltatia.mobile.leviathan.entity.PSBannerInfo;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.widget.AwsCommonRemDialog;
import com.jaltatia.mobile.leviathan.widget.NetworkImageIndicatorView;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.entity.RateCount;
import com.zaltetro.ycx.entity.RespondProductListV3;
import com.zaltetro.ycx.entity.SaleGoods;
import com.zaltetro.ycx.entity.order.Freight;
import com.zaltetro.ycx.entity.order.OrderProduct;
import com.zaltetro.ycx.entity.order.OrderUtils;
import com.zaltetro.ycx.entity.params.GetLikeProductParams;
import com.zaltetro.ycx.entity.params.GetProductParams;
import com.zaltetro.ycx.model.goodsdetail.GoodsClassDetailsStrategy;
import com.zaltetro.ycx.model.goodsdetail.GoodsDetailsStrategy;
import com.zaltetro.ycx.model.goodsdetail.GoodsProudctDetailStrategy;
import com.zaltetro.ycx.model.otto.BusProvider;
import com.zaltetro.ycx.model.otto.SCCAddChangeEvent;
import com.zaltetro.ycx.ui.CustomerServiceActivity;
import com.zaltetro.ycx.ui.FreightDescActivity;
import com.zaltetro.ycx.ui.LongImageBrowseActivity;
import com.zaltetro.ycx.ui.VideoPlay2Activity;
import com.zaltetro.ycx.ui.adapter.BuyerCommentAdapter;
import com.zaltetro.ycx.ui.adapter.LikeProductAdapter;
import com.zaltetro.ycx.ui.orderconfirm.OrderConfirmActivity;
import com.zaltetro.ycx.ui.purchasechoice.PurchaseChoiceActivity;
import com.zaltetro.ycx.ui.shoppingcart.ShoppingCartActivity;
import com.zaltetro.ycx.ui.userpraise.UserCommentActivity;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.widget.MultiStateView;
import com.zaltetro.ycx.widget.MyListView;
import com.zaltetro.ycx.widget.NoScrollGridView;
import com.zaltetro.ycx.widget.ObservableScrollView;
import com.zaltetro.ycx.widget.PagerIndicator;
import com.zaltetro.ycx.widget.longimage.view.LongImageUtils;
import com.zaltetro.ycx.widget.timecountdown.TimeCountDownView;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class GoodsClassDetailsFragment extends BaseFragment implements GoodsDetailsContract.View {
    /**
     * Request codes for startActivityForResult, matched in onActivityResult, so they must stay
     * distinct. REQUEST_FOR_ORDER is also the code given to OrderConfirmActivity, so an OK result
     * from that screen goes through requestForOrder as well.
     */
    public static final int REQUEST_FOR_SHOPPING_CART = 100;
    public static final int REQUEST_FOR_LOGIN = 99;
    //立即下单请求
    public static final int REQUEST_FOR_ORDER = 1001;
    //快速下单请求
    public static final int REQUEST_FOR_SHOPPING_ORDER = 1003;

    /**
     * Size of the recommendation query: onCreate asks for the range from "0" to "8", both passed
     * as strings.
     */
    private static final int RECOMMEND_PAGE_SIZE = 8;

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.rl_shopping_num)
    CheckBox rlShoppingNum;
    @Bind(R.id.layout_shopping_cart)
    RelativeLayout layoutShoppingCart;
    @Bind(R.id.title_goods_details)
    RelativeLayout titleGoodsDetails;
    @Bind(R.id.banner_item_view)
    NetworkImageIndicatorView bannerItemView;
    @Bind(R.id.tv_goods_name)
    TextView tvGoodsName;
    @Bind(R.id.tv_goods_price)
    TextView tvGoodsPrice;

    @Bind(R.id.tv_goods_sale_num)
    TextView tvGoodsSaleNum;
    @Bind(R.id.tv_goods_freight)
    TextView tvGoodsFreight;
    @Bind(R.id.tv_comment_num)
    TextView tvCommentNum;
    @Bind(R.id.listView_comment)
    MyListView listViewComment;
    @Bind(R.id.btn_comment_more)
    Button btnCommentMore;
    @Bind(R.id.layout_first_page)
    LinearLayout layoutFirstPage;
    @Bind(R.id.tabs)
    PagerIndicator tabs;
    @Bind(R.id.gridView_recommend)
    NoScrollGridView gridViewRecommend;
    @Bind(R.id.scrollView)
    ObservableScrollView scrollView;
    @Bind(R.id.iv_scroll_top)
    ImageView ivScrollTop;
    @Bind(R.id.imageView)
    ImageView imageView;
    @Bind(R.id.layout_server_phone)
    RelativeLayout layoutServerPhone;
    @Bind(R.id.layout_server_online)
    RelativeLayout layoutServerOnline;
    @Bind(R.id.btn_add_shopping_car)
    Button btnAddShoppingCar;
    @Bind(R.id.btn_purchase)
    Button btnPurchase;
    @Bind(android.R.id.icon)
    LinearLayout icon;
    @Bind(R.id.iv_video)
    ImageView ivVideo;
    @Bind(R.id.multiStateView)
    MultiStateView multiStateView;
    @Bind(R.id.title_line)
    View titleLine;
    @Bind(R.id.tv_no_comment)
    TextView tvNoComment;
    @Bind(R.id.layout_comments)
    LinearLayout layoutComments;
    @Bind(R.id.iv_shopping_cart)
    ImageView ivShoppingCart;
    @Bind(R.id.view)
    View view;
    @Bind(R.id.time_count_down)
    TimeCountDownView timeCountDownView;
    @Bind(R.id.tv_explain)
    TextView tvExplain;
    @Bind(R.id.tv_text_like)
    TextView tvTextLike;
    @Bind(R.id.tabs_head)
    PagerIndicator tabsHead;
    @Bind(R.id.progress_loadimage)
    ProgressBar progressLoadimage;
    @Bind(R.id.tv_load_image_error)
    TextView tvLoadImageError;
    @Bind(R.id.tv_discount)
    TextView tvDiscount;
    @Bind(R.id.layout_second_page)
    LinearLayout layoutSecondPage;
    @Bind(R.id.display_long_image)
    LongImageView displayLongImage;

    /**
     * Not bound by annotation. onViewCreated looks it up inside the multi-state view's error
     * layout and sets its text.
     */
    Button btnError;

    private GoodsDetailsContract.Presenter mPresenter;

    private GetProductParams mProductParams;
    private GetLikeProductParams mLikeProductParams;

    private RespondProductListV3 mProductListV3;

    /**
     * Picked in onCreate from whether a product id is present. Every displayed value in
     * getProductSucceed is read through it after setProductListV3.
     */
    private GoodsDetailsStrategy mStrategy;

    /**
     * Both values are set in onViewCreated. mBigImageHeight is the 374dp banner height minus the
     * 48dp title bar, and it is the scroll offset where the title bar becomes fully opaque. For
     * example, if dip2px gives 748 and 96, the threshold is 652.
     */
    private int mTitleBarHeight;
    private int mBigImageHeight;
    //是否显示详情页签
    private boolean isShowPager = false;
    //为true时首次展示自动打开快速下单
    private boolean isComeFromClass = false;

    /**
     * Cleared only when shoppingOrderChoice actually opens the choice screen. If that call instead
     * redirects to login, the flag stays true, so a later successful load can still open quick
     * order automatically.
     */
    private boolean isFirstShow = true;

    private BuyerCommentAdapter mBuyerCommentAdapter;
    private LikeProductAdapter mLikeProductAdapter;

    /**
     * Title of the detail item last shown. detailsShow returns early for the same title, so
     * tapping the active tab reloads nothing.
     */
    private String currentItem;

    private AwsCommonRemDialog callRemDialog;

    /**
     * Top of the second page layout, refreshed on every scroll event. scrollToLongImageTop reads
     * it, so it is 0 until the first scroll.
     */
    private int secondPageTop;

    /**
     * Puts the params under the key "getProductParams" that onCreate reads. Without the boolean
     * argument, come_from_class is absent and onCreate falls back to false.
     */
    public static GoodsClassDetailsFragment newInstance(GetProductParams productParams) {
        Bundle args = new Bundle();
        args.putSerializable("getProductParams", productParams);
        GoodsClassDetailsFragment fragment = new GoodsClassDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static GoodsClassDetailsFragment newInstance(GetProductParams productParams, boolean isComeFromClass) {
        Bundle args = new Bundle();
        args.putSerializable("getProductParams", productParams);
        args.putBoolean("come_from_class", isComeFromClass);
        GoodsClassDetailsFragment fragment = new GoodsClassDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The constructed presenter is not kept here. mPresenter stays null until setPresenter is
        // called, and the requests in onViewCreated depend on it.
        new GoodsDetailsPresenter(this);

        // Assumes the fragment was created through newInstance: the arguments and the product
        // params are used at once without a null check.
        mProductParams = (GetProductParams) getArguments().getSerializable("getProductParams");
        isComeFromClass = getArguments().getBoolean("come_from_class", false);

        // TextUtils.isEmpty treats null and "" alike, so either one selects the class strategy.
        // Any other product id selects the product strategy.
        if (!TextUtils.isEmpty(mProductParams.getProductId())) {
            mStrategy = new GoodsProudctDetailStrategy(mProductParams);
        } else {
            mStrategy = new GoodsClassDetailsStrategy(mProductParams);
        }

        //给出推荐商品参数
        mLikeProductParams = new GetLikeProductParams();
        mLikeProductParams.setArea(mProductParams.getArea());
        mLikeProductParams.setCity(mProductParams.getCity());
        mLikeProductParams.setProvince(mProductParams.getProvince());
        mLikeProductParams.setFirstTypeId(mProductParams.getFirstTypeId());
        mLikeProductParams.setTypeId(mProductParams.getTypeId());
        mLikeProductParams.setStart(String.valueOf(0));
        mLikeProductParams.setEnd(String.valueOf(RECOMMEND_PAGE_SIZE));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_class_details, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The error button belongs to the multi-state view's error layout, so it is found there
        // rather than bound.
        btnError = (Button) multiStateView.findViewById(R.id.btn_error);
        btnError.setText(R.string.text_error_goods_details);
        // Raises the scroll-to-top button above its siblings so other content does not cover it.
        ivScrollTop.bringToFront();

        // Both action buttons stay invisible until getProductSucceed shows them, or until the
        // expiry check below shows them disabled.
        btnAddShoppingCar.setVisibility(View.INVISIBLE);
        btnPurchase.setVisibility(View.INVISIBLE);

        //判断活动是否过期
        String endTime = mProductParams.getEndTime();
        // Without an end time there is no expiry handling. If the end time has passed (awayNowTime
        // of 0 or less), the buttons are shown at once, disabled and gray. Otherwise the
        // countdown's finish callback applies the same state when time runs out. getProductSucceed
        // later changes only visibility, so this disabled state remains.
        if (!TextUtils.isEmpty(endTime)) {
            long awayNowTime = EUtils.getAwayNowTime(EUtils.getDateTime(endTime));
            if (awayNowTime <= 0) {
                btnAddShoppingCar.setVisibility(View.VISIBLE);
                btnPurchase.setVisibility(View.VISIBLE);
                btnAddShoppingCar.setEnabled(false);
                btnPurchase.setEnabled(false);
                btnPurchase.setBackgroundResource(R.drawable.background_gray);
                btnAddShoppingCar.setBackgroundResource(R.drawable.background_gray);
            } else {
                timeCountDownView.setTimeFinishListener(new TimeCountDownView.TimeFinishListener() {
                    @Override
                    public void finish() {
                        btnAddShoppingCar.setVisibility(View.VISIBLE);
                        btnPurchase.setVisibility(View.VISIBLE);
                        btnAddShoppingCar.setEnabled(false);
                        btnPurchase.setEnabled(false);
                        btnPurchase.setBackgroundResource(R.drawable.background_gray);
                        btnAddShoppingCar.setBackgroundResource(R.drawable.background_gray);
                    }
                });
            }
        }

        // The adapter is created before the recommendation request so getRecommendGoodsSucceed has
        // something to add items to.
        mLikeProductAdapter = new LikeProductAdapter(this);
        gridViewRecommend.setAdapter(mLikeProductAdapter);

        // Product, recommendation and cart-count requests are all issued here, and each result
        // comes back through its own callback below.
        mPresenter.getProduct(mProductParams);

        mPresenter.getRecommendGoods(mLikeProductParams);

        mPresenter.getShoppingCartNumber();

        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabling the back button first stops a second tap from calling finish again
                // while the activity closes.
                ivBack.setEnabled(false);
                getActivity().finish();
            }
        });

        // Starts at alpha 25 of 255, the same translucent state the scroll listener restores when
        // y returns to 0.
        titleGoodsDetails.getBackground().setAlpha(25);
        ivScrollTop.setVisibility(View.GONE);
        mTitleBarHeight = EUtils.dip2px(getActivity(), 48);
        mBigImageHeight = EUtils.dip2px(getContext(), 374) - mTitleBarHeight;

        // The banner is fixed at full width and 374dp high. The video thumbnail is half the screen
        // width high, for example 540 px on a 1080 px wide screen.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, EUtils.dip2px(getContext(), 374));
        bannerItemView.setLayoutParams(layoutParams);

        int screenWidth = EUtils.getScreenWidth(getContext());
        LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth / 2);
        ivVideo.setLayoutParams(videoParams);

        // The scroll listener has three ranges for y. At or past mBigImageHeight the bar is opaque
        // white with the title shown and the countdown stopped. At exactly 0 it is translucent
        // black. In between, alpha grows linearly. A negative y matches none of them and only
        // hides the scroll-to-top button.
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Hidden first on every event, so the button stays visible only while y is at or
                // past the threshold.
                ivScrollTop.setVisibility(View.GONE);
                if (y >= mBigImageHeight) {
                    ivScrollTop.setVisibility(View.VISIBLE);
                    titleGoodsDetails.setBackgroundColor(Color.WHITE);
                    titleGoodsDetails.getBackground().setAlpha(255);
                    titleLine.setVisibility(View.VISIBLE);
                    ivBack.setImageResource(R.drawable.ps_back_press);
                    ivShoppingCart.setImageResource(R.mipmap.shopping_nav_n);
                    timeCountDownView.stop();
                    title.setVisibility(View.VISIBLE);
                    title.setText("商品详情");
                }

                if (y == 0) {
                    titleGoodsDetails.setBackgroundColor(Color.BLACK);
                    titleGoodsDetails.getBackground().setAlpha(25);
                    titleLine.setVisibility(View.INVISIBLE);
                    ivBack.setImageResource(R.mipmap.navigation_back_1);
                    ivShoppingCart.setImageResource(R.mipmap.shopping_cart_normal);
                    timeCountDownView.show();
                    title.setVisibility(View.GONE);
                    title.setText("");
                }
                if (y > 0 && y < mBigImageHeight) {
                    titleLine.setVisibility(View.INVISIBLE);
                    // Example: with a threshold of 652 and y of 326, scale is 0.5 and alpha is
                    // (int)(255 × 0.5 × 0.6) = 76. The middle range never goes above 153, and the
                    // bar jumps to 255 once the threshold is reached.
                    float scale = (float) y / Math.abs(mBigImageHeight * 1f);
                    titleGoodsDetails.setBackgroundColor(Color.WHITE);
                    titleGoodsDetails.getBackground().setAlpha((int) (255 * scale * 0.6));
                    ivBack.setImageResource(R.mipmap.navigation_back_1);
                    ivShoppingCart.setImageResource(R.mipmap.shopping_cart_normal);
                    timeCountDownView.show();
                    title.setVisibility(View.GONE);
                    title.setText("");
                }

                secondPageTop = layoutSecondPage.getTop();

                // The sticky tab header is used only when the product has several detail items. It
                // appears once the scroll reaches the top of the second page.
                if (isShowPager) {
                    if (y >= secondPageTop) {
                        tabsHead.setVisibility(View.VISIBLE);
                    } else {
                        tabsHead.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Opens another details screen for the tapped recommendation. It keeps this screen's
        // location and takes the type ids, product ids, name and price data from the tapped item.
        gridViewRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SaleGoods product = mLikeProductAdapter.getItem(position);
                GetProductParams params = new GetProductParams();
                params.setCity(mProductParams.getCity());
                params.setProvince(mProductParams.getProvince());
                params.setArea(mProductParams.getArea());
                params.setFirstTypeId(product.getFirstTypeId());
                params.setTypeId(product.getTypeId());
                params.setProductId(product.getProductId());
                params.setProductAttrId(product.getProductAttrId());
                params.setProductName(product.getProductName());
                params.setOriginal(product.getOriginal());
                params.setDiscount(product.getDiscount());
                params.setSales(product.getSales());
                Intent intent = new Intent();
                intent.setClass(getActivity(), GoodsDetailsActivity.class);
                intent.putExtra("getProductParams", params);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for the cart count again on every resume, so the badge updates after returning from
        // other screens.
        mPresenter.getShoppingCartNumber();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner loop is stopped before unbind, because unbind sets bannerItemView to null.
        bannerItemView.stopLoop();
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, including a cancelled login or a cancelled
        // selection.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_FOR_SHOPPING_CART:
                mPresenter.getShoppingCartNumber();
                // Besides refreshing the badge, an "add" change event is posted on the shared bus
                // for other subscribers to cart changes.
                BusProvider.getInstance().post(new SCCAddChangeEvent("add"));
                break;
            case REQUEST_FOR_LOGIN:
                //登录后继续快速下单
                shoppingOrderChoice();
                break;
            case REQUEST_FOR_ORDER:
                requestForOrder(data);
                break;
            case REQUEST_FOR_SHOPPING_ORDER:
                requestForShoppingOrder(data);
                break;
        }
    }

    /**
     * Wraps the single selected product in a list for order confirmation. A missing product ends
     * silently. Expects data to be non-null.
     */
    private void requestForOrder(Intent data) {
        OrderProduct product = (OrderProduct) data.getSerializableExtra("result_product");
        if (product == null) return;
        List<OrderProduct> productList = new ArrayList<>();
        productList.add(product);
        OrderConfirmActivity.actionStart(this, productList, false, REQUEST_FOR_ORDER);
    }

    private void requestForShoppingOrder(Intent data) {
        // choice_type falls back to -1 when missing. Only 2 goes on to order confirmation. Any
        // other value is treated as a cart add, which refreshes the count and posts the change
        // event.
        int choiceType = data.getIntExtra("choice_type", -1);
        if (choiceType == 2) {
            OrderProduct product = (OrderProduct) data.getSerializableExtra("result_product");
            if (product == null) return;
            List<OrderProduct> productList = new ArrayList<>();
            productList.add(product);
            OrderConfirmActivity.actionStart(this, productList, false, REQUEST_FOR_ORDER);
        } else {
            mPresenter.getShoppingCartNumber();
            BusProvider.getInstance().post(new SCCAddChangeEvent("add"));
        }
    }

    @Override
    public boolean viewIsVisible() {
        // Guards callbacks that may arrive after the fragment was detached, hidden or lost its
        // view.
        return isAdded() && !isHidden() && getView() != null;
    }

    @Override
    public void showProgress(String info) {
        multiStateView.setViewState(3);
    }

    @Override
    public void hideProgress() {
        releaseScreen();
    }

    @Override
    public void getProductSucceed(RespondProductListV3 listV3) {
        // The content state is set before the strategy checks the response. A missing product is
        // then reported through getProductFailure with -2, which switches to the empty state with
        // its message.
        multiStateView.setViewState(0);
        hideProgress();
        mStrategy.setProductListV3(listV3);
        if (!mStrategy.isProductExist()) {
            getProductFailure(-2, "该产品已下架,如有疑问请联系客服");
            return;
        }

        // These visibility changes do not re-enable the buttons, so an expired activity keeps them
        // disabled.
        btnAddShoppingCar.setVisibility(View.VISIBLE);
        btnPurchase.setVisibility(View.VISIBLE);
        ivScrollTop.setVisibility(View.VISIBLE);

        mProductListV3 = listV3;
        // The countdown's end time comes from the launch params, not from the response.
        timeCountDownView.setEndTime(mProductParams.getEndTime());

        //轮播图
        List<PSBannerInfo> bannerInfoes = mStrategy.getBannerInfoes();
        bannerItemView.setupLayoutByImageUrl(bannerInfoes);
        bannerItemView.show();
        bannerItemView.beginLoop();

        //商品名称
        String name = mStrategy.getName();
        tvGoodsName.setText(name);

        if (mStrategy.isDiscount()) {
            tvDiscount.setVisibility(View.VISIBLE);
            tvDiscount.setText(getString(R.string.text_discount, mStrategy.getDiscount()));
        } else {
            tvDiscount.setVisibility(View.GONE);
        }

        //商品描述
        String explain = mStrategy.getExplain();
        if (TextUtils.isEmpty(explain)) {
            tvExplain.setVisibility(View.GONE);
        } else {
            tvExplain.setVisibility(View.VISIBLE);
            tvExplain.setText(explain);
        }

        //商品价格
        tvGoodsPrice.setText(mStrategy.getPriceText(getContext()));

        //商品销量
        int sales = mStrategy.getSales();
        tvGoodsSaleNum.setText(getString(R.string.text_sales, String.valueOf(sales)));

        //商品运费说明
        List<Freight> freightList = listV3.getFreightList();
        String freightExplain = OrderUtils.getFreightExplain(freightList);
        tvGoodsFreight.setText(getString(R.string.text_freight_explain, freightExplain));

        //评论
        final RateCount rateCount = listV3.getReputationVo();
        // A comment count of zero shows the no-comment text. Otherwise a new adapter is created on
        // each successful load and filled with the response's comment list.
        if (EUtils.checkIntValue(rateCount.getCount()) == 0) {
            layoutComments.setVisibility(View.GONE);
            tvNoComment.setVisibility(View.VISIBLE);
        } else {
            layoutComments.setVisibility(View.VISIBLE);
            tvNoComment.setVisibility(View.GONE);
            mBuyerCommentAdapter = new BuyerCommentAdapter(this);
            listViewComment.setAdapter(mBuyerCommentAdapter);
            tvCommentNum.setText(rateCount.getCount());
            mBuyerCommentAdapter.addAll(listV3.getReputationVo().getList());
        }

        //图片详情
        final List<String> itemNames = mStrategy.getItemNames();
        // With no detail items, the image area is hidden and the method returns early, so the
        // automatic quick order below is skipped as well.
        if (itemNames == null || itemNames.isEmpty()) {
            progressLoadimage.setVisibility(View.GONE);
            tvLoadImageError.setVisibility(View.INVISIBLE);
            displayLongImage.setVisibility(View.INVISIBLE);

            ivVideo.setVisibility(View.GONE);
            return;
        }
        // A single item shows no tabs and leaves isShowPager false, so the sticky header never
        // appears. With several items, the inline tabs and the sticky header mirror each other:
        // tapping one updates the other's selection, scrolls back to the image top if needed, and
        // shows that item.
        if (itemNames.size() == 1) {
            tabs.setVisibility(View.GONE);
            detailsShow(itemNames.get(0));
            isShowPager = false;
        } else {
            tabs.setVisibility(View.VISIBLE);
            tabs.setTitleNamse(itemNames);
            tabs.setOnClickListener(new PagerIndicator.OnItemClickListener() {
                @Override
                public void click(int index) {
                    tabsHead.notifyDataSetChanged(index);
                    String title = itemNames.get(index);
                    scrollToLongImageTop();
                    detailsShow(title);
                }
            });

            detailsShow(itemNames.get(0));
            isShowPager = true;

            tabsHead.setTitleNamse(itemNames);
            tabsHead.setOnClickListener(new PagerIndicator.OnItemClickListener() {
                @Override
                public void click(int index) {
                    tabs.notifyDataSetChanged(index);
                    String title = itemNames.get(index);
                    scrollToLongImageTop();
                    detailsShow(title);
                }
            });
        }
        //选择页面
        if (isFirstShow && isComeFromClass) {
            shoppingOrderChoice();
        }
    }

    /**
     * Scrolls up only when the view is already past the long image top minus 44dp. Example: with
     * secondPageTop at 2000 and 44dp equal to 88, a scrollY of 2500 moves to 1912, while 1500
     * stays put. The scroll is posted so it runs from the view's message queue.
     */
    private void scrollToLongImageTop() {
        if (scrollView.getScrollY() > (secondPageTop - EUtils.dip2px(getActivity(), 44))) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, (secondPageTop - EUtils.dip2px(getActivity(), 44)));
                }
            });
        }
    }

    @Override
    public void getProductFailure(int errorCode, String info) {
        // A failure hides the action buttons. Code -2 shows state 2 with the message in the empty
        // text. Any other code shows state 1 with a retry button that repeats the product and
        // recommendation requests but not the cart count. The retry listener is replaced on each
        // failure.
        btnAddShoppingCar.setVisibility(View.INVISIBLE);
        btnPurchase.setVisibility(View.INVISIBLE);
        ivScrollTop.setVisibility(View.INVISIBLE);
        switch (errorCode) {
            case -2:
                multiStateView.setViewState(2);
                TextView tvEmpty = (TextView) multiStateView.findViewById(R.id.tv_empty);
                tvEmpty.setText(info);
                break;
            default:
                multiStateView.setViewState(1);
                TextView tvError = (TextView) multiStateView.findViewById(R.id.tv_text_error);
                tvError.setText(info);
                View btnError = multiStateView.findViewById(R.id.btn_error);
                btnError.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.getProduct(mProductParams);
                        mPresenter.getRecommendGoods(mLikeProductParams);
                    }
                });
                break;
        }
    }

    private void detailsShow(String title) {
        // Compares against the last shown title, so repeated tab taps and the first item shown by
        // getProductSucceed load only once.
        if (TextUtils.equals(title, currentItem)) return;
        currentItem = title;

        String video = mStrategy.getVideo(title);
        if (TextUtils.isEmpty(video)) {
            ivVideo.setVisibility(View.GONE);
        } else {
            ivVideo.setVisibility(View.VISIBLE);
            // The video URL is stored in the thumbnail's tag, and onClick reads it back for the
            // iv_video case.
            ivVideo.setTag(R.id.tag_first, video);
            Glide.with(this)
                    .load(EUtils.getImageUrl(mStrategy.getVideoImage(title)))
                    .fallback(R.drawable.image_background_fallback)
                    .into(ivVideo);
        }

        // The strategy's long image value is turned into a URL through EUtils.getImageUrl before
        // loading.
        String longImageUrl = EUtils.getImageUrl(mStrategy.getLongImage(title));
        showLongImage(longImageUrl);
    }

    /**
     * A tap on the long image opens the full browser with the same URL. Each loader callback
     * checks viewIsVisible first, since loading can finish after the view is gone or hidden. On
     * failure, tapping the error text calls this method again with the same URL.
     */
    private void showLongImage(final String longImageUrl) {
        displayLongImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("long_image_url", longImageUrl);
                intent.setClass(getActivity(), LongImageBrowseActivity.class);
                startActivity(intent);
            }
        });
        LongImageUtils
                .with(getActivity())
                .load(longImageUrl)
                .setListener(new LongImageUtils.OnLoadResultListener() {
                    @Override
                    public void onStart() {
                        if (viewIsVisible()) {
                            tvLoadImageError.setVisibility(View.GONE);
                            displayLongImage.setVisibility(View.GONE);
                            progressLoadimage.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(InputStream is) {
                        if (viewIsVisible()) {
                            // Scrolls to the image top before showing the new image, so a switched
                            // tab starts at the top of its image.
                            scrollToLongImageTop();
                            displayLongImage.setVisibility(View.VISIBLE);
                            displayLongImage.setImage(is);
                            progressLoadimage.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (viewIsVisible()) {
                            showToast("长图加载失败");
                            progressLoadimage.setVisibility(View.GONE);
                            tvLoadImageError.setVisibility(View.VISIBLE);
                            tvLoadImageError.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showLongImage(longImageUrl);
                                }
                            });
                        }
                    }

                }).into(displayLongImage);
    }

    @Override
    public void showShoppingCartNumber(int count) {
        // Rules for the badge: hidden at 0, checked when above 10, and text capped at "99+".
        // Examples: 5 is visible, unchecked, "5"; 42 is checked, "42"; 150 is checked, "99+".
        if (count == 0) {
            rlShoppingNum.setVisibility(View.INVISIBLE);
        } else {
            rlShoppingNum.setVisibility(View.VISIBLE);
        }
        if (count > 10) {
            rlShoppingNum.setChecked(true);
        } else {
            rlShoppingNum.setChecked(false);
        }
        String countText = count > 99 ? "99+" : String.valueOf(count);
        rlShoppingNum.setText(countText);
    }

    @Override
    public void navigationToCommentMore() {
        Intent intent = new Intent();
        // The comment screen gets the type id, product id and attribute id of the product shown.
        intent.putExtra("first_type_id", mProductParams.getFirstTypeId());
        intent.putExtra("product_id", mProductParams.getProductId());
        intent.putExtra("product_attr_id", mProductParams.getProductAttrId());
        intent.setClass(getActivity(), UserCommentActivity.class);
        startActivity(intent);
    }

    @Override
    public void navigationCustomerServerPhone() {
        // The phone number comes from a string resource. The dialog is built once, on the first
        // request, and shown again later. "tel:" is prefixed unless already present. ACTION_CALL
        // dials directly, which Android allows only with the CALL_PHONE permission.
        final String phone = getString(R.string.default_custom_service_config);
        if (callRemDialog == null) {
            callRemDialog = new AwsCommonRemDialog(getContext());
            callRemDialog.setDialogTitle(getString(R.string.custom_service_dialog_title));
            callRemDialog.setDialogContent(getString(R.string.custom_service_dialog_content, phone));
            callRemDialog.setOnPosBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent("android.intent.action.CALL");
                    if (phone.startsWith("tel:")) {
                        intent.setData(Uri.parse(phone));
                    } else {
                        intent.setData(Uri.parse("tel:" + phone));
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            callRemDialog.show();
        } else {
            callRemDialog.show();
        }
    }

    //快速下单
    @Override
    public void shoppingOrderChoice() {
        // Checks run in order: activity expiry, then login, then the choice screen with type 4 and
        // REQUEST_FOR_SHOPPING_ORDER. Needs mProductListV3, which is set only after a successful
        // product load.
        String endTime = mProductParams.getEndTime();
        if (!TextUtils.isEmpty(endTime)) {
            long awayNowTime = EUtils.getAwayNowTime(EUtils.getDateTime(endTime));
            if (awayNowTime <= 0) {
                showToast("活动结束了,不能加入购物车");
                return;
            }
        }
        if (!EUtils.isLogin(getContext())) {
            navigationToLogin();
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), PurchaseChoiceActivity.class);
        intent.putExtra("product_type_list", (Serializable) mProductListV3.getTypeList());
        intent.putExtra("choice_type", 4);
        intent.putExtra("get_params", mProductParams);
        startActivityForResult(intent, REQUEST_FOR_SHOPPING_ORDER);
        isFirstShow = false;
    }

    //加入购物车
    @Override
    public void shoppingCartChoice() {
        // Same checks as quick order, but with choice type 3. The result comes back as
        // REQUEST_FOR_SHOPPING_CART and refreshes the badge.
        String endTime = mProductParams.getEndTime();
        if (!TextUtils.isEmpty(endTime)) {
            long awayNowTime = EUtils.getAwayNowTime(EUtils.getDateTime(endTime));
            if (awayNowTime <= 0) {
                showToast("活动结束了,不能加入购物车");
                return;
            }
        }
        if (!EUtils.isLogin(getContext())) {
            navigationToLogin();
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), PurchaseChoiceActivity.class);
        intent.putExtra("product_type_list", (Serializable) mProductListV3.getTypeList());
        intent.putExtra("choice_type", 3);
        intent.putExtra("get_params", mProductParams);
        startActivityForResult(intent, REQUEST_FOR_SHOPPING_CART);
    }

    //立即下单
    @Override
    public void orderChoice() {
        // Same checks again with choice type 2. The chosen product comes back through
        // requestForOrder to order confirmation.
        String endTime = mProductParams.getEndTime();
        if (!TextUtils.isEmpty(endTime)) {
            long awayNowTime = EUtils.getAwayNowTime(EUtils.getDateTime(endTime));
            if (awayNowTime <= 0) {
                showToast("活动结束了,不能加入购物车");
                return;
            }
        }
        if (!EUtils.isLogin(getContext())) {
            navigationToLogin();
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), PurchaseChoiceActivity.class);
        intent.putExtra("product_type_list", (Serializable) mProductListV3.getTypeList());
        intent.putExtra("choice_type", 2);
        intent.putExtra("get_params", mProductParams);
        startActivityForResult(intent, REQUEST_FOR_ORDER);
    }

    @Override
    public void navigationToOnlineServer() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CustomerServiceActivity.class);
        startActivity(intent);
    }

    @Override
    public void navigationOrder() {

    }

    @Override
    public void navigationShoppingCart() {
        // Login is checked here through the user info manager rather than EUtils.isLogin.
        if (!EchoUserInfoManager.getInstance().isLoginForUser(getContext())) {
            navigationToLogin();
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), ShoppingCartActivity.class);
        startActivity(intent);
    }

    public void navigationToFrightDes() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), FreightDescActivity.class);
        // Passes the freight list from the last loaded response, so it needs a successful product
        // load first.
        intent.putExtra("freight_list", (Serializable) mProductListV3.getFreightList());
        startActivity(intent);
    }

    private void navigationToVideo(String url) {
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setDataAndType(uri, "video/*");
        if (it.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(it);
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), VideoPlay2Activity.class);
            intent.putExtra("video_url", url);
            intent.putExtra("title", "视频");
            startActivity(intent);
        }
    }

    @Override
    public void navigationToLogin() {
        // The login result comes back as REQUEST_FOR_LOGIN, which onActivityResult turns into
        // quick order.
        Intent intent = new Intent(getContext(), PSLoginActivity.class);
        startActivityForResult(intent, REQUEST_FOR_LOGIN);
    }

    @Override
    public void getRecommendGoodsSucceed(List<SaleGoods> recommendList) {
        // An empty or null list hides the "you may like" heading. Otherwise the items are appended
        // to the adapter with addAll.
        if (recommendList == null || recommendList.isEmpty()) {
            tvTextLike.setVisibility(View.GONE);
        } else {
            tvTextLike.setVisibility(View.VISIBLE);
            mLikeProductAdapter.addAll(recommendList);
        }
    }

    @Override
    public void getRecommendGoodsFailure(int errorCode, String info) {
        tvTextLike.setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(GoodsDetailsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public String getPageUmengFlag() {
        return null;
    }

    @OnClick({R.id.layout_server_phone, R.id.layout_shopping_cart,
            R.id.btn_comment_more, R.id.layout_server_online, R.id.iv_scroll_top
            , R.id.btn_add_shopping_car, R.id.btn_purchase, R.id.iv_video})
    public void onClick(View v) {
        // The click is dropped when EUtils.dealWithMultileClick returns false. After that check,
        // the handler branches on the view id of the eight bound views.
        if (!EUtils.dealWithMultileClick()) return;
        switch (v.getId()) {
            case R.id.layout_shopping_cart:
                navigationShoppingCart();
                break;
            case R.id.layout_server_phone:
                navigationCustomerServerPhone();
                break;
            case R.id.layout_server_online:
                navigationToOnlineServer();
                break;
            case R.id.btn_comment_more:
                navigationToCommentMore();
                break;
            case R.id.iv_video:
                String videoUrl = (String) v.getTag(R.id.tag_first);
                navigationToVideo(videoUrl);
                break;
            case R.id.btn_add_shopping_car:
                shoppingCartChoice();
                break;
            case R.id.btn_purchase:
                orderChoice();
                break;
            case R.id.iv_scroll_top:
                // Posted so the smooth scroll to the top runs from the scroll view's message
                // queue.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, 0);
                    }
                });
                break;
        }
    }
}

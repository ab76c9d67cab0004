/*
 * Shows one product's detail page as a list whose header rows come from the details, long-image
 * and guess-like controls, followed by paged recommended goods. onCreate picks a detail strategy
 * from the incoming GetProductParams and prepares the recommendation query. onViewCreated wires
 * the list and asks the presenter for the product, the first recommendation page and the cart
 * count. The presenter answers through the GoodsDetailsContract.View callbacks, which fill the
 * headers, install the scroll listener that restyles the title bar, and drive paging. Purchase
 * buttons open a choice screen for a result, and onActivityResult routes that result on to order
 * confirmation or a cart refresh.
 */
package com.zaltetro.ycx.ui.gooddetails;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.widget.AwsCommonRemDialog;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.entity.RespondProductListV3;
import com.zaltetro.ycx.entity.SaleGoods;
import com.zaltetro.ycx.entity.order.OrderProduct;
import com.zaltetro.ycx.entity.params.GetLikeProductParams;
import com.zaltetro.ycx.entity.params.GetProductParams;
import com.zaltetro.ycx.model.goodsdetail.GoodsClassDetailsStrategy;
import com.zaltetro.ycx.model.goodsdetail.GoodsDetailsStrategy;
import com.zaltetro.ycx.model.goodsdetail.GoodsProudctDetailStrategy;
import com.zaltetro.ycx.model.otto.BusProvider;
import com.zaltetro.ycx.model.otto.SCCAddChangeEvent;
import com.zaltetro.ycx.ui.CustomerServiceActivity;
import com.zaltetro.ycx.ui.gooddetails.longimage.LongImageControl;
import com.zaltetro.ycx.ui.gooddetails.longimage.LongImageControl2;
import com.zaltetro.ycx.ui.orderconfirm.OrderConfirmActivity;
import com.zaltetro.ycx.ui.purchasechoice.PurchaseChoiceActivity;
import com.zaltetro.ycx.ui.shoppingcart.ShoppingCartActivity;
import com.zaltetro.ycx.ui.userpraise.UserCommentActivity;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.widget.MultiStateView;
import com.zaltetro.ycx.widget.PagerIndicator;
import com.zaltetro.ycx.widget.PagingListView;
import com.zaltetro.ycx.widget.timecountdown.TimeCountDownView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsClassDetailsFragment2 extends BaseFragment implements GoodsDetailsContract.View, PagingListView.OnLoadMoreListener {
    public static final String PRODUCTLIST_V3 = "productlist_v3";
    /**
     * Request codes for startActivityForResult, dispatched in onActivityResult. REQUEST_FOR_ORDER
     * serves both the purchase-choice screen opened by orderChoice and the order confirmation
     * opened afterwards.
     */
    public static final int REQUEST_FOR_LOGIN = 99;
    public static final int REQUEST_FOR_SHOPPING_CART = 100;
    public static final int REQUEST_FOR_ORDER = 1001;
    public static final int REQUEST_FOR_SHOPPING_ORDER = 1003;
    /**
     * Recommended goods asked for per request. A reply with fewer items than this ends paging in
     * getRecommendGoodsSucceed.
     */
    private static final int RECOMMEND_PAGE_SIZE = 8;

    /**
     * These fields are filled during onCreateView and nulled by ButterKnife.unbind in
     * onDestroyView, so they are usable only between those two calls.
     */
    @Bind(R.id.listView) PagingListView listView;
    @Bind(R.id.multiStateView) MultiStateView multiStateView;
    @Bind(R.id.iv_scroll_top) ImageView ivScrollTop;
    @Bind(R.id.imageView) ImageView imageView;
    @Bind(R.id.btn_add_shopping_car) Button btnAddShoppingCar;
    @Bind(R.id.btn_purchase) Button btnPurchase;
    @Bind(R.id.iv_back) ImageView ivBack;
    @Bind(R.id.time_count_down) TimeCountDownView timeCountDownView;
    @Bind(R.id.title) TextView title;
    @Bind(R.id.iv_shopping_cart) ImageView ivShoppingCart;
    @Bind(R.id.rl_shopping_num) CheckBox rlShoppingNum;
    @Bind(R.id.layout_shopping_cart) RelativeLayout layoutShoppingCart;
    @Bind(R.id.title_goods_details) RelativeLayout titleGoodsDetails;
    @Bind(R.id.title_line) View titleLine;
    @Bind(R.id.tabs_head) PagerIndicator tabsHead;


    /**
     * Looked up inside multiStateView in onViewCreated rather than bound, because it belongs to
     * the error state view.
     */
    Button btnError;

    private FondProductAdapter mAdapter;

    private GoodsDetailsContract.Presenter mPresenter;

    /**
     * Recommendation query. onCreate sets it to start 0 and end 8, and onLoadMoreItems moves its
     * start forward.
     */
    private GetLikeProductParams mLikeProductParams;

    private GetProductParams mProductParams;

    private DetailsControl mDetailsControl;
    private GuessLikeControl mGuessLikeControl;
    private LongImageControl mLongImageControl;

    private AwsCommonRemDialog callRemDialog;
    /**
     * Set only by getProductSucceed. The choice methods read its type list, and a login result
     * reopens the choice screen only when it is non-null.
     */
    private RespondProductListV3 mProductListV3;

    /**
     * The 47dp title bar height in pixels. Scroll calls use it as the top offset so rows land
     * below the bar, and the tabs logic uses it as a threshold.
     */
    private int mTitleBarHeight;

    /**
     * Saved in onPause and read back when the long image reports finish code 0, to restore the
     * scroll position.
     */
    private int scrolledY;
    private int firstVisiblePosition;

    /**
     * Last style applied by the scroll listener, so a state's full restyle runs once on entry. It
     * starts null, so the first matching scroll always applies one.
     */
    private TitleState beforeState;
    private GoodsDetailsStrategy mStrategy;

    /**
     * When both this flag and isFirstShow are true, a successful product load opens the purchase
     * choice automatically. shoppingOrderChoice clears isFirstShow only after passing its end-time
     * check.
     */
    private boolean isComeFromClass = false;

    private boolean isFirstShow = true;

    /**
     * onCreate reads the params back and dereferences them, so params must not be null. Without
     * the come_from_class key the flag defaults to false.
     */
    public static GoodsClassDetailsFragment2 newInstance(GetProductParams params) {
        Bundle args = new Bundle();
        args.putSerializable("getProductParams", params);
        GoodsClassDetailsFragment2 fragment = new GoodsClassDetailsFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    public static GoodsClassDetailsFragment2 newInstance(GetProductParams params, boolean isComeFromClass) {
        Bundle args = new Bundle();
        args.putSerializable("getProductParams", params);
        args.putBoolean("come_from_class", isComeFromClass);
        GoodsClassDetailsFragment2 fragment = new GoodsClassDetailsFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setPresenter is the only place that assigns mPresenter, and onViewCreated calls it, so
        // the presenter created here must have been handed back through setPresenter by then.
        new GoodsDetailsPresenter(this);
        mProductParams = (GetProductParams) getArguments().getSerializable("getProductParams");
        isComeFromClass = getArguments().getBoolean("come_from_class",false);
        // A non-empty product id selects the single-product strategy. A null or empty id selects
        // the class strategy.
        if (!TextUtils.isEmpty(mProductParams.getProductId())) {
            mStrategy = new GoodsProudctDetailStrategy(mProductParams);
        } else {
            mStrategy = new GoodsClassDetailsStrategy(mProductParams);
        }
        // Recommendations reuse the page's location and type ids and ask for the first 8 items
        // (start 0, end 8).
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
        View view = inflater.inflate(R.layout.fragment_goods_class_details2, container, false);
        // The controls receive listView, so they must be created after bind has filled it.
        ButterKnife.bind(this, view);
        mDetailsControl = new DetailsControl(this, inflater, listView);
        mLongImageControl = new LongImageControl2(this, inflater, listView);
        mGuessLikeControl = new GuessLikeControl(this, inflater, listView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnError = (Button) multiStateView.findViewById(R.id.btn_error);
        btnError.setText(R.string.text_error_goods_details);
        ivScrollTop.bringToFront();
        // Both buttons stay hidden until getProductSucceed shows them, unless the end-time check
        // below reveals them disabled.
        btnAddShoppingCar.setVisibility(View.INVISIBLE);
        btnPurchase.setVisibility(View.INVISIBLE);
        String endTime = mProductParams.getEndTime();
        // When the remaining time is zero or negative, the buttons are shown at once, disabled and
        // grey. Otherwise the countdown's finish listener applies the same state when time runs
        // out.
        if(!TextUtils.isEmpty(endTime)){
            long l = EUtils.getAwayNowTime(EUtils.getDateTime(endTime));
            if(l<=0){
                btnAddShoppingCar.setVisibility(View.VISIBLE);
                btnPurchase.setVisibility(View.VISIBLE);
                btnAddShoppingCar.setEnabled(false);
                btnPurchase.setEnabled(false);
                btnPurchase.setBackgroundResource(R.drawable.background_gray);
                btnAddShoppingCar.setBackgroundResource(R.drawable.background_gray);
            }else{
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


        mTitleBarHeight = EUtils.dip2px(getActivity(), 47);
        // The list calls onLoadMoreItems when the user reaches the end, as long as
        // setHasMoreItems(true) was last set.
        listView.setPageSize(4);
        listView.setLoaderMoreListener(this);
        mAdapter = new FondProductAdapter(this);
        listView.setAdapter(mAdapter);
        // A tapped recommendation opens a new detail screen. Its params keep this page's location
        // and take the type, product and price fields from the tapped item, and the long image is
        // stopped before leaving.
        mAdapter.settOnItemClickListener(new FondProductAdapter.OnItemClickListener() {
            @Override
            public void itemClick(SaleGoods goods) {
                GetProductParams params = new GetProductParams();
                params.setCity(mProductParams.getCity());
                params.setProvince(mProductParams.getProvince());
                params.setArea(mProductParams.getArea());
                params.setFirstTypeId(goods.getFirstTypeId());
                params.setTypeId(goods.getTypeId());
                params.setProductId(goods.getProductId());
                params.setProductAttrId(goods.getProductAttrId());
                params.setProductName(goods.getProductName());
                params.setOriginal(goods.getOriginal());
                params.setDiscount(goods.getDiscount());
                params.setSales(goods.getSales());

                Intent intent = new Intent();
                intent.setClass(getActivity(), GoodsDetailsActivity.class);
                intent.putExtra("getProductParams", params);
                startActivity(intent);
                mLongImageControl.onStop();
            }
        });

        // The headers are added in this order: details, then long image, then guess-like. The
        // position 1 used by scrollToLongImageTop and the restore in getProductSucceed relies on
        // the long image coming second.
        mDetailsControl.addToHeadView(listView, new DetailsControl.OnDetailClickListener() {
            @Override
            public void onClick() {
                navigationToCommentMore();
            }
        });
        mLongImageControl.addToHeadView(listView);
        mGuessLikeControl.addToHeadView(listView);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button first keeps a second tap from calling finish again while
                // the activity closes.
                ivBack.setEnabled(false);
                getActivity().finish();
            }
        });
        ivScrollTop.setVisibility(View.GONE);
        // This starts the bar at the same translucent alpha of 25 that the HIDE scroll state uses.
        titleGoodsDetails.getBackground().setAlpha(25);
        titleGoodsDetails.getBackground().setAlpha(25);
        // All three requests are asynchronous, and their answers arrive through the callbacks
        // below.
        mPresenter.getProduct(mProductParams);
        mPresenter.getRecommendGoods(mLikeProductParams);
        mPresenter.getShoppingCartNumber();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here updates the badge after returning from other screens. On first display
        // it runs in addition to the request made in onViewCreated.
        mPresenter.getShoppingCartNumber();
    }

    @Override
    public void onStart() {
        super.onStart();
        // mDetailsControl is started here but stopped in onPause. mLongImageControl is stopped
        // only when a recommended item is opened.
        mLongImageControl.onStart();
        mDetailsControl.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Captured so the long image's finish callback can return to the same spot.
        scrolledY = mLongImageControl.getTop();
        firstVisiblePosition = listView.getFirstVisiblePosition();
        mDetailsControl.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Controls and the countdown are torn down before ButterKnife.unbind, which nulls the
        // fields they are reached through.
        listView.removeAllViewsInLayout();
        mDetailsControl.onDestroy();
        mGuessLikeControl.onDestroy();
        mLongImageControl.onDestroy();
        timeCountDownView.destroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_FOR_ORDER:
                    requestForOrder(data);
                    break;
                case REQUEST_FOR_SHOPPING_ORDER:
                    requestForShoppingOrder(data);
                    break;
                // Every login started from this fragment returns here, and success reopens the
                // order choice only if the product has already loaded.
                case REQUEST_FOR_LOGIN:
                    if (mProductListV3 != null) {
                        shoppingOrderChoice();
                    }
                    break;
                case REQUEST_FOR_SHOPPING_CART:
                    mPresenter.getShoppingCartNumber();
                    // Posts an "add" event on the bus so other subscribers can react to the cart
                    // change.
                    BusProvider.getInstance().post(new SCCAddChangeEvent("add"));
                    break;
            }
        }
    }

    /**
     * Forwards the one product picked on the choice screen to order confirmation as a single-item
     * list. Without a product it does nothing.
     */
    private void requestForOrder(Intent data) {
        OrderProduct product = (OrderProduct) data.getSerializableExtra("result_product");
        if (product == null) {
            return;
        }
        List<OrderProduct> productList = new ArrayList<>();
        productList.add(product);
        OrderConfirmActivity.actionStart(this, productList, false, REQUEST_FOR_ORDER);
    }

    private void requestForShoppingOrder(Intent data) {
        // choice_type 2 goes straight to order confirmation. Any other value, including the
        // default -1 when the extra is missing, refreshes the cart count and posts the "add"
        // event.
        int choiceType = data.getIntExtra("choice_type", -1);
        if (choiceType == 2) {
            OrderProduct product = (OrderProduct) data.getSerializableExtra("result_product");
            if (product == null) {
                return;
            }
            List<OrderProduct> productList = new ArrayList<>();
            productList.add(product);
            OrderConfirmActivity.actionStart(this, productList, false, REQUEST_FOR_ORDER);
        } else {
            mPresenter.getShoppingCartNumber();
            BusProvider.getInstance().post(new SCCAddChangeEvent("add"));
        }
    }

    @OnClick({R.id.iv_scroll_top, R.id.layout_server_phone, R.id.layout_server_online, R.id.btn_add_shopping_car, R.id.btn_purchase, R.id.layout_shopping_cart})
    public void onClick(View view) {
        // EUtils decides whether this tap is accepted. A rejected tap is dropped before any action
        // runs.
        if (!EUtils.dealWithMultileClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_scroll_top:
                scrollToTop();
                break;
            case R.id.layout_server_phone:
                navigationCustomerServerPhone();
                break;
            case R.id.layout_server_online:
                navigationToOnlineServer();
                break;
            case R.id.btn_add_shopping_car:
                shoppingCartChoice();
                break;
            case R.id.btn_purchase:
                orderChoice();
                break;
            case R.id.layout_shopping_cart:
                navigationShoppingCart();
                break;
        }
    }

    private void scrollToTop() {
        // setSelection jumps to the top at once. The posted smooth scroll then runs after layout
        // to settle row 0 at the title bar offset.
        listView.setSelection(0);
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollToPositionFromTop(0, mTitleBarHeight);
            }
        });
    }

    /**
     * Brings row 1, the long image header, up under the title bar. It does nothing while row 0 is
     * still the first visible row.
     */
    private void scrollToLongImageTop() {
        if (listView.getFirstVisiblePosition() == 0) {
            return;
        }
        // From API 21 it jumps directly. Older versions post a smooth scroll instead.
        if (Build.VERSION.SDK_INT >= 21) {
            listView.setSelectionFromTop(1, mTitleBarHeight);
        } else {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollToPositionFromTop(1, mTitleBarHeight);
                }
            });
        }
    }

    /**
     * HIDE applies at scroll 0, CHANGE while the big image is partly scrolled, and VISIBLE once it
     * has scrolled fully away.
     */
    public enum TitleState {
        HIDE, CHANGE, VISIBLE
    }

    // Fades the title bar in while the big image scrolls away and toggles the sticky tabs.
    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The details header's top goes negative as it scrolls up, so negating it gives the
            // distance scrolled. For example, a top of -120 gives 120.
            int scrollY = -mDetailsControl.getTop();
            ivScrollTop.setVisibility(scrollY >= mDetailsControl.getBigImageHeight() ? View.VISIBLE : View.GONE);
            // At or past the big image height, the bar turns opaque white with a title, and the
            // countdown is stopped.
            if (scrollY >= mDetailsControl.getBigImageHeight()) {
                if (beforeState != TitleState.VISIBLE) {
                    ivScrollTop.setVisibility(View.VISIBLE);
                    titleGoodsDetails.setBackgroundColor(0xffffffff);
                    titleGoodsDetails.getBackground().setAlpha(255);
                    titleGoodsDetails.setClickable(true);
                    titleLine.setVisibility(View.VISIBLE);
                    ivBack.setImageResource(R.drawable.ps_back_press);
                    ivShoppingCart.setImageResource(R.mipmap.shopping_nav_n);
                    timeCountDownView.stop();
                    title.setVisibility(View.VISIBLE);
                    title.setText("商品详情");
                }
                beforeState = TitleState.VISIBLE;
            }
            // Back at the very top, the bar returns to translucent black, and the countdown shows
            // again.
            if (scrollY == 0) {
                if (beforeState != TitleState.HIDE) {
                    titleGoodsDetails.setBackgroundColor(0xff000000);
                    titleGoodsDetails.getBackground().setAlpha(25);
                    titleGoodsDetails.setClickable(false);
                    titleLine.setVisibility(View.INVISIBLE);
                    ivBack.setImageResource(R.mipmap.navigation_back_1);
                    ivShoppingCart.setImageResource(R.mipmap.shopping_cart_normal);
                    timeCountDownView.show();
                    title.setVisibility(View.GONE);
                    title.setText("");
                }
                beforeState = TitleState.HIDE;
            }
            // In between, the bar fades in. For example, a height of 600 and a scroll of 300 give
            // a ratio of 0.5, and 0.5 × 255 × 0.6 gives an alpha of 76, so it never passes about
            // 60 percent here.
            if (scrollY > 0 && scrollY < mDetailsControl.getBigImageHeight()) {
                titleLine.setVisibility(View.INVISIBLE);
                float ratio = (float) scrollY / ((float) Math.abs(mDetailsControl.getBigImageHeight()) * 1);
                titleGoodsDetails.setBackgroundColor(0xffffffff);
                titleGoodsDetails.getBackground().setAlpha((int) ((ratio * 255) * 0.6));
                titleGoodsDetails.setClickable(false);
                ivBack.setImageResource(R.mipmap.navigation_back_1);
                ivShoppingCart.setImageResource(R.mipmap.shopping_cart_normal);
                timeCountDownView.show();
                title.setVisibility(View.GONE);
                title.setText("");
                beforeState = TitleState.CHANGE;
            }
                // The sticky tabs stay hidden while the details header is still mostly on screen.
                // After that they show once the long image's top is under the title bar. A first
                // visible row past 2 always shows them.
                if (mLongImageControl.isShowPager()) {
                    Log.e("AAA","y:"+scrollY+"高度："+mLongImageControl.getTop());
                    if (scrollY <= mDetailsControl.getViewHeight() - mTitleBarHeight && listView.getFirstVisiblePosition() == 0) {
                        tabsHead.setVisibility(View.GONE);
                    }else {
                        if (mLongImageControl.getTop() < mTitleBarHeight){
                            tabsHead.setVisibility(View.VISIBLE);
                        }else {
                            tabsHead.setVisibility(View.GONE);
                        }
                    }
                    if (listView.getFirstVisiblePosition() > 2){
                        tabsHead.setVisibility(View.VISIBLE);
                    }
                }
        }
    };

    @Override
    public void onLoadMoreItems() {
        // The next page starts after the goods already loaded. For example, after 8 items start
        // becomes "8". The end value is left as set in onCreate.
        mLikeProductParams.setStart(String.valueOf(mAdapter.getProductsSize()));
        mPresenter.getRecommendGoods(mLikeProductParams);
    }

    @Override
    public boolean viewIsVisible() {
        // The presenter can use this to skip updating a fragment that is detached, hidden or
        // without a view.
        return (isAdded() && !isHidden() && getView() != null);
    }

    @Override
    public void showProgress(String tag) {
        multiStateView.setViewState(3);
    }

    @Override
    public void hideProgress() {
        // releaseScreen comes from BaseFragment.
        releaseScreen();
    }

    @Override
    public void getProductSucceed(RespondProductListV3 productListV3) {
        this.mProductListV3 = productListV3;
        multiStateView.setViewState(0);
        hideProgress();
        // The strategy must receive the response before isProductExist can judge it. A missing
        // product is routed to the failure path with code -2 and shown as the empty state.
        mStrategy.setProductListV3(mProductListV3);
        if (!mStrategy.isProductExist()) {
            getProductFailure(-2, "该产品已下架,如有疑问请联系客服");
            return;
        }
        btnAddShoppingCar.setVisibility(View.VISIBLE);
        btnPurchase.setVisibility(View.VISIBLE);
        ivScrollTop.setVisibility(View.VISIBLE);
        timeCountDownView.setEndTime(mProductParams.getEndTime());
        // A click in the details header opens the same purchase choice as the automatic first-show
        // path.
        mDetailsControl.fillDetailView(mStrategy, mProductListV3, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shoppingOrderChoice();
            }
        });
        // finish code 0 restores the position saved in onPause after 100 ms, but only when row 1
        // was first visible. Any other code scrolls to the long image top.
        mLongImageControl.fillLongImage(tabsHead,mStrategy, new LongImageControl.OnLongImageListener() {
            @Override
            public void onClick() {
                scrollToLongImageTop();
            }

            @Override
            public void finish(int code) {
                if (code == 0) {
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (firstVisiblePosition == 1) {
                                listView.smoothScrollToPositionFromTop(1, scrolledY);
                            }
                        }
                    }, 100);
                } else {
                    scrollToLongImageTop();
                }
            }
        });
        // The scroll listener is installed only after a successful load, so the title styling and
        // tabs react only once the headers are filled.
        listView.setOnScrollListener(mScrollListener);

        if (isFirstShow && isComeFromClass) {
            shoppingOrderChoice();
        }
    }

    @Override
    public void getProductFailure(int code, String message) {
        btnAddShoppingCar.setVisibility(View.INVISIBLE);
        btnPurchase.setVisibility(View.INVISIBLE);
        ivScrollTop.setVisibility(View.INVISIBLE);
        // Code -2, used above for a missing product, shows the empty state with the message. Other
        // codes show the error state, whose retry reloads the product and clears and refetches the
        // recommendations.
        if (code == -2) {
            multiStateView.setViewState(2);
            TextView emptyText = (TextView) multiStateView.findViewById(R.id.tv_empty);
            emptyText.setText(message);
        } else {
            multiStateView.setViewState(1);
            TextView textView = (TextView) multiStateView.findViewById(R.id.tv_text_error);
            textView.setText(message);
            multiStateView.findViewById(R.id.btn_error).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.getProduct(mProductParams);
                    mAdapter.clear();
                    mPresenter.getRecommendGoods(mLikeProductParams);
                }
            });
        }
    }

    @Override
    public void getRecommendGoodsSucceed(List<SaleGoods> goods) {
        // The guess-like header is hidden only when nothing has been loaded and this reply is null
        // or empty.
        if (mAdapter.isEmpty() && (goods == null || goods.isEmpty())) {
            mGuessLikeControl.hideView();
        } else {
            mGuessLikeControl.showView();
        }
        // Paging stops on a null reply or one shorter than 8. For example, 5 items end paging,
        // while exactly 8 allow another load.
        if (goods == null || goods.size() < RECOMMEND_PAGE_SIZE) {
            listView.setHasMoreItems(false);
            listView.loadFinish();
        } else {
            listView.setHasMoreItems(true);
        }
        mAdapter.add(goods);
    }

    @Override
    public void getRecommendGoodsFailure(int code, String message) {
        // With nothing loaded, the error and retry appear in the guess-like header. Otherwise the
        // list shows the error at its end.
        if (mAdapter.isEmpty()) {
            mGuessLikeControl.showError("加载失败，点击重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.getRecommendGoods(mLikeProductParams);
                }
            });
        } else {
            listView.loadError("加载失败，点击重试");
        }
    }

    @Override
    public void showShoppingCartNumber(int number) {
        // Badge examples: 0 is hidden, 5 shows "5" unchecked, 12 shows "12" checked, and 150 shows
        // "99+" checked. The checked state marks counts of two or more digits.
        if (number == 0) {
            rlShoppingNum.setVisibility(View.INVISIBLE);
        } else {
            rlShoppingNum.setVisibility(View.VISIBLE);
        }
        if (number >= 10) {
            rlShoppingNum.setChecked(true);
        } else {
            rlShoppingNum.setChecked(false);
        }
        String text;
        if (number > 99) {
            text = "99+";
        } else {
            text = String.valueOf(number);
        }
        rlShoppingNum.setText(text);
    }

    @Override
    public void navigationToCommentMore() {
        Intent intent = new Intent();
        intent.putExtra("first_type_id", mProductParams.getFirstTypeId());
        intent.putExtra("product_id", mProductParams.getProductId());
        intent.putExtra("product_attr_id", mProductParams.getProductAttrId());
        intent.setClass(getActivity(), UserCommentActivity.class);
        startActivity(intent);
    }

    @Override
    public void navigationCustomerServerPhone() {
        // The dialog is built on first use and reused afterwards. A number without the "tel:"
        // prefix gets one added, so "123" becomes "tel:123". ACTION_CALL dials directly, which
        // Android allows only with the CALL_PHONE permission.
        final String phone = getString(R.string.default_custom_service_config);
        if (callRemDialog == null) {
            callRemDialog = new AwsCommonRemDialog(getContext());
            callRemDialog.setDialogTitle(getString(R.string.custom_service_dialog_title));
            callRemDialog.setDialogContent(getString(R.string.custom_service_dialog_content, phone));
            callRemDialog.setOnPosBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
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

    @Override
    public void shoppingOrderChoice() {
        // An ended activity only shows a toast. This path checks no login, passes choice_type 4,
        // and its result is handled by requestForShoppingOrder.
        String endTime = mProductParams.getEndTime();
        if(!TextUtils.isEmpty(endTime)){
            long l = EUtils.getAwayNowTime(EUtils.getDateTime(endTime));
            if(l<=0){
                showToast("活动结束了,不能加入购物车");
                return;
            }
        }

        Intent intent = new Intent();
        intent.setClass(getActivity(), PurchaseChoiceActivity.class);
        intent.putExtra("product_type_list", (Serializable) mProductListV3.getTypeList());
        intent.putExtra("choice_type", 4);
        intent.putExtra("get_params", mProductParams);
        startActivityForResult(intent, REQUEST_FOR_SHOPPING_ORDER);
        isFirstShow = false;
    }

    @Override
    public void shoppingCartChoice() {

        // After the end-time and login checks, it opens the choice screen with choice_type 3. Its
        // OK result refreshes the cart count and posts the "add" event.
        String endTime = mProductParams.getEndTime();
        if(!TextUtils.isEmpty(endTime)){
            long l = EUtils.getAwayNowTime(EUtils.getDateTime(endTime));
            if(l<=0){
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

    @Override
    public void orderChoice() {
        // It uses the same end-time and login checks and passes choice_type 2. Its OK result goes
        // to requestForOrder, which opens order confirmation.
        String endTime = mProductParams.getEndTime();
        if(!TextUtils.isEmpty(endTime)){
            long l = EUtils.getAwayNowTime(EUtils.getDateTime(endTime));
            if(l<=0){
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
    public void navigationOrder() {

    }

    @Override
    public void navigationToOnlineServer() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CustomerServiceActivity.class);
        startActivity(intent);
    }

    @Override
    public void navigationShoppingCart() {
        // This login check goes through EchoUserInfoManager, while the choice methods use
        // EUtils.isLogin.
        if (!EchoUserInfoManager.getInstance().isLoginForUser(getContext())) {
            navigationToLogin();
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ShoppingCartActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void navigationToLogin() {
        // The login result comes back as REQUEST_FOR_LOGIN, and onActivityResult then reopens the
        // order choice.
        Intent intent = new Intent(getContext(), PSLoginActivity.class);
        startActivityForResult(intent, REQUEST_FOR_LOGIN);
    }

    @Override
    public void setPresenter(GoodsDetailsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public String getPageUmengFlag() {
        return null;
    }
}

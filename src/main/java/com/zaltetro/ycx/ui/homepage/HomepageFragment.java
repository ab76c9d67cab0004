/*
 * Runs the home screen. It binds the layout, starts location, and passes province, city code and
 * area to a HomepageContract presenter. The presenter's callbacks rebuild the list header views
 * (banner, promotions, service icons, hot-items title) and page hot goods into HotServerAdapter. A
 * location fix, a 5-second fallback timer, pull-to-refresh or a city chosen in LocationActivity
 * can each start getHomepage. A successful load then asks the presenter for hot items.
 * mHeadViewMap records which headers are attached, and that decides whether a failure shows the
 * full error state or only a list footer error. A scroll listener fades the title bar over the
 * banner header.
 */
package com.zaltetro.ycx.ui.homepage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.jaltatia.mobile.leviathan.entity.HolidayNotificationObject;
import com.jaltatia.mobile.leviathan.entity.PSBannerInfo;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.ActivityProduct;
import com.zaltetro.ycx.entity.ConfigVO;
import com.zaltetro.ycx.entity.HomepageIndex;
import com.zaltetro.ycx.entity.HotServerGoods;
import com.zaltetro.ycx.entity.ServerItem;
import com.zaltetro.ycx.entity.params.AddressParams;
import com.zaltetro.ycx.entity.params.GetProductParams;
import com.zaltetro.ycx.ui.HolidayNotificationActivity2;
import com.zaltetro.ycx.ui.LocationActivity;
import com.zaltetro.ycx.ui.RechargeActivity;
import com.zaltetro.ycx.ui.dialog.UpgradeDialog;
import com.zaltetro.ycx.ui.gooddetails.GoodsDetailsActivity;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.util.SpUtils;
import com.zaltetro.ycx.widget.MultiStateView;
import com.zaltetro.ycx.widget.PagingListView;
import com.zaltetro.ycx.widget.headview.HeadViewHotServerTitle;
import com.zaltetro.ycx.widget.headview.HeadViewRollImageView;
import com.zaltetro.ycx.widget.headview.HeadViewSalesPromotion;
import com.zaltetro.ycx.widget.headview.HeadViewServerItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomepageFragment extends BaseFragment
    implements HomepageContract.View, SwipeRefreshLayout.OnRefreshListener, PagingListView.OnLoadMoreListener {
  /**
   * Request code for LocationActivity; onActivityResult reads the chosen city only under this
   * code.
   */
  public static final int ACTIVITY_RESULT_SELECT_CITY = 23454;
  public static String TAG = "HomepageFragment";
  /**
   * Used as both the duration and the tick interval of the timer in onViewCreated, so only its
   * onFinish does any work.
   */
  public static final long COUNT_DOWN_TIME = 5000L;//定位倒计时
  @Bind(R.id.tv_city_name) TextView tvCityName;
  @Bind(R.id.title) TextView title;
  @Bind(R.id.right_image) ImageView rightImage;
  @Bind(R.id.title_homepage) RelativeLayout titleHomepage;
  @Bind(R.id.listView) PagingListView listView;
  @Bind(R.id.refresh_layout) SwipeRefreshLayout refreshLayout;
  @Bind(R.id.multiStateView) MultiStateView multiStateView;
  @Bind(R.id.title_line) TextView titleLine;
  @Bind(R.id.layout_city_select) RelativeLayout layoutCitySelect;
  @Bind(R.id.layout_notification) RelativeLayout layoutNotification;
  Button btnError;
  TextView tvErrorText;

  //存储地址信息
  public static AddressParams addressParams = new AddressParams();
  private HeadViewRollImageView mHeadViewRollImageView;
  private HeadViewServerItem mServerItems;
  private HeadViewSalesPromotion mHeadViewSalesPromotion;
  private HeadViewHotServerTitle mHotServerTitle;
  private HomepageContract.Presenter mPresenter;
  /**
   * These stay null until a location fix or a city pick arrives. Every presenter request and every
   * header view receives them, and an empty mCityCode tells the fallback timer to load without a
   * location.
   */
  private String mProvince, mCityCode, mArea;
  private HotServerAdapter mAdapter;
  /**
   * Title bar height in pixels, 48dp converted in onViewCreated; the scroll listener subtracts it
   * from the banner height.
   */
  private int titleBarHeight;
  /**
   * Last title bar state applied. The fixed states restyle the views only when this differs, so
   * repeated scroll events do no extra work. It starts as null, so the first event always applies.
   */
  private TitleState beforeState;
  /**
   * Posts the delayed auto-show of the holiday notification; onDestroy clears its pending
   * callbacks.
   */
  private Handler mHandler = new Handler();
  /**
   * Keys used are "roll", "todayWeekly", "serverItem" and "hot_title". An empty map means no
   * header has been shown yet, which the cache and failure paths test.
   */
  private Map<String, View> mHeadViewMap = new HashMap<String, View>();//要添加到listView上的头布局
  private boolean isFirstLoad = true;
  // Set once a city is picked in the city list; a later location fix no longer replaces it.
  private boolean isCityPicked;
  /**
   * Holds the object from the latest indexAtSucceed, and the right image opens it on click. It
   * stays null until then.
   */
  private HolidayNotificationObject mHolidayNotificationObject;
  /**
   * onActivityResult opens RechargeActivity under this code only when the result is OK and the
   * user is now logged in.
   */
  public static final int REQUEST_FOR_LOGIN_BY_RECHARGE = 101;

  public static HomepageFragment newInstance() {
    return new HomepageFragment();
  }

  @Override public String getPageUmengFlag() {
    return "首页";
  }

  @Override public void showProgress(String message) {
    // The message is ignored; the view switches to state 3, the same state the retry button sets.
    multiStateView.setViewState(3);
  }

  @Override public void hideProgress(String message) {
    releaseScreen();
  }

  @Override public void setPresenter(HomepageContract.Presenter presenter) {
    mPresenter = presenter;
  }

  /**
   * Does a full rebuild. Every header recorded in the map is removed, then the banner, promotion
   * and service headers are filled again from index, and each header helper gets the current
   * location after fillView.
   */
  @Override public void loadHomepageSucceed(HomepageIndex index) {
    hideProgress(null);
    multiStateView.setViewState(0);
    //删除所有头布局，如果存在的话
    for (String key : mHeadViewMap.keySet()) {
      listView.removeHeaderView(mHeadViewMap.get(key));
    }
    //滚动图片
    List<PSBannerInfo> bannerInfos = index.getBannerList();
    View view = mHeadViewRollImageView.fillView(bannerInfos, listView);
    mHeadViewMap.put("roll", view);
    //活动商品
    ConfigVO configVO = index.getConfigVO();
    mHeadViewRollImageView.setCityCode(mCityCode);
    mHeadViewRollImageView.setArea(mArea);
    mHeadViewRollImageView.setProvince(mProvince);
    List<ActivityProduct> activityProducts = ActivityProduct.getActivityProducts(configVO);
    // The promotion header is added only when the config yields at least one activity product.
    if (!activityProducts.isEmpty()) {
      view = mHeadViewSalesPromotion.fillView(activityProducts, listView);
      mHeadViewMap.put("todayWeekly", view);
      mHeadViewSalesPromotion.setCityCode(mCityCode);
      mHeadViewSalesPromotion.setProvince(mProvince);
      mHeadViewSalesPromotion.setArea(mArea);
    }
    //中部图标服务项
    List<ServerItem> serverItems = ServerItem.newServerItems(configVO);
    view = mServerItems.fillView(serverItems, listView);
    mHeadViewMap.put("serverItem", view);
    mServerItems.setArea(mArea);
    mServerItems.setCityCode(mCityCode);
    mServerItems.setProvince(mProvince);
    //加载热卖第一页数据
    isFirstLoad = false;
    if (isFirstLoad) {
      mPresenter.getHotServerItemsFirst(mProvince, mCityCode, mArea);
    } else {
      // Asks for hot items with the same location; the result arrives in refreshSucceed.
      mPresenter.refreshHotServerItem(mProvince, mCityCode, mArea);
    }
  }

  /**
   * Handles cached index data. If any header is already attached, the screen already has content,
   * so the cache only stops the refresh spinner. Otherwise it builds the same headers as
   * loadHomepageSucceed but requests no hot items.
   */
  @Override public void loadHomepageByCache(HomepageIndex index) {
    hideProgress(null);
    if (!mHeadViewMap.isEmpty()) {
      refreshLayout.setRefreshing(false);
      return;
    }
    multiStateView.setViewState(0);
    //删除所有头布局，如果存在的话
    for (String key : mHeadViewMap.keySet()) {
      listView.removeHeaderView(mHeadViewMap.get(key));
    }
    //滚动图片
    List<PSBannerInfo> bannerInfos = index.getBannerList();
    View view = mHeadViewRollImageView.fillView(bannerInfos, listView);
    mHeadViewMap.put("roll", view);
    //活动商品
    ConfigVO configVO = index.getConfigVO();
    mHeadViewRollImageView.setCityCode(mCityCode);
    mHeadViewRollImageView.setArea(mArea);
    mHeadViewRollImageView.setProvince(mProvince);
    List<ActivityProduct> activityProducts = ActivityProduct.getActivityProducts(configVO);
    if (!activityProducts.isEmpty()) {
      view = mHeadViewSalesPromotion.fillView(activityProducts, listView);
      mHeadViewMap.put("todayWeekly", view);
      mHeadViewSalesPromotion.setCityCode(mCityCode);
      mHeadViewSalesPromotion.setProvince(mProvince);
      mHeadViewSalesPromotion.setArea(mArea);
    }
    //中部图标服务项
    List<ServerItem> serverItems = ServerItem.newServerItems(configVO);
    view = mServerItems.fillView(serverItems, listView);
    mHeadViewMap.put("serverItem", view);
    mServerItems.setArea(mArea);
    mServerItems.setCityCode(mCityCode);
    mServerItems.setProvince(mProvince);
    refreshLayout.setRefreshing(false);
  }

  @Override public void loadHomepageFailure(int errorCode, String message) {
    hideProgress(null);
    refreshLayout.setRefreshing(false);
    // With no header on screen, the whole view switches to the error state with a retry button.
    // Otherwise only the list footer shows the error and the existing content stays.
    if (mHeadViewMap.isEmpty()) {//判断listView中是否有头布局
      //加载失败，显示加载失败页面，点击刷新
      multiStateView.setViewState(1);
      tvErrorText.setText("好像出了点问题，点击刷新");
      // Each failure replaces the button's listener, so one retry is wired at a time, and it uses
      // the location held when it is clicked.
      btnError.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          multiStateView.setViewState(3);
          mPresenter.getHomepage(mProvince, mCityCode, mArea);
        }
      });
    } else {
      listView.loadError("加载失败");
    }
  }

  /**
   * The hot-items title header is added only for a non-empty list.
   */
  @Override public void firstLoadSucceed(List<HotServerGoods> hotServerGoodses) {
    hideProgress(null);
    if (hotServerGoodses != null && !hotServerGoodses.isEmpty()) {//存在热卖数据时，显示热卖title
      View view = mHotServerTitle.fillView("", listView);
      mHeadViewMap.put("hot_title", view);
    }
    mAdapter.addRefreshResult(hotServerGoodses);
    // 10 matches the page size set in initView. A first page of 7 items ends paging, while exactly
    // 10 items lets the list ask for more.
    if (hotServerGoodses == null || hotServerGoodses.size() < 10) {
      listView.loadFinish();
    } else {
      listView.setHasMoreItems(true);
    }
    hideProgress(null);
  }

  @Override public void firstLoadFailure(int errorCode, String message) {
    hideProgress(null);
  }

  /**
   * Same page-end rule as firstLoadSucceed; it also stops the pull-to-refresh spinner started by
   * onRefresh.
   */
  @Override public void refreshSucceed(List<HotServerGoods> servers) {
    View oldView = mHeadViewMap.get("hot_title");
    if (servers != null && !servers.isEmpty()) {
      View view = mHotServerTitle.fillView("", listView);
      mHeadViewMap.put("hot_title", view);
    }
    //刷新成功，关闭头部刷新动画
    refreshLayout.setRefreshing(false);
    mAdapter.addRefreshResult(servers);
    if (servers == null || servers.size() < 10) {
      listView.loadFinish();
    } else {
      listView.setHasMoreItems(true);
    }
  }

  @Override public void refreshFailure(int errorCode, String message) {
    refreshLayout.setRefreshing(false);
  }

  @Override public void loadMoreSucceed(List<HotServerGoods> servers) {
    // An empty or null page ends paging; otherwise the items are appended after the adapter's
    // current ones.
    if (servers == null || servers.isEmpty()) {
      listView.loadFinish();
    } else {
      mAdapter.addLoadMoreResult(servers);
      listView.loadSucceed();
    }
  }

  @Override public void loadMoreFailure(int errorCode, String message) {
    listView.loadError(message);
  }

  /**
   * Reloads both the homepage and the holiday notification with the current location, which is
   * still null if neither a fix nor a pick has arrived.
   */
  @Override public void onRefresh() {
    mPresenter.getHomepage(mProvince, mCityCode, mArea);
    mPresenter.getIndexAt();
  }

  @Override public void onLoadMoreItems() {
    // The adapter's start and query id carry the paging position, so the next page continues from
    // what the adapter already holds.
    mPresenter.loadMore(mProvince, mCityCode, mArea, mAdapter.getStart(), mAdapter.getQueryId());
  }

  @Override public void navigationToCitySelect() {
    Intent intent = new Intent();
    intent.setClass(getActivity(), LocationActivity.class);
    startActivityForResult(intent, ACTIVITY_RESULT_SELECT_CITY);
  }

  @Override public void locateSucceed(AMapLocation aMapLocation) {
    String locateCityCode = aMapLocation.getCityCode();
    // Acts only on a non-empty city code that differs from the current one, and only while no city
    // was picked in the city list. Repeated fixes in the same city trigger no reload.
    if (!isCityPicked && !TextUtils.isEmpty(locateCityCode) && (!TextUtils.equals(mCityCode, locateCityCode))) {
      String cityName = aMapLocation.getCity();//市名称
      cityName = cityName.substring(0, cityName.length() - 1);//去掉最后一个字，“上海市”变为“上海”
      String province = aMapLocation.getProvince();
      String area = aMapLocation.getAdCode();

      mProvince = province;
      mArea = area;
      mCityCode = aMapLocation.getCityCode();
      // addressParams is static, so these values are shared with any other code reading
      // HomepageFragment.addressParams. The city field receives the city code, not the name.
      addressParams.setArea(area);
      addressParams.setProvince(province);
      addressParams.setCity(aMapLocation.getCityCode());

      tvCityName.setText(cityName);
      //检测app版本更新
      mPresenter.checkVersion(mCityCode);
      //请求网络数据
      mPresenter.getHomepage(mProvince, mCityCode, aMapLocation.getAdCode());
      mPresenter.getIndexAt();
      mPresenter.stopLocate();//定位成功后停止定位
    }
  }

  /**
   * An empty image url disables the right image. A non-empty url is enabled for clicks, and it is
   * shown automatically only when it differs from the url saved in SpUtils.
   */
  @Override public void indexAtSucceed(final HolidayNotificationObject object) {
    mHolidayNotificationObject = object;
    if (TextUtils.isEmpty(object.getImgUrl())) {
      rightImage.setEnabled(false);
    } else {
      final String url = object.getImgUrl();
      if (!TextUtils.equals(url, SpUtils.getHolidayNotificationImageUrl(getActivity()))) {
        // The comparison and the save use the raw url from object; only the Glide load uses the
        // url derived by EUtils.getImageUrl.
        final String fUrl = EUtils.getImageUrl(object.getImgUrl());
        Glide.with(getContext()).load(fUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
          @Override public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
            // Opens the notification 2000 ms after the bitmap is ready, unless the fragment is
            // destroyed first. If the image never loads, it is not auto-shown.
            mHandler.postDelayed(new Runnable() {
              @Override public void run() {
                showHolidayNotificationDialog(object, "home");
              }
            }, 2000);
          }
        });

        // The url is saved right after the load starts, so a later call with the same url skips
        // the auto-show whatever the load's outcome.
        SpUtils.saveHolidayNotoficationUrl(getActivity(), url);
      }

      rightImage.setEnabled(true);
    }
  }

  @Override public void showVersionUpgrade(String newVersion, String updateDes) {
    UpgradeDialog dialog = UpgradeDialog.newInstance(newVersion, updateDes);
    // TAG is passed as the fragment tag for the upgrade dialog.
    dialog.showDialog2(getFragmentManager(), TAG);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // mPresenter is set only through setPresenter, so the HomepagePresenter constructor has to
    // call it before onViewCreated uses mPresenter.
    new HomepagePresenter(this);
    Log.e(TAG, "onCreate()");
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_homepage, container, false);
    // Runs the generated ViewBinder; onDestroyView undoes it with ButterKnife.unbind.
    ButterKnife.bind(this, view);
    return view;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Log.e(TAG, "onViewCreate()");
    titleBarHeight = EUtils.dip2px(getActivity(), 48);
    initView();
    dealWithScrollTitleBar();
    isFirstLoad = false;
    showProgress("加载中...");
    // Location results come back in locateSucceed. onResume starts location again, and onPause
    // stops it.
    mPresenter.startLocate();
    // If no city code is known after 5000 ms, meaning no fix and no pick, the homepage loads with
    // a null province, city and area.
    CountDownTimer timer = new CountDownTimer(COUNT_DOWN_TIME, COUNT_DOWN_TIME) {
      @Override public void onTick(long l) {

      }

      @Override public void onFinish() {//如果倒计时结束定位还未成功，直接请求网络数据
        if (TextUtils.isEmpty(mCityCode)) {
          mPresenter.getHomepage(null, null, null);
        }
      }
    };
    timer.start();
  }

  @Override public void onStart() {
    super.onStart();
  }

  @Override public void onResume() {
    super.onResume();
    // Every resume re-requests the notification and restarts location. locateSucceed ignores fixes
    // in the current city, so this reloads the page only after a city change.
    mPresenter.getIndexAt();
    mPresenter.startLocate();
  }

  @Override public void onPause() {
    super.onPause();
    mPresenter.stopLocate();
  }

  @Override public void onStop() {
    super.onStop();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    ButterKnife.unbind(this);
  }

  /**
   * Reached through the debounced listeners in the ViewBinder. The right image is disabled from
   * initView until indexAtSucceed sees a non-empty url, and it opens the notification with type
   * "other" rather than the "home" used by the auto-show.
   */
  @OnClick({ R.id.layout_city_select, R.id.right_image }) public void onClick(View view) {
    switch (view.getId()) {
      case R.id.right_image:
        showHolidayNotificationDialog(mHolidayNotificationObject, "other");
        break;
      case R.id.layout_city_select:
        navigationToCitySelect();
        break;
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Cancels a pending auto-show posted in indexAtSucceed, so it cannot start an activity after
    // the fragment is gone.
    mHandler.removeCallbacksAndMessages(null);
    mPresenter.onDestroy();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only successful results are handled; a cancelled city pick leaves the location unchanged.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case ACTIVITY_RESULT_SELECT_CITY: {
          //数据不相同添加新的头布局
          String cityName = data.getStringExtra("cityName");
          String cityId = data.getStringExtra("cityId");
          String province = data.getStringExtra("province");
          String area = data.getStringExtra("area");
          // addressParams and isCityPicked are updated even when the same city is picked again, so
          // from then on a location fix no longer changes the city.
          addressParams.setCity(cityId);
          addressParams.setProvince(province);
          addressParams.setArea(area);
          isCityPicked = true;
          // The homepage reloads only when the picked city code differs from the current one.
          if (!TextUtils.equals(mCityCode, cityId)) {
            tvCityName.setText(cityName);
            mCityCode = cityId;
            mProvince = province;
            mArea = area;
            mPresenter.getHomepage(mProvince, mCityCode, mArea);
            //设置滚动广告的城市code
            if (mHeadViewRollImageView!=null) {
              mHeadViewRollImageView.setCityCode(mCityCode);
            }
            if (mServerItems!=null) {
              mServerItems.setCityCode(mCityCode);
            }
            if (mHeadViewSalesPromotion!=null) {
              mHeadViewSalesPromotion.setCityCode(mCityCode);
            }
          }
          break;
        }
        case REQUEST_FOR_LOGIN_BY_RECHARGE: {
          if (EchoUserInfoManager.getInstance().isLoginForUser(getActivity())) {
            Intent tempIntent = new Intent(getActivity(), RechargeActivity.class);
            // Started on the activity, so the result for 10003 goes to the activity's
            // onActivityResult, not this fragment's.
            getActivity().startActivityForResult(tempIntent, 10003);
          }
          break;
        }
      }
    }
  }

  /**
   * Finds the error text and button inside multiStateView and creates the header helpers and the
   * adapter. A page size of 10 here matches the size checks in firstLoadSucceed and
   * refreshSucceed.
   */
  private void initView() {
    tvErrorText = (TextView) multiStateView.findViewById(R.id.tv_text_error);
    btnError = (Button) multiStateView.findViewById(R.id.btn_error);
    btnError.setText("刷新");
    refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.theme_color, R.color.theme_color,
        R.color.theme_color);
    tvCityName.setText("定位中..");
    rightImage.setEnabled(false);//定位成功后，调用接口后如果有图片返回就显示
    mHeadViewRollImageView = new HeadViewRollImageView(this);
    mHeadViewSalesPromotion = new HeadViewSalesPromotion(this);
    mServerItems = new HeadViewServerItem(this);
    mHotServerTitle = new HeadViewHotServerTitle(getContext());
    mAdapter = new HotServerAdapter(this);
    listView.setAdapter(mAdapter);
    refreshLayout.setOnRefreshListener(this);
    listView.setPageSize(10);
    listView.setLoaderMoreListener(this);

    mAdapter.setOnItemClickListener(new HotServerAdapter.OnItemClickListener() {
      @Override public void itemClick(HotServerGoods goodsItem) {
        //跳转到商品详情
        GetProductParams getProductParams = new GetProductParams();
        getProductParams.setTypeId(goodsItem.getTypeId());
        getProductParams.setFirstTypeId(goodsItem.getFirstTypeId());
        getProductParams.setProductAttrId(goodsItem.getProductAttrId());
        getProductParams.setProductId(goodsItem.getProductId());
        getProductParams.setProductName(goodsItem.getProductName());
        getProductParams.setOriginal(goodsItem.getOriginal());
        getProductParams.setCity(mCityCode);
        getProductParams.setProvince(mProvince);
        getProductParams.setArea(mArea);
        Intent tempIntent = new Intent();
        tempIntent.setClass(getActivity(), GoodsDetailsActivity.class);
        tempIntent.putExtra("getProductParams", getProductParams);
        startActivity(tempIntent);
      }

      @Override public void shoppingCartClick(HotServerGoods goodsItem, View v) {
      }
    });
  }

  /**
   * Starts the bar in the transparent look, with the title and line hidden and both corner
   * backgrounds opaque. The listener then picks one of four states on each scroll.
   */
  private void dealWithScrollTitleBar() {//为了处理标题栏滚动
    titleHomepage.getBackground().setAlpha(0);
    title.setText(R.string.app_name);
    title.setVisibility(View.INVISIBLE);
    titleLine.setVisibility(View.INVISIBLE);
    layoutCitySelect.getBackground().setAlpha(255);
    layoutNotification.getBackground().setAlpha(255);
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override public void onScrollStateChanged(AbsListView absListView, int i) {

      }

      @Override public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        // The banner header's top becomes negative as it scrolls up, so the negated value is how
        // many pixels it has scrolled; it is 0 when the list is at the top.
        int scrollOffset = -mHeadViewRollImageView.getTop();//获取滚动偏移量
        int scrollRange =
            (int) ((mHeadViewRollImageView.getHeight() - titleBarHeight - 0));//滑动范围为getHeight() - titleBarHeight，当滚动到顶部时完全为白色

        // Once the first visible item is past position 0, the banner is off screen and its offset
        // no longer counts, so this check comes first.
        if (listView.getFirstVisiblePosition() > 0) {
          if (beforeState != TitleState.VISIBLE_ONE) {
            titleHomepage.setBackgroundColor(Color.WHITE);
            titleHomepage.getBackground().setAlpha(255);
            titleHomepage.setClickable(true);
            layoutCitySelect.getBackground().setAlpha(0);
            title.setVisibility(View.VISIBLE);
            titleLine.setVisibility(View.VISIBLE);
            layoutNotification.getBackground().setAlpha(255);
          }
          beforeState = TitleState.VISIBLE_ONE;
        } else if (scrollOffset == 0) {//滚动位置位0，完全透明
          if (beforeState != TitleState.HIDE) {
            titleHomepage.getBackground().setAlpha(0);
            titleHomepage.setClickable(false);
            layoutCitySelect.getBackground().setAlpha(255);
            layoutNotification.getBackground().setAlpha(255);
            titleLine.setVisibility(View.INVISIBLE);
            title.setVisibility(View.INVISIBLE);
          }
          beforeState = TitleState.HIDE;
        } else if (scrollOffset > scrollRange) {//滚动位置大于scrollRange，完全变白色
          if (beforeState != TitleState.VISIBLE) {
            titleHomepage.getBackground().setAlpha(255);
            titleHomepage.setBackgroundColor(Color.WHITE);
            titleHomepage.setClickable(true);
            title.setVisibility(View.VISIBLE);
            titleLine.setVisibility(View.VISIBLE);
            layoutCitySelect.getBackground().setAlpha(0);
            layoutNotification.getBackground().setAlpha(0);
          }
          beforeState = TitleState.VISIBLE;
        } else if (scrollOffset > 0 && scrollOffset <= scrollRange) {//滚动位置在(0,scrollRange]，透明度渐变
          // percent uses the full banner height, not scrollRange. For example, with a 400 px
          // banner and a 144 px bar, scrollRange is 256; at an offset of 128, percent is 0.32 and
          // alpha is (int)(255 × 0.32 × 0.8) = 65, so the corners get 190. At 256, alpha reaches
          // 130, and it jumps to 255 once the offset passes the range.
          float percent = scrollOffset / (Math.abs(mHeadViewRollImageView.getHeight()) * 1.F);
          titleHomepage.setBackgroundColor(Color.WHITE);
          // This branch has no beforeState guard and restyles on every scroll event inside the
          // range.
          titleHomepage.setClickable(false);
          int alpha = (int) (255 * percent * 0.8);
          titleHomepage.getBackground().setAlpha(alpha);
          title.setVisibility(View.INVISIBLE);
          titleLine.setVisibility(View.INVISIBLE);
          layoutCitySelect.getBackground().setAlpha(255 - alpha);
          layoutNotification.getBackground().setAlpha(255 - alpha);
          beforeState = TitleState.CHANGE;
        }
      }
    });
  }

  private void showHolidayNotificationDialog(HolidayNotificationObject holidayNotificationObject, String type) {
    Intent tempIntent = new Intent(getActivity(), HolidayNotificationActivity2.class);
    tempIntent.putExtra("type", type);
    tempIntent.putExtra("HolidayNotificationObject", holidayNotificationObject);
    // FLAG_ACTIVITY_SINGLE_TOP reuses the notification activity when it is already on top, instead
    // of stacking a second copy.
    tempIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    startActivity(tempIntent);
  }

  /**
   * Title bar looks chosen by the scroll listener: HIDE at offset 0, CHANGE while fading, VISIBLE
   * past scrollRange, and VISIBLE_ONE once the banner has scrolled away.
   */
  public enum TitleState {HIDE, CHANGE, VISIBLE, VISIBLE_ONE}
}

/*
 * Runs a home screen that shows a looping banner carousel, a grid of service tiles and a
 * holiday-notice icon, all filled from network calls. When the view is created, it sizes the
 * banner, fetches the notice config and starts location. The first location fix, or a city picked
 * in LocationActivity, supplies cityCode to loadHomeInfo. Its success handler stores the banner
 * list and the on/off flags and descriptions in fields, then rebuilds the grid. The grid list, its
 * adapter and the click router all read those same fields. Taps on banners and tiles are routed by
 * type value to other activities, some of them only after a login check.
 */
package com.zaltetro.ycx.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.panxw.imageindicator.LoopImageIndicatorView;
import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.HolidayNotificationObject;
import com.jaltatia.mobile.leviathan.entity.HomeGridViewEntity;
import com.jaltatia.mobile.leviathan.entity.PSBannerInfo;
import com.jaltatia.mobile.leviathan.entity.PSServerHomeResponse;
import com.jaltatia.mobile.leviathan.entity.ShareObject;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectListener;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.Restore;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.NetworkImageIndicatorView;
import com.jaltatia.mobile.leviathan.widget.UnScrollGridView;
import com.zaltetro.ycx.PSMainActivity;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.center.PSWebUrlActivity;
import com.zaltetro.ycx.entity.IndexConfigVO;
import com.zaltetro.ycx.entity.IndexRspVO;
import com.zaltetro.ycx.entity.RespondIndexRspVo;
import com.zaltetro.ycx.image.ImageUtils;
import com.zaltetro.ycx.model.LocationService;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetHome;
import com.zaltetro.ycx.network2.task.imp.GetHomeImp;
import com.zaltetro.ycx.network2.task.imp.JudgeUpdateImp;
import com.zaltetro.ycx.ui.LocationActivity;
import com.zaltetro.ycx.ui.RechargeActivity;
import com.zaltetro.ycx.ui.VideoPlay2Activity;
import com.zaltetro.ycx.ui.dialog.UpgradeDialog;
import com.zaltetro.ycx.ui.luxury.LuxuryActivity;
import com.zaltetro.ycx.ui.product.ProductAttributeActivity;
import com.zaltetro.ycx.ui.userpraise.UserPriseActivity;
import com.zaltetro.ycx.util.DensityUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;

@Deprecated
@InjectLayout(id = R.layout.fragment_home)
public class GSHomeFragment extends BaseFragment {

    /**
     * Request code for PSHolidayNotificationActivity, started from loadAnimation. onActivityResult
     * reads the hasLoaded extra only when this request code comes back together with RESULT.
     */
    private static final int REQUEST = 1001;
    /**
     * Result code expected back from the notification activity. myHandler also uses this same
     * value as its message what.
     */
    private static final int RESULT = 1000;
    /**
     * Static toggle shared with the right-icon click. loadAnimation sets it true, the next tap
     * resets it to false, and onActivityResult may overwrite it from the returned extra.
     */
    public static boolean hasLoaded = false;
    /**
     * Sorted banner list last passed to setBannelList. Both carousel listeners index into it, and
     * it stays null until the first successful load.
     */
    @Restore
    private List<PSBannerInfo> currBannerInfoList;
    @InjectView(id = R.id.home_indicate_view)
    NetworkImageIndicatorView homeIndicateView;
    @InjectView(id = R.id.home_grid_view)
    UnScrollGridView gvHome;
    /**
     * Request code for LocationActivity. A RESULT_OK reply carries the cityName and cityId extras.
     */
    public static final int ACTIVITY_RESULT_SELECT_CITY = 23454;
    /**
     * Message what that makes updateUIHandler rebuild the grid.
     */
    private static final int UPDATE_UI_HANDLER = 10011;
    /**
     * Request codes passed with startActivityForResult from the grid and banner routing. Only the
     * polish shoe and polish bag codes are checked again in onActivityResult.
     */
    private final static int REQUEST_FOR_RECHARGE = 10000;
    private final static int REQUEST_FOR_REFUND = 10001;
    private final static int REQUEST_FOR_SHARE = 10002;
    private static final int REQUEST_FOR_POLISH_SHOE = 10005;
    private static final int REQUEST_FOR_POLISH_BAG = 10006;
    private static final int REQUEST_FOR_RATE = 10007;
    private static final int REQUEST_FOR_ACTIVITY_SPECIAL = 10008;
    private static final int REQUEST_FOR_FUR = 10009;
    /**
     * Last coordinates from a location fix whose error code is 0. They are static, so other
     * classes can read them without holding this fragment.
     */
    public static double latitude;
    public static double longitude;
    /**
     * Result codes that ProductAttributeActivity may return. They are checked against resultCode
     * only after the RESULT_OK branches, so a mallFrom reply is told apart from a plain success.
     */
    private static final int RESULT_FOR_SHOE_ACTIVITY = 10000;
    private static final int RESULT_FOR_BAG_ACTIVITY = 10001;
    /**
     * Tile subtitles copied from the config in loadHomeInfo. They stay null until the first
     * success, and initHomeGridView passes them into the tile entities.
     */
    private String shoesDesc;
    private String bagDesc;
    private String rechargeDesc;
    private String reputationDesc;
    private String activityDesc;
    private String furDesc;
    @InjectView(id = R.id.layout_luxury_region)
    private LinearLayout mLayoutLuxuryRegion;
    @InjectView(id = R.id.iv_luxuries_region)
    private ImageView mIvLuxuriesRegion;
    @InjectView(id = R.id.tv_city_name)
    private TextView mTvCityName;
    /**
     * Null or empty until a location fix or a city pick supplies it. While it is empty, onResume
     * restarts location and a fix is allowed to set the city.
     */
    private String cityCode;
    private String activityId;
    private String activityTitle;
    @InjectView(id = R.id.right_image)
    private ImageView mIvRight;
    private boolean mIsFirstShow = true;
    /**
     * Holiday notice parsed in getIndexAt. It is forwarded to the notification activity, and
     * downLoadByUri takes its image url as the local file name.
     */
    private HolidayNotificationObject object;
    private String imgUrl = "";
    /**
     * Recreated on every initHomeGridView call. The grid click listener reads items through this
     * field.
     */
    private HomeGridViewAdapter gridViewAdapter;
    private GetHome mGetHome;
    private IndexConfigVO mIndexConfigVO;
    private UpgradeDialog upgradeDialog;
    /**
     * Tile width and height computed in onActivityCreated from the screen width. They are restored
     * with the instance state.
     */
    @Restore
    private int prodTypeViewWidth;
    @Restore
    private int prodTypeViewHeight;
    /**
     * Created on the thread that builds the fragment. Posting UPDATE_UI_HANDLER from a network
     * callback therefore runs initHomeGridView on that thread instead of inside the callback.
     */
    private Handler updateUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_UI_HANDLER) {
                initHomeGridView();
            }

        }
    };
    /**
     * Static share switch. It is set by loadHomeInfo or init and passed as the shareOpen extra to
     * PSShareActivity.
     */
    public static boolean shareOpen = false;
    /**
     * Per-tile and luxury-region switches. Each is true only when its config flag equals "1"
     * ignoring case.
     */
    private boolean shoesOpen = false;
    private boolean bagOpen = false;
    private boolean rechargeOpen = false;
    private boolean reputationOpen = false;
    private boolean activityOpen = false;
    private boolean furOpen = false;
    private boolean luxuryShoesOpen = false;
    private boolean luxuryBagOpen = false;
    private boolean luxuryFurOpen = false;
    /**
     * Bitmap loader built in onViewCreated on the application context. The banner reload listener
     * uses it to draw each page.
     */
    private FinalBitmap cacheBitmap;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Screen width comes from Display.getSize when the API is at least HONEYCOMB_MR2, and from
        // the older getWidth call otherwise.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
        } else {
            screenWidth = display.getWidth();
        }
        // Three tiles share the width after four 8dp gaps are removed, two at the edges and two
        // between tiles. Example: width 1080 px at density 3 gives 1080 - 4*24 = 984, and 984/3 =
        // 328 px wide. The height is then 328*330/328 = 330 px.
        prodTypeViewWidth = (screenWidth - DensityUtil.dip2px(getContext(), 8) * 4) / 3;
        prodTypeViewHeight = (int) (prodTypeViewWidth * 330f / 328f);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only getSize is used here, unlike the version check in onActivityCreated.
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        int width = outSize.x;
        // The application context lets the loader outlive this fragment's activity.
        cacheBitmap = FinalBitmap.create(getContext().getApplicationContext());
        // The banner height is half the screen width. For example, a 1080 px screen gives a 540 px
        // carousel.
        homeIndicateView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width / 2));
        homeIndicateView.setOnItemReloadListener(new LoopImageIndicatorView.OnItemReloadListener() {
            @Override
            public void onItemReload(View indexItemView, int imgCount, int index) {
                // Indices at or past the list size are ignored. This also covers a null list,
                // which counts as zero.
                int count = currBannerInfoList == null ? 0 : currBannerInfoList.size();
                if (index < count) {
                    // With more than one banner, the first and last indices are swapped and the
                    // rest stay put. For count 4: 0→3, 3→0, while 1 and 2 are unchanged. The click
                    // listener applies the same mapping, so a tap opens the banner that was drawn.
                    if (count > 1) {
                        if (index == 0) {
                            index = count - 1;
                        } else if (index == count - 1) {
                            index = 0;
                        }
                    }
                    SimpleDraweeView bannerIv = (SimpleDraweeView) indexItemView.findViewById(R.id.banner_item_view);
                    PSBannerInfo bannerInfo = currBannerInfoList.get(index);
                    String imgBaseUrl = EchoUserInfoManager.getInstance().getServerImgBaseUrl(getContext());
                    // The full URL is the stored image base URL followed by the banner's relative
                    // path. Each part is passed through Util.checkNullStr first.
                    String url = Util.checkNullStr(imgBaseUrl) + Util.checkNullStr(bannerInfo.getImgUrl());
                    Log.d(getTAG(), "refresh url->" + url);
                    cacheBitmap.display(bannerIv, url);
                }
            }
        });
        homeIndicateView.setOnItemClickListener(new LoopImageIndicatorView.OnItemClickListener() {
            @Override
            public void OnItemClick(View indexItemView, int fromItem) {
                // Uses the same first/last swap as the reload listener. Unlike that listener it
                // does no bounds check, so it relies on currBannerInfoList holding the clicked
                // index.
                int count = currBannerInfoList != null ? currBannerInfoList.size() : 0;
                if (count > 1) {
                    if (fromItem == 0) {
                        fromItem = count - 1;
                    } else if (fromItem == count - 1) {
                        fromItem = 0;
                    }
                }
                PSBannerInfo bannerInfo = currBannerInfoList.get(fromItem);
                String url = bannerInfo.getJumpPath();
                // A banner does nothing unless it has a jump path and a positive type. Types 1 to
                // 4 are handled below, and any other positive type is ignored.
                if (!TextUtils.isEmpty(url) && bannerInfo.getType() > 0) {
                    String desc = Util.checkNullStr(bannerInfo.getImgDesc());
                    if (bannerInfo.getType() == 4) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Log.v("URI:::::::::", uri.toString());
                        intent.setDataAndType(uri, "video/*");
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            Intent viewVideoItent = new Intent();
                            viewVideoItent.setClass(getActivity(), VideoPlay2Activity.class);
                            viewVideoItent.putExtra("video_url", url);
                            viewVideoItent.putExtra("title", desc);
                            startActivity(viewVideoItent);
                        }
                    }
                    if (bannerInfo.getType() == 1) {
                        Intent intent = new Intent(getContext(), PSLoginActivity.class);
                        startActivity(intent);
                    }
                    // Type 2 opens recharge for a logged-in user and login otherwise. The request
                    // code 10003 goes through the host activity, so this fragment's
                    // onActivityResult is not involved.
                    if (bannerInfo.getType() == 2) {

                        if (!EchoUserInfoManager.getInstance().isLoginForUser(getContext())) {
                            Intent intent = new Intent(getContext(), PSLoginActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intentChongZhi = new Intent(getContext(), RechargeActivity.class);
                            getContext().startActivityForResult(intentChongZhi, 10003);
                        }
                    }
                    if (bannerInfo.getType() == 3) {
                        try {
                            // The static type is set before the launch so PSWebUrlActivity can
                            // read where it was opened from. Any exception from the launch is only
                            // logged.
                            PSWebUrlActivity.type = "banner";
                            PSWebUrlActivity.actionStartWebUrl(getContext(), desc, url);
                        } catch (Exception e) {
                            Log.e(getTAG(), "OnItemClick", e);
                        }
                    }
                }

            }
        });
        // initLocation must run here, before onResume, because onResume and onPause call
        // mLocationService without a null check. initViews sets the placeholder text before any
        // network reply can overwrite it.
        initViews();
        getIndexAt(getContext());
        initLocation();
    }

    /**
     * Singleton location service bound in initLocation. onPause stops it, onResume restarts it
     * only while cityCode is empty, and onDestroy destroys it.
     */
    private LocationService mLocationService;
    /**
     * Makes sure the home data loads once after the first location callback, even when that
     * callback fails or has no city. In that case it loads with a null cityCode.
     */
    private boolean mIsFirstLoadHome = true;
    private LocationService.OnLocationChangeListener mOnLocationChangeListener = new LocationService.OnLocationChangeListener() {
        @Override
        public void onChangeLocation(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // Error code 0 marks a good fix. Only then are the coordinates stored and the city
                // taken from it.
                if (aMapLocation.getErrorCode() == 0) {
                    latitude = aMapLocation.getLatitude();
                    longitude = aMapLocation.getLongitude();
                    // A city already chosen is kept, whether from an earlier fix or from
                    // LocationActivity. Later fixes then only refresh the coordinates.
                    if (TextUtils.isEmpty(cityCode)) {
                        String city = aMapLocation.getCity();
                        // The last character of the city name is dropped. For example, "杭州市" is
                        // shown as "杭州". This assumes getCity returns a non-empty string, since an
                        // empty one makes substring throw.
                        String substring = city.substring(0, city.length() - 1);
                        mTvCityName.setText(substring);
                        cityCode = aMapLocation.getCityCode();
                        GSHomeFragment.this.loadHomeInfo(cityCode);
                    }

                }
            }
            // On the first callback after a successful fix that set the city, loadHomeInfo has
            // already run above. It then runs a second time here with the same code.
            if (mIsFirstLoadHome) {
                loadHomeInfo(cityCode);
                mIsFirstLoadHome = false;
            }
        }
    };

    /**
     * isFirstLoad makes onResume load the home data once. onPause sets it back to true while
     * isLoadSuc is false, so a failed load is retried on the next resume.
     */
    @Restore
    private boolean isFirstLoad = true;
    /**
     * Set true only by setBannelList, that is, once a home response has been applied.
     */
    @Restore
    private boolean isLoadSuc = false;

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstLoad) {
            isFirstLoad = false;
            // This load runs before any fix arrives, so cityCode may still be null on the first
            // resume.
            loadHomeInfo(cityCode);
        }
        // 开启定位
        if (TextUtils.isEmpty(cityCode)) {
            mLocationService.startLocation();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isLoadSuc) {
            // The home data has not loaded yet, so the next resume is allowed to request it again.
            isFirstLoad = true;
        }
        // 关闭定位
        mLocationService.stopLocation();
    }

    private void initLocation() {
        // 为了获取定位,实例化LocationService
        mLocationService = LocationService.getInstance(getActivity().getApplicationContext());
        mLocationService.setOnLocationChangeListener(mOnLocationChangeListener);
        // The screen is locked before location starts. Here the lock is released only by
        // releaseScreen in loadHomeInfo's onSuccess and onFailure callbacks.
        lockScreen(null);
        mLocationService.startLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared location service when the fragment is destroyed. It is not recreated
        // afterwards.
        mLocationService.destroy();
    }

    @InjectListener(ids = R.id.layout_luxuries_shoes, isClick = true)
    private void onLuxuriesRegionClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("luxury_shoe", this.luxuryShoesOpen);
        intent.putExtra("luxury_bag", this.luxuryBagOpen);
        intent.putExtra("luxury_clothes", this.luxuryFurOpen);
        intent.setClass(getActivity(), LuxuryActivity.class);
        startActivity(intent);
    }

    @InjectListener(ids = R.id.home_service_introduce, isClick = true)
    private void onServiceIntroduceClick(View view) {
        if (!view.isEnabled()) {
            view.setEnabled(false);
        }
        try {
            PSWebUrlActivity.actionStartWebUrl(getContext(), "title", "http://www.service.example/app/serviceAction!fwjs.action");
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(getTAG(), "onServiceIntroduceClick exception", e);
        }
    }

    @InjectListener(ids = R.id.home_service_range, isClick = true)
    private void onServiceRangeClick(View view) {
        if (!view.isEnabled()) {
            view.setEnabled(false);
        }
        try {
            PSWebUrlActivity.actionStartWebUrl(getContext(), "title", "http://www.service.example/app/serviceAction!map.action");
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("TAG", "onServiceRangeClick exception", e);
        }
    }

    private void setBannelList(List<PSBannerInfo> bannerList) {
        // The flag is set even when the list is null, so a response without banners still counts
        // as loaded for onPause.
        isLoadSuc = true;
        if (null != bannerList) {
            // Banners are sorted by imgIndex as strings, so "10" sorts before "2". Entries with a
            // null index go after all indexed ones, and two nulls compare equal.
            Collections.sort(bannerList, new Comparator<PSBannerInfo>() {
                @Override
                public int compare(PSBannerInfo lhs, PSBannerInfo rhs) {
                    String imgIndexLhs = lhs.getImgIndex();
                    String imgIndexRhs = rhs.getImgIndex();
                    if (imgIndexLhs == null && imgIndexRhs == null) {
                        return 0;
                    } else if (imgIndexLhs != null && imgIndexRhs != null) {
                        return imgIndexLhs.compareTo(imgIndexRhs);
                    } else {
                        return imgIndexLhs != null ? -1 : 1;
                    }

                }
            });
            // The sorted list is stored before the carousel is built, so the reload and click
            // listeners index the same order the view shows.
            currBannerInfoList = bannerList;
            homeIndicateView.setupLayoutByImageUrl(bannerList);
            homeIndicateView.show();
            homeIndicateView.beginLoop();
        }
    }

    private void loadHomeInfo(String cityCode) {
        // One GetHomeImp is created lazily and reused for every city change.
        if (mGetHome == null) {
            mGetHome = new GetHomeImp();
        }
        mGetHome.getHome(cityCode, new OnResultListener<RespondIndexRspVo, NetworkError>() {
            @Override
            public void onStart() {

                lockScreen(null);
            }

            @Override
            public void onSuccess(RespondIndexRspVo respondIndexRspVo) {
                // Assumes the response has rtnValues and a config object. Each flag must be
                // non-null, because getStringToBoolean calls equalsIgnoreCase on it.
                IndexRspVO indexRspVO = respondIndexRspVo.getRtnValues();
                List<PSBannerInfo> bannerList = indexRspVO.getBannerList();
                GSHomeFragment.this.setBannelList(bannerList);
                mIndexConfigVO = indexRspVO.getConfigVO();
                shoesOpen = getStringToBoolean(mIndexConfigVO.getShoesFlag());
                bagOpen = getStringToBoolean(mIndexConfigVO.getBagFlag());
                rechargeOpen = getStringToBoolean(mIndexConfigVO.getRechargeFlag());
                GSHomeFragment.shareOpen = getStringToBoolean(mIndexConfigVO.getShareFlag());
                reputationOpen = getStringToBoolean(mIndexConfigVO.getReputationFlag());
                luxuryShoesOpen = getStringToBoolean(mIndexConfigVO.getLuxuryShoesFlag());
                luxuryBagOpen = getStringToBoolean(mIndexConfigVO.getLuxuryBagFlag());
                activityOpen = getStringToBoolean(mIndexConfigVO.getActivityFlag());
                furOpen = getStringToBoolean(mIndexConfigVO.getFurFlag());
                luxuryFurOpen = getStringToBoolean(mIndexConfigVO.getLuxuryFurFlag());
                // activityId receives the config's activity title value. The grid's activity
                // launch sends it as the ActivityId extra.
                activityId = mIndexConfigVO.getActivityTitle();
                activityDesc = mIndexConfigVO.getActivityDesc();
                shoesDesc = mIndexConfigVO.getShoesDesc();
                bagDesc = mIndexConfigVO.getBagDesc();
                furDesc = mIndexConfigVO.getFurDesc();
                rechargeDesc = mIndexConfigVO.getRechargeDesc();
                reputationDesc = mIndexConfigVO.getReputationDesc();
                // The luxury region and its image are shown when any one of the three luxury flags
                // is on, and hidden together otherwise.
                if (luxuryShoesOpen || luxuryFurOpen || luxuryBagOpen) {
                    mIvLuxuriesRegion.setVisibility(View.VISIBLE);
                    mLayoutLuxuryRegion.setVisibility(View.VISIBLE);
                } else {
                    mLayoutLuxuryRegion.setVisibility(View.GONE);
                    mIvLuxuriesRegion.setVisibility(View.GONE);
                }
                // The grid is rebuilt only after all flags and descriptions are assigned, because
                // initHomeGridView reads them.
                initHomeGridView();
                // This pairs with the lockScreen in onStart and in initLocation. The screen is
                // released on success and on failure.
                releaseScreen();
                upgrade();
            }

            @Override
            public void onFailure(NetworkError networkError) {
                releaseScreen();
            }
        });
    }

    // 版本升级
    private void upgrade() {
        new JudgeUpdateImp();
    }

    private void saveUpdateState(String strUrl) {
        // Stores the update state in the private "init_info" preferences with commit, which writes
        // synchronously. A null or empty URL sets isUpdate false but leaves any earlier updateUrl
        // in place.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("init_info",
                Context.MODE_PRIVATE);
        if (!TextUtils.isEmpty(strUrl)) {
            sharedPreferences.edit().putBoolean("isUpdate", true).putString("updateUrl", strUrl).commit();
        } else {
            sharedPreferences.edit().putBoolean("isUpdate", false).commit();
        }
    }

    /**
     * Returns true only for "1", compared ignoring case. Any other text gives false, and a null
     * argument throws NullPointerException.
     */
    private boolean getStringToBoolean(String booleanStr) {
        if (booleanStr.equalsIgnoreCase("1")) {
            return true;
        }
        return false;
    }

    @Deprecated
    private void readyToLoadHomeInfo() {
        // Locks the screen before the product-type request. Both onSuccessAfterJsonParse and
        // onFailure release it.
        lockScreen(null);
        //获取分类信息
        PSNetworkUtil.getInstance().apiGetProductTypeList(getContext(),
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccessAfterJsonParse(Object t) {
                        releaseScreen();
                        // A null parse result is sent to onFailure with errorNo -1. That path
                        // releases the screen a second time and shows the load-failed toast.
                        if (t == null) {
                            onFailure(null, -1, "parse json failed.");
                        } else {
                            // A BaseResponse here means the server reply was not a success. Its
                            // message, escaped, is shown, or the generic failure string when the
                            // message is empty.
                            if (t instanceof BaseResponse) {
                                String failedMsg = ((BaseResponse) t).getMsg();
                                String msg;
                                if (TextUtils.isEmpty(failedMsg)) {
                                    msg = getString(R.string.failed_to_load_info);
                                } else {
                                    msg = Util.escapeYinHao(failedMsg);
                                }
                                Util.showShortToast(getContext(), msg);
                            } else if (t instanceof PSServerHomeResponse) {
                                PSServerHomeResponse serverHomeResponse = (PSServerHomeResponse) t;
                                final List<PSBannerInfo> bannerList = serverHomeResponse.getBannerList();
                                serverHomeResponse.getProductTypeList();
                                // Banners are applied on the UI thread and skipped when the
                                // activity is already finishing.
                                getContext().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!getContext().isFinishing()) {
                                            setBannelList(bannerList);
                                        }
                                    }
                                });

                            }
                        }
                        super.onSuccessAfterJsonParse(t);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        Log.e(getTAG(), "readyToLoadHomeInfo->onFailure:" + String.valueOf(errorNo) + "," + "errorMsg:" + strMsg, t);
                        releaseScreen();
                        Util.showShortToast(getContext(), R.string.failed_to_load_info);
                        super.onFailure(t, errorNo, strMsg);
                    }

                    @Override
                    public Object onReceiveJsonMsg(String strMsg) {
                        Log.d(getTAG(), "readyToLoadHomeInfo->onReceiveJsonMsg:" + "Json->" + strMsg);
                        Gson gson = new Gson();
                        BaseResponse baseResponse;
                        try {
                            baseResponse = gson.fromJson(strMsg, BaseResponse.class);
                        } catch (Exception e) {
                            Log.e(getTAG(), "readyToLoadHomeInfo->onReceiveJsonMsg BaseResponse", e);
                            return null;
                        }
                        // For a success reply, the image domain is saved before the inner body is
                        // parsed, so banner URLs built later use it. A body that fails to parse
                        // returns null.
                        if (baseResponse == null || baseResponse.isSucRsp()) {
                            //更新图片域名
                            EchoUserInfoManager.getInstance().saveServerImgBaseUrl(getContext(), baseResponse.getHttpImgDomain());
                            PSServerHomeResponse serverHomeResponse;
                            try {
                                serverHomeResponse = gson.fromJson(baseResponse.getRtnValues(), PSServerHomeResponse.class);
                            } catch (Exception e) {
                                Log.e(getTAG(), "readyToLoadHomeInfo->onReceiveJsonMsg", e);
                                serverHomeResponse = null;
                            }
                            Log.d(getTAG(), "readyToLoadHomeInfo->parse result:" + (serverHomeResponse == null ? "null" : serverHomeResponse.toString()));
                            return serverHomeResponse;
                        }
                        // A non-success reply is returned as a BaseResponse, so
                        // onSuccessAfterJsonParse can show its message.
                        return baseResponse;
                    }
                }
        );
    }

    /**
     * 城市选择
     *
     * @param view
     */
    @InjectListener(ids = R.id.ll_city_select, isClick = true)
    private void onCitySelcetClick(View view) {
        // The picked city comes back in onActivityResult under ACTIVITY_RESULT_SELECT_CITY.
        Intent intent = new Intent();
        intent.setClass(getActivity(), LocationActivity.class);
        startActivityForResult(intent, ACTIVITY_RESULT_SELECT_CITY);
    }

    /**
     * 头部右边图标点击
     *
     * @param view
     */
    @InjectListener(ids = R.id.right_image, isClick = true)
    private void onRightImageClick(View view) {
        // Taps alternate. The first opens the notice and sets hasLoaded, and the next only clears
        // it, unless the notice activity's result has already changed it.
        if (!hasLoaded) {
            loadAnimation();
        } else {
            hasLoaded = false;
        }
    }

    private void initViews() {
        // Placeholder text ("Locating..") shown until a fix or a picked city replaces it.
        mTvCityName.setText("定位中..");
        mIvRight.setImageResource(R.mipmap.gs_message_unclicked);
        // The notice icon stays disabled with its inactive image until getIndexAt or myHandler
        // enables it.
        mIvRight.setEnabled(false);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked city reloads the home data only when its code differs from the current one, so
        // picking the same city again does nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == ACTIVITY_RESULT_SELECT_CITY) {
            String cityName = data.getStringExtra("cityName");
            String cityCode = data.getStringExtra("cityId");
            Log.e("dev", cityName + this.cityCode);
            if (!TextUtils.equals(this.cityCode, cityCode)) {
                mTvCityName.setText(cityName);
                this.cityCode = cityCode;
                loadHomeInfo(cityCode);
            }
        }
        // The checks below form one chain. The RESULT_OK cases for shoe and bag come before the
        // custom result codes, so only one branch runs per result.
        if (requestCode == REQUEST && resultCode == RESULT) {
            hasLoaded = data.getBooleanExtra("hasLoaded", false);
        } else if (requestCode == REQUEST_FOR_POLISH_SHOE && resultCode == Activity.RESULT_OK) {
            PSMainActivity activity = ((PSMainActivity) getActivity());
            activity.refreshMallNumber();
        } else if (requestCode == REQUEST_FOR_POLISH_BAG && resultCode == Activity.RESULT_OK) {
            PSMainActivity activity = ((PSMainActivity) getActivity());
            activity.refreshMallNumber();
        } else if (resultCode == RESULT_FOR_SHOE_ACTIVITY && requestCode == REQUEST_FOR_POLISH_SHOE) {
            PSMainActivity activity = ((PSMainActivity) getActivity());
            String mallFrom = data.getStringExtra("mallFrom");
            EchoUserInfoManager.getInstance().setMallFrom(getContext(), mallFrom);
            if (activity != null) {
                activity.switchToSpecialTab(1);
            }
        } else if (resultCode == RESULT_FOR_BAG_ACTIVITY && requestCode == REQUEST_FOR_POLISH_BAG) {
            PSMainActivity activity = ((PSMainActivity) getActivity());
            String mallFrom = data.getStringExtra("mallFrom");
            EchoUserInfoManager.getInstance().setMallFrom(getContext(), mallFrom);
            if (activity != null) {
                activity.switchToSpecialTab(1);
            }
        }

    }

    private void loadAnimation() {
        // Reopens the notice with type "other" and isFirstLoad false. It uses the image already
        // saved under fileName and the last parsed notice.
        Intent intent = new Intent(getContext(), PSHolidayNotificationActivity.class);
        intent.putExtra("imgUrl", imgUrl);
        intent.putExtra("type", "other");
        intent.putExtra("HolidayNotificationObject", object);
        intent.putExtra("fileName", fileName);
        intent.putExtra("isFirstLoad", false);
        startActivityForResult(intent, REQUEST);
        // Set right after the launch. The next right-icon tap then clears it instead of opening
        // the notice again.
        hasLoaded = true;
    }

    @Deprecated
    private void init() {
        // Fetches the share and tile switches for the current cityCode. It then posts
        // UPDATE_UI_HANDLER so the grid is rebuilt on updateUIHandler's thread.
        PSNetworkUtil.getInstance().apiInit(getContext(), cityCode, new AjaxCallBack() {
            @Override
            public Object onReceiveJsonMsg(Object t) {
                BaseResponse rep = new Gson().fromJson(t.toString(), BaseResponse.class);
                Log.i("TAG", rep.getRtnValues());
                if (rep != null) {
                    ShareObject shareObject = new Gson().fromJson(rep.getRtnValues(), ShareObject.class);
                    if (shareObject.getShareFlag().equalsIgnoreCase("1")) {
                        shareOpen = true;
                    } else {
                        shareOpen = false;
                    }
                    if (shareObject.getShoesFlag().equalsIgnoreCase("1")) {
                        shoesOpen = true;
                    } else {
                        shoesOpen = false;
                    }
                    if (shareObject.getBagFlag().equalsIgnoreCase("1")) {
                        bagOpen = true;
                    } else {
                        bagOpen = false;
                    }
                    if (shareObject.getRechargeFlag().equalsIgnoreCase("1")) {
                        rechargeOpen = true;
                    } else {
                        rechargeOpen = false;
                    }
                    if (shareObject.getReputationFlag().equalsIgnoreCase("1")) {
                        reputationOpen = true;
                    } else {
                        reputationOpen = false;
                    }
                    // The activity tile is switched on by a non-empty activity id, not by a flag.
                    // In that case its id, title and description are copied for the grid launch.
                    if (null != shareObject.getActivityId() && !TextUtils.isEmpty(shareObject.getActivityId())) {
                        activityOpen = true;
                        activityId = shareObject.getActivityId();
                        activityTitle = shareObject.getActivityTitle();
                        activityDesc = shareObject.getActivityDesc();

                    } else {
                        activityOpen = false;
                    }
                }
                Message message = new Message();
                message.what = UPDATE_UI_HANDLER;
                updateUIHandler.sendMessage(message);
                // Saves the share switch per logged-in user id under HOME_CAN_SHARE. It also
                // writes the same value to HOME_CAN_SHARE.txt, where a write error is only
                // printed.
                EchoUserInfoManager.getInstance().setHomeCanShare(getContext(), EchoUserInfoManager.getInstance().getLoginUserId(getContext()), "HOME_CAN_SHARE", shareOpen);
                try {
                    Util.writeSDFile("HOME_CAN_SHARE.txt", String.valueOf(shareOpen));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return super.onReceiveJsonMsg(t);
            }
        });
    }

    /**
     * Tiles currently shown. initHomeGridView clears and refills this list, and the adapter reads
     * it by position.
     */
    private List<HomeGridViewEntity> gridViewEntityList = new ArrayList<>();

    /**
     * Downloads the image, saves it under the notice's image url as the file name and posts RESULT
     * so myHandler enables the icon. It needs object to be set first, which getIndexAt does.
     */
    public Bitmap downLoadByUri(Context context, String imgurl) {
        Bitmap bm = ImageUtils.downLoadImageByUri(context, imgurl);
        fileName = object.getImgUrl();
        ImageUtils.saveBitmapToSDCard(bm, fileName);
        Message message = new Message();
        message.what = RESULT;
        myHandler.sendMessage(message);
        return bm;
    }

    /**
     * Handler on the fragment's creating thread. It turns the notice icon active once
     * downLoadByUri has saved the image.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == RESULT) {
                mIvRight.setImageResource(R.mipmap.gs_message);
                mIvRight.setEnabled(true);
            }
        }

    };

    /**
     * Local file name of the saved notice image. It is empty until downLoadByUri runs, and both
     * notice launches pass it along.
     */
    private String fileName = "";

    /**
     * 获取首页配置项
     *
     * @param context
     */
    private void getIndexAt(final Context context) {
        // NOTIFICATION.txt holds the image url of the last notice shown. It decides whether the
        // notice opens on its own or waits for the icon.
        PSNetworkUtil.getInstance().apiGetIndexAt(context, new AjaxCallBack() {
            @Override
            public Object onReceiveJsonMsg(Object t) {
                BaseResponse rep = new Gson().fromJson(t.toString(), BaseResponse.class);
                if (rep != null) {
                    object = new Gson().fromJson(rep.getRtnValues(), HolidayNotificationObject.class);
                    // No notice image means the stored name is cleared and the icon is disabled. A
                    // later non-empty url then counts as new.
                    if (TextUtils.isEmpty(object.getImgUrl())) {
                        try {
                            Util.writeSDFile("NOTIFICATION.txt", "");
                        } catch (IOException e) {
                            e.printStackTrace();
                            Util.showShortToast(context, "写入文件失败");
                        }
                        mIvRight.setImageResource(R.mipmap.gs_message_unclicked);
                        mIvRight.setEnabled(false);
                    } else if (!object.getImgUrl().equals(Util.readFile("NOTIFICATION.txt"))) {
                        try {
                            Util.writeSDFile("NOTIFICATION.txt", object.getImgUrl());
                            String url = "http://images.service.example/" + object.getImgUrl();
                            downLoadByUri(context, url);
                            Thread.sleep(2000);
                            Intent intent = new Intent(context, PSHolidayNotificationActivity.class);
                            intent.putExtra("type", "home");
                            intent.putExtra("fileName", fileName);
                            intent.putExtra("HolidayNotificationObject", object);
                            // NEW_TASK is added because the intent is started with the Context
                            // passed in, which need not be an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Util.showShortToast(context, "写入文件失败");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A url already shown before only enables the icon, so the user can reopen
                        // the notice from it.
                        mIvRight.setImageResource(R.mipmap.gs_message);
                        mIvRight.setEnabled(true);
                    }

                }
                return super.onReceiveJsonMsg(t);
            }
        });
    }

    private void initHomeGridView() {
        // Tiles are rebuilt on every call so they pick up the current descriptions. The type id
        // strings are what the click switch below matches.
        HomeGridViewEntity shoesEntity = new HomeGridViewEntity(R.mipmap.gs_shoe_2, "鞋类服务", shoesDesc, "10000");
        HomeGridViewEntity bagEntity = new HomeGridViewEntity(R.mipmap.gs_bag_2, "包类服务", bagDesc, "10001");
        HomeGridViewEntity rechargeEntity = new HomeGridViewEntity(R.mipmap.gs_recharge_2, "充值", rechargeDesc, "10002");
        HomeGridViewEntity refundEntity = new HomeGridViewEntity(R.mipmap.gs_refund_2, "补差价", "追加服务使用", "10003");
        HomeGridViewEntity reputationEntity = new HomeGridViewEntity(R.mipmap.gs_home_koubei_new, "用户口碑", reputationDesc, "10005");
        HomeGridViewEntity activitySpecialEntity = new HomeGridViewEntity(R.mipmap.gs_activity_special, "活动专区", activityDesc, "10006");
        HomeGridViewEntity furEntity = new HomeGridViewEntity(R.mipmap.ico_clothes, "皮衣类服务", furDesc, "1007");
        // Open tiles are added in a fixed order: shoes, bag, fur, recharge, activity, reputation.
        // Positions follow that order. For example, with only shoes and recharge open, recharge is
        // at position 1.
        gridViewEntityList.clear();
        if (shoesOpen) {
            gridViewEntityList.add(shoesEntity);
        }
        if (bagOpen) {
            gridViewEntityList.add(bagEntity);
        }
        if (furOpen) {
            gridViewEntityList.add(furEntity);
        }
        if (rechargeOpen) {
            gridViewEntityList.add(rechargeEntity);
        }
        if (activityOpen) {
            gridViewEntityList.add(activitySpecialEntity);
        }
        if (reputationOpen) {
            gridViewEntityList.add(reputationEntity);
        }
        // A new adapter is set each time, so the grid redraws from the refilled list.
        gridViewAdapter = new HomeGridViewAdapter();
        gvHome.setAdapter(gridViewAdapter);
        gvHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomeGridViewEntity entity = (HomeGridViewEntity) gridViewAdapter.getItem(position);
                if (entity == null || TextUtils.isEmpty(entity.getTypeId())) {
                    if (entity != null) {
                        String typeId = entity.getTypeId();
                        if (null != typeId && !TextUtils.isEmpty(typeId)) {
                            if (typeId.equalsIgnoreCase("10002")) {
                                if (!EchoUserInfoManager.getInstance().isLoginForUser(getContext())) {
                                    ((PSMainActivity) getContext()).skipToLoginApp();
                                } else {
                                    Intent intentChongZhi = new Intent(getContext(), PSChongzhiActivity.class);
                                    startActivityForResult(intentChongZhi, REQUEST_FOR_RECHARGE);
                                }
                            } else if (typeId.equalsIgnoreCase("10003")) {
                                if (!EchoUserInfoManager.getInstance().isLoginForUser(getContext())) {
                                    ((PSMainActivity) getContext()).skipToLoginApp();
                                } else {
                                    Intent intentRefund = new Intent(getContext(), PSReFundActivity.class);
                                    startActivityForResult(intentRefund, REQUEST_FOR_REFUND);
                                }
                            } else if (typeId.equalsIgnoreCase("10004")) {
                                if (!EchoUserInfoManager.getInstance().isLoginForUser(getContext())) {
                                    ((PSMainActivity) getContext()).skipToLoginApp();
                                } else {
                                    Intent intentShare = new Intent(getContext(), PSShareActivity.class);
                                    intentShare.putExtra("shareOpen", shareOpen);
                                    startActivityForResult(intentShare, REQUEST_FOR_SHARE);
                                }
                            } else if (typeId.equalsIgnoreCase("10005")) {
                                if (!EchoUserInfoManager.getInstance().isLoginForUser(getContext())) {
                                    ((PSMainActivity) getContext()).skipToLoginApp();
                                } else {
                                    Intent intentShare = new Intent(getContext(), PSShareActivity.class);
                                    intentShare.putExtra("shareOpen", shareOpen);
                                    startActivityForResult(intentShare, REQUEST_FOR_SHARE);
                                }
                            } else if (typeId.equalsIgnoreCase("10006")) {
                                if (!EchoUserInfoManager.getInstance().isLoginForUser(getContext())) {
                                    ((PSMainActivity) getContext()).skipToLoginApp();
                                } else {
                                    Intent intentActivity = new Intent(getContext(), GSActivitySpecialActivity.class);
                                    intentActivity.putExtra("ActivityId", activityId);
                                    intentActivity.putExtra("ActivityTitle", activityTitle);
                                    intentActivity.putExtra("ActivityDesc", activityDesc);
                                    startActivityForResult(intentActivity, REQUEST_FOR_ACTIVITY_SPECIAL);
                                }
                            }
                        }
                    }
                } else {
                    // Shoe, bag and fur tiles open ProductAttributeActivity with productListType
                    // 0, 1 and 2. Shoe and bag both use REQUEST_FOR_POLISH_SHOE, and fur uses
                    // REQUEST_FOR_FUR.
                    String productId = entity.getTypeId();
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ProductAttributeActivity.class);
                    switch (productId) {
                        case "10000":
                            intent.putExtra("productListType", 0);
                            startActivityForResult(intent, REQUEST_FOR_POLISH_SHOE);
                            break;
                        case "10001":
                            intent.putExtra("productListType", 1);
                            startActivityForResult(intent, REQUEST_FOR_POLISH_SHOE);
                            break;
                        case "1007":
                            intent.putExtra("productListType", 2);
                            startActivityForResult(intent, REQUEST_FOR_FUR);
                            break;
                        // The remaining tiles need a logged-in user. Without one, the host's
                        // skipToLoginApp is called and nothing else is started.
                        case "10002":
                            if (!EchoUserInfoManager.getInstance().isLoginForUser(getContext())) {

                                ((PSMainActivity) getContext()).skipToLoginApp();
                            } else {
                                Intent intentChongZhi = new Intent(getContext(), RechargeActivity.class);
                                startActivityForResult(intentChongZhi, REQUEST_FOR_RECHARGE);
                            }
                            break;
                        case "10003":
                            if (!EchoUserInfoManager.getInstance().isLoginForUser(getContext())) {

                                ((PSMainActivity) getContext()).skipToLoginApp();
                            } else {
                                Intent intentRefund = new Intent(getContext(), PSReFundActivity.class);
                                startActivityForResult(intentRefund, REQUEST_FOR_REFUND);
                            }
                            break;
                        case "10004":
                            if (!EchoUserInfoManager.getInstance().isLoginForUser(getContext())) {

                                ((PSMainActivity) getContext()).skipToLoginApp();
                            } else {
                                Intent intentShare = new Intent(getContext(), PSShareActivity.class);
                                intentShare.putExtra("shareOpen", shareOpen);
                                startActivityForResult(intentShare, REQUEST_FOR_SHARE);
                            }
                            break;
                        case "10005":
                            if (!EchoUserInfoManager.getInstance().isLoginForUser(getContext())) {

                                ((PSMainActivity) getContext()).skipToLoginApp();
                            } else {
                                Intent intentReputation = new Intent();
                                intentReputation.setClass(getContext(), UserPriseActivity.class);
                                startActivityForResult(intentReputation, REQUEST_FOR_RATE);
                            }
                            break;
                        // The activity tile reuses the product intent with productListType 5 and
                        // REQUEST_FOR_ACTIVITY_SPECIAL.
                        case "10006":
                            if (!EchoUserInfoManager.getInstance().isLoginForUser(getContext())) {

                                ((PSMainActivity) getContext()).skipToLoginApp();
                            } else {
                                intent.putExtra("productListType", 5);
                                startActivityForResult(intent, REQUEST_FOR_ACTIVITY_SPECIAL);
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Adapter over gridViewEntityList. The item id is just the position, and a null list counts as
     * empty.
     */
    private class HomeGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return null != gridViewEntityList ? gridViewEntityList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null != gridViewEntityList ? gridViewEntityList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HoldView holdView;
            // Row views are inflated once and reused through the HoldView stored in the tag, which
            // avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_gridview_item, null);
                holdView = new HoldView();
                holdView.icon = (ImageView) convertView.findViewById(R.id.home_gridview_item_icon);
                holdView.content = (TextView) convertView.findViewById(R.id.home_gridview_item_content);
                holdView.description = (TextView) convertView.findViewById(R.id.home_gridview_item_description);
                holdView.isNewIcon = (ImageView) convertView.findViewById(R.id.home_gridview_item_newIcon);
                convertView.setTag(holdView);
            } else {
                holdView = (HoldView) convertView.getTag();
            }
            // Each row is forced to a 58dp height and the rect background on every bind, whether
            // the view is new or reused.
            android.widget.AbsListView.LayoutParams params = new android.widget.AbsListView.LayoutParams(android.widget.AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 58));
            convertView.setLayoutParams(params);
            convertView.setBackgroundResource(R.mipmap.gs_rect_background_2);
            try {
                HomeGridViewEntity entity = (HomeGridViewEntity) getItem(position);
                if (entity != null) {
                    holdView.icon.setImageResource(entity.getIconSrc());
                    holdView.content.setText(entity.getContent());
                    holdView.description.setText(entity.getDescription());
                    // The new-icon badge is shown or hidden on every bind, so a reused row does
                    // not keep another tile's badge.
                    if (entity.isHasNewIcon()) {
                        holdView.isNewIcon.setVisibility(View.VISIBLE);
                    } else {
                        holdView.isNewIcon.setVisibility(View.GONE);
                    }
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
                Util.showShortToast(getContext(), "类型转换错误");
            }
            return convertView;
        }

        /**
         * Child views of one grid row, cached in the row's tag.
         */
        class HoldView {
            ImageView icon;
            TextView content;
            TextView description;
            ImageView isNewIcon;
        }
    }

    @Override
    public String getPageUmengFlag() {
        return "A001";
    }
}

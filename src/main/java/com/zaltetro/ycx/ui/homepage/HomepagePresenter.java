/*
 * Drives the home screen by turning view requests into location, network and cache work, then
 * reporting results back through the contract's view callbacks. Each request hands an anonymous
 * listener to a task object or service, and that listener forwards success or failure to the view.
 * The homepage result is cached as JSON, so a later network failure can fall back to it with
 * item-level ids removed. Every callback checks mView for null. That check matters because
 * onDestroy clears mView, after which late responses are dropped quietly.
 */
package com.zaltetro.ycx.ui.homepage;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.HolidayNotificationObject;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.utils.PackageUtil;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.entity.HomepageIndex;
import com.zaltetro.ycx.entity.HotServerGoods;
import com.zaltetro.ycx.entity.respond.CheckVersionResult;
import com.zaltetro.ycx.model.LocationService;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetHomepage;
import com.zaltetro.ycx.network2.task.GetProductHotList;
import com.zaltetro.ycx.network2.task.JudgeUpdate;
import com.zaltetro.ycx.network2.task.imp.GetHomepageImp;
import com.zaltetro.ycx.network2.task.imp.GetProductHotListImp;
import com.zaltetro.ycx.network2.task.imp.JudgeUpdateImp;
import com.zaltetro.ycx.util.ACache;
import com.zaltetro.ycx.util.EUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class HomepagePresenter implements HomepageContract.Presenter {

    private GetHomepage mgGetHomepage;
    private GetProductHotList mGetProductHotList;
    private JudgeUpdate mJudgeUpdate;
    /**
     * Passed as the page size to first load, refresh and load-more requests, so all three ask for
     * 10 items.
     */
    private final int PAGE_SIZE;
    private HomepageContract.View mView;
    private LocationService mLocationService;
    //缓存名称
    private static final String CACHE_NAME = "home_page";

    public HomepagePresenter(HomepageContract.View view) {
        this.mView = view;
        mLocationService = LocationService.getInstance(PSApplication.getContext());
        mgGetHomepage = new GetHomepageImp();
        mGetProductHotList = new GetProductHotListImp();
        mJudgeUpdate = new JudgeUpdateImp();
        PAGE_SIZE = 10;
        // Registers this presenter with the view last, once every task object and the location
        // service exist.
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void startLocate(){
        mLocationService.startLocation();
        // The listener is attached only after startLocation, and each call to startLocate replaces
        // it with a new one.
        mLocationService.setOnLocationChangeListener(new LocationService.OnLocationChangeListener() {
            @Override
            public void onChangeLocation(AMapLocation aMapLocation) {
            // Only a non-null fix with error code 0 is treated as success; any other result is
            // dropped without a callback.
            if(aMapLocation != null
                    && aMapLocation.getErrorCode() == 0
                    && mView != null) {
                //定位成功
                mView.locateSucceed(aMapLocation);
            }
            }
        });
    }

    /*检查是否需要升级*/
    @Override
    public void checkVersion(String appId){
        mJudgeUpdate.judge(appId, new OnResultListener<CheckVersionResult, NetworkError>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(CheckVersionResult result) {
                // A positive comparison is taken to mean the server's Android version is newer
                // than the installed version name, and only then is the upgrade prompt shown.
                int status = EUtils.VersionComparison(result.getAndroidAppVersion(),
                        PackageUtil.getAppVersionName(PSApplication.getContext()));
                if(status>0){//有新版本
                    String downLoadUrl = result.getDownUrl();
                    String versionInfo = result.getAndroidAppVersionInfo();

                    //显示升级dialog
                    if(mView!=null){
                        mView.showVersionUpgrade(downLoadUrl,versionInfo);
                    }
                }

            }

            // A failed version check produces no callback, so the user sees no upgrade prompt.
            @Override
            public void onFailure(NetworkError error) {

            }


        });
    }

    @Override
    public void stopLocate(){
        mLocationService.stopLocation();
    }

    //获取通知
    @Override
    public void getIndexAt(){
        PSNetworkUtil.getInstance().apiGetIndexAt(PSApplication.getContext(),
                new AjaxCallBack<String>() {
                    @Override
                    public Object onReceiveJsonMsg(String s) {
                        BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                        if(baseResponse != null) {
                            //保存图片服务器地址
                            EchoUserInfoManager.getInstance().saveServerImgBaseUrl(PSApplication.getContext(),
                                    baseResponse.getHttpImgDomain());
                            HolidayNotificationObject entity = new Gson().fromJson(baseResponse.getRtnValues(),HolidayNotificationObject.class);
                            return entity;
                        }
                        return null;
                    }

                    @Override
                    public void onSuccessAfterJsonParse(Object o) {
                        super.onSuccessAfterJsonParse(o);
                        if(o != null
                                && mView != null) {
                            HolidayNotificationObject options = (HolidayNotificationObject) o;

                            //通知成功
                                mView.indexAtSucceed(options);
                        }
                    }


                });
    }

    @Override
    public void getHomepage(String customerId, String areaId,String userId) {
        mgGetHomepage.getHomepage(customerId, areaId,userId,new OnResultListener<HomepageIndex, NetworkError>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(HomepageIndex index) {
                //保存到缓存
                ACache mCache = ACache.get(PSApplication.getContext());
                // Stores the full homepage as JSON under CACHE_NAME, and each success overwrites
                // it. onFailure reads this entry as its fallback.
                mCache.put(CACHE_NAME,
                        new Gson().toJson(index,HomepageIndex.class));

                if(mView != null) {
                    mView.loadHomepageSucceed(index);
                }
            }

            @Override
            public void onFailure(NetworkError error) {
                //使用缓存中的数据
                ACache mCache = ACache.get(PSApplication.getContext());
                String json = mCache.getAsString(CACHE_NAME);
                // Gson returns null for a null JSON string, so an empty cache leads to the failure
                // branch rather than a crash here.
                HomepageIndex index = new Gson().fromJson(json, HomepageIndex.class);
                if (index != null) {
                //去除分类和商品id
                    index.getConfigVO().setOffersId(null);
                    index.getConfigVO().setRecommendId(null);
                    index.getConfigVO().setProductId(null);
                    index.getConfigVO().setFirstTypeId(null);
                    index.getConfigVO().setTypeId(null);
                    index.getConfigVO().setProductAttrId(null);

                    if(mView != null) {
                        mView.loadHomepageByCache(index);
                    }

                }else {
                    if(mView != null) {
                        // The view gets the error only when there is no usable cached copy.
                        mView.loadHomepageFailure(error.getErrorCode(), error.getMessage());
                    }
                }
            }
        });
    }


    @Override
    public void getHotServerItemsFirst(String cityId, String areaId,String userId) {
        mGetProductHotList.firstLoad(cityId,areaId,userId, PAGE_SIZE, new OnResultListener<List<HotServerGoods>, NetworkError>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<HotServerGoods> list) {
                if(mView != null) {
                    mView.firstLoadSucceed(list);
                }
            }

            @Override
            public void onFailure(NetworkError error) {
                if(mView != null) {
                    mView.firstLoadFailure(error.getErrorCode(), error.getMessage());
                }
            }
        });
    }

    @Override
    public void refreshHotServerItem(String cityId, String areaId,String userId) {
        mGetProductHotList.refresh(cityId, areaId,userId,PAGE_SIZE,new OnResultListener<List<HotServerGoods>, NetworkError>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<HotServerGoods> list) {
                if(mView != null) {
                    mView.refreshSucceed(list);
                }
            }

            @Override
            public void onFailure(NetworkError error) {
                if(mView != null) {
                    mView.refreshFailure(error.getErrorCode(), error.getMessage());
                }
            }
        });
    }

    @Override
    public void loadMore(String cityId, String areaId, String userId,int start, String queryId) {
        // start is an item offset rather than a page number. The adapter's getStart returns its
        // current item count, and getQueryId returns the first item's query id, which fit these
        // two arguments.
        mGetProductHotList.loadMore(cityId, areaId,userId, start,PAGE_SIZE, queryId, new OnResultListener<List<HotServerGoods>, NetworkError>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<HotServerGoods> list) {
                if(mView != null) {
                    mView.loadMoreSucceed(list);
                }
            }

            @Override
            public void onFailure(NetworkError error) {
                if(mView != null) {
                    mView.loadMoreFailure(error.getErrorCode(), error.getMessage());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops the location service, then nulls the view so every pending callback's mView check
        // fails.
        mLocationService.destroy();
        mView = null;
    }
}

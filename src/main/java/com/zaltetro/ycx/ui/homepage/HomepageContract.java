/*
 * Declares the home screen's two-sided MVP contract. The presenter side takes requests: start or
 * stop location, check the version, fetch the holiday notice, fetch the homepage, and load the
 * hot-service list three ways. The view side receives each outcome as its own callback, and
 * failures carry an error code and a message. Only load-more takes an offset and a query id, which
 * it needs to continue an existing list.
 */
package com.zaltetro.ycx.ui.homepage;

import com.amap.api.location.AMapLocation;
import com.jaltatia.mobile.leviathan.entity.HolidayNotificationObject;
import com.zaltetro.ycx.entity.HomepageIndex;
import com.zaltetro.ycx.entity.HotServerGoods;
import com.zaltetro.ycx.mvp.BasePresenter;
import com.zaltetro.ycx.mvp.BaseView;

import java.util.List;

public interface HomepageContract {

    interface Presenter extends BasePresenter{


        //开启定位
        void startLocate();

        /*检查更新*/
        void checkVersion(String appId);

        //关闭定位
        void stopLocate();

        //获取节日通知
        void getIndexAt();

        //获取主页
        void getHomepage(String customerId, String areaId,String userId);

        //首次加载热销服务列表
        void getHotServerItemsFirst(String cityId, String areaId,String userId);

        //刷新热销服务列表
        void refreshHotServerItem(String cityId, String areaId,String userId);

        //加载更多
        void loadMore(String cityId, String areaId, String userId, int pageNum, String queryId);
    }

    interface View extends BaseView<Presenter> {

        /**
         * Visible to implementers, but the presenter shown keeps its own separate page-size field,
         * also 10, so changing this value alone does not change request size.
         */
        int PAGE_SIZE = 10;

        void showProgress(String message);

        void hideProgress(String message);

        //跳转到城市选择界面
        void navigationToCitySelect();

        /**
         * 显示升级
         * @param downUrl 下载地址
         * @param versionInfo 新版本信息
         */
        void showVersionUpgrade(String downUrl,String versionInfo);

        /**
         * 返回定位成功后的地址和城市编号
         * @param aMapLocation 定位结果
         */
        void locateSucceed(AMapLocation aMapLocation);

        //返回通知成功
        void indexAtSucceed(HolidayNotificationObject object);

        //加载主页成功
        void loadHomepageSucceed(HomepageIndex entity);

        //使用缓存加载Homepage
        void loadHomepageByCache(HomepageIndex index);

        /*加载主页失败*/
        void loadHomepageFailure(int errorCode,String message);

        //首次加载成功
        void firstLoadSucceed(List<HotServerGoods> list);

        //首次加载失败
        void firstLoadFailure(int errorCode,String message);

        //刷新成功
        void refreshSucceed(List<HotServerGoods> list);

        //刷新失败
        void refreshFailure(int errorCode,String message);

        //加载更多成功
        void loadMoreSucceed(List<HotServerGoods> list);

        //加载更多失败
        void loadMoreFailure(int errorCode,String message);
    }
}

/*
 * Shows a pull-to-refresh list of ratings fetched from the network in pages of 20. onCreate and
 * pull-to-refresh call readyToLoadRateInfoList, which parses the reply in two steps (an envelope,
 * then its rtnValues string as a list of GSRateInfo) and installs a new RateAdapter. Pull-up calls
 * loadMore, which appends to that same adapter instead. Both requests lock the screen and release
 * it in their success and failure callbacks. A row with image paths gets a horizontal grid of
 * thumbnails from PictureGridViewAdapter, and tapping one opens PicturePreviewActivity with all of
 * that row's paths and the tapped index.
 */
package com.zaltetro.ycx.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullableListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.jaltatia.mobile.leviathan.activity.BaseActivity;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.GSRateInfo;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.common.PSLoadMessageUtils;
import com.zaltetro.ycx.image.PicturePreviewActivity;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.util.DensityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 评价列表
 */
@InjectLayout(id = R.layout.activity_home_rate)
@Deprecated
public class GSRateActivity extends BaseActivity implements PullToRefreshLayout.OnPullListener{

    @InjectView(id = R.id.home_rate_title_bar)
    private EaseTitleBar titleBar;

    @InjectView(id = R.id.rate_view)
    private PullToRefreshLayout refreshLayout;

    @InjectView(id = R.id.lv_rate)
    private PullableListView lvRate;

    /**
     * Null until the first page arrives, then replaced by every first-page load and appended to by
     * loadMore; onLoadMore checks the list's adapter for that reason.
     */
    private RateAdapter rateAdapter;
    private  ImageLoader loader;
    /**
     * Reassigned for each row that has images while RateAdapter binds it; each grid keeps the
     * instance it was given.
     */
    private PictureGridViewAdapter adapter;
    /**
     * Holds the index of the last tapped thumbnail, written just before the preview activity
     * starts.
     */
    private int PICTURE_PREVIEW_POSITION;

    /**
     * Built once in initImageLoader and passed to every thumbnail displayImage call.
     */
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化并注册
        initViews();
        initImageLoader();
        // Begin "0", end "20" and rateId "0" ask for the first page; onRefresh sends the same
        // arguments, and so does onLoadMore while no adapter is installed yet.
        readyToLoadRateInfoList("0","20","0");
    }

    private void initViews(){
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnPullListener(this);
    }

    @Override
    public String getPageUmengFlag() {
        return null;
    }

    /**
     * Requests one page and replaces the whole list with it; the screen is locked here and
     * unlocked in both onSuccessAfterJsonParse and onFailure.
     */
    private void readyToLoadRateInfoList(String begin, String end, String rateId){
        lockScreen(null);
        PSNetworkUtil.getInstance().apiGetReputationList(getContext(), begin, end, rateId, new AjaxCallBack(){

            // The reply is an envelope whose rtnValues field is itself a JSON string, so it is
            // parsed first into BaseResponse and then into a list. A failure at either step
            // returns null, which the success callback shows as a load error.
            @Override
            public Object onReceiveJsonMsg(Object json) {
                String response = json.toString();
                Gson gson = new Gson();
                BaseResponse baseResponse = null;
                try{
                    baseResponse = gson.fromJson(response, BaseResponse.class);
                }catch (Exception e){
                    e.printStackTrace();
                    return null;
                }
                String value = baseResponse.getRtnValues();
                try{
                    // The TypeToken keeps the element type so Gson builds GSRateInfo objects
                    // rather than generic maps.
                    return gson.fromJson(value, new TypeToken<List<GSRateInfo>>(){}.getType());
                }catch (Exception e){
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onSuccessAfterJsonParse(Object obj) {
                super.onSuccessAfterJsonParse(obj);

                releaseScreen();
                // A null result gets a generic error toast, a BaseResponse shows its message only
                // when that message is non-empty, and a List becomes the new adapter.
                if(obj == null){
                    Util.showShortToast(getContext(), "获取数据失败,请稍后重试");
                }else if(obj instanceof BaseResponse) {
                    String msg = ((BaseResponse)obj).getMsg();
                    if (msg != null && !TextUtils.isEmpty(msg)) {
                        Util.showShortToast(getContext(), msg);
                    }
                }else if(obj instanceof List){
                    // 初始化数据
                    List<GSRateInfo> list = (List<GSRateInfo>) obj;
                    // A fresh adapter drops rows from earlier pages, so a pull-to-refresh shows
                    // only the first page again.
                    rateAdapter = new RateAdapter(list);
                    // setAdapter touches the ListView, so it is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lvRate.setAdapter(rateAdapter);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);

                releaseScreen();
                Util.showShortToast(getContext(), "获取数据失败,请稍后重试");
            }
        });
    }

    /**
     * Sends the same request and parses it the same way as readyToLoadRateInfoList, but appends
     * the rows to the existing rateAdapter. It needs that adapter to exist, which onLoadMore
     * ensures by falling back to a first-page load.
     */
    private void loadMore(String begin, String end, String rateId){
        lockScreen(null);
        PSNetworkUtil.getInstance().apiGetReputationList(getContext(), begin, end, rateId, new AjaxCallBack(){
            @Override
            public Object onReceiveJsonMsg(Object json) {
                String response = json.toString();
                Gson gson = new Gson();
                BaseResponse baseResponse = null;
                try{
                    baseResponse = gson.fromJson(response, BaseResponse.class);
                }catch (Exception e){
                    e.printStackTrace();
                    return null;
                }
                String value = baseResponse.getRtnValues();
                try{
                    return gson.fromJson(value, new TypeToken<List<GSRateInfo>>(){}.getType());
                }catch (Exception e){
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onSuccessAfterJsonParse(Object obj) {
                super.onSuccessAfterJsonParse(obj);

                releaseScreen();
                if(obj == null){
                    Util.showShortToast(getContext(), "获取数据失败,请稍后重试");
                }else if(obj instanceof BaseResponse) {
                    String msg = ((BaseResponse)obj).getMsg();
                    if (msg != null && !TextUtils.isEmpty(msg)) {
                        Util.showShortToast(getContext(), msg);
                    }
                }else if(obj instanceof List){
                    // 追加数据
                    final List<GSRateInfo> list = (List<GSRateInfo>) obj;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            rateAdapter.appendDataList(list);
                            // Scrolls to the new last row; with 20 old rows and 20 appended, that
                            // is position 39.
                            lvRate.smoothScrollToPosition(rateAdapter.getCount() - 1);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                releaseScreen();
                Util.showShortToast(getContext(), "获取数据失败,请稍后重试");
            }
        });
    }

    /**
     * refreshFinish is called right after the request is sent, so the pull indicator closes before
     * the data arrives.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        readyToLoadRateInfoList("0","20","0");
        refreshLayout.refreshFinish(0);

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The offset is the number of rows already shown, so with 20 rows the request is begin
        // "20", end "20". rateId comes from row 0 and stays null when the list is empty.
        // Until the first page has installed an adapter, the first page is requested again.
        if(lvRate.getAdapter() == null){
            readyToLoadRateInfoList("0","20","0");
            refreshLayout.loadmoreFinish(0);
            return;
        }
        int count = lvRate.getAdapter().getCount();
        String rateId = null;
        if(count > 0) {
            GSRateInfo info = (GSRateInfo) lvRate.getAdapter().getItem(0);
            rateId = info.getRateId();
        }
        // The page size stays at 20 while begin grows with the list; loadmoreFinish, like
        // refreshFinish, runs before the reply comes back.
        loadMore(String.valueOf(count),String.valueOf(20),rateId);
        refreshLayout.loadmoreFinish(0);
    }

    /**
     * Backs the rating list. Instead of recycling convertView it caches one inflated row per
     * position in map, so each row keeps its own widgets and grid for as long as this adapter
     * lives.
     */
    private class RateAdapter extends BaseAdapter {

        private List<GSRateInfo> list;
        private Map<Integer,View> map = new HashMap<>();

        public RateAdapter(List<GSRateInfo> list){
            this.list = list;
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list != null ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            HoldView holdView = null;
            // A cached view is reused only for its own position; the data below is bound again on
            // every call.
            if(map.containsKey(position) && map.get(position) != null){
                view = map.get(position);
                holdView = (HoldView) view.getTag();
            }else{
                view = LayoutInflater.from(getContext()).inflate(R.layout.activity_home_rate_item, null);
                holdView = new HoldView();
                // 联系电话
                holdView.phoneNumber = (TextView) view.findViewById(R.id.home_rate_item_phoneNumber);
                // 评价时间
                holdView.timeStamp = (TextView) view.findViewById(R.id.home_rate_item_time);
                // 订单类型 洗护类型
                holdView.orderType = (TextView) view.findViewById(R.id.home_rate_item_type);
                // 订单评价
                holdView.orderRate = (TextView) view.findViewById(R.id.home_rate_item_content);
                holdView.pictureGridView = (GridView) view.findViewById(R.id.home_rate_item_pictureGridView);
                view.setTag(holdView);
                map.put(position,view);
            }
            GSRateInfo info = (GSRateInfo)getItem(position);

            // 联系电话
            if(info.getPhoneNumber() != null && !TextUtils.isEmpty(info.getPhoneNumber())) {
                holdView.phoneNumber.setText(info.getPhoneNumber());
            }
            // 订单类型
            if(info.getTypeName() != null && !TextUtils.isEmpty(info.getTypeName())) {
                // getOrderTypeText turns the type code into a label, and a missing code clears the
                // field.
                holdView.orderType.setText(getOrderTypeText(info.getTypeName()));
            }else{
                holdView.orderType.setText("");
            }
            holdView.timeStamp.setText(info.getCreateTime());
            holdView.orderRate.setText(info.getContent());

            // imgUrls is a comma-separated list of image paths, so "a.jpg,b.jpg" gives two cells
            // and a single path gives one.
            String imgUrl = info.getImgUrls();
            String[] imgArr = null;
            if(imgUrl !=  null && !TextUtils.isEmpty(imgUrl)) {
                if(imgUrl.contains(",")){
                    imgArr = imgUrl.split(",");
                    adapter = new PictureGridViewAdapter(imgArr);
                }else{
                    imgArr = new String[]{imgUrl};
                    adapter = new PictureGridViewAdapter(imgArr);
                }
                int num = adapter.getCount();
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                float density = dm.density;
                // The grid gets 104 dp per image, converted to pixels; three images on a density-2
                // screen give 3 × 104 × 2 = 624 px, with 70 dp columns and 5 px spacing.
                int gridWidth = (int) (num * 104 * density);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        gridWidth, LinearLayout.LayoutParams.FILL_PARENT);
                holdView.pictureGridView.setLayoutParams(params);
                holdView.pictureGridView.setColumnWidth(DensityUtil.dip2px(getContext(), 70.0f));
                holdView.pictureGridView.setHorizontalSpacing(5);
                holdView.pictureGridView.setStretchMode(GridView.NO_STRETCH);
                holdView.pictureGridView.setAdapter(adapter);
            }else{
                // Rows without image paths hide the grid entirely.
                holdView.pictureGridView.setVisibility(View.GONE);
            }

            // Empty rating text is hidden rather than left blank, so the row collapses around it.
            if(info.getContent() != null && !TextUtils.isEmpty(info.getContent())){
                holdView.orderRate.setVisibility(View.VISIBLE);
            }else{
                holdView.orderRate.setVisibility(View.GONE);
            }

            return view;
        }

        /**
         * Adds a page after the existing rows and tells the ListView to rebind; rows already
         * cached in map keep their views.
         */
        private void appendDataList(List<GSRateInfo> appendList){
            if(appendList == null){
                this.list = new ArrayList<GSRateInfo>();
            }
            this.list.addAll(appendList);
            notifyDataSetChanged();
        }

        /**
         * Compares strings against the codes 1 to 5, ignoring case; any other code returns an
         * empty string.
         */
        private String getOrderTypeText(String type){
            if(type.equalsIgnoreCase("1")){
                return "鞋类(洗护)";
            }else if(type.equalsIgnoreCase("2")) {
                return "鞋类(维修)";
            }else if(type.equalsIgnoreCase("3")) {
                return "鞋类(翻新)";
            }else if(type.equalsIgnoreCase("4")){
                return "包类(洗护)";
            }else if(type.equalsIgnoreCase("5")){
                return "包类(翻新)";
            }
            return "";
        }

        class HoldView{
            TextView phoneNumber,timeStamp,orderType,orderRate;
            GridView pictureGridView;
        }
    }

    /**
     * Serves one row's image paths to its GridView. Unlike RateAdapter, it recycles convertView
     * through the ImageHoldView tag.
     */
    private class PictureGridViewAdapter extends BaseAdapter{

        String[] imgList;

        public PictureGridViewAdapter(String[] imgList){
            this.imgList = imgList;
        }

        @Override
        public int getCount() {
            return imgList != null ? imgList.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return imgList != null ? imgList[position] : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            ImageHoldView holdView = null;
            if(convertView == null){
                holdView = new ImageHoldView();
                view = LayoutInflater.from(getContext()).inflate(R.layout.activity_home_rate_picture_item, null);
                holdView.picture = (ImageView) view.findViewById(R.id.home_rate_picture_item);
                view.setTag(holdView);
            }else{
                holdView = (ImageHoldView) convertView.getTag();
                view = convertView;
            }

            // Stored paths are relative and are joined to a fixed base URL before loading.
            String url = "http://images.example/" + imgList[position];
            // If displayImage throws, the cell falls back to a grey background instead of an
            // image.
            try{
                PSLoadMessageUtils.getImageLoader(getContext()).displayImage(url, holdView.picture, options);
            }catch (Exception e){
                e.printStackTrace();
                holdView.picture.setBackgroundColor(Color.parseColor("#999999"));
            }

            // Each cell is fixed at 70 dp square, the same as the grid's column width.
            view.setLayoutParams(new AbsListView.LayoutParams(
                    DensityUtil.dip2px(getContext(), 70.0f),
                    DensityUtil.dip2px(getContext(), 70.0f)));

            // The listener is set again on every bind so that it captures this cell's position and
            // this row's paths.
            holdView.picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 大图预览
                    Intent intent = new Intent(getContext(), PicturePreviewActivity.class);
                    // Copies every path of the row into a list, so the preview gets them all
                    // together with the tapped index as position.
                    List<String> list = new ArrayList<String>();
                    for(int i = 0,len = imgList.length;i < len;i++){
                        list.add(imgList[i]);
                    }
                    intent.putExtra("imgUrls", (Serializable)list);
                    intent.putExtra("indentify", -1);
                    intent.putExtra("from", "network");
                    PICTURE_PREVIEW_POSITION = position;
                    intent.putExtra("position", PICTURE_PREVIEW_POSITION);
                    startActivity(intent);
                }
            });
            return view;
        }

        class ImageHoldView{
            ImageView picture;
        }
    }


    /**
     * 初始化异步加载组件
     */
    private void initImageLoader(){
        // Configures the shared ImageLoader singleton with its default configuration.
        loader = ImageLoader.getInstance();
        loader.init(ImageLoaderConfiguration.createDefault(getContext()));

        // Thumbnails are decoded as RGB_565 (two bytes per pixel instead of four) and cached in
        // memory and on disc. The app logo is shown when the URI is empty or loading fails.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.mipmap.app_logo_icon)
                .showImageOnFail(R.mipmap.app_logo_icon)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }
}

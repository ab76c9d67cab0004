/*
 * Shows one promotional activity's products in a list, with an optional banner header above it,
 * and lets the user set a quantity per product and add it to a locally stored shopping cart.
 * onCreate reads the activity id and title from the intent, shows the current cart count, then
 * starts an asynchronous product-list request. The callback parses the response in two stages and
 * hands banners and products back on the UI thread. Ordering a product first flies a snapshot of
 * its icon to the cart icon on a temporary overlay layer. Only when that animation ends is the
 * product merged into the stored cart and the badge count recomputed.
 */
package com.zaltetro.ycx.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.panxw.imageindicator.LoopImageIndicatorView;
import com.jaltatia.mobile.leviathan.activity.BaseActivity;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.PSBannerInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.jaltatia.mobile.leviathan.entity.ServerProductListResponse;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectListener;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.Restore;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.NetworkImageIndicatorView;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.center.PSWebUrlActivity;
import com.zaltetro.ycx.mall.GSMallActivity;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.util.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Per-product quantities live in the inner adapter, keyed by product id; the cart itself is kept
 * through EchoUserInfoManager per logged-in user id.
 */
@Deprecated
@InjectLayout(id = R.layout.activity_activity_special)
public class GSActivitySpecialActivity extends BaseActivity{
    /**
     * Used as the view id of the full-window overlay layer that createAnimLayout adds to the decor
     * view.
     */
    private static final int DEFAULT_ID = Integer.MAX_VALUE;
    @InjectView(id = R.id.lv_child_list)
    ListView lvList;

    /**
     * Passed to startActivityForResult for the cart screen; onActivityResult matches it to decide
     * when to recount the cart badge.
     */
    private static final int REQUEST_CODE_FOR_SHOP_CART = 10001;

    @InjectView(id = R.id.activity_special_title)
    private TextView title;

    @InjectView(id = R.id.activity_special_shopCart)
    private ImageView shopCartView;

    /**
     * Created in setAdapter; it reads currPsProductList directly, so setProductList must notify it
     * after changing that list.
     */
    private ChildAdapter childAdapter;
    /**
     * One shared ImageView is reused for every fly-to-cart animation; setAnim detaches it from any
     * earlier layer before reusing it.
     */
    private ImageView buyView;

    /**
     * Holds the overlay layer of the most recent animation, or null. onAnimationEnd compares
     * against it to tell whether a newer tap has replaced its layer.
     */
    private ViewGroup anim_mask_layout;

    /**
     * Stays null when the intent carries no "ActivityId" extra; it is passed as-is to the
     * product-list request.
     */
    private String activityId;
    private String activityTitle;

    /**
     * Restored on recreation, which lets getCount return rows before the network reload finishes.
     */
    @Restore
    private List<PSProductInfo> currPsProductList;
    /**
     * Also restored; setAdapter only builds the banner header when this list is already non-empty
     * at that moment.
     */
    @Restore
    private List<PSBannerInfo> currBannerInfoList;

    private NetworkImageIndicatorView homeIndicateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init must run before setAdapter, because setAdapter starts the request that reads
        // activityId.
        init();
        // Shows the badge from the stored cart right away, before any network call.
        refreshMallNumber();//刷新购物车数目
        setAdapter();

    }

    private void setAdapter() {
        // Starts the request first; its results arrive later through callbacks, so the code below
        // only sees banner data that is already present.
        readyToLoadProdList();
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();//也可以调用其中独立的两个获取Width和Height方法
        wm.getDefaultDisplay().getSize(size);
        // The screen width sets the banner height at half the width, so a 1080 px wide screen
        // gives a 540 px header.
        int w = size.x;// 获取宽度

        //indicate img.
        if(currBannerInfoList!=null && currBannerInfoList.size()>0) {
            homeIndicateView = new NetworkImageIndicatorView(getContext());
            homeIndicateView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, w/2));
            lvList.addHeaderView(homeIndicateView);
            homeIndicateView.setOnItemReloadListener(new LoopImageIndicatorView.OnItemReloadListener() {
                @Override
                public void onItemReload(View v, int what, int pos) {
                    // Guards against the indicator asking for a position past the current banner
                    // list, which setBannelList may have replaced.
                    if (pos < (currBannerInfoList == null ? 0 : currBannerInfoList.size())) {
                        SimpleDraweeView draweeView = (SimpleDraweeView) v.findViewById(R.id.banner_item_view);
                        PSBannerInfo psBanner = currBannerInfoList.get(pos);
                        // The image base URL is the one saved by onReceiveJsonMsg; checkNullStr
                        // keeps a missing base or path from producing the text "null" in the URL.
                        String url = Util.checkNullStr(EchoUserInfoManager.getInstance().getServerImgBaseUrl(getContext())) + Util.checkNullStr(psBanner.getImgUrl());
                        Log.d(getTAG(), "refresh url->" + url);
                        draweeView.setImageURI(Uri.parse(url));
                    }
                }
            });
            homeIndicateView.setOnItemClickListener(new LoopImageIndicatorView.OnItemClickListener() {
                @Override
                public void OnItemClick(View v, int position) {
                    // With more than one banner, the indicator's position 0 is mapped to the last
                    // banner and the last position to the first. For example, with 4 banners, 0
                    // becomes 3 and 3 becomes 0, while 1 and 2 are used unchanged.
                    int size = currBannerInfoList != null ? currBannerInfoList.size() : 0;
                    if (size > 1) {
                        if (position == 0) {
                            position = size - 1;
                        } else if (position == size - 1) {
                            position = 0;
                        }
                    }

                    PSBannerInfo psBanner = currBannerInfoList.get(position);
                    String url = psBanner.getJumpPath();

                    // Banners without a jump path do nothing on click; otherwise the image
                    // description becomes the web page title.
                    if (!TextUtils.isEmpty(url)) {
                        String imgDesc = Util.checkNullStr(psBanner.getImgDesc());
                        try {
                            PSWebUrlActivity.actionStartWebUrl(getContext(), imgDesc, url);
                        }catch (Exception e){
                            Log.e(getTAG(), "OnItemClick", e);
                        }
                    }
                }
            });
        }

        // The adapter is set even when no products are loaded yet; getCount returns 0 while
        // currPsProductList is null.
        childAdapter = new ChildAdapter();
        lvList.setAdapter(childAdapter);
    }

    private void init() {
        Intent intent = getIntent();
        // Each extra is read only if present, so a missing extra leaves the field at its previous
        // value, which is null on first creation.
        if(intent != null && intent.hasExtra("ActivityId")){
            activityId = intent.getStringExtra("ActivityId");
        }

        if(intent != null && intent.hasExtra("ActivityTitle")){
            activityTitle = intent.getStringExtra("ActivityTitle");
            // The layout's own title text is kept when the extra is null or empty.
            if(activityTitle != null && !TextUtils.isEmpty(activityTitle)){
                title.setText(activityTitle);
            }
        }
    }


    @InjectListener(ids = {R.id.ps_title_bar_back}, isClick = true)
    private void onTitleBarBackClick(View v){
        // Disabling the button for the duration of the handler ignores a second click that arrives
        // while the first is being handled; finally re-enables it even if finish throws.
        if(!v.isEnabled()){
            return;
        }
        v.setEnabled(false);
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            v.setEnabled(true);
        }
    }

    /**
     * 读取活动商品列表
     */
    private void readyToLoadProdList(){
        // Blocks the screen while loading. Both onFailure and onSuccessAfterJsonParse call
        // releaseScreen, so every outcome unlocks it.
        lockScreen(null);
        PSNetworkUtil.getInstance().apiGetProductList(getContext(), activityId, new AjaxCallBack<String>() {

            @Override
            public Object onReceiveJsonMsg(String strMsg) {
                Log.d(getTAG(), "readyToLoadProdListInfo->onReceiveJsonMsg:" + strMsg);
                Object result = null;
                Gson gson = new Gson();
                try {
                    result = gson.fromJson(strMsg, BaseResponse.class);
                } catch (Exception e) {
                    Log.e(getTAG(), "readyToLoadProdListInfo->onReceiveJsonMsg:", e);
                    result = null;
                }

                // Returning the unsuccessful envelope lets onSuccessAfterJsonParse show the
                // server's message instead of a generic error.
                if (result == null || !((BaseResponse) result).isSucRsp()) {
                    return result;
                }

                //save http img base url.
                EchoUserInfoManager.getInstance().saveServerImgBaseUrl(getContext(), ((BaseResponse) result).getHttpImgDomain());

                String rtnValuesInfo = ((BaseResponse) result).getRtnValues();
                result = null;
                try {
                    result = gson.fromJson(rtnValuesInfo, ServerProductListResponse.class);
                } catch (Exception e) {
                    Log.e(getTAG(), "readyToLoadProdListInfo->onReceiveJsonMsg:", e);
                    result = null;
                }

                // A product response with a null product list is passed on unchanged;
                // setProductList then ignores the null list.
                if (result == null || ((ServerProductListResponse) result).getPdtList() == null) {
                    return result;
                }

                //fill in product price.
                List<PSProductInfo> prodList = ((ServerProductListResponse) result).getPdtList();
                // Copies price and image URL into the productPrice and productImg fields;
                // insertIntoMall later parses productPrice to compute cart amounts.
                if (prodList != null && prodList.size() > 0) {
                    for (PSProductInfo prod : prodList) {
                        prod.setProductPrice(prod.getPrice());
                        prod.setProductImg(prod.getImgUrl());
                    }
                }
                return result;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.e(getTAG(), "readyToLoadProdListInfo->onFailure:" + strMsg);
                releaseScreen();
                // getContext may be null if the page has gone away, so the toast is skipped in
                // that case.
                if (getContext() != null) {
                    Util.showShortToast(getContext(), R.string.failed_to_load_info);
                }
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccessAfterJsonParse(Object t) {
                releaseScreen();
                // A null parse result is treated as a failure, which toasts and releases the
                // screen again through onFailure.
                if (t == null) {
                    onFailure(null, -1, "parse result error.");
                    super.onSuccessAfterJsonParse(t);
                    return;
                }

                // An envelope arriving here always means the server reported failure; an empty
                // server message falls back to the generic load-failed text.
                if (t instanceof BaseResponse) {
                    String errMsg = ((BaseResponse) t).getMsg();
                    if (TextUtils.isEmpty(errMsg)) {
                        errMsg = getString(R.string.failed_to_load_info);
                    }
                    Util.showShortToast(getContext(), errMsg);

                } else if (t instanceof ServerProductListResponse) {
                    final ServerProductListResponse pdtListRsp = (ServerProductListResponse) t;
                    // The list and header are touched only on the UI thread and only while the
                    // activity is not finishing, so a response that arrives after leaving the page
                    // changes nothing.
                    getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getContext() != null && !getContext().isFinishing()) {
                                //deal with banner list.
                                setBannelList(pdtListRsp.getBannerList());
                                //deal with prod list.
                                setProductList(pdtListRsp.getPdtList());
                            }
                        }
                    });
                }
                super.onSuccessAfterJsonParse(t);
            }


        });
    }

    /**
     * Sorts banners in place by imgIndex, placing nulls first, then updates the header if one
     * exists. A null list leaves the current banners untouched.
     */
    private void setBannelList(List<PSBannerInfo> bannerList) {
        if (bannerList != null) {
            Collections.sort(bannerList, new Comparator<PSBannerInfo>() {
                @Override
                public int compare(PSBannerInfo lhs, PSBannerInfo rhs) {
                    String lIndex = lhs.getImgIndex();
                    String rIndex = rhs.getImgIndex();
                    if (lIndex == null && rIndex == null) {
                        return 0;
                    }
                    // The comparison is on strings, so "10" sorts before "2"; two null indexes
                    // compare as equal.
                    return lIndex == null ? -1 : rIndex == null ? 1 : lIndex.compareTo(rIndex);
                }
            });
            currBannerInfoList = bannerList;
            // Without a header view, which setAdapter creates only for restored banners, the
            // sorted list is stored but nothing is shown.
            if (homeIndicateView != null && currBannerInfoList != null && currBannerInfoList.size() != 0) {
                homeIndicateView.setupLayoutByImageUrl(bannerList);
                // commit info change and update view
                homeIndicateView.show();
                homeIndicateView.beginLoop();
            }
        }
    }

    /**
     * Binds product rows and holds each product's chosen quantity. That quantity is kept in the
     * range 0 to 100 by the minus and plus buttons, the count field and the order button.
     */
    class ChildAdapter extends BaseAdapter {
        /**
         * One timestamp is shared by every row, so the 500 ms order debounce applies across the
         * whole list and not per product.
         */
        private long lastPressTimeMillseconds = 0l;
        /**
         * Quantities survive row recycling and list refreshes because they are keyed by product
         * id, not by position.
         */
        private Map<String, Integer> prodNumMap = new HashMap<String, Integer>(1);

        public ChildAdapter() {
        }

        public void setProdNum(String prodId, int num) {
            prodNumMap.put(prodId, num);
        }

        /**
         * Reading an unknown id stores and returns 1, so every product starts at quantity 1 the
         * first time a row shows it.
         */
        public int getProdNum(String prodId) {
            if (!prodNumMap.containsKey(prodId)) {
                prodNumMap.put(prodId, 1);
            }
            return prodNumMap.get(prodId);
        }

        @Override
        public int getCount() {
            return currPsProductList == null ? 0 : currPsProductList.size();
        }

        @Override
        public Object getItem(int position) {
            // Throws if currPsProductList is null; getView only calls it for positions under
            // getCount, which is 0 in that case.
            return currPsProductList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            View view;
            // Recycled rows reuse their ViewHolder through the view tag, so the findViewById
            // lookups happen once per row view.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(getContext()).inflate(R.layout.home_prod_list_view_item, null);
                holder.ivIcon = (SimpleDraweeView) view.findViewById(R.id.iv_item_icon);
                holder.tvTitle = (TextView) view.findViewById(R.id.tv_item_title);
                holder.tvRemark = (TextView) view.findViewById(R.id.tv_item_remark);
                holder.tvPrice = (TextView) view.findViewById(R.id.tv_item_price);
                holder.btnMinus = (ImageView) view.findViewById(R.id.btn_item_minus);
                holder.btnAdd = (ImageView) view.findViewById(R.id.btn_item_add);
                holder.etCount = (EditText) view.findViewById(R.id.et_item_num);
                holder.btnOrder = (Button) view.findViewById(R.id.btn_item_order);
                holder.rootView = (RelativeLayout) view.findViewById(R.id.iv_item_relative);

                view.setTag(holder);

            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }

            holder.ref = position;

            // The previous watcher belongs to the product this row showed before. Without removing
            // it, the setText below would fire it and write the new count under the old product's
            // id.
            if (holder.textWatcher != null) {
                holder.etCount.removeTextChangedListener(holder.textWatcher);
            }
            final PSProductInfo info = (PSProductInfo) getItem(position);

            //icon.
            String url = EchoUserInfoManager.getInstance().getServerImgBaseUrl(getContext());
            holder.ivIcon.setImageURI(Uri.parse(Util.checkNullStr(url) + Util.checkNullStr(info.getImgUrl())));

            //title.
            holder.tvTitle.setText(info.getProductName());
            //remark.
            holder.tvRemark.setText(info.getProductDesc());
            //price.
            String priceStr = info.getPrice();
            // Prices are shown after passing through Util.escapeDecimalForPrice with a currency
            // sign; an empty price clears the field so a recycled row does not show the old value.
            if (!TextUtils.isEmpty(priceStr)) {
                holder.tvPrice.setText("¥" + Util.escapeDecimalForPrice(priceStr));
            } else {
                holder.tvPrice.setText("");
            }

            holder.btnMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!v.isEnabled()) {
                        return;
                    }
                    v.setEnabled(false);
                    try {
                        // Decrements stop at 0: at quantity 0 the result is -1, so the map is left
                        // unchanged. notifyDataSetChanged rebinds the row so the count field shows
                        // the new value.
                        int prodNum = getProdNum(info.getProductId()) - 1;
                        if (prodNum >= 0) {
                            setProdNum(info.getProductId(), prodNum);
                            notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        Log.e(getTAG(), "getView minus count", e);
                    } finally {
                        v.setEnabled(true);
                    }
                }
            });
            holder.btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!v.isEnabled()) {
                        return;
                    }
                    v.setEnabled(false);
                    try {
                        // Increments stop at 100: at quantity 100 the result is 101 and nothing
                        // changes.
                        int prodNum = getProdNum(info.getProductId()) + 1;
                        if (prodNum <= 100) {
                            setProdNum(info.getProductId(), prodNum);
                            notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        Log.e(getTAG(), "getView add count", e);
                    } finally {
                        v.setEnabled(true);
                    }
                }
            });
            // The text is set while no watcher is attached, so showing the stored count does not
            // write back into the map.
            holder.etCount.setText(String.valueOf(getProdNum(info.getProductId())));

            final ViewHolder tmpHolder = holder;
            holder.textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    String strProdNum = s.toString();
                    // Clearing the field sets the quantity to 0, and the order button then refuses
                    // that quantity.
                    if (TextUtils.isEmpty(strProdNum)) {
                        setProdNum(info.getProductId(), 0);
                    } else {
                        int prodNum = Integer.parseInt(strProdNum);
                        // An out-of-range entry such as 150 shows a toast and puts back the stored
                        // quantity. That setText fires this watcher again with an in-range value,
                        // which just stores the same number.
                        if (prodNum >= 0 && prodNum <= 100) {
                            setProdNum(info.getProductId(), prodNum);
                        } else {
                            Util.showShortToast(getContext(), R.string.add_order_failed_amount_beyond_max);
                            tmpHolder.etCount.setText(String.valueOf(getProdNum(info.getProductId())));
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            holder.etCount.addTextChangedListener(holder.textWatcher);

            final View iconView = holder.ivIcon;
            holder.btnOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //avoid click.
                    if (!v.isEnabled()) {
                        return;
                    }
                    v.setEnabled(false);
                    try {
                        // Taps within 500 ms of the previous order tap on any row are ignored.
                        // finally updates the timestamp even when the code below returns early.
                        if ((System.currentTimeMillis() - lastPressTimeMillseconds) > 500) {
                            // A logged-out user is sent to the login screen, and nothing is added
                            // to the cart.
                            if (!EchoUserInfoManager.getInstance().isLoginForUser(getContext())) {
                                startActivity(new Intent(getContext(), PSLoginActivity.class));
                            } else {
                                int prodNum = getProdNum(info.getProductId());
                                // Quantity 0, or anything over 100, ends the tap silently; the
                                // return still runs finally, which re-enables the button.
                                if (prodNum <= 0 || prodNum > 100) {
                                    return;
                                }
                                setProdNum(info.getProductId(), prodNum);
                                int[] startLocation = new int[2];
                                // The icon's on-screen position becomes the start of the flight;
                                // setAnim measures the cart icon the same way so both points share
                                // screen coordinates.
                                iconView.getLocationOnScreen(startLocation);// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
                                if (buyView == null) {
                                    buyView = new ImageView(getContext());
                                }
                                // May set a null bitmap if the icon has not been laid out yet; the
                                // animation then runs with an empty image.
                                Bitmap imgBitmap = getBitmapFromView(iconView);
                                buyView.setImageBitmap(imgBitmap);// 设置buyImg的图片
                                // The cart is not changed here; insertIntoMall runs from the
                                // animation's end listener with this product and quantity.
                                setAnim(buyView, startLocation, info, prodNum);// 开始执行动画
                            }
                        }
                    } catch (Exception e) {
                        Log.e(getTAG(), "getView add order", e);
                    } finally {
                        lastPressTimeMillseconds = System.currentTimeMillis();
                        v.setEnabled(true);
                    }
                }
            });

            return view;
        }

        /**
         * Renders the view into a new ARGB_8888 bitmap of its current size. It returns null when
         * the width or height is 0, or when drawing throws.
         */
        private Bitmap getBitmapFromView(View v) {
            Bitmap bmp = null;
            try {
                int w = v.getWidth();
                int h = v.getHeight();

                if (w != 0 && h != 0) {
                    bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(bmp);
                    v.draw(c);
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
            return bmp;
        }

        class ViewHolder {
            SimpleDraweeView ivIcon;
            TextView tvTitle;
            TextView tvRemark;
            TextView tvPrice;
            ImageView btnMinus;
            ImageView btnAdd;
            EditText etCount;
            Button btnOrder;

            /**
             * Set to the position this row view was last bound to.
             */
            int ref;

            RelativeLayout rootView;
            /**
             * Kept so getView can detach this row's watcher before binding a different product.
             */
            TextWatcher textWatcher;

        }

    }

    /**
     * 将商品信息插入到购物车
     *
     * @param psProductInfo 产品信息
     * @param prod_num      产品数量
     */
    public void insertIntoMall(PSProductInfo psProductInfo, int prod_num) {
        // Merges a product into the stored cart of the logged-in user, matching by product id
        // without regard to case. A match adds to its quantity and recomputes its amount as price
        // times the new total. For example, price "12.5" with 2 already in the cart plus 3 added
        // stores 5 and 62.5. Saving always happens, followed by a badge recount.
        String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
        List<PSProductInfo> mallObjList = EchoUserInfoManager.getInstance().getMallProductInfo(getContext(), userId);
        if (mallObjList != null && mallObjList.size() > 0) {
            boolean contains = false;
            for (PSProductInfo temp : mallObjList) {
                String productId = Util.checkNullStr(temp.getProductId());
                if (productId.equalsIgnoreCase(psProductInfo.getProductId())) {
                    contains = true;
                    int temNum = 0;
                    try {
                        // An unparsable stored quantity counts as 0, so the new quantity alone is
                        // stored.
                        temNum = Integer.parseInt(temp.getProductNum());
                    } catch (Exception e) {
                        Log.e(getTAG(), "insertIntoMall", e);
                    }
                    temNum += prod_num;
                    temp.setProductNum(String.valueOf(temNum));
                    float price = 0.0f;
                    try {
                        // An unparsable price counts as 0, which makes the stored amount "0.0".
                        price = Float.parseFloat(temp.getProductPrice());
                    } catch (Exception e) {
                        Log.e(getTAG(), "insertIntoMall", e);
                    }
                    float prodAmount = price * temNum;
                    temp.setProductAmount(String.valueOf(prodAmount));
                    break;
                }
            }

            if (!contains) {
                //create id manually.
                psProductInfo.setId(UUID.randomUUID().toString());
                psProductInfo.setProductNum(String.valueOf(prod_num));
                float price = 0.0f;
                try {
                    price = Float.parseFloat(psProductInfo.getProductPrice());
                } catch (Exception e) {
                    Log.e(getTAG(), "insertIntoMall", e);
                }
                float prodAmount = price * prod_num;
                psProductInfo.setProductAmount(String.valueOf(prodAmount));
                mallObjList.add(psProductInfo);
            }
        } else {
            // An empty or missing cart is started as a new one-element list holding this product.
            mallObjList = new ArrayList<PSProductInfo>(1);
            psProductInfo.setProductNum(String.valueOf(prod_num));
            float price = 0.0f;
            try {
                price = Float.parseFloat(psProductInfo.getProductPrice());
            } catch (Exception e) {
                Log.e(getTAG(), "insertIntoMall", e);
            }
            float prod_amount = price * prod_num;
            psProductInfo.setProductAmount(String.valueOf(prod_amount));
            mallObjList.add(psProductInfo);
        }

        EchoUserInfoManager.getInstance().saveMallProductInfo(getContext(), userId, true, mallObjList);
        refreshMallNumber();//刷新购物车数量
    }

    /**
     * 刷新购物车数量
     */
    public void refreshMallNumber() {
        //购物车数量：
        String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
        // Sums productNum over every cart entry; an entry whose count cannot be parsed adds 0. For
        // example, entries "2", "x" and "5" give 7.
        List<PSProductInfo> mallObjList = EchoUserInfoManager.getInstance().getMallProductInfo(getContext(), userId);
        int mallNumberNum = 0;
        if (mallObjList != null && mallObjList.size() > 0) {
            for (PSProductInfo temp : mallObjList) {
                int temNum = 0;

                try {
                    temNum = Integer.parseInt(temp.getProductNum());
                } catch (Exception e) {
                    Log.e(getTAG(), "refreshMallNumber", e);
                }

                mallNumberNum += temNum;
            }

        }
        refreshMallNumber(mallNumberNum);
    }

    /**
     * 刷新购物车数量
     *
     * @param mall_num 购物车数量
     */
    public void refreshMallNumber(int mall_num) {
        // Assumes the badge view exists in the current layout, since the result of findViewById is
        // used without a check.
        TextView polishNumberView = (TextView) findViewById(R.id.polish_bag_shopCart_num);
        if (mall_num > 0) {
            // Counts above 99 are shown as "99+" with a different background. For example, 120
            // shows "99+", 42 shows "42", and 0 hides the badge.
            polishNumberView.setText(mall_num > 99 ? "99+" : String.valueOf(mall_num));
            if (mall_num > 99) {
                polishNumberView
                        .setBackgroundResource(R.mipmap.ps_unread_count_number_bg);
            }
            polishNumberView.setVisibility(View.VISIBLE);
        } else {
            polishNumberView.setVisibility(View.GONE);
        }
    }

    /**
     * Detaches the current overlay layer from the decor view and clears the field, so the next
     * setAnim starts a new layer.
     */
    private void removeAnimLayout() {
        if (anim_mask_layout != null) {
            ((ViewGroup) getContext().getWindow().getDecorView()).removeView(anim_mask_layout);
            anim_mask_layout = null;
        }
    }

    /*
     * @Description 将要执行抛物线动画的view加入到动画层
     */
    private View addViewToAnimLayout(final ViewGroup parent,
                                     final View view, int[] location) {
        // The overlay fills the whole decor view, so using the on-screen x and y as left and top
        // margins puts the view where the icon was. The parent argument is not read.
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                 LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    private ViewGroup createAnimLayout() {
        // Adds a transparent layer filling the window's decor view so the flying image can be
        // drawn over every other view.
        ViewGroup rootView = (ViewGroup) getContext().getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(getContext());

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(DEFAULT_ID);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Animates the icon snapshot from the tapped row toward the cart icon, then adds the product
     * to the cart when the animation ends.
     */
    protected void setAnim(final View v, int[] start_location, final PSProductInfo psProdInfo, final int prodNum) {
        // A parent here means an earlier animation still holds the shared image view, so it is
        // detached and that layer is dropped before starting again.
        if (v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
            removeAnimLayout();
        }
        anim_mask_layout = createAnimLayout();
        final ViewGroup maskLayout = anim_mask_layout;
        anim_mask_layout.addView(v);//把动画小球添加到动画层
        final View view = addViewToAnimLayout(anim_mask_layout, v,
                start_location);
        int[] end_location = new int[2];// 获取购物车图标的位置
        shopCartView.getLocationOnScreen(end_location);

        WindowManager windowManager = getContext().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        int[] screen_size = new int[]{outSize.x, outSize.y};

        int startX = start_location[0];
        // The end offsets are measured from the start point and pulled back by 52dp converted with
        // DensityUtil.dip2px. For example, with a start of (100, 800), the cart at (600, 100) and
        // 156 px for 52dp, endX is 344 and endY is -856.
        int endX = end_location[0] - startX - DensityUtil.dip2px(getContext(), 52);
        int endY = end_location[1] - start_location[1] - DensityUtil.dip2px(getContext(), 52);

        // 产品动画一
        TranslateAnimation translateAnimationX_a = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX_a.setInterpolator(new LinearInterpolator());
        translateAnimationX_a.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX_a.setFillAfter(true);
        translateAnimationX_a.setDuration(500);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationY.setFillAfter(true);
    	translateAnimationY.setDuration(500);


        // Shrinks to 30 percent around the view's centre in 300 ms, finishing before the 500 ms
        // moves end.
        ScaleAnimation scaleAnimation_a = new ScaleAnimation(1.0f, 0.3f, 1.0f, 0.3f,
        		Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation_a.setInterpolator(new LinearInterpolator());
        scaleAnimation_a.setRepeatCount(0);
        scaleAnimation_a.setFillAfter(true);
        scaleAnimation_a.setDuration(300);

        // Passing false keeps each animation's own interpolator inside the set; a shared
        // interpolator would make the path straight.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(scaleAnimation_a);
        animationSet.addAnimation(translateAnimationX_a);
        animationSet.addAnimation(translateAnimationY);

        view.startAnimation(animationSet);
        // The listener is attached after startAnimation; animation time begins with the next drawn
        // frame, so the start and end callbacks are still delivered.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((ImageView) v).setImageDrawable(null);
                v.setVisibility(View.GONE);
                maskLayout.removeView(v);
                // If a newer tap has already replaced anim_mask_layout, only this animation's own
                // layer is removed and the newer one is left running.
                if (anim_mask_layout == maskLayout) {
                    removeAnimLayout();
                } else {
                    ((ViewGroup) getContext().getWindow().getDecorView()).removeView(maskLayout);
                }
                // The cart changes only here, so an animation that never ends adds nothing.
                insertIntoMall(psProdInfo, prodNum);
            }
        });
    }

    private void setProductList(List<PSProductInfo> productList) {
        // A null or empty result leaves the current rows as they are.
        if (productList != null && productList.size() > 0) {
            // The first load adopts the list object. Later loads copy into the existing list, so
            // the same instance keeps being the one the adapter and state restore refer to.
            if (this.currPsProductList == null) {
                this.currPsProductList = productList;
            } else {
                this.currPsProductList.clear();
                this.currPsProductList.addAll(productList);
            }
            childAdapter.notifyDataSetChanged();
        }
    }

    @InjectListener(ids = {R.id.activity_special_shopCart}, isClick = true)
    private void onShopCartClick(View v){
        if(!v.isEnabled()){
            return;
        }
        v.setEnabled(false);

        try {
            readyToGoShopCart();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("TAG","onShopCartClick Exception",e);
        } finally {
            v.setEnabled(true);
        }

    }

    private void readyToGoShopCart(){
        Intent intent = new Intent(getContext(), GSMallActivity.class);
        // The cart screen is started for a result so the badge can be recounted when it returns.
        startActivityForResult(intent, REQUEST_CODE_FOR_SHOP_CART);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The badge is recounted only when the cart screen reports RESULT_OK; other results leave
        // it unchanged.
        if(requestCode == REQUEST_CODE_FOR_SHOP_CART && resultCode == RESULT_OK){
            //refresh shop cart number.
            refreshMallNumber();

        }
    }


    @Override
    public String getPageUmengFlag() {
        // Returns null, so this page supplies no page flag.
        return null;
    }
}

/*
 * Shows one product category as a scrolling list, with a looping banner header and a quantity
 * editor and order button on each row. When the fragment resumes, readyToLoadProdListInfo asks the
 * server for the category's products; the JSON callback parses the reply, and the success path
 * posts the banners and products to the UI thread. currBannerInfoList and currPsProductList are
 * shared state read by the header listeners and by ChildAdapter. The adapter keeps a per-product
 * quantity map that the minus, add and text-edit controls change and that the order button hands
 * to the base-class animation and then to the host activity's cart.
 */
package com.zaltetro.ycx.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.panxw.imageindicator.LoopImageIndicatorView;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.PSBannerInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.jaltatia.mobile.leviathan.entity.ServerProductListResponse;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.Restore;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.RestoreInstanceState;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.NetworkImageIndicatorView;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.center.PSWebUrlActivity;
import com.zaltetro.ycx.network.PSNetworkUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

@InjectLayout(id = R.layout.fragment_home_child_view)
@RestoreInstanceState
@Deprecated
public class PSHomeChildFragment extends PSBaseAnimFragment {

    @InjectView(id = R.id.lv_child_list)
    ListView lvList;

    private ChildAdapter childAdapter;
    @Restore
    private List<PSProductInfo> currPsProductList;
    @Restore
    private String pdtTypeId;

    /**
     * Checked in onResume: while true, resuming starts a product-list request. onPause sets it
     * back to true when no load has succeeded.
     */
    @Restore
    private boolean isFirstLoad = true;
    /**
     * Set to true by setBannelList once a successful product reply reaches the UI thread; onPause
     * reads it.
     */
    @Restore
    private boolean isLoadSuc = false;
    @Restore
    private List<PSBannerInfo> currBannerInfoList;

    /**
     * Reused image view that carries a snapshot of the tapped product icon into the add-to-cart
     * animation; created on the first order tap.
     */
    private ImageView buyView;

    private NetworkImageIndicatorView homeIndicateView;

    /**
     * The category id is stored under "typeId" and read back in onCreate, so the fragment should
     * be built here; onCreate calls getString on getArguments() without a null check.
     */
    public static PSHomeChildFragment newInstance(String typeId) {
        PSHomeChildFragment fragment = new PSHomeChildFragment();
        final Bundle args = new Bundle();
        args.putString("typeId", typeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pdtTypeId = getArguments().getString("typeId");
    }

    public void setTitle(String typeName) {
        this.pdtTypeId = typeName;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header height is derived from the screen width. For a 1080-pixel-wide display the
        // banner is 540 pixels tall, and -1 makes it fill the list's width.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        int width = point.x;

        homeIndicateView = new NetworkImageIndicatorView(getContext());
        homeIndicateView.setLayoutParams(new AbsListView.LayoutParams(-1, width / 2));
        // The header is added before setAdapter at the end of this method.
        lvList.addHeaderView(homeIndicateView);

        homeIndicateView.setOnItemReloadListener(new LoopImageIndicatorView.OnItemReloadListener() {
            @Override
            public void onItemReload(View view, int index, int realPosition) {
                // The indicator can ask for a position before any banners have arrived, so a
                // missing list counts as size 0 and such requests are ignored.
                int size = currBannerInfoList == null ? 0 : currBannerInfoList.size();
                if (realPosition < size) {
                    SimpleDraweeView ivIcon = (SimpleDraweeView) view.findViewById(R.id.banner_item_view);
                    PSBannerInfo bannerInfo = currBannerInfoList.get(realPosition);
                    String baseUrl = EchoUserInfoManager.getInstance().getServerImgBaseUrl(getContext());
                    // Image URLs are the image base URL saved from the last successful server
                    // reply, followed by the banner's relative image path.
                    String iconUrl = Util.checkNullStr(baseUrl) + Util.checkNullStr(bannerInfo.getImgUrl());
                    Log.d(getTAG(), "refresh url->" + iconUrl);
                    ivIcon.setImageURI(Uri.parse(iconUrl));
                }
            }
        });
        homeIndicateView.setOnItemClickListener(new LoopImageIndicatorView.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int realPosition) {
                int size = currBannerInfoList != null ? currBannerInfoList.size() : 0;
                // With more than one banner, the first and last positions are swapped before the
                // lookup. With 4 banners, position 0 opens banner 3 and position 3 opens banner 0;
                // middle positions are used as given.
                if (size > 1) {
                    if (realPosition == 0) {
                        realPosition = size - 1;
                    } else if (realPosition == size - 1) {
                        realPosition = 0;
                    }
                }
                final PSBannerInfo curBannerInfo = currBannerInfoList.get(realPosition);
                String jumpPath = curBannerInfo.getJumpPath();
                // Banners with no jump path do nothing when tapped. Otherwise the image
                // description becomes the web page title, and any exception from starting the page
                // is logged and swallowed.
                if (!TextUtils.isEmpty(jumpPath)) {
                    String title = Util.checkNullStr(curBannerInfo.getImgDesc());
                    try {
                        PSWebUrlActivity.actionStartWebUrl(getContext(), title, jumpPath);
                    } catch (Exception e) {
                        Log.e(getTAG(), "OnItemClick", e);
                    }
                }
            }
        });

        childAdapter = new ChildAdapter();
        lvList.setAdapter(childAdapter);
    }

    @Override
    protected View getShopCartView() {
        GSPolishActivity psPolishActivity = (GSPolishActivity) getContext();
        return psPolishActivity.getBtnMall();
    }

    @Override
    protected void updateCartInfo(PSProductInfo productInfo, int prodNum) {
        ((GSPolishActivity) getContext()).insertIntoMall(productInfo, prodNum);
        childAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        // The load runs before super.onResume().
        if (isFirstLoad) {
            readyToLoadProdListInfo();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // A pause before any successful load re-arms the request, so the next resume fetches
        // again.
        if (!isLoadSuc) {
            isFirstLoad = true;
        }
        super.onPause();
    }

    @Override
    public String getPageUmengFlag() {
        // Category id "1", compared ignoring case, gets one page flag, and every other id gets the
        // other.
        String tempId = String.valueOf(1);
        return tempId.equalsIgnoreCase(this.pdtTypeId) ? "A002" : "A005";
    }

    private void readyToLoadProdListInfo() {
        // The screen is locked for the request. It is released in both onFailure and
        // onSuccessAfterJsonParse.
        lockScreen(null);
        PSNetworkUtil.getInstance().apiGetProductList(getContext(), this.pdtTypeId, new AjaxCallBack<String>() {

            @Override
            public Object onReceiveJsonMsg(String strMsg) {
                Log.d(getTAG(), "readyToLoadProdListInfo->onReceiveJsonMsg:" + strMsg);
                Gson gson = new Gson();
                BaseResponse response = null;
                try {
                    response = gson.fromJson(strMsg, BaseResponse.class);
                } catch (Exception e) {
                    Log.e(getTAG(), "readyToLoadProdListInfo->onReceiveJsonMsg:", e);
                }
                if (response != null && response.isSucRsp()) {
                    // The image domain is saved before the product list is parsed, so banner and
                    // row image URLs use the newest base URL.
                    EchoUserInfoManager.getInstance().saveServerImgBaseUrl(getContext(), response.getHttpImgDomain());
                    ServerProductListResponse result = null;
                    try {
                        result = gson.fromJson(response.getRtnValues(), ServerProductListResponse.class);
                    } catch (Exception e) {
                        Log.e(getTAG(), "readyToLoadProdListInfo->onReceiveJsonMsg:", e);
                    }
                    if (result != null && result.getPdtList() != null) {
                        List<PSProductInfo> pdtList = result.getPdtList();
                        if (pdtList != null && pdtList.size() > 0) {
                            // Each product's raw price and image path are copied into its
                            // productPrice and productImg fields.
                            for (PSProductInfo info : pdtList) {
                                info.setProductPrice(info.getPrice());
                                info.setProductImg(info.getImgUrl());
                            }
                        }
                    }
                    return result;
                }
                return response;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.e(getTAG(), "readyToLoadProdListInfo->onFailure:" + strMsg);
                releaseScreen();
                if (getContext() != null) {
                    Util.showShortToast(getContext(), R.string.failed_to_load_info);
                }
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccessAfterJsonParse(final Object result) {
                releaseScreen();
                // A null from onReceiveJsonMsg is routed to onFailure, so the user gets the
                // generic load-failed toast.
                if (result == null) {
                    onFailure(null, -1, "parse result error.");
                } else if (result instanceof BaseResponse) {
                    BaseResponse basePdtRsp = (BaseResponse) result;
                    // A server-side failure shows the server's message, or the generic failure
                    // text when that message is empty.
                    String str = basePdtRsp.getMsg();
                    if (TextUtils.isEmpty(str)) {
                        str = getString(R.string.failed_to_load_info);
                    }
                    Util.showShortToast(getContext(), str);
                } else if (result instanceof ServerProductListResponse && getContext() != null) {
                    final ServerProductListResponse pdtListRsp = (ServerProductListResponse) result;
                    // The lists are applied through runOnUiThread. The host is checked again
                    // inside the runnable because it may have gone away or started finishing
                    // before the runnable runs.
                    getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getContext() != null && !getContext().isFinishing()) {
                                setBannelList(pdtListRsp.getBannerList());
                                setProductList(pdtListRsp.getPdtList());
                            }
                        }
                    });
                }
                super.onSuccessAfterJsonParse(result);
            }
        });
    }

    /**
     * Records that a load succeeded, even when bannerList is null, so onPause stops re-arming the
     * request. A non-null list is sorted, kept for the header listeners, and then shown and
     * looped.
     */
    private void setBannelList(List<PSBannerInfo> bannerList) {
        this.isLoadSuc = true;
        if (bannerList != null) {
            Collections.sort(bannerList, new Comparator<PSBannerInfo>() {
                // Banners without an index sort first. Indices are compared as strings, so "10"
                // sorts before "2".
                public int compare(PSBannerInfo arg0, PSBannerInfo arg1) {
                    String index1 = arg0.getImgIndex();
                    String index2 = arg1.getImgIndex();
                    if (index1 == null && index2 == null) {
                        return 0;
                    } else if (index1 == null) {
                        return -1;
                    } else if (index2 == null) {
                        return 1;
                    } else {
                        return index1.compareTo(index2);
                    }
                }
            });
            this.currBannerInfoList = bannerList;
            homeIndicateView.setupLayoutByImageUrl(bannerList);
            homeIndicateView.show();
            homeIndicateView.beginLoop();
        }
    }

    private void setProductList(List<PSProductInfo> pdtList) {
        // On the first call the list is adopted as given. Later calls keep that same list object,
        // clear it and copy the new items in, and a null input leaves it empty.
        if (this.currPsProductList == null) {
            this.currPsProductList = pdtList;
        } else {
            this.currPsProductList.clear();
            if (pdtList != null) {
                this.currPsProductList.addAll(pdtList);
            }
        }
        childAdapter.notifyDataSetChanged();
    }

    class ChildAdapter extends BaseAdapter {

        /**
         * Time of the last order tap, shared by every row. Taps within 500 ms of the previous one
         * are ignored.
         */
        private long lastPressTimeMillseconds = 0l;

        /**
         * Quantity per product id, kept for the adapter's lifetime and not cleared when the list
         * reloads.
         */
        private Map<String, Integer> prodNumMap = new HashMap<>(1);

        public void setProdNum(String pdtId, int prodNum) {
            prodNumMap.put(pdtId, prodNum);
        }

        /**
         * A product read for the first time is stored with quantity 1, so every row starts at 1.
         */
        public int getProdNum(String pdtId) {
            if (!prodNumMap.containsKey(pdtId)) {
                prodNumMap.put(pdtId, 1);
            }
            return prodNumMap.get(pdtId);
        }

        @Override
        public int getCount() {
            // Until the first successful load the list is null and the adapter shows no rows.
            return currPsProductList == null ? 0 : currPsProductList.size();
        }

        @Override
        public Object getItem(int position) {
            return currPsProductList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.home_prod_list_view_item, null);
                holder.ivIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_item_icon);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_title);
                holder.tvRemark = (TextView) convertView.findViewById(R.id.tv_item_remark);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_item_price);
                holder.btnMinus = (ImageView) convertView.findViewById(R.id.btn_item_minus);
                holder.btnAdd = (ImageView) convertView.findViewById(R.id.btn_item_add);
                holder.etCount = (EditText) convertView.findViewById(R.id.et_item_num);
                holder.btnOrder = (Button) convertView.findViewById(R.id.btn_item_order);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The row's position is recorded in the holder.
            holder.position = position;

            // A recycled row still carries the previous product's watcher. Removing it before
            // setText stops this row's new text from being written into the other product's
            // quantity.
            if (holder.textWatcher != null) {
                holder.etCount.removeTextChangedListener(holder.textWatcher);
            }
            final PSProductInfo info = (PSProductInfo) getItem(position);
            String baseUrl = EchoUserInfoManager.getInstance().getServerImgBaseUrl(getContext());
            String iconUrl = Util.checkNullStr(baseUrl) + Util.checkNullStr(info.getImgUrl());
            holder.ivIcon.setImageURI(Uri.parse(iconUrl));
            holder.tvTitle.setText(info.getProductName());
            holder.tvRemark.setText(info.getProductDesc());
            String price = info.getPrice();
            if (!TextUtils.isEmpty(price)) {
                // A non-empty price is shown after a yuan sign, formatted by
                // Util.escapeDecimalForPrice; an empty or missing price clears the text.
                holder.tvPrice.setText("¥" + Util.escapeDecimalForPrice(price));
            } else {
                holder.tvPrice.setText("");
            }

            holder.btnMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is disabled while the tap is handled and re-enabled in finally,
                    // even when an exception is logged.
                    if (!v.isEnabled()) {
                        return;
                    }
                    v.setEnabled(false);
                    try {
                        int prodNum = getProdNum(info.getProductId()) - 1;
                        // Quantities stay within 0 to 100. At 0 a minus tap would give -1 and is
                        // dropped, and below an add tap at 100 would give 101 and is dropped too.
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
            // The stored quantity is written before the new watcher is attached, so this setText
            // does not fire it.
            holder.etCount.setText(String.valueOf(getProdNum(info.getProductId())));
            final ViewHolder tmpHolder = holder;
            holder.textWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String tmpStr = s.toString();
                    // Clearing the field stores 0. Values from 0 to 100 are stored as typed.
                    if (TextUtils.isEmpty(tmpStr)) {
                        setProdNum(info.getProductId(), 0);
                    } else {
                        int prodNum = Integer.parseInt(tmpStr);
                        if (prodNum >= 0 && prodNum <= 100) {
                            setProdNum(info.getProductId(), prodNum);
                        } else {
                            // An out-of-range value shows a toast and puts back the last stored
                            // quantity. Typing 150 after 12, for example, restores "12", which
                            // fires the watcher again with a value in range.
                            Util.showShortToast(getContext(), R.string.add_order_failed_amount_beyond_max);
                            tmpHolder.etCount.setText(String.valueOf(getProdNum(info.getProductId())));
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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
                    if (!v.isEnabled()) {
                        return;
                    }
                    v.setEnabled(false);
                    try {
                        // The time check is compared with the last tap on any row, and the time is
                        // updated in finally on every press, so each tap inside the window
                        // restarts it.
                        if (System.currentTimeMillis() - lastPressTimeMillseconds > 500) {
                            // A user who is not logged in is sent to the host's login flow, and
                            // nothing is added.
                            if (!EchoUserInfoManager.getInstance().isLoginForUser(getContext())) {
                                ((GSPolishActivity) getContext()).skipToLoginApp();
                            } else {
                                int prodNum = getProdNum(info.getProductId());
                                // Only quantities from 1 to 100 are ordered, so a row set to 0
                                // does nothing.
                                if (prodNum > 0 && prodNum <= 100) {
                                    setProdNum(info.getProductId(), prodNum);
                                    int[] startLocation = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
                                    // The icon's on-screen coordinates are where the flying
                                    // snapshot starts. setAnim receives them together with the
                                    // product and quantity.
                                    iconView.getLocationOnScreen(startLocation);// 这是获取购买按View的在屏幕的X、Y坐标（这也是动画开始的坐标）
                                    if (buyView == null) {
                                        buyView = new ImageView(getContext());
                                    }
                                    // Draws the icon into a bitmap as the animated image. If the
                                    // icon has no size yet, the bitmap is null.
                                    Bitmap bitmap = getBitmapFromView(iconView);
                                    buyView.setImageBitmap(bitmap);// 设置buyImg的图片
                                    setAnim(buyView, startLocation, info, prodNum);// 开始执行动画
                                }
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

            return convertView;
        }

        private Bitmap getBitmapFromView(View view) {
            // Returns null when either dimension is 0, since no bitmap is created for a view that
            // has not been laid out. Otherwise the returned bitmap is an ARGB_8888 copy of what
            // the view draws.
            Bitmap bitmap = null;
            try {
                int w = view.getWidth();
                int h = view.getHeight();
                if (w != 0 && h != 0) {
                    bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(bitmap);
                    view.draw(c);
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
            return bitmap;
        }

        /**
         * Caches one row's child views, and the row's current text watcher so that a recycled row
         * can detach it.
         */
        class ViewHolder {
            SimpleDraweeView ivIcon;
            TextView tvTitle;
            TextView tvRemark;
            TextView tvPrice;
            ImageView btnMinus;
            ImageView btnAdd;
            EditText etCount;
            Button btnOrder;
            int position;
            TextWatcher textWatcher;
        }
    }

}

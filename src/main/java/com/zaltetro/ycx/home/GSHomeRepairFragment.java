/*
 * Shows repair products under a looping banner header, offers each product's attributes as check
 * boxes, and totals the chosen prices on the confirm button. Each time the fragment becomes
 * visible it requests product list "2" and parses the JSON in the request callback. It then sorts
 * and shows the banners and replaces the product list on the UI thread. The adapter keeps at most
 * one chosen attribute per product id in a map and recomputes the total whenever it is notified.
 * Confirming packs those attributes into one product handed to the next activity through a static
 * field, and a broadcast with the finish action closes the host activity.
 */
package com.zaltetro.ycx.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.panxw.imageindicator.LoopImageIndicatorView;
import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.PSBannerInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductAttrInfo;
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
import com.zaltetro.ycx.center.PSWebUrlActivity;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.util.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * TODO:页面处于废弃使用状态
 */

@InjectLayout(id = R.layout.fragment_home_repair)
@Deprecated
public class GSHomeRepairFragment extends BaseFragment {

    /**
     * Builds the fragment with the given type id stored in its argument bundle under the key
     * "typeId".
     */
    public static GSHomeRepairFragment newInstance(String typeId) {
        GSHomeRepairFragment hf = new GSHomeRepairFragment();
        Bundle bundle = new Bundle();
        bundle.putString("typeId", typeId);
        hf.setArguments(bundle);
        return hf;
    }

    /**
     * Request code used when opening the repair activity; onActivityResult only passes results on
     * to the superclass.
     */
    private static final int REQUEST_CODE_FOR_SELECT_OTHER_SERVICE = 10001;

    @InjectView(id = R.id.lv_repair_list)
    ListView lvRepair;
    @InjectView(id = R.id.btn_confirm)
    Button btnConfirm;

    /**
     * Sum of the chosen attribute prices, rewritten by checkTotalMoney on every adapter refresh
     * and sent as the product amount on confirm.
     */
    @Restore
    private float prodTotalMoney = 0;
    /**
     * List header created in initViews; it shows the banners held in currBannerList.
     */
    private NetworkImageIndicatorView repairIndicatorView;
    private RepairAdapter repairAdapter;
    @Restore
    private List<PSBannerInfo> currBannerList;
    /**
     * Backing list of the adapter; after the first load the same list object is kept and refilled
     * rather than replaced.
     */
    @Restore
    private List<PSProductInfo> currProudctList;

    /**
     * initViews needs the injected list view, so it runs here; the finish receiver is registered
     * on the host activity and unregistered in onDestroy.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        IntentFilter filter = new IntentFilter("FINISH_ACTIVITY_ACTION");
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Disables the button while the click is handled so repeated taps are ignored; the finally
     * block re-enables it on every path, including the early return and any exception.
     */
    @InjectListener(ids = {R.id.btn_confirm}, isClick = true)
    private void onBtnConfirmClick(View view) {
        if (!view.isEnabled()) {
            return;
        }
        view.setEnabled(false);
        try {
            Map<String, PSProductAttrInfo> infoMap = repairAdapter.selectAttrInfoMap;
            // With nothing chosen the click does nothing except re-enable the button.
            if (infoMap == null || infoMap.size() <= 0) {
                return;
            }

            // Copies the chosen attributes out of the map, one per product, in the map's own
            // iteration order.
            List<PSProductAttrInfo> attrInfoList = new ArrayList<>(infoMap.size());
            Set<String> keySet = infoMap.keySet();
            for (String key : keySet) {
                attrInfoList.add(infoMap.get(key));
            }

            // Builds one combined product for the selection: type "2" like the request, quantity
            // "1", and the float total as its amount, so a total of 80.5 becomes "80.5".
            PSProductInfo prodInfo = new PSProductInfo();
            prodInfo.setTypeId(String.valueOf(2));
            prodInfo.setTypeName(getString(R.string.repair_page_title));
            prodInfo.setProductNum("1");
            prodInfo.setProductAmount(String.valueOf(prodTotalMoney));
            prodInfo.setImgUrl("default.png");
            prodInfo.setProductImg("default.png");
            prodInfo.setAttrList(attrInfoList);

            // The next activity reads the product from this static field rather than from intent
            // extras, so it must be set before the activity starts.
            PSOtherRepairActivity.repairProdInfo = prodInfo;

            Intent intent = new Intent(getContext(), PSOtherRepairActivity.class);
            startActivityForResult(intent, REQUEST_CODE_FOR_SELECT_OTHER_SERVICE);
        } catch (Exception e) {
            Log.e(getTAG(), "onBtnConfirmClick", e);
        } finally {
            view.setEnabled(true);
        }
    }


    /**
     * Reloads the product list each time the page becomes visible; becoming hidden does nothing
     * beyond the superclass call.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            return;
        }
        readyToLoadProdListInfo();
    }


    /**
     * Adds the banner header above the product rows and attaches the adapter; the header must be
     * added before setAdapter for the list view to show it.
     */
    private void initViews() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point outDimensions = new Point();
        wm.getDefaultDisplay().getSize(outDimensions);
        int screenWidth = outDimensions.x;
        repairIndicatorView = new NetworkImageIndicatorView(getContext());
        // The banner height is half the screen width, so a 1080 px wide screen gives a 540 px tall
        // header.
        repairIndicatorView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, screenWidth / 2));
        lvRepair.addHeaderView(repairIndicatorView);
        // Loads the image for a looping page; with more than one banner, positions 0 and size - 1
        // are swapped, so with 3 banners 0 maps to 2, 2 maps to 0 and 1 stays 1. Positions at or
        // beyond the list size are ignored.
        repairIndicatorView.setOnItemReloadListener(new LoopImageIndicatorView.OnItemReloadListener() {
            @Override
            public void onItemReload(View itemView, int currrPosition, int realPositionFromItemView) {
                int currBannerListSize = currBannerList == null ? 0 : currBannerList.size();
                int realPosition = realPositionFromItemView;
                if (realPositionFromItemView < currBannerListSize) {
                    if (currBannerListSize > 1) {
                        if (realPosition == 0) {
                            realPosition = currBannerListSize - 1;
                        } else if (realPosition == currBannerListSize - 1) {
                            realPosition = 0;
                        }
                    }
                    SimpleDraweeView banner = (SimpleDraweeView) itemView.findViewById(R.id.banner_item_view);
                    PSBannerInfo bannerInfo = currBannerList.get(realPosition);
                    // The image URL is the stored server image base URL followed by the banner's
                    // image path, each passed through Util.checkNullStr.
                    String url = Util.checkNullStr(EchoUserInfoManager.getInstance().getServerImgBaseUrl(getContext())) + Util.checkNullStr(bannerInfo.getImgUrl());
                    Log.d(getTAG(), "refresh url->" + url);
                    banner.setImageURI(Uri.parse(url));
                }
            }
        });
        // Uses the same end-position swap as the reload listener, then opens the banner's jump
        // path in a web page titled with its image description; a banner with an empty jump path
        // does nothing.
        repairIndicatorView.setOnItemClickListener(new LoopImageIndicatorView.OnItemClickListener() {
            @Override
            public void OnItemClick(View itemView, int realPosition) {
                int currBannerListSize = currBannerList != null ? currBannerList.size() : 0;
                int newPosition = realPosition;
                if (currBannerListSize > 1) {
                    if (newPosition == 0) {
                        newPosition = currBannerListSize - 1;
                    } else if (newPosition == currBannerListSize - 1) {
                        newPosition = 0;
                    }
                }
                PSBannerInfo bannerInfo = currBannerList.get(newPosition);
                String jumpUrl = bannerInfo.getJumpPath();
                if (TextUtils.isEmpty(jumpUrl)) {
                    return;
                }
                String title = Util.checkNullStr(bannerInfo.getImgDesc());
                try {
                    PSWebUrlActivity.actionStartWebUrl(getContext(), title, jumpUrl);
                } catch (Exception e) {
                    Log.e(getTAG(), "OnItemClick", e);
                }

            }
        });

        // The adapter reads currProudctList directly, so it shows nothing until a load fills that
        // list.
        repairAdapter = new RepairAdapter();
        lvRepair.setAdapter(repairAdapter);
    }

    /**
     * Locks the screen for the request; releaseScreen is called in both onFailure and
     * onSuccessAfterJsonParse so each outcome unlocks it.
     */
    private void readyToLoadProdListInfo() {
        lockScreen(null);
        PSNetworkUtil.getInstance().apiGetProductList(getContext(), "2", new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String jsonMsg) {
                Log.d(getTAG(), "readyToLoadProdListInfo->onReceiveJsonMsg:" + jsonMsg);
                Gson gson = new Gson();
                BaseResponse baseResp = null;
                try {
                    baseResp = gson.fromJson(jsonMsg, BaseResponse.class);
                } catch (Exception e) {
                    Log.e(getTAG(), "readyToLoadProdListInfo->onReceiveJsonMsg:", e);
                }
                if (baseResp == null || !baseResp.isSucRsp()) {
                    return baseResp;
                }

                // The image domain is saved before the payload is read so that the banner and row
                // URLs built later use it.
                EchoUserInfoManager.getInstance().saveServerImgBaseUrl(getContext(), baseResp.getHttpImgDomain());

                ServerProductListResponse prodListResp = null;
                try {
                    // The return values field holds a second JSON document that is parsed again
                    // into the product list response.
                    prodListResp = gson.fromJson(baseResp.getRtnValues(), ServerProductListResponse.class);
                } catch (Exception e) {
                    Log.e(getTAG(), "readyToLoadProdListInfo->onReceiveJsonMsg:", e);
                }
                // A response with no product list is still returned as a success, so the later
                // update empties the shown list.
                if (prodListResp == null || prodListResp.getPdtList() == null) {
                    return prodListResp;
                }
                List<PSProductInfo> prodInfoList = prodListResp.getPdtList();
                if (prodInfoList != null && prodInfoList.size() > 0) {
                    // Copies each product's image URL and price into the product image and price
                    // fields, and stamps its id and name on each attribute so a chosen attribute
                    // still names its product after confirm.
                    for (PSProductInfo prodInfoIter : prodInfoList) {
                        prodInfoIter.setProductImg(prodInfoIter.getImgUrl());
                        prodInfoIter.setProductPrice(prodInfoIter.getPrice());
                        List<PSProductAttrInfo> attrInfoList = prodInfoIter.getAttrList();
                        if (attrInfoList != null && attrInfoList.size() > 0) {
                            for (PSProductAttrInfo attrInfo : attrInfoList) {
                                attrInfo.setProductId(prodInfoIter.getProductId());
                                attrInfo.setProductName(prodInfoIter.getProductName());
                            }
                        }
                    }
                }
                return prodListResp;
            }

            // Unlocks the screen and shows the load-failed toast; it is also called directly for a
            // null parse result.
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.e(getTAG(), "readyToLoadProdListInfo->onFailure:" + strMsg);
                releaseScreen();
                Util.showShortToast(getContext(), R.string.failed_to_load_info);
                super.onFailure(t, errorNo, strMsg);
            }

            // Chooses the outcome by the type of the object returned from onReceiveJsonMsg.
            @Override
            public void onSuccessAfterJsonParse(Object result) {
                releaseScreen();
                if (result == null) {
                    onFailure(null, -1, "parse result error.");
                } else if (result instanceof BaseResponse) {
                    String errMsg = ((BaseResponse) result).getMsg();
                    // Shows the server's message, or the generic load-failed text when the message
                    // is empty.
                    errMsg = TextUtils.isEmpty(errMsg) ? getString(R.string.failed_to_load_info) : errMsg;
                    Util.showShortToast(getContext(), errMsg);
                } else if (result instanceof ServerProductListResponse && getContext() != null) {
                    final ServerProductListResponse pdtListRsp = (ServerProductListResponse) result;
                    // Checks the activity again inside the runnable because it may finish between
                    // posting and running, and the updates touch its views.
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
     * A null banner list keeps the current banners; otherwise the given list itself is sorted in
     * place and shown.
     */
    private void setBannelList(List<PSBannerInfo> newBannerList) {
        if (newBannerList == null) {
            return;
        }
        // Orders banners by image index as strings, with null indexes first; because the
        // comparison is textual, "10" sorts before "2".
        Collections.sort(newBannerList, new Comparator<PSBannerInfo>() {
            @Override
            public int compare(PSBannerInfo lhs, PSBannerInfo rhs) {
                String lGroupId = lhs.getImgIndex();
                String rGroupId = rhs.getImgIndex();
                if ((lGroupId == null) && (rGroupId == null)) {
                    return 0;
                } else {
                    if (lGroupId != null) {
                        return rGroupId == null ? 1 : lGroupId.compareTo(rGroupId);
                    } else {
                        return -1;
                    }
                }
            }
        });
        currBannerList = newBannerList;
        // The header is rebuilt from the sorted list before showing and looping, so the loop
        // starts on the new banners.
        repairIndicatorView.setupLayoutByImageUrl(currBannerList);
        repairIndicatorView.show();
        repairIndicatorView.beginLoop();
    }

    /**
     * The first load adopts the given list; later loads clear and refill the existing list, and a
     * null list empties it. Choices are cleared because they belong to the previous products, and
     * the refresh resets the total.
     */
    private void setProductList(List<PSProductInfo> newProdList) {
        if (currProudctList == null) {
            currProudctList = newProdList;
        } else {
            currProudctList.clear();
            if (newProdList != null) {
                currProudctList.addAll(newProdList);
            }
        }
        if (repairAdapter.selectAttrInfoMap != null) {
            repairAdapter.selectAttrInfoMap.clear();
        }
        repairAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the product rows and tracks which attribute is chosen for each product.
     */
    class RepairAdapter extends BaseAdapter {

        /**
         * Pool of detached check boxes shared by all rows, so a row that needs fewer boxes gives
         * them up for a row that needs more.
         */
        private List<CheckBox> cacheSelectViews = new ArrayList<>(1);

        /**
         * Maps product id to the chosen attribute; putting a new choice for the same product
         * replaces the old one.
         */
        private Map<String, PSProductAttrInfo> selectAttrInfoMap = new HashMap<>(1);

        public RepairAdapter() {
        }

        @Override
        public int getCount() {
            return currProudctList == null ? 0 : currProudctList.size();
        }

        /**
         * Assumes the list exists; it is only called for positions below getCount.
         */
        @Override
        public Object getItem(int position) {
            return currProudctList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the row's view holder and adjusts the number of check boxes in its container to
         * match this product's attributes before filling them.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            View itemView = null;
            if (convertView == null) {
                vh = new ViewHolder();
                itemView = LayoutInflater.from(getContext()).inflate(R.layout.repair_list_view_item, null);
                vh.ivIcon = (SimpleDraweeView) itemView.findViewById(R.id.iv_item_icon);
                vh.tvTitle = (TextView) itemView.findViewById(R.id.tv_item_title);
                vh.tvDescription = (TextView) itemView.findViewById(R.id.tv_item_description);
                vh.selectContainer = (ViewGroup) itemView.findViewById(R.id.select_item_container);
                itemView.setTag(vh);
            } else {
                itemView = convertView;
                vh = (ViewHolder) itemView.getTag();
            }
            final PSProductInfo info = (PSProductInfo) getItem(position);
            String baseUrl = EchoUserInfoManager.getInstance().getServerImgBaseUrl(getContext());
            // The icon URL is the stored image base URL followed by the product's image path.
            baseUrl = Util.checkNullStr(baseUrl) + info.getImgUrl();
            vh.ivIcon.setImageURI(Uri.parse(Util.checkNullStr(baseUrl)));
            vh.tvTitle.setText(Util.checkNullStr(info.getProductName()));
            vh.tvDescription.setText(Util.checkNullStr(info.getProductDesc()));

            // A recycled row may hold check boxes left over from another product, so the current
            // box count is compared with the needed count.
            int lastAttrCount = vh.selectContainer.getChildCount();
            final List<PSProductAttrInfo> attrInfoList = info.getAttrList();
            int currAttrCount = attrInfoList == null ? 0 : attrInfoList.size();
            // A product without attributes moves every box from the row into the pool, removing
            // from the last index down so indexes stay valid.
            if (currAttrCount == 0) {
                for (int i = lastAttrCount - 1; i >= 0; i--) {
                    CheckBox cb = (CheckBox) vh.selectContainer.getChildAt(i);
                    vh.selectContainer.removeViewAt(i);
                    cacheSelectViews.add(cb);
                }
            } else {
                // Layout parameters are only rewritten when the box count changed; a row with an
                // unchanged count keeps its earlier layout.
                boolean isNeedSetWeight = true;
                if (currAttrCount > lastAttrCount) {
                    int diff = currAttrCount - lastAttrCount;
                    for (int i = 0; i < diff; i++) {
                        CheckBox newCheck = null;
                        // Takes the last pooled box if any; a new box gets a transparent button
                        // drawable so only the background selector shows its checked state.
                        if (cacheSelectViews.size() > 0) {
                            newCheck = cacheSelectViews.get(cacheSelectViews.size() - 1);
                            cacheSelectViews.remove(newCheck);
                        } else {
                            newCheck = new CheckBox(getContext());
                            newCheck.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                            newCheck.setBackgroundResource(R.drawable.repair_check_icon_selector);
                            newCheck.setGravity(Gravity.CENTER);
                            newCheck.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                            newCheck.setIncludeFontPadding(false);
                            newCheck.setSingleLine(true);
                            newCheck.setEllipsize(TextUtils.TruncateAt.END);
                        }

                        vh.selectContainer.addView(newCheck);
                    }
                } else if (currAttrCount < lastAttrCount) {
                    int diff = lastAttrCount - currAttrCount;
                    for (int i = 0; i < diff; i++) {
                        int index = lastAttrCount - 1 - i;
                        CheckBox cb = (CheckBox) vh.selectContainer.getChildAt(index);
                        if (cb != null) {
                            vh.selectContainer.removeView(cb);
                            cacheSelectViews.add(cb);
                        }
                    }
                } else {
                    isNeedSetWeight = false;
                }

                // A box's tag is its attribute index; checking records that attribute on the
                // product and in the map, unchecking clears both. The refresh redraws the row, and
                // since only one attribute id can match, the other boxes of that product end up
                // unchecked, making the choice single per product.
                View.OnClickListener selectClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        if (cb.isChecked()) {
                            Integer index = (Integer) v.getTag();
                            PSProductAttrInfo attrInfo = attrInfoList.get(index);
                            info.setSelectAttrId(attrInfo.getAttrId());
                            //提交参数
                            selectAttrInfoMap.put(info.getProductId(), attrInfoList.get(index));
                        } else {
                            //移除参数
                            selectAttrInfoMap.remove(info.getProductId());
                            //设置选中参数
                            info.setSelectAttrId(null);
                        }
                        notifyDataSetChanged();
                    }
                };

                // A lone box is sized to its content with no weight or side margins.
                if (isNeedSetWeight && currAttrCount == 1) {
                    CheckBox cb = (CheckBox) vh.selectContainer.getChildAt(0);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cb.getLayoutParams();
                    lp.setMargins(0, lp.topMargin, 0, lp.bottomMargin);
                    lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    lp.weight = 0;

                    cb.setLayoutParams(lp);
                    cb.requestLayout();

                    isNeedSetWeight = false;
                }

                // The chosen attribute is found by comparing ids without regard to case; the
                // matching box is checked and shown in white, the others unchecked in grey.
                String selectAttrId = Util.checkNullStr(info.getSelectAttrId());
                for (int i = 0; i < currAttrCount; i++) {
                    CheckBox cb = (CheckBox) vh.selectContainer.getChildAt(i);
                    PSProductAttrInfo attrInfo = attrInfoList.get(i);
                    int attrPrice = Util.escapeDecimalForPrice(Util.checkNullStr(attrInfo.getAttrPrice()));
                    // Labels read as the attribute name followed by its price in brackets, the
                    // price taken from Util.escapeDecimalForPrice.
                    cb.setText(Util.checkNullStr(attrInfo.getAttrName()) + "(¥" + attrPrice + ")");
                    if (selectAttrId.equalsIgnoreCase(attrInfo.getAttrId())) {
                        cb.setChecked(true);
                        cb.setTextColor(Color.WHITE);
                    } else {
                        cb.setChecked(false);
                        cb.setTextColor(Color.parseColor("#999999"));
                    }

                    // The index tag must be set on every bind because a pooled box may have served
                    // another row.
                    cb.setTag(i);
                    cb.setOnClickListener(selectClickListener);

                    // Several boxes share the width equally through weight 1 and zero width, with
                    // a 10 dp gap after each box but the last, so 3 boxes get two gaps.
                    if (isNeedSetWeight) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cb.getLayoutParams();
                        lp.width = 0;
                        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        if (i < (currAttrCount - 1)) {
                            lp.setMargins(0, lp.topMargin, DensityUtil.dip2px(getContext(), 10), lp.bottomMargin);
                        } else {
                            lp.setMargins(0, lp.topMargin, 0, lp.bottomMargin);
                        }
                        lp.weight = 1;

                        cb.setLayoutParams(lp);
                        cb.requestLayout();
                    }
                }
            }
            return itemView;
        }

        /**
         * Recomputing the total before redrawing keeps the button text in step with every
         * selection change and list reload.
         */
        @Override
        public void notifyDataSetChanged() {
            checkTotalMoney();
            super.notifyDataSetChanged();
        }

        /**
         * For each product with a chosen id, adds the price of the first attribute whose id
         * matches; the button shows the total cut to a whole number, so prices "50.5" and "30"
         * give 80.5 and "(¥80)", and no suffix appears when the total is zero.
         */
        private void checkTotalMoney() {
            prodTotalMoney = 0;
            int itemCount = getCount();
            for (int i = 0; i < itemCount; i++) {
                PSProductInfo info = (PSProductInfo) getItem(i);
                String selectId = info.getSelectAttrId();
                if (TextUtils.isEmpty(selectId)) {
                    continue;
                }

                // A chosen id is only ever set from the product's own attribute list, so the list
                // is expected to exist whenever the id is present.
                for (PSProductAttrInfo attrInfo : info.getAttrList()) {
                    if (selectId.equalsIgnoreCase(attrInfo.getAttrId())) {
                        prodTotalMoney += getPriceByStr(attrInfo.getAttrPrice());
                        break;
                    }
                }
            }

            btnConfirm.setText(getString(R.string.confirm_ok_text) + (prodTotalMoney > 0 ? ("(¥" + (int) prodTotalMoney + ")") : ""));
        }

        /**
         * A null or unparseable price string counts as 0 and is logged.
         */
        private float getPriceByStr(String priceStr) {
            float price = 0;
            try {
                price = Float.parseFloat(priceStr);
            } catch (Exception e) {
                Log.e(getTAG(), "getPriceByStr", e);
            }
            return price;
        }

        /**
         * Caches the row's subviews so recycled rows skip the lookups.
         */
        class ViewHolder {
            SimpleDraweeView ivIcon;
            TextView tvTitle;
            TextView tvDescription;
            ViewGroup selectContainer;
        }
    }

    /**
     * Finishes the host activity when the finish action arrives; the filter registered in
     * onActivityCreated only lets that action through.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("FINISH_ACTIVITY_ACTION")) {
                getActivity().finish();
            }
        }
    };

    /**
     * Returns no page flag.
     */
    @Override
    public String getPageUmengFlag() {
        return null;
    }
}

/*
 * Shows a repair-service list screen for the product type passed in the "typeId" extra. On first
 * start it loads banners and products from the server. The banners feed a looping carousel in the
 * list header, and the products feed RepairAdapter. Each product row offers its attributes as
 * checkboxes, with at most one chosen per product. Every choice updates selectAttrInfoMap and the
 * running total shown on the confirm button. Confirm packs the choices into one PSProductInfo,
 * hands it to PSOtherRepairActivity through a static field, and when that screen returns RESULT_OK
 * (or a "FINISH_ACTIVITY_ACTION" broadcast arrives) this screen closes too.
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
import com.jaltatia.mobile.leviathan.activity.BaseActivity;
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
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.RestoreInstanceState;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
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

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 维修首页
 */
@InjectLayout(id = R.layout.activity_home_repair_content_view)
@RestoreInstanceState
@Deprecated
public class PSHomeRepairActivity extends BaseActivity {
    /**选择其他服务页面的请求码*/
    private static final int REQUEST_CODE_FOR_SELECT_OTHER_SERVICE = 10001;

    @InjectView(id = R.id.repair_title_bar)
    EaseTitleBar childHomeTitlebar;

    @InjectView(id = R.id.lv_repair_list)
    ListView lvRepair;

    /**
     * Built in code rather than injected, because it is added to the list as a header whose height
     * depends on the screen width.
     */
    private NetworkImageIndicatorView repairIndicatorView;

    @InjectView(id = R.id.btn_confirm)
    Button btnConfirm;

    /**
     * Makes onStart load the list only once per instance; it is not marked for restore, so a
     * recreated activity loads again.
     */
    private boolean isFirstLoad = true;
    /**
     * Banners after sorting by image index; the carousel's reload and click listeners map their
     * positions into this list.
     */
    @Restore
    private List<PSBannerInfo> currBannerList;
    /**
     * Backing list for RepairAdapter; null is treated as an empty list by getCount.
     */
    @Restore
    private List<PSProductInfo> currProudctList;

    /**
     * Taken from the "typeId" intent extra and sent as the product type when requesting the list.
     */
    @Restore
    private String pdtTypeId;

    private RepairAdapter repairAdapter;
    /**
     * Recomputed by checkTotalMoney on every adapter refresh, then sent as the product amount on
     * confirm.
     */
    @Restore
    private float prodTotalMoney = 0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // init runs after the views are set up; if it finishes the activity for a missing typeId,
        // onCreate still goes on to register the receiver, which keeps the unregister in onDestroy
        // balanced.
        init();

        // Any broadcast with this action closes the screen while it is alive; registration here
        // must stay paired with the unregister in onDestroy.
        IntentFilter filter = new IntentFilter("FINISH_ACTIVITY_ACTION");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only this action; the case-insensitive check repeats that test.
            if(intent.getAction().equalsIgnoreCase("FINISH_ACTIVITY_ACTION")){
                finish();
            }
        }
    };

    /**
     * 初始化View
     */
    private void initViews(){
        // The view is disabled while finishing so that repeated taps are ignored, and it is
        // re-enabled in finally even if finish throws.
        childHomeTitlebar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!view.isEnabled()){
                    return;
                }
                view.setEnabled(false);
                try{
                    finish();
                }catch (Exception e){
                    Log.e(getTAG(),"PSHomeRepairActivity back click",e);
                }finally {
                    view.setEnabled(true);
                }
            }
        });

        // The banner height is half the screen width; for example, a 1080-pixel-wide display gives
        // a 540-pixel header.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point screenPoint = new Point();
        wm.getDefaultDisplay().getSize(screenPoint);
        int screenWidth = screenPoint.x;

        repairIndicatorView = new NetworkImageIndicatorView(getContext());
        repairIndicatorView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, screenWidth / 2));
        // The header is added before the adapter is set below, which older ListView versions
        // require.
        lvRepair.addHeaderView(repairIndicatorView);

        repairIndicatorView.setOnItemReloadListener(new LoopImageIndicatorView.OnItemReloadListener() {
            @Override
            public void onItemReload(View view, int realPosition, int loadPosition) {
                // Positions at or past the banner count are ignored. With more than one banner the
                // ends are swapped: for three banners, load position 0 shows banner 2, 2 shows
                // banner 0, and 1 is unchanged; a single banner is never remapped.
                int realLength = currBannerList==null?0:currBannerList.size();
                if(loadPosition<realLength) {
                    if(realLength>1){
                        if(loadPosition==0){
                            loadPosition = realLength-1;
                        }else if(loadPosition==realLength-1){
                            loadPosition = 0;
                        }
                    }
                    SimpleDraweeView imageView = (SimpleDraweeView)view.findViewById(R.id.banner_item_view);
                    // currBannerList cannot be null here, since a null list gives realLength 0 and
                    // the guard above fails.
                    PSBannerInfo bannerInfo = currBannerList.get(loadPosition);
                    String bannerImgBaseUrl = EchoUserInfoManager.getInstance().getServerImgBaseUrl(getContext());
                    // Image address is the saved server base URL followed by the banner's image
                    // path, each part passed through Util.checkNullStr.
                    bannerImgBaseUrl = Util.checkNullStr(bannerImgBaseUrl) + Util.checkNullStr(bannerInfo.getImgUrl());
                    Log.d(getTAG(), "refresh url->" + bannerImgBaseUrl);
                    imageView.setImageURI(Uri.parse(bannerImgBaseUrl));
                }
            }
        });

        repairIndicatorView.setOnItemClickListener(new LoopImageIndicatorView.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                // Uses the same end-swapping as the reload listener so that the clicked banner
                // matches the one shown.
                int realLength = currBannerList!=null?currBannerList.size():0;
                if(realLength>1){
                    if(position==0){
                        position = realLength-1;
                    }else if(position==realLength-1){
                        position = 0;
                    }
                }
                PSBannerInfo bannerInfo = currBannerList.get(position);
                String jumpPath = bannerInfo.getJumpPath();
                // Only banners with a non-empty jump path open the web page, titled with the
                // banner's image description.
                if(!TextUtils.isEmpty(jumpPath)) {
                    String webTitle = Util.checkNullStr(bannerInfo.getImgDesc());
                    try {
                        PSWebUrlActivity.actionStartWebUrl(getContext(), webTitle, jumpPath);
                    } catch (Exception e) {
                        Log.e(getTAG(), "OnItemClick", e);
                    }
                }
            }
        });
        // The adapter also owns selectAttrInfoMap, which confirm reads and setProductList clears.
        repairAdapter = new RepairAdapter();
        lvRepair.setAdapter(repairAdapter);
    }

    @InjectListener(ids = R.id.btn_confirm,isClick = true)
    private void onBtnConfirmClick(View view){
        // Disabling the button while handling it ignores double taps; finally re-enables it even
        // after an exception.
        if(!view.isEnabled()){
            return;
        }
        view.setEnabled(false);
        try{

            Map<String, PSProductAttrInfo> selectedAttrInfoMap = repairAdapter.selectAttrInfoMap;
            // With no attribute chosen, confirm does nothing.
            if(selectedAttrInfoMap!=null && selectedAttrInfoMap.size()>0){
                // Attributes come out in HashMap key order, one per selected product, not in list
                // order.
                List<PSProductAttrInfo> attrInfoList = new ArrayList<>(selectedAttrInfoMap.size());
                for(String key:selectedAttrInfoMap.keySet()){
                    attrInfoList.add(selectedAttrInfoMap.get(key));
                }
                PSProductInfo productInfo = new PSProductInfo();
                productInfo.setTypeId(String.valueOf(2));
                productInfo.setTypeName(getString(R.string.repair_page_title));
                productInfo.setProductNum("1");
                // Float text form, for example 80.5 becomes "80.5" and 150 becomes "150.0".
                productInfo.setProductAmount(String.valueOf(prodTotalMoney));
                productInfo.setImgUrl("default.png");
                productInfo.setProductImg("default.png");
                productInfo.setAttrList(attrInfoList);
                // The static field must be set before the next activity starts, since that is how
                // the combined product reaches it.
                PSOtherRepairActivity.repairProdInfo = productInfo;

                Intent intent = new Intent(getContext(), PSOtherRepairActivity.class);
                startActivityForResult(intent,REQUEST_CODE_FOR_SELECT_OTHER_SERVICE);
            }
        }catch (Exception e){
            Log.e(getTAG(),"onBtnConfirmClick",e);
        }finally {
            view.setEnabled(true);
        }
    }

    /**
     * 初始化
     */
    private void init(){
        Intent intent = getIntent();
        // Without an intent or a "typeId" extra the screen logs and closes, and pdtTypeId keeps
        // whatever was restored.
        if(intent!=null && intent.hasExtra("typeId")){
            pdtTypeId = intent.getStringExtra("typeId");
        }else{
            Log.e(getTAG(),"please take param for typeId.");
            finish();
        }
    }

    @Override
    protected void onStart() {
        // Loading starts before super.onStart and only on the first start of this instance.
        if(isFirstLoad){
            isFirstLoad = false;
            readyToLoadProdListInfo();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 读取服务器列表信息
     */
    private void readyToLoadProdListInfo(){
        // The screen stays locked until onFailure or onSuccessAfterJsonParse calls releaseScreen.
        lockScreen(null);
        PSNetworkUtil.getInstance().apiGetProductList(getContext(), pdtTypeId, new AjaxCallBack<String>() {
            // Returns one of the cases that onSuccessAfterJsonParse branches on: null when the
            // body does not parse, the BaseResponse when the server reports failure, or the
            // ServerProductListResponse (null if its payload does not parse).
            @Override
            public Object onReceiveJsonMsg(String responseJson) {
                Log.d(getTAG(),"readyToLoadProdListInfo->onReceiveJsonMsg:"+responseJson);

                Gson gson = new Gson();
                BaseResponse response = null;
                try{
                    response = gson.fromJson(responseJson,BaseResponse.class);
                }catch (Exception e){
                    Log.e(getTAG(),"readyToLoadProdListInfo->onReceiveJsonMsg:",e);
                }
                if(response==null || !response.isSucRsp()){
                    return response;
                }else{
                    String imgBaseUrl = response.getHttpImgDomain();
                    // The image base URL is saved first, so later banner and row rendering builds
                    // image addresses from this response.
                    EchoUserInfoManager.getInstance().saveServerImgBaseUrl(getContext(),imgBaseUrl);
                    ServerProductListResponse serverProductListResponse = null;
                    try{
                        serverProductListResponse = gson.fromJson(response.getRtnValues(),ServerProductListResponse.class);
                    }catch (Exception e){
                        Log.e(getTAG(),"readyToLoadProdListInfo->onReceiveJsonMsg:",e);
                    }
                    if(serverProductListResponse!=null && serverProductListResponse.getPdtList()!=null){
                        List<PSProductInfo> productInfoList = serverProductListResponse.getPdtList();
                        if(productInfoList!=null && productInfoList.size()>0){
                            for(PSProductInfo productInfo : productInfoList){
                                // Copies imgUrl into productImg and price into productPrice. It
                                // also stamps each attribute with its product's id and name, so
                                // attributes collected on confirm still identify their product.
                                productInfo.setProductImg(productInfo.getImgUrl());
                                productInfo.setProductPrice(productInfo.getPrice());
                                List<PSProductAttrInfo> attrInfoList = productInfo.getAttrList();
                                if(attrInfoList!=null && attrInfoList.size()>0){
                                    for(PSProductAttrInfo attrInfo : attrInfoList) {
                                        attrInfo.setProductId(productInfo.getProductId());
                                        attrInfo.setProductName(productInfo.getProductName());
                                    }
                                }
                            }
                        }
                    }
                    // May be null when the payload failed to parse; the success handler then
                    // reports it as a failure.
                    return serverProductListResponse;
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.e(getTAG(),"readyToLoadProdListInfo->onFailure:"+strMsg);
                // Unlocks the screen before showing the load-failed toast.
                releaseScreen();
                Util.showShortToast(getContext(),R.string.failed_to_load_info);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccessAfterJsonParse(Object obj) {
                releaseScreen();
                if(obj==null){
                    // A null result is routed through onFailure with code -1, giving the same
                    // toast as a network failure.
                    onFailure(null,-1,"parse result error.");
                }else if(obj instanceof BaseResponse) {
                    BaseResponse response = (BaseResponse) obj;
                    String errMsg = response.getMsg();
                    // Shows the server's message, or the generic load-failed text when the message
                    // is empty.
                    if(TextUtils.isEmpty(errMsg)){
                        errMsg = getString(R.string.failed_to_load_info);
                    }
                    Util.showShortToast(getContext(),errMsg);
                }else if(obj instanceof ServerProductListResponse){
                    final ServerProductListResponse pdtListRsp = (ServerProductListResponse) obj;
                    // List updates are posted to the UI thread and skipped if the activity is
                    // already gone or finishing.
                    getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(getContext()==null || getContext().isFinishing()){
                                return;
                            }
                            setBannelList(pdtListRsp.getBannerList());
                            setProductList(pdtListRsp.getPdtList());
                        }
                    });
                }
                super.onSuccessAfterJsonParse(obj);
            }
        });
    }

    /**
     * A null list leaves the current banners and carousel untouched.
     */
    private void setBannelList(List<PSBannerInfo> bannerInfoList){
        if(bannerInfoList==null){
            return;
        }
        // Null indexes sort first, and non-null indexes compare as strings, so "10" sorts before
        // "9".
        Collections.sort(bannerInfoList, new Comparator<PSBannerInfo>() {
            @Override
            public int compare(PSBannerInfo lhs, PSBannerInfo rhs) {
                String lhsIdx = lhs.getImgIndex();
                String rhsIdx = rhs.getImgIndex();
                if((lhsIdx==null) && (rhsIdx==null)){
                    return 0;
                }else if(lhsIdx!=null){
                    return rhsIdx==null?1:lhsIdx.compareTo(rhsIdx);
                }else{
                    return -1;
                }
            }
        });
        // The list is sorted in place and kept for the carousel listeners before the carousel is
        // rebuilt, shown and started looping.
        currBannerList = bannerInfoList;
        repairIndicatorView.setupLayoutByImageUrl(bannerInfoList);
        repairIndicatorView.show();
        repairIndicatorView.beginLoop();
    }

    private void setProductList(List<PSProductInfo> productInfoList){
        // On the first load the incoming list itself is adopted. Later loads clear the existing
        // list and copy into it, so a null first result keeps the count at 0.
        if(currProudctList==null){
            currProudctList = productInfoList;
        }else{
            currProudctList.clear();
            if(productInfoList!=null){
                currProudctList.addAll(productInfoList);
            }
        }
        // Earlier selections refer to replaced products, so they are dropped before the refresh;
        // the refresh also recomputes the total.
        if(repairAdapter.selectAttrInfoMap!=null){
            repairAdapter.selectAttrInfoMap.clear();
        }
        repairAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a RESULT_OK from the other-service screen is passed up with its intent, and this
        // screen then closes.
        if(resultCode==RESULT_OK){
            if(requestCode==REQUEST_CODE_FOR_SELECT_OTHER_SERVICE){
                setResult(resultCode,intent);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public String getPageUmengFlag() {
        return "A003";
    }

    /**
     * Binds each product row with its image, name and description, plus one checkbox per attribute
     * in the row's container. Detached checkboxes are pooled in cacheSelectViews and reused by any
     * row that needs more.
     */
    class RepairAdapter extends BaseAdapter{

        class ViewHolder{
            SimpleDraweeView ivIcon;
            TextView tvTitle;
            TextView tvDescription;
            ViewGroup selectContainer;
        }

        public RepairAdapter(){
            cacheSelectViews = new ArrayList<>(1);
            selectAttrInfoMap = new HashMap<>(1);
        }

        /**
         * Pool of checkboxes removed from rows and not attached to any parent, ready for reuse.
         */
        private List<CheckBox> cacheSelectViews;

        /**
         * Maps each product id to its chosen attribute, so a product has at most one entry.
         */
        private Map<String,PSProductAttrInfo> selectAttrInfoMap;

        @Override
        public int getCount() {
            return currProudctList==null?0:currProudctList.size();
        }

        @Override
        public Object getItem(int position) {
            // Has no null check; it is only reached for positions below getCount.
            return currProudctList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final PSProductInfo info = (PSProductInfo)getItem(position);
            ViewHolder viewHolder = null;

            View layoutContent;
            // Standard holder reuse: a new row is inflated with its child views cached in the tag,
            // while a recycled row reads them back.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                layoutContent = LayoutInflater.from(getContext()).inflate(
                        R.layout.repair_list_view_item, null);
                viewHolder.ivIcon = (SimpleDraweeView) layoutContent.findViewById(R.id.iv_item_icon);
                viewHolder.tvTitle = (TextView) layoutContent.findViewById(R.id.tv_item_title);
                viewHolder.tvDescription = (TextView) layoutContent.findViewById(R.id.tv_item_description);
                viewHolder.selectContainer = (ViewGroup) layoutContent.findViewById(R.id.select_item_container);
                layoutContent.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
                layoutContent = convertView;
            }

            String bannerImgBaseUrl = EchoUserInfoManager.getInstance().getServerImgBaseUrl(getContext());
            // Row image address is the server base URL followed by the product's image path.
            bannerImgBaseUrl = Util.checkNullStr(bannerImgBaseUrl) + info.getImgUrl();
            viewHolder.ivIcon.setImageURI(Uri.parse(Util.checkNullStr(bannerImgBaseUrl)));
            viewHolder.tvTitle.setText(Util.checkNullStr(info.getProductName()));
            viewHolder.tvDescription.setText(Util.checkNullStr(info.getProductDesc()));

            final ViewGroup viewGroup = viewHolder.selectContainer;
            int childSelectCount = viewGroup.getChildCount();

            final List<PSProductAttrInfo> attrInfoList = info.getAttrList();
            final int attrLen = attrInfoList==null?0:attrInfoList.size();

            // A product without attributes empties its container into the pool, going from the
            // last child down so the remaining indexes stay valid.
            if(attrLen==0){
                for(int i=childSelectCount-1;i>=0;i--){
                    final CheckBox cb = (CheckBox) viewGroup.getChildAt(i);
                    viewGroup.removeViewAt(i);
                    cacheSelectViews.add(cb);
                }
            }else{
                boolean needMakeWeight = false;
                // Adds the missing boxes, for example two when a recycled row has 2 and the
                // product has 4. Pooled boxes are taken from the end, and new ones are built only
                // when the pool is empty.
                if(attrLen>childSelectCount){
                    needMakeWeight = true;
                    int addCount = attrLen - childSelectCount;
                    for(int i=0;i<addCount;i++){
                        CheckBox cb = null;
                        if(cacheSelectViews.size()>0){
                            cb = cacheSelectViews.get(cacheSelectViews.size()-1);
                            cacheSelectViews.remove(cb);
                        } else {
                            cb = new CheckBox(getContext());
                            // A transparent button drawable hides the standard check mark, so the
                            // background selector alone shows the checked state.
                            cb.setButtonDrawable(new ColorDrawable(0x00000000));
                            cb.setBackgroundResource(R.drawable.repair_check_icon_selector);
                            cb.setGravity(Gravity.CENTER);

                            cb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13F);
                            cb.setIncludeFontPadding(false);

                            cb.setSingleLine(true);
                            cb.setEllipsize(TextUtils.TruncateAt.END);
                        }
                        viewGroup.addView(cb);
                    }
                }else if(attrLen<childSelectCount){
                    int rmCount = childSelectCount - attrLen;
                    for(int i=0;i<rmCount;i++){
                        CheckBox checkBox = (CheckBox) viewGroup.getChildAt(childSelectCount-1-i);
                        if(checkBox!=null){
                            viewGroup.removeView(checkBox);
                            cacheSelectViews.add(checkBox);
                        }
                    }
                    needMakeWeight = true;
                }

                // Shared by the row's boxes and finds its attribute through the box's index tag.
                // Checking a box replaces the product's selection, and unchecking clears it. The
                // full refresh then unchecks the row's other boxes and recomputes the total.
                final View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckBox cb = (CheckBox)view;
                        if(cb.isChecked()){
                            Integer index = (Integer)cb.getTag();
                            info.setSelectAttrId(attrInfoList.get(index).getAttrId());
                            selectAttrInfoMap.put(info.getProductId(),attrInfoList.get(index));
                        }else{
                            selectAttrInfoMap.remove(info.getProductId());
                            info.setSelectAttrId(null);
                        }
                        notifyDataSetChanged();
                    }
                };

                // A lone attribute wraps its content with no weight or side margins; this only
                // runs when the box count changed.
                if(needMakeWeight && attrLen==1){
                    CheckBox cb = (CheckBox)viewGroup.getChildAt(0);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)cb.getLayoutParams();
                    layoutParams.setMargins(0,layoutParams.topMargin,0,layoutParams.bottomMargin);
                    layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    layoutParams.weight = 0F;
                    cb.setLayoutParams(layoutParams);
                    cb.requestLayout();
                    needMakeWeight = false;
                }

                // The matching attribute's box is checked with white text, and all others are
                // unchecked in grey; the id comparison ignores case.
                String selectId = Util.checkNullStr(info.getSelectAttrId());
                for(int index=0;index<attrLen;index++){
                    CheckBox cb = (CheckBox)viewGroup.getChildAt(index);
                    final PSProductAttrInfo attrInfo = attrInfoList.get(index);
                    // The label shows the name and a whole-number price from
                    // Util.escapeDecimalForPrice, in the form name(¥price).
                    int attrPrice = Util.escapeDecimalForPrice(Util.checkNullStr(attrInfo.getAttrPrice()));
                    cb.setText(Util.checkNullStr(attrInfo.getAttrName()) + "(¥" + attrPrice + ")");
                    if(selectId.equalsIgnoreCase(attrInfo.getAttrId())){
                        cb.setChecked(true);
                        cb.setTextColor(Color.WHITE);
                    }else{
                        cb.setChecked(false);
                        cb.setTextColor(Color.parseColor("#999999"));
                    }
                    // The index tag is what the click listener reads to find the attribute.
                    cb.setTag(Integer.valueOf(index));
                    cb.setOnClickListener(onClickListener);
                    // After a count change, the boxes share the width equally with weight 1, and
                    // every box but the last gets a 10 dp right gap. With an unchanged count, the
                    // existing layout params are kept.
                    if(needMakeWeight) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cb.getLayoutParams();
                        layoutParams.width = 0;
                        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        if(index<attrLen-1){
                            layoutParams.setMargins(0, layoutParams.topMargin,
                                    DensityUtil.dip2px(getContext(),10F),layoutParams.bottomMargin);
                        }else {
                            layoutParams.setMargins(0,layoutParams.topMargin,0,layoutParams.bottomMargin);
                        }
                        layoutParams.weight = 1f;
                        cb.setLayoutParams(layoutParams);
                        cb.requestLayout();
                    }
                }
            }

            return layoutContent;
        }

        @Override
        public void notifyDataSetChanged() {
            // The total is recomputed before the views refresh, so the button text and checkboxes
            // change together.
            checkTotalMoney();
            super.notifyDataSetChanged();
        }

        private void checkTotalMoney(){
            // Sums the price of each product's selected attribute. For example, 50 and 30.5 give
            // 80.5, and the button shows "(¥80)" because the cast drops the fraction; a total of 0
            // shows no amount.
            prodTotalMoney = 0f;
            int listSize = getCount();
            for(int i=0;i<listSize;i++){
                PSProductInfo info = (PSProductInfo)getItem(i);
                String selectId = info.getSelectAttrId();
                if(!TextUtils.isEmpty(selectId)) {
                    List<PSProductAttrInfo> attrInfoList = info.getAttrList();
                    // Relies on a product with a non-empty selected id having a non-null attribute
                    // list.
                    for(PSProductAttrInfo attrInfo : attrInfoList){
                        if(selectId.equalsIgnoreCase(attrInfo.getAttrId())){
                            prodTotalMoney+=getPriceByStr(attrInfo.getAttrPrice());
                            break;
                        }
                    }
                }
            }
            btnConfirm.setText(getString(R.string.confirm_ok_text)+(prodTotalMoney>0?"(¥"+ (int) prodTotalMoney +")":""));
        }

        /**
         * Unparsable or null price text is logged and counts as 0, so it never stops the total.
         */
        private float getPriceByStr(String priceStr){
            float f = 0;
            try{
                f = Float.parseFloat(priceStr);
            }catch (Exception e){
                Log.e(getTAG(),"getPriceByStr",e);
            }
            return f;
        }
    }
}

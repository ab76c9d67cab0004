/*
 * Bottom-anchored dialog for editing a repair product order. Each repair service product is shown
 * as a row of attribute checkboxes, plus an optional renovate or wash extra whose shoe type is
 * picked from a grid. setRepairProductInfo seeds the state from an existing product: it splits the
 * product's attributes into per-product preselections and a trailing shoe type entry. It must run
 * before the service list arrives, because refreshRepairServiceViews consumes those preselections
 * and checkTotalMoney writes into repairProdInfo. Every selection change recomputes the total into
 * repairProdInfo and the confirm label. Confirm rebuilds repairProdInfo's attribute list from the
 * selections and passes it to OnPosBtnClickListener.
 */
package com.zaltetro.ycx.mall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.PSProductAttrInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.jaltatia.mobile.leviathan.entity.ServerProductListResponse;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.UnScrollGridView;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.home.PSOtherRepairActivity;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.http.AjaxCallBack;

@Deprecated
public class PSRepairEditDialog extends Dialog {

    private LayoutInflater inflater;
    private View rootView;

    /**
     * Holds one inflated row per repairServiceProdList entry in the same order;
     * notifyDataSetChanged relies on child i matching list index i.
     */
    private LinearLayout serviceCotainerView;
    private View btnRenovate;
    private View btnWash;
    private View btnClose;
    private View shoeTypeSelectView;
    private UnScrollGridView gvShoeType;
    private Button btnPost;
    private Button btnNeg;

    /**
     * The first list passed to setRepairServiceProdList is kept by reference, and later lists are
     * copied into it.
     */
    private List<PSProductInfo> repairServiceProdList;
    /**
     * Keyed by product id, so each service product holds at most one chosen attribute; the
     * checkbox handler refuses to let it become empty.
     */
    private Map<String, PSProductAttrInfo> selectAttrInfoMap;
    /**
     * Product being edited; checkTotalMoney overwrites its amount and the confirm button replaces
     * its attribute list.
     */
    private PSProductInfo repairProdInfo;

    /**
     * None, Renovate or Wash; the two click handlers keep Renovate and Wash mutually exclusive.
     */
    private PSOtherRepairActivity.RepairOtherServiceType currRepairOtherServiceType;
    /**
     * Chosen shoe type stored as an attribute whose attrId equals its productId; it is appended
     * last on confirm, which is how setRepairProductInfo recognises it again.
     */
    private PSProductAttrInfo shoeTypeProdAttrInfo;
    private List<PSProductInfo> shoeTypeList;
    private ShoeTypeAdapter shoeTypeAdapter;

    public OnPosBtnClickListener onPosBtnClickListener;

    /**
     * Product id to attr id preselections from setRepairProductInfo; each entry is removed once
     * matched, so it is applied to at most one checkbox.
     */
    private Map<String, String> initSelectAttrMap = new HashMap<String, String>(1);

    private float orderTotalMoney;

    public String getTAG() {
        return this.getClass().getSimpleName();
    }

    /**
     * Starts with no extra and a zero total; init casts the context to Activity to read the
     * display width, so an Activity context is required.
     */
    public PSRepairEditDialog(Context context) {
        super(context, R.style.dialog);
        currRepairOtherServiceType = PSOtherRepairActivity.RepairOtherServiceType.None;
        orderTotalMoney = 0f;
        init(context);
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.repair_edit_view, null);

        serviceCotainerView = (LinearLayout) rootView.findViewById(R.id.repair_service_container);
        btnRenovate = rootView.findViewById(R.id.btn_renovate);
        btnWash = rootView.findViewById(R.id.btn_wash);
        btnClose = rootView.findViewById(R.id.btn_dialog_close);
        shoeTypeSelectView = rootView.findViewById(R.id.shoe_type_select_view);
        gvShoeType = (UnScrollGridView) rootView.findViewById(R.id.gv_shoe_type);
        btnPost = (Button) rootView.findViewById(R.id.btn_dialog_pos);
        btnNeg = (Button) rootView.findViewById(R.id.btn_dialog_neg);

        shoeTypeAdapter = new ShoeTypeAdapter();
        gvShoeType.setAdapter(shoeTypeAdapter);
        gvShoeType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Maps the chosen grid product into an attribute entry with attrId equal to
                // productId, and productName taken from the type name, which refreshShoeTypeViews
                // later compares with the renovate and wash names.
                shoeTypeAdapter.selectPos = position;
                // Created once and then reused, so later picks overwrite the same object.
                if (shoeTypeProdAttrInfo == null) {
                    shoeTypeProdAttrInfo = new PSProductAttrInfo();
                }

                PSProductInfo productInfo = (PSProductInfo) shoeTypeAdapter.getItem(position);
                shoeTypeProdAttrInfo.setProductId(productInfo.getProductId());
                shoeTypeProdAttrInfo.setProductName(productInfo.getTypeName());
                shoeTypeProdAttrInfo.setAttrId(productInfo.getProductId());
                shoeTypeProdAttrInfo.setAttrName(productInfo.getProductName());
                shoeTypeProdAttrInfo.setAttrPrice(productInfo.getPrice());
                shoeTypeAdapter.notifyDataSetChanged();

                // Recomputed so the confirm label includes the shoe type price right away.
                checkTotalMoney();
            }
        });

        btnRenovate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyToClickRenovate();
            }
        });

        btnWash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyToClickWash();
            }
        });

        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PSRepairEditDialog.this.cancel();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PSRepairEditDialog.this.cancel();
            }
        });

        btnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PSRepairEditDialog.this.cancel();

                if (!v.isEnabled())
                    return;

                // The isEnabled check plus this disable keep a second tap from re-entering while
                // the listener runs; the finally block re-enables the button even when the
                // listener throws.
                v.setEnabled(false);
                try {
                    // Nothing is delivered when no service attribute is selected, even if a shoe
                    // type is chosen.
                    if (selectAttrInfoMap != null && selectAttrInfoMap.size() != 0) {
                        // The product's existing list is cleared and refilled, so the object
                        // handed to the listener holds exactly the current choices.
                        List<PSProductAttrInfo> attrList = repairProdInfo.getAttrList();
                        if (attrList != null)
                            attrList.clear();
                        else {
                            attrList = new ArrayList<PSProductAttrInfo>(1);
                            repairProdInfo.setAttrList(attrList);
                        }

                        // HashMap iteration gives the service attributes in no fixed order; only
                        // the shoe type's position, last, is fixed.
                        Set<String> keys = selectAttrInfoMap.keySet();
                        for (String key : keys) {
                            attrList.add(selectAttrInfoMap.get(key));
                        }
                        // Must stay last: setRepairProductInfo treats only the final entry with
                        // attrId equal to productId as the shoe type.
                        if (shoeTypeProdAttrInfo != null)
                            attrList.add(shoeTypeProdAttrInfo);

                        if (onPosBtnClickListener != null)
                            onPosBtnClickListener.onBtnPostClick(v, repairProdInfo);
                    }
                } catch (Exception e) {
                    Log.e(getTAG(), "btnPost setOnClickListener", e);
                } finally {
                    v.setEnabled(true);
                }
            }
        });

        // Anchors the window at the bottom-left with zero offset; the root's minimum width equals
        // the display width so the dialog spans the screen, with a 500 px minimum height.
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.wheelDialogStyle);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        layoutParams.x = 0;
        layoutParams.y = 0;
        int minWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        rootView.setMinimumWidth(minWidth);
        rootView.setMinimumHeight(500);
        this.onWindowAttributesChanged(layoutParams);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The later calls win, so back and touches outside both cancel the dialog.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        this.setContentView(rootView);
        // Dim attributes are applied after setContentView, dimming the activity behind at 0.2.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.2f;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public OnPosBtnClickListener getOnPosBtnClickListener() {
        return onPosBtnClickListener;
    }

    public void setOnPosBtnClickListener(OnPosBtnClickListener onPosBtnClickListener) {
        this.onPosBtnClickListener = onPosBtnClickListener;
    }

    /**
     * Toggles the renovate extra. Tapping it while active turns it off and drops the shoe type
     * price. Tapping while Wash is active first switches Wash off and clears its shoe type, then
     * turns Renovate on and requests its grid data.
     */
    private void readyToClickRenovate() {

        if (currRepairOtherServiceType == PSOtherRepairActivity.RepairOtherServiceType.Renovate) {
            currRepairOtherServiceType = PSOtherRepairActivity.RepairOtherServiceType.None;
            shoeTypeSelectView.setVisibility(View.GONE);
            btnRenovate.setBackgroundResource(R.mipmap.ps_common_check_off_2);

            clearShoeTypeSelectInfo();
        } else {
            if (currRepairOtherServiceType == PSOtherRepairActivity.RepairOtherServiceType.Wash) {
                btnWash.setBackgroundResource(R.mipmap.ps_common_check_off_2);

                clearShoeTypeSelectInfo();
            }

            currRepairOtherServiceType = PSOtherRepairActivity.RepairOtherServiceType.Renovate;
            btnRenovate.setBackgroundResource(R.mipmap.ps_common_check_on_2);
            shoeTypeSelectView.setVisibility(View.VISIBLE);

            readyToLoadShoeTypeData(String.valueOf(3));
        }

        // Runs in both branches so the label always reflects the toggle.
        checkTotalMoney();
    }

    /**
     * Mirror of readyToClickRenovate for the wash extra, using request id "1"; here the total is
     * only recomputed through clearShoeTypeSelectInfo, which does so when a shoe type was set.
     */
    private void readyToClickWash() {
        if (currRepairOtherServiceType == PSOtherRepairActivity.RepairOtherServiceType.Wash) {
            currRepairOtherServiceType = PSOtherRepairActivity.RepairOtherServiceType.None;
            shoeTypeSelectView.setVisibility(View.GONE);
            btnWash.setBackgroundResource(R.mipmap.ps_common_check_off_2);

            clearShoeTypeSelectInfo();
        } else {
            if (currRepairOtherServiceType == PSOtherRepairActivity.RepairOtherServiceType.Renovate) {
                btnRenovate.setBackgroundResource(R.mipmap.ps_common_check_off_2);

                clearShoeTypeSelectInfo();
            }

            currRepairOtherServiceType = PSOtherRepairActivity.RepairOtherServiceType.Wash;
            btnWash.setBackgroundResource(R.mipmap.ps_common_check_on_2);
            shoeTypeSelectView.setVisibility(View.VISIBLE);

            readyToLoadShoeTypeData(String.valueOf(1));
        }
    }

    /**
     * Requests the service product list with id "2". onReceiveJsonMsg returns one of three values:
     * null on a parse failure, the BaseResponse when the server reports failure, or the
     * ServerProductListResponse on success. onSuccessAfterJsonParse then branches on which one it
     * got.
     */
    public void readyToLoadProdListInfo() {
        PSNetworkUtil.getInstance().apiGetProductList(getContext(), String.valueOf(2), new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String t) {
                Log.d(getTAG(), "readyToLoadProdListInfo->onReceiveJsonMsg:" + t);
                Gson gson = new Gson();
                BaseResponse baseResponse = null;
                try {
                    baseResponse = gson.fromJson(t, BaseResponse.class);
                } catch (Exception e) {
                    Log.e(getTAG(), "readyToLoadProdListInfo->onReceiveJsonMsg:", e);
                }

                if (baseResponse == null || !baseResponse.isSucRsp())
                    return baseResponse;

                // The image base URL comes from the outer response and is saved before the inner
                // payload is parsed.
                EchoUserInfoManager.getInstance().saveServerImgBaseUrl(getContext(), baseResponse.getHttpImgDomain());

                ServerProductListResponse response = null;
                try {
                    response = gson.fromJson(baseResponse.getRtnValues(), ServerProductListResponse.class);
                } catch (Exception e) {
                    Log.e(getTAG(), "readyToLoadProdListInfo->onReceiveJsonMsg:", e);
                }
                if (response == null || response.getPdtList() == null)
                    return response;

                List<PSProductInfo> productInfoList = response.getPdtList();
                if (productInfoList != null && productInfoList.size() > 0) {

                    // Copies image and price into the display fields and stamps each attribute
                    // with its parent's id and name, so a chosen attribute can be tied back to its
                    // product in selectAttrInfoMap and in setRepairProductInfo.
                    for (PSProductInfo prodInfo : productInfoList) {
                        prodInfo.setProductImg(prodInfo.getImgUrl());
                        prodInfo.setProductPrice(prodInfo.getPrice());

                        List<PSProductAttrInfo> attrList = prodInfo.getAttrList();
                        if (attrList != null && attrList.size() > 0) {
                            for (PSProductAttrInfo attrInfo : attrList) {
                                attrInfo.setProductId(prodInfo.getProductId());
                                attrInfo.setProductName(prodInfo.getProductName());
                            }
                        }
                    }
                }

                return response;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.e(getTAG(), "readyToLoadProdListInfo->onFailure:" + strMsg);
                Util.showShortToast(getContext(), R.string.failed_to_load_info);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccessAfterJsonParse(Object t) {

                // A null result is routed to onFailure with errorNo -1; a BaseResponse shows its
                // message, or the generic failure text when the message is empty.
                if (t == null)
                    onFailure(null, -1, "parse result error.");
                else if (t instanceof BaseResponse) {
                    String strMsg = ((BaseResponse) t).getMsg();
                    if (TextUtils.isEmpty(strMsg))
                        strMsg = getContext().getString(R.string.failed_to_load_info);
                    Util.showShortToast(getContext(), strMsg);
                } else if (t instanceof ServerProductListResponse) {

                    ServerProductListResponse response = (ServerProductListResponse) t;
                    setRepairServiceProdList(response.getPdtList());
                }

                super.onSuccessAfterJsonParse(t);
            }
        });
    }

    /**
     * Replacing the list rebuilds every row, which also resets the current selection to whatever
     * initSelectAttrMap still preselects.
     */
    public void setRepairServiceProdList(List<PSProductInfo> repairServiceProdList) {
        if (this.repairServiceProdList == null)
            this.repairServiceProdList = repairServiceProdList;
        else {
            this.repairServiceProdList.clear();
            this.repairServiceProdList.addAll(repairServiceProdList);
        }

        refreshRepairServiceViews();
    }

    /**
     * Rebuilds all rows from repairServiceProdList. The selection is emptied first and then
     * refilled only from matching initSelectAttrMap entries, so an empty or null list leaves no
     * rows and no selection.
     */
    private void refreshRepairServiceViews() {
        serviceCotainerView.removeAllViews();

        if (selectAttrInfoMap == null)
            selectAttrInfoMap = new HashMap<String, PSProductAttrInfo>(1);
        else
            selectAttrInfoMap.clear();

        final int prodNum = repairServiceProdList == null ? 0 : repairServiceProdList.size();
        if (prodNum <= 0)
            return;

        for (int i = 0; i < prodNum; i++) {
            View prodView = inflater.inflate(R.layout.repair_service_listview_item, null);
            TextView tvTitle = (TextView) prodView.findViewById(R.id.tv_item_title);
            final LinearLayout selectItemContainer = (LinearLayout) prodView.findViewById(R.id.select_item_container);

            final PSProductInfo info = repairServiceProdList.get(i);
            tvTitle.setText(info.getProductName());

            final List<PSProductAttrInfo> attrInfoList = info.getAttrList();
            final int attrNum = attrInfoList == null ? 0 : attrInfoList.size();
            if (attrNum > 0) {
                // Checkboxes are added before being configured, so getLayoutParams below returns
                // the LinearLayout params the container assigned.
                for (int j = 0; j < attrNum; j++) {
                    CheckBox chk = new CheckBox(getContext());
                    // A transparent button drawable hides the default check mark; the selector
                    // background shows the checked state instead.
                    chk.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                    chk.setBackgroundResource(R.drawable.repair_check_icon_selector);
                    chk.setGravity(Gravity.CENTER);
                    chk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                    chk.setIncludeFontPadding(false);
                    chk.setSingleLine(true);
                    chk.setEllipsize(TextUtils.TruncateAt.END);

                    selectItemContainer.addView(chk);
                }

                // One listener per row, sharing that row's product and attribute list; the tag
                // holds the option index. Checking stores the option under the product id,
                // replacing any sibling, so each row is single-choice once notifyDataSetChanged
                // unchecks the rest.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox chk = (CheckBox) v;
                        if (chk.isChecked()) {
                            int pos = (Integer) v.getTag();
                            selectAttrInfoMap.put(info.getProductId(), attrInfoList.get(pos));
                        } else {
                            // The size counts selections across all rows: with only one selected
                            // attribute in the whole dialog, unchecking it is reverted and a toast
                            // is shown.
                            if (selectAttrInfoMap.size() <= 1) {
                                chk.setChecked(true);
                                Util.showShortToast(getContext(), R.string.repair_service_at_least_one);
                                return;
                            }

                            selectAttrInfoMap.remove(info.getProductId());
                        }

                        Log.d(getTAG(), "attrInfoMap->" + selectAttrInfoMap.toString());

                        PSRepairEditDialog.this.notifyDataSetChanged();
                    }
                };

                for (int j = 0; j < attrNum; j++) {
                    CheckBox chk = (CheckBox) selectItemContainer.getChildAt(j);

                    PSProductAttrInfo attrInfo = attrInfoList.get(j);
                    String prodAttrId = Util.checkNullStr(attrInfo.getAttrId());
                    String prodId = Util.checkNullStr(attrInfo.getProductId());

                    // A preselection applies only when both product id and attr id match; removing
                    // it afterwards means a later rebuild does not apply it again.
                    if (initSelectAttrMap.containsKey(prodId) && prodAttrId.equals(initSelectAttrMap.get(prodId))) {
                        initSelectAttrMap.remove(prodId);
                        selectAttrInfoMap.put(prodId, attrInfo);

                        chk.setChecked(true);
                        chk.setTextColor(Color.WHITE);
                    } else {
                        chk.setChecked(false);
                        chk.setTextColor(Color.parseColor("#999999"));
                    }

                    // The label shows the price as an integer from Util.escapeDecimalForPrice,
                    // formatted as name(¥n).
                    String attrPrice = Util.checkNullStr(attrInfo.getAttrPrice());
                    int iAttrPrice = Util.escapeDecimalForPrice(attrPrice);
                    chk.setText(Util.checkNullStr(attrInfo.getAttrName()) + "(¥" + iAttrPrice + ")");
                    chk.setTag(j);
                    chk.setOnClickListener(onClickListener);

                    // In rows with several options, every box except the last gets a 10 dp right
                    // margin; with three options, the first two get it.
                    if (attrNum > 1) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) chk.getLayoutParams();
                        if (j < attrNum - 1)
                            lp.setMargins(lp.leftMargin, lp.topMargin, DensityUtil.dip2px(getContext(), 10f), lp.bottomMargin);

                        chk.setLayoutParams(lp);
                        chk.requestLayout();
                    }
                }
            }

            // Each row spans the container's full width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            serviceCotainerView.addView(prodView, layoutParams);
        }
    }

    /**
     * Resets the extra to None and hides the grid. If a shoe type was restored, it replays a
     * renovate or wash click by comparing the stored productName case-insensitively with the
     * localized names. Starting from None, the replay takes the turn-on branch, and the grid load
     * then reselects the matching cell.
     */
    public void refreshShoeTypeViews() {
        currRepairOtherServiceType = PSOtherRepairActivity.RepairOtherServiceType.None;
        shoeTypeSelectView.setVisibility(View.GONE);

        if (shoeTypeProdAttrInfo == null)
            return;

        String shoeTypeName = shoeTypeProdAttrInfo.getProductName();
        String renovateName = getContext().getString(R.string.renovate_type_name_text);
        String washName = getContext().getString(R.string.wash_type_name_text);
        if (renovateName.equalsIgnoreCase(shoeTypeName))
            readyToClickRenovate();
        else if (washName.equalsIgnoreCase(shoeTypeName))
            readyToClickWash();
    }


    /**
     * Re-syncs every checkbox with selectAttrInfoMap, leaving at most the stored attribute checked
     * in each row, then recomputes the total.
     */
    private void notifyDataSetChanged() {
        int childCount = serviceCotainerView.getChildCount();
        if (childCount == 0) {
            serviceCotainerView.removeAllViews();
            selectAttrInfoMap.clear();
        } else {
            for (int i = 0; i < childCount; i++) {
                View prodView = serviceCotainerView.getChildAt(i);

                LinearLayout selectItemContainer = (LinearLayout) prodView.findViewById(R.id.select_item_container);

                PSProductInfo info = repairServiceProdList.get(i);
                List<PSProductAttrInfo> attrInfoList = info.getAttrList();
                int itemNum = attrInfoList == null ? 0 : attrInfoList.size();
                if (itemNum > 0) {
                    String prodAttrId = null;
                    if (selectAttrInfoMap.containsKey(info.getProductId()))
                        prodAttrId = Util.checkNullStr(selectAttrInfoMap.get(info.getProductId()).getAttrId());

                    for (int j = 0; j < itemNum; j++) {
                        CheckBox chk = (CheckBox) selectItemContainer.getChildAt(j);

                        PSProductAttrInfo attrInfo = attrInfoList.get(j);
                        String attrPrice = Util.checkNullStr(attrInfo.getAttrPrice());
                        int iAttrPrice = Util.escapeDecimalForPrice(attrPrice);
                        chk.setText(Util.checkNullStr(attrInfo.getAttrName()) + "(¥" + iAttrPrice + ")");

                        // Ids are compared case-insensitively here, while the initial preselection
                        // in refreshRepairServiceViews uses exact equality.
                        if (prodAttrId != null && prodAttrId.equalsIgnoreCase(attrInfo.getAttrId())) {
                            chk.setChecked(true);
                            chk.setTextColor(Color.WHITE);
                        } else {
                            chk.setChecked(false);
                            chk.setTextColor(Color.parseColor("#999999"));
                        }
                    }
                } else
                    selectItemContainer.removeAllViews();
            }
        }

        checkTotalMoney();
    }

    /**
     * Loads the shoe type grid for the given type id, using the same three-way parse result as
     * readyToLoadProdListInfo.
     */
    private void readyToLoadShoeTypeData(final String firstTypeId) {
        PSNetworkUtil.getInstance().apiGetProductList(getContext(), firstTypeId, new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String t) {
                Log.d(getTAG(), "readyToLoadShoeTypeData->onReceiveJsonMsg:" + t);
                Gson gson = new Gson();
                BaseResponse baseResponse = null;
                try {
                    baseResponse = gson.fromJson(t, BaseResponse.class);
                } catch (Exception e) {
                    Log.e(getTAG(), "readyToLoadShoeTypeData->onReceiveJsonMsg:", e);
                }

                if (baseResponse == null || !baseResponse.isSucRsp())
                    return baseResponse;

                ServerProductListResponse response = null;
                try {
                    response = gson.fromJson(baseResponse.getRtnValues(), ServerProductListResponse.class);
                } catch (Exception e) {
                    Log.e(getTAG(), "readyToLoadShoeTypeData->onReceiveJsonMsg:", e);
                }

                return response;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.e(getTAG(), "readyToLoadShoeTypeData->onFailure:" + strMsg);
                Util.showShortToast(getContext(), R.string.failed_to_load_info);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccessAfterJsonParse(Object t) {

                if (t == null)
                    onFailure(null, -1, "parse result error.");
                else if (t instanceof BaseResponse) {
                    String strMsg = ((BaseResponse) t).getMsg();
                    if (TextUtils.isEmpty(strMsg))
                        strMsg = getContext().getString(R.string.failed_to_load_info);
                    Util.showShortToast(getContext(), strMsg);
                } else if (t instanceof ServerProductListResponse) {

                    ServerProductListResponse response = (ServerProductListResponse) t;
                    List<PSProductInfo> productInfoList = response.getPdtList();

                    // The first received list is kept by reference, and later ones are copied into
                    // it.
                    if (shoeTypeList != null) {
                        shoeTypeList.clear();
                        shoeTypeList.addAll(productInfoList);
                    } else
                        shoeTypeList = productInfoList;

                    // Reselects the cell whose productId equals the stored shoe type's attrId; if
                    // nothing matches, selectPos keeps its current value, and with no stored shoe
                    // type it becomes -1.
                    if (shoeTypeProdAttrInfo != null && shoeTypeList != null) {
                        int size = shoeTypeList.size();
                        for (int i = 0; i < size; ++i) {
                            PSProductInfo productInfo = shoeTypeList.get(i);
                            if (Util.checkNullStr(productInfo.getProductId()).equals(shoeTypeProdAttrInfo.getAttrId())) {
                                shoeTypeAdapter.selectPos = i;
                                break;
                            }
                        }
                    } else
                        shoeTypeAdapter.selectPos = -1;

                    shoeTypeAdapter.notifyDataSetChanged();
                }

                super.onSuccessAfterJsonParse(t);
            }
        });
    }

    /**
     * Acts only when a shoe type is set. It takes its price off the stored amount, drops the
     * selection and empties the grid. checkTotalMoney then recomputes the amount from the
     * remaining selections.
     */
    private void clearShoeTypeSelectInfo() {
        if (shoeTypeProdAttrInfo != null) {
            float prodTotalMoney = getPriceByStr(repairProdInfo.getProductAmount());
            prodTotalMoney -= getPriceByStr(shoeTypeProdAttrInfo.getAttrPrice());
            repairProdInfo.setProductAmount(String.valueOf(prodTotalMoney));

            shoeTypeProdAttrInfo = null;
            if (shoeTypeList != null) {
                shoeTypeList.clear();

                shoeTypeAdapter.notifyDataSetChanged();
            }

            checkTotalMoney();
        }
    }

    /**
     * Sums the selected attribute prices and the shoe type price. For example, "30" and "15.5"
     * plus a shoe type at "20" give 65.5, stored as "65.5" and labelled (¥65) because the cast
     * truncates. A zero total leaves the plain label. Both selectAttrInfoMap and repairProdInfo
     * must already be set.
     */
    private void checkTotalMoney() {
        float totalMoney = 0f;
        Set<String> keys = selectAttrInfoMap.keySet();
        for (String key : keys) {
            PSProductAttrInfo attrInfo = selectAttrInfoMap.get(key);
            totalMoney += getPriceByStr(attrInfo.getAttrPrice());
        }

        if (shoeTypeProdAttrInfo != null)
            totalMoney += getPriceByStr(shoeTypeProdAttrInfo.getAttrPrice());

        orderTotalMoney = totalMoney;
        repairProdInfo.setProductAmount(String.valueOf(orderTotalMoney));

        btnPost.setText(getContext().getString(R.string.confirm_ok_text) + (orderTotalMoney > 0 ? "(¥" + (int) totalMoney + ")" : ""));
    }

    /**
     * Any unparseable value, including null or an empty string, counts as 0, so a bad price never
     * stops the total from being computed.
     */
    private float getPriceByStr(String strPrice) {
        float fPrice;
        try {
            fPrice = Float.parseFloat(strPrice);
        } catch (Exception e) {
            Log.e("RepairDialog", "getPriceByStr", e);
            fPrice = 0f;
        }
        return fPrice;
    }


    public List<PSProductInfo> getShoeTypeList() {
        return shoeTypeList;
    }

    /**
     * The first list is kept by reference and later ones are copied in; the grid is then redrawn.
     */
    public void setShoeTypeList(List<PSProductInfo> shoeTypeList) {
        if (this.shoeTypeList == null)
            this.shoeTypeList = shoeTypeList;
        else {
            this.shoeTypeList.clear();
            this.shoeTypeList.addAll(shoeTypeList);
        }

        shoeTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Resets all dialog state for a new product. Its attributes are split as follows:
     * [(p1,a1),(p2,a2),(p9,p9)] gives initSelectAttrMap {p1:a1, p2:a2}, with (p9,p9) as the shoe
     * type. A later entry for the same product id overwrites an earlier one.
     */
    public void setRepairProductInfo(PSProductInfo repairProdInfo) {
        this.repairProdInfo = repairProdInfo;
        if (this.repairProdInfo != null) {
            if (selectAttrInfoMap != null)
                selectAttrInfoMap.clear();
            else
                selectAttrInfoMap = new HashMap<String, PSProductAttrInfo>(1);

            initSelectAttrMap.clear();

            shoeTypeProdAttrInfo = null;
            List<PSProductAttrInfo> attrInfoList = this.repairProdInfo.getAttrList();
            if (attrInfoList != null && attrInfoList.size() > 0) {
                int loop = 0;
                int size = attrInfoList.size();
                for (PSProductAttrInfo attrInfo : attrInfoList) {
                    String prodId = Util.checkNullStr(attrInfo.getProductId());
                    String attrId = Util.checkNullStr(attrInfo.getAttrId());
                    // the shoe type entry is the last one and has its attr id equal to its product id
                    if (attrId.equals(prodId) && loop == size - 1)
                        shoeTypeProdAttrInfo = attrInfo;
                    else
                        initSelectAttrMap.put(prodId, attrId);

                    loop++;
                }

                // The shoe type entry is removed from the caller's product, so its list then holds
                // only service attributes until confirm re-appends it.
                if (shoeTypeProdAttrInfo != null)
                    attrInfoList.remove(shoeTypeProdAttrInfo);
            }

            Log.d(getTAG(), "attrInfoList->" + (attrInfoList == null ? "null" : attrInfoList.toString()));
        }

        Log.d(getTAG(), "initSelectAttrMap->" + initSelectAttrMap.toString());

        // Rows and selection are cleared here; they reappear only when a service list is set or
        // loaded, which then applies initSelectAttrMap.
        serviceCotainerView.removeAllViews();
        if (selectAttrInfoMap != null)
            selectAttrInfoMap.clear();
        if (shoeTypeList != null) {
            shoeTypeList.clear();
            shoeTypeAdapter.notifyDataSetChanged();
        }

        currRepairOtherServiceType = PSOtherRepairActivity.RepairOtherServiceType.None;
        btnRenovate.setBackgroundResource(R.mipmap.ps_common_check_off_2);
        btnWash.setBackgroundResource(R.mipmap.ps_common_check_off_2);
        shoeTypeSelectView.setVisibility(View.GONE);

        // Until a selection recomputes the total, the label shows the product's existing amount.
        int iProdAmount = Util.escapeDecimalForPrice(this.repairProdInfo.getProductAmount());
        btnPost.setText(getContext().getString(R.string.confirm_ok_text) + (iProdAmount > 0 ? "(¥" + iProdAmount + ")" : ""));
    }

    public interface OnPosBtnClickListener {
        void onBtnPostClick(View v, PSProductInfo productInfo);
    }

    /**
     * Grid adapter over shoeTypeList; selectPos marks the highlighted cell, and -1 means none.
     */
    public class ShoeTypeAdapter extends BaseAdapter {

        int selectPos = -1;

        @Override
        public int getCount() {
            return shoeTypeList == null ? 0 : shoeTypeList.size();
        }

        @Override
        public Object getItem(int position) {
            return shoeTypeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // Recycled cells reuse the holder stored in the view's tag instead of looking up the
            // title again.
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.shoe_type_grid_view_item, null);
                holder.tvTitle = (TextView) view.findViewById(R.id.tv_item_title);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            PSProductInfo info = (PSProductInfo) getItem(position);
            String strPrice = info.getPrice();
            // An empty price is passed as "0", so the label still reads name(¥n).
            holder.tvTitle.setText(Util.checkNullStr(info.getProductName()) + "(¥" + Util.escapeDecimalForPrice(TextUtils.isEmpty(strPrice) ? "0" : strPrice) + ")");

            if (selectPos == position) {
                holder.tvTitle.setSelected(true);
                holder.tvTitle.setBackgroundResource(R.mipmap.ps_attr_press);
            } else {
                holder.tvTitle.setSelected(false);
                holder.tvTitle.setBackgroundResource(R.mipmap.ps_attr_normal);
            }
            return view;
        }

        class ViewHolder {
            TextView tvTitle;
        }
    }
}

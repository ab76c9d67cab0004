/*
 * Lets the user add one extra service, renovate or wash, to a repair product handed in through the
 * static repairProdInfo, pick a shoe type for that service from a list loaded from the server, and
 * see the running total on the confirm button. The selected shoe type is kept in
 * shoeTypeProdAttrInfo, and checkTotalMoney rebuilds the product amount from the product's
 * attributes plus that selection whenever the choice changes. On confirm, a user who is not logged
 * in is sent to the login screen. Otherwise AddMallThread calls readyToStartConfirmOrder off the
 * UI thread, which appends the product to the user's stored mall list and then, on the UI thread,
 * opens the mall screen or shows an error.
 */
package com.zaltetro.ycx.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.activity.BaseActivity;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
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
import com.jaltatia.mobile.leviathan.widget.UnScrollGridView;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.mall.GSMallActivity;
import com.zaltetro.ycx.network.PSNetworkUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

@InjectLayout(id = R.layout.activity_repair_other_service_content_view)
@RestoreInstanceState
@Deprecated
public class PSOtherRepairActivity extends BaseActivity {
    /**
     * Action string set on the broadcasts sent on confirm and on the intent that opens the mall
     * screen.
     */
    public static final String FINISH_ACTIVITY_ACTION = "FINISH_ACTIVITY_ACTION";

    /**
     * At most one extra service is active at a time; None means neither the renovate nor the wash
     * button is checked and the shoe-type grid is hidden.
     */
    public enum RepairOtherServiceType {
        Renovate,
        Wash,
        None
    }

    @Restore
    private RepairOtherServiceType currRepairOtherServiceType = RepairOtherServiceType.None;

    @InjectView(id = R.id.repair_title_bar)
    EaseTitleBar repairTitlebar;

    /**
     * Static, so the caller sets it before starting this activity and every instance shares it;
     * init finishes at once when it is null, and onDestroy clears it.
     */
    @Restore
    public static PSProductInfo repairProdInfo;

    @Restore
    private List<PSProductInfo> shoeTypeList;

    @Restore
    private List<PSProductAttrInfo> hasSelectProdAttrList;

    /**
     * The selected shoe type as an extra attribute; null means no shoe type is chosen, and then
     * nothing is added to the total or to the product.
     */
    @Restore
    private PSProductAttrInfo shoeTypeProdAttrInfo;

    @InjectView(id = R.id.gv_repair_type)
    UnScrollGridView gvRepairType;

    @InjectView(id = R.id.gv_shoe_type)
    UnScrollGridView gvShoeType;

    @InjectView(id = R.id.btn_renovate)
    LinearLayout repairRenovateView;

    @InjectView(id = R.id.btn_wash)
    LinearLayout repairWashView;

    @InjectView(id = R.id.btn_confirm)
    Button btnConfirm;

    @InjectView(id = R.id.shoe_type_select_view)
    View shoeTypeSelectView;

    private RepairTypeAdapter repairTypeAdapter;

    private ShoeTypeAdapter shoeTypeAdapter;

    private LayoutInflater inflater;

    private AddMallThread addMallThread;

    /**
     * Request code passed when opening the login screen; onActivityResult here only delegates to
     * super.
     */
    private static final int REQUEST_CODE_FOR_LOGIN = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before init because both grid adapters inflate their item layouts through it.
        inflater = LayoutInflater.from(getContext());
        init();
    }

    private void init() {
        // Every later step reads repairProdInfo, so without it the screen cannot work and is
        // closed before any listener or adapter is set up.
        if (repairProdInfo == null) {
            Log.e(getTAG(), "invalid repair product info.please take param.");
            this.finish();
            return;
        }

        repairTitlebar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Shown in the repair-type grid as the attributes the product already carries.
        hasSelectProdAttrList = repairProdInfo.getAttrList();

        repairTypeAdapter = new RepairTypeAdapter();

        gvRepairType.setAdapter(repairTypeAdapter);

        shoeTypeAdapter = new ShoeTypeAdapter();

        gvShoeType.setAdapter(shoeTypeAdapter);

        gvShoeType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Stored so getView highlights only this cell after notifyDataSetChanged.
                shoeTypeAdapter.selectPos = position;

                if (shoeTypeProdAttrInfo == null) {
                    shoeTypeProdAttrInfo = new PSProductAttrInfo();
                }

                // The product fields are copied onto the attribute: productId fills both productId
                // and attrId, typeName becomes productName, productName becomes attrName, and the
                // price carries over as attrPrice.
                PSProductInfo productInfo = (PSProductInfo) shoeTypeAdapter.getItem(position);

                shoeTypeProdAttrInfo.setProductId(productInfo.getProductId());

                shoeTypeProdAttrInfo.setProductName(productInfo.getTypeName());

                shoeTypeProdAttrInfo.setAttrId(productInfo.getProductId());

                shoeTypeProdAttrInfo.setAttrName(productInfo.getProductName());

                shoeTypeProdAttrInfo.setAttrPrice(productInfo.getPrice());

                shoeTypeAdapter.notifyDataSetChanged();

                // Recomputes the total so the confirm button shows the new shoe-type price at
                // once.
                checkTotalMoney();
            }
        });

        repairRenovateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the active service again unchecks it, hides the shoe-type grid and
                // drops any shoe-type choice, leaving no extra service.
                if (currRepairOtherServiceType == RepairOtherServiceType.Renovate) {
                    currRepairOtherServiceType = RepairOtherServiceType.None;
                    shoeTypeSelectView.setVisibility(View.GONE);
                    repairRenovateView.setBackgroundResource(R.mipmap.ps_common_check_off_2);

                    clearShoeTypeSelectInfo();
                } else {
                    // Switching straight from wash to renovate first unchecks wash and drops its
                    // shoe-type choice, because shoe types are loaded per service.
                    if (currRepairOtherServiceType == RepairOtherServiceType.Wash) {
                        repairWashView.setBackgroundResource(R.mipmap.ps_common_check_off_2);
                        clearShoeTypeSelectInfo();
                    }
                    currRepairOtherServiceType = RepairOtherServiceType.Renovate;
                    repairRenovateView.setBackgroundResource(R.mipmap.ps_common_check_on_2);
                    shoeTypeSelectView.setVisibility(View.VISIBLE);
                    // Loads the shoe types for category id "3"; the wash button loads category id
                    // "1".
                    readyToLoadShoeTypeData(String.valueOf(3));
                }

                checkTotalMoney();
            }
        });
        repairWashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle rules as the renovate button, with the two services swapped.
                if (currRepairOtherServiceType == RepairOtherServiceType.Wash) {
                    currRepairOtherServiceType = RepairOtherServiceType.None;
                    shoeTypeSelectView.setVisibility(View.GONE);
                    repairWashView.setBackgroundResource(R.mipmap.ps_common_check_off_2);

                    clearShoeTypeSelectInfo();
                } else {
                    if (currRepairOtherServiceType == RepairOtherServiceType.Renovate) {
                        repairRenovateView.setBackgroundResource(R.mipmap.ps_common_check_off_2);

                        clearShoeTypeSelectInfo();
                    }

                    currRepairOtherServiceType = RepairOtherServiceType.Wash;
                    repairWashView.setBackgroundResource(R.mipmap.ps_common_check_on_2);
                    shoeTypeSelectView.setVisibility(View.VISIBLE);
                    readyToLoadShoeTypeData(String.valueOf(1));
                }
            }
        });

        checkTotalMoney();
    }

    /**
     * Does nothing when no shoe type is chosen. Otherwise it subtracts the shoe price from the
     * stored amount, e.g. "80.0" minus "15" gives "65.0", forgets the choice, empties the loaded
     * shoe types, and calls checkTotalMoney, which then writes a freshly summed amount.
     */
    private void clearShoeTypeSelectInfo() {
        if (shoeTypeProdAttrInfo != null) {
            float productAmount = getPriceByStr(repairProdInfo.getProductAmount());

            float shoeSinglePrice = getPriceByStr(shoeTypeProdAttrInfo.getAttrPrice());

            productAmount -= shoeSinglePrice;

            repairProdInfo.setProductAmount(String.valueOf(productAmount));

            shoeTypeProdAttrInfo = null;

            // The list can still be null when no load has finished yet; the adapter then reports
            // zero items.
            if (shoeTypeList != null) {
                shoeTypeList.clear();

                shoeTypeAdapter.notifyDataSetChanged();
            }

            checkTotalMoney();
        }
    }

    @InjectListener(ids = R.id.btn_confirm, isClick = true)
    private void onBtnConfirmClick(View view) {
        if (!view.isEnabled()) {
            return;
        }
        view.setEnabled(false);
        try {
            if (!EchoUserInfoManager.getInstance().isLoginForUser(getContext())) {
                Intent intent = new Intent(getContext(), PSLoginActivity.class);
                startActivityForResult(intent, REQUEST_CODE_FOR_LOGIN);
            } else {
                // A non-null addMallThread means an add is still running, so a second click does
                // not start another one; the thread clears this field when done.
                if (addMallThread == null) {
                    addMallThread = new AddMallThread();
                    addMallThread.start();
                }
                // This broadcast is sent right after the thread starts, before the add has
                // finished.
                Intent intent = new Intent();
                intent.setAction(FINISH_ACTIVITY_ACTION);
                sendBroadcast(intent);
            }
        } catch (Exception e) {
            Log.e(getTAG(), "onBtnConfirmClick", e);
        } finally {
            view.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the static product means a new launch must set repairProdInfo again, or init
        // will finish the screen.
        addMallThread = null;
        repairProdInfo = null;
        super.onDestroy();
    }

    /**
     * Runs on AddMallThread, so every UI change is posted through runOnUiThread. With a null
     * product it only releases the lock; with a null attribute list it does nothing more.
     */
    private void readyToStartConfirmOrder() {
        final PSProductInfo prodInfo = repairProdInfo;
        if (prodInfo == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    releaseScreen();
                }
            });
            return;
        }
        Log.d(getTAG(), "insertIntoMall->prodId:" + prodInfo.getProductId());
        List<PSProductAttrInfo> attrList = prodInfo.getAttrList();
        if (attrList != null) {
            if (shoeTypeProdAttrInfo != null) {
                // The shoe-type choice becomes part of the product's attribute list before the
                // product is stored.
                attrList.add(shoeTypeProdAttrInfo);
            }

            String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());

            List<PSProductInfo> mallProdInfoList = EchoUserInfoManager.getInstance().getMallProductInfo(getContext(), userId);
            if (mallProdInfoList == null) {
                // No stored mall list for this user yet, so a new one is started with just this
                // product.
                mallProdInfoList = new ArrayList<PSProductInfo>(1);
            }
            mallProdInfoList.add(prodInfo);
            // The whole list, including the new product, is written back for the logged-in user.
            if (EchoUserInfoManager.getInstance().saveMallProductInfo(getContext(), userId, true, mallProdInfoList)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        releaseScreen();
                        // The same intent is broadcast with FINISH_ACTIVITY_ACTION and then used
                        // to open the mall screen before this screen closes.
                        Intent intent = new Intent(getContext(), GSMallActivity.class);
                        intent.setAction(FINISH_ACTIVITY_ACTION);
                        sendBroadcast(intent);
                        startActivity(intent);
                        finish();
                    }
                });
            } else {
                // saving failed: undo the shoe type attribute added above
                if (shoeTypeProdAttrInfo != null) {
                    attrList.remove(shoeTypeProdAttrInfo);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        releaseScreen();

                        Util.showShortToast(getContext(), R.string.failed_to_add_mall_text);
                    }
                });
            }
        }

    }

    /**
     * Locks the screen while the product list for the given category is fetched. Parsing happens
     * in onReceiveJsonMsg, and the type of object it returns picks the branch in
     * onSuccessAfterJsonParse.
     */
    private void readyToLoadShoeTypeData(String categoryId) {
        lockScreen(null);

        PSNetworkUtil.getInstance().apiGetProductList(getContext(), categoryId, new AjaxCallBack<String>() {

            @Override
            public Object onReceiveJsonMsg(String msg) {
                Log.d(getTAG(), "readyToLoadProdListInfo->onReceiveJsonMsg:" + msg);

                BaseResponse baseResponse = null;

                Gson gson = new Gson();

                try {
                    baseResponse = gson.fromJson(msg, BaseResponse.class);
                } catch (Exception e) {
                    Log.e(getTAG(), "readyToLoadProdListInfo->onReceiveJsonMsg:", e);
                }

                if (baseResponse == null) {
                    return null;
                }

                if (baseResponse.isSucRsp()) {
                    ServerProductListResponse productListRes = null;

                    try {
                        // A failed inner parse leaves productListRes null, which
                        // onSuccessAfterJsonParse treats as a parse error.
                        productListRes = gson.fromJson(baseResponse.getRtnValues(), ServerProductListResponse.class);
                    } catch (Exception e) {
                        Log.e(getTAG(), "readyToLoadProdListInfo->onReceiveJsonMsg:", e);
                    }

                    return productListRes;
                } else {
                    return baseResponse;
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.e(getTAG(), "readyToLoadProdListInfo->onFailure:" + strMsg);
                releaseScreen();

                Util.showShortToast(getContext(), R.string.failed_to_load_info);

                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccessAfterJsonParse(Object result) {

                releaseScreen();

                if (result == null) {
                    // A null result goes through onFailure with error number -1, which releases
                    // the screen and shows the load-failure toast.
                    onFailure(null, -1, "parse result error.");
                } else if (result instanceof BaseResponse) {
                    String msg = ((BaseResponse) result).getMsg();

                    // Falls back to the generic load-failure text when the server sends no
                    // message.
                    if (TextUtils.isEmpty(msg)) {
                        msg = getString(R.string.failed_to_load_info);
                    }
                    Util.showShortToast(getContext(), msg);
                } else if (result instanceof ServerProductListResponse) {
                    ServerProductListResponse ppdRes = (ServerProductListResponse) result;

                    // Skips updating the grid when the activity is already finishing.
                    if (getContext() != null && !getContext().isFinishing()) {
                        List<PSProductInfo> productInfoList = ppdRes.getPdtList();

                        // An existing list is refilled in place; on the first load the response's
                        // list is used directly as shoeTypeList.
                        if (shoeTypeList != null) {
                            shoeTypeList.clear();

                            shoeTypeList.addAll(productInfoList);
                        } else {
                            shoeTypeList = productInfoList;
                        }

                        // A new list starts with no cell highlighted.
                        shoeTypeAdapter.selectPos = -1;

                        shoeTypeAdapter.notifyDataSetChanged();
                    }
                }

                super.onSuccessAfterJsonParse(result);
            }
        });
    }

    /**
     * Sums every attribute price plus the chosen shoe type and stores the sum as the product
     * amount. Prices "30", "20.5" and shoe type "15" give 65.5, stored as "65.5", and the button
     * shows "(¥65)" because the cast to int drops the fraction. A total of 0 shows the bare
     * confirm text.
     */
    private void checkTotalMoney() {
        float totalMoney = 0.0f;

        List<PSProductAttrInfo> attrList = repairProdInfo.getAttrList();

        // Assumes the attribute list is not null; an empty list adds nothing.
        for (PSProductAttrInfo attrInfo : attrList) {
            totalMoney += getPriceByStr(attrInfo.getAttrPrice());
        }

        if (shoeTypeProdAttrInfo != null) {
            totalMoney += getPriceByStr(shoeTypeProdAttrInfo.getAttrPrice());
        }

        repairProdInfo.setProductAmount(String.valueOf(totalMoney));

        btnConfirm.setText(getString(R.string.confirm_ok_text) +
                ((totalMoney > 0.0f) ? ("(¥" + (int) totalMoney + ")") : ""));
    }

    /**
     * Any price that fails to parse counts as 0: a null string makes parseFloat throw
     * NullPointerException and "abc" throws NumberFormatException, and both are caught here.
     */
    private float getPriceByStr(String price) {
        float priceFloat = 0.0f;

        try {
            priceFloat = Float.parseFloat(price);
        } catch (Exception e) {
            Log.e(getTAG(), "getPriceByStr", e);
        }
        return priceFloat;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getPageUmengFlag() {
        return "A004";
    }

    public class ShoeTypeAdapter extends BaseAdapter {

        /**
         * Position of the highlighted shoe type; -1 means none, which is the value after each new
         * list load.
         */
        int selectPos = -1;

        @Override
        public int getCount() {
            return shoeTypeList == null ? 0 : shoeTypeList.size();
        }

        @Override
        public Object getItem(int i) {
            return shoeTypeList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses recycled cells through the ViewHolder in their tag and draws each one as
         * name(¥price), with an empty price shown as 0. The selected state and background are set
         * in both branches, so a recycled cell never keeps another item's highlight.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View contentView = convertView;
            ShoeTypeAdapter.ViewHolder viewHolder;
            if (contentView == null) {
                viewHolder = new ShoeTypeAdapter.ViewHolder();
                contentView = inflater.inflate(R.layout.shoe_type_grid_view_item, null);
                viewHolder.tvTitle = (TextView) contentView.findViewById(R.id.tv_item_title);
                contentView.setTag(viewHolder);
            } else {
                viewHolder = (ShoeTypeAdapter.ViewHolder) contentView.getTag();
            }
            PSProductInfo productInfo = (PSProductInfo) getItem(position);
            String priceStr = productInfo.getPrice();
            viewHolder.tvTitle.setText(Util.checkNullStr(productInfo.getProductName()) + "(" +
                    "¥" + Util.escapeDecimalForPrice(TextUtils.isEmpty(priceStr) ? "0" : priceStr) +
                    ")");
            if (selectPos == position) {
                viewHolder.tvTitle.setSelected(true);
                viewHolder.tvTitle.setBackgroundResource(R.mipmap.ps_select_check_on);
            } else {
                viewHolder.tvTitle.setSelected(false);
                viewHolder.tvTitle.setBackgroundResource(R.mipmap.ps_select_check_off);
            }
            return contentView;
        }

        class ViewHolder {
            TextView tvTitle;
        }

    }

    public class RepairTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return hasSelectProdAttrList == null ? 0 : hasSelectProdAttrList.size();
        }

        @Override
        public Object getItem(int i) {
            return hasSelectProdAttrList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Draws each attribute already on the product as productName-attrName(¥price), with an
         * empty price shown as 0. These cells have no selection state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View contentView = convertView;
            ViewHolder viewHolder;
            if (contentView == null) {
                viewHolder = new ViewHolder();
                contentView = inflater.inflate(R.layout.repair_type_grid_view_item, null);
                viewHolder.tvTitle = (TextView) contentView.findViewById(R.id.tv_item_title);
                contentView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) contentView.getTag();
            }
            PSProductAttrInfo productInfo = (PSProductAttrInfo) getItem(position);
            String priceStr = productInfo.getAttrPrice();
            viewHolder.tvTitle.setText(Util.checkNullStr(productInfo.getProductName()) + "-" +
                    Util.checkNullStr(productInfo.getAttrName()) + "(" +
                    "¥" + Util.escapeDecimalForPrice(TextUtils.isEmpty(priceStr) ? "0" : priceStr) +
                    ")");
            return contentView;
        }

        class ViewHolder {
            TextView tvTitle;
        }

    }

    /**
     * Runs the mall add off the UI thread, locking the screen from here first;
     * readyToStartConfirmOrder releases it in its outcome branches.
     */
    public class AddMallThread extends Thread {
        @Override
        public void run() {
            lockScreenInThread(null);
            readyToStartConfirmOrder();
            // Cleared when the work returns, so a later confirm click can start a new thread.
            addMallThread = null;
            super.run();
        }

    }
}

/*
 * Shows the signed-in user's stored cart products in a sticky-header list grouped by type, where
 * the user selects rows, edits quantities or repair attributes, deletes items and proceeds to
 * checkout. onCreate empties MangerShoppingCart and posts a delayed message; the handler loads the
 * persisted list into currProdList, rebuilds the adapter's selection and edit-state maps, and asks
 * the server to verify prices. The activity and its inner MallAdapter share three pieces of state:
 * currProdList, the per-type edit flags and the per-item selection flags keyed by type id and
 * local random id. Most changes end in notifyPriceDataSetChanged, which redraws the list and
 * recomputes orderTotalPrice. Checkout needs a positive total and passes through another price
 * check before the selected items go to OrderConfirmActivity.
 */
package com.zaltetro.ycx.mall;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltatia.mobile.leviathan.activity.BaseActivity;
import com.jaltatia.mobile.leviathan.entity.AccountMoneyInfo;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.PSCheckPriceRsp;
import com.jaltatia.mobile.leviathan.entity.PSProdTypeInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductAttrInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.jaltatia.mobile.leviathan.entity.ServerProductListResponse;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectListener;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.Restore;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.RestoreInstanceState;
import com.jaltatia.mobile.leviathan.utils.InputMethodUtil;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.jaltatia.mobile.leviathan.widget.PSCommonRemDialog;
import com.zaltetro.ycx.EConstant;
import com.zaltetro.ycx.PSMainActivity;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.model.MangerShoppingCart;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.ui.editrepair.RepairEditActivity;
import com.zaltetro.ycx.ui.orderconfirm.OrderConfirmActivity;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.http.AjaxCallBack;

@InjectLayout(id = R.layout.fragment_tab_mall_content_view)
@RestoreInstanceState
@Deprecated
public class GSMallActivity extends BaseActivity {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the repair
     * editor uses the literal 7001 instead of a constant.
     */
    private static final int REQUEST_CODE_FOR_CONFIRM_ORDER = 10001;
    private static final int REQUEST_CODE_FOR_LOGIN = 10002;

    @InjectView(id = R.id.mall_title_bar)
    EaseTitleBar mallTitleBar;

    @InjectView(id = R.id.lv_order)
    StickyListHeadersListView lvMall;


    @InjectView(id = R.id.tv_total_amount)
    TextView tvTotalAmount;

    @InjectView(id = R.id.cb_all_select)
    CheckBox cbAllSelect;

    /**
     * Created in initViews and read directly by several activity methods through its
     * headerAllSelectMap, so it must exist before any data is loaded.
     */
    private MallAdapter mallAdapter;
    /**
     * Built once on first use and reused; only its button listener changes between uses.
     */
    private PSCommonRemDialog deleteProdRemDialog;
    /**
     * Posts the delayed first load; it holds the activity only weakly.
     */
    private MsgHandler handler;
    /**
     * The repair item whose row was tapped before the editor opened, kept by reference so
     * onActivityResult can copy the edited values back onto it; it is not restored, which is why
     * the position field exists.
     */
    private PSProductInfo mOldPsProductInfo;
    /**
     * Position of mOldPsProductInfo in currProdList, restored across recreation.
     */
    @Restore
    private int mOldPsProductPosition = -1;

    /**
     * Shared between the activity and MallAdapter; once set, later loads refill this same instance
     * in place rather than replacing it.
     */
    @Restore
    private List<PSProductInfo> currProdList;
    /**
     * Sum of the selected items' amounts as last computed by readyToCheckAllSelectProdPrice;
     * checkout is refused while it is zero or below.
     */
    @Restore
    private float orderTotalPrice = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MangerShoppingCart mangerShoppingCart = new MangerShoppingCart(getContext());
        // Empties the cart store on every creation, before the mall list itself is loaded.
        mangerShoppingCart.clearShoppingCar();
        handler = new MsgHandler(this);
        // The 200 ms delay lets initViews below create mallAdapter first, which the load path
        // needs because setMallDataList calls mallAdapter.resetState.
        handler.sendEmptyMessageDelayed(1, 200);

        initViews();
    }

    /**
     * click for ready to settle order
     *
     * @param view
     */
    @InjectListener(ids = R.id.btn_order_take, isClick = true)
    public void onBtnOrderTakeClick(View view) {
        // Disabling the view blocks repeat taps while the synchronous part runs; the finally block
        // re-enables it even after an exception, so the button never stays dead, although the
        // price check itself continues asynchronously after this returns.
        if (!view.isEnabled()) {
            return;
        }
        view.setEnabled(false);
        try {
            readyToCheckSelectProductAndTakeOrder();
        } catch (Exception ex) {
            Log.e(getTAG(), "onBtnOrderTakeClick Exception.", ex);
        } finally {
            view.setEnabled(true);
        }
    }

    /**
     * click for all products selected
     *
     * @param view
     */
    @InjectListener(ids = R.id.cb_all_select, isClick = true)
    public void onBtnAllSelectClick(View view) {
        if (!view.isEnabled()) {
            return;
        }
        view.setEnabled(false);
        try {
            // The checkbox has already toggled when the click arrives, so its new checked state is
            // what gets applied to every item.
            readyToRefreshSelectState(cbAllSelect.isChecked());
        } catch (Exception ex) {
            Log.e(getTAG(), "onBtnAllSelectClick Exception.", ex);
        } finally {
            view.setEnabled(true);
        }
    }

    /**
     * init views
     */
    private void initViews() {
        mallTitleBar.setLeftLayoutVisibility(View.VISIBLE);
        mallTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back arrow reports RESULT_OK, the same result as the hardware back
                // key in onKeyDown.
                setResult(RESULT_OK);
                finish();
            }
        });

        // Headers scroll with the list instead of pinning to the top.
        lvMall.setAreHeadersSticky(false);
        lvMall.setDrawingListUnderStickyHeader(true);

        mallAdapter = new MallAdapter();
        lvMall.setAdapter(mallAdapter);
        // This listener only logs and toasts; selecting a row is done by the click listeners the
        // adapter sets on each row view.
        lvMall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                Log.d(getTAG(), "on mall item click");
                Util.showShortToast(getContext(), "item click.");
            }
        });
    }

    /**
     * Writes the given flag into every existing child entry of every type; no keys are added, so
     * only items already registered by resetState change. notifyPriceDataSetChanged then redraws
     * and recomputes the total, which also re-derives cbAllSelect, so with an empty list the box
     * ends unchecked because the total stays 0.
     */
    private void readyToRefreshSelectState(boolean isAllSelect) {
        Map<String, Map<String, Boolean>> headerAllSelect = mallAdapter.headerAllSelectMap;
        if (headerAllSelect != null && headerAllSelect.size() > 0) {
            Set<String> headerIds = headerAllSelect.keySet();
            for (String i : headerIds) {
                Map<String, Boolean> childList = headerAllSelect.get(i);
                Set<String> childIds = childList.keySet();
                for (String j : childIds) {
                    childList.put(j, isAllSelect);
                }
            }
        }
        mallAdapter.notifyPriceDataSetChanged();
    }

    private void readyToLoadMallOrderInfo() {
        String loginUserId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
        // Reads the list persisted for the current login user id; no network call is made here.
        List<PSProductInfo> mallProdList = EchoUserInfoManager.getInstance().getMallProductInfo(getContext(), loginUserId);
        setMallDataList(mallProdList);
    }

    /**
     * The first call adopts the given list instance; later calls clear the existing list and copy
     * into it, so a null list is only accepted on the first call, where getCount then reports 0.
     */
    private void setMallDataList(List<PSProductInfo> list) {
        if (this.currProdList == null) {
            this.currProdList = list;
        } else {
            this.currProdList.clear();
            this.currProdList.addAll(list);
        }
        // Rebuilding the maps discards any earlier selection and edit mode: every item starts
        // unselected and every type starts out of edit mode.
        mallAdapter.resetState();
        mallAdapter.notifyPriceDataSetChanged();
    }

    /**
     * Fetches the product list for the item's type with the screen locked. onReceiveJsonMsg parses
     * the reply and returns an object, and onSuccessAfterJsonParse acts on that object's runtime
     * type: a product list opens the repair dialog, a BaseResponse is an error envelope, and null
     * is routed to onFailure.
     */
    public void readyToLoadRepairList(final PSProductInfo psProductInfo, final PSRepairEditDialog.OnPosBtnClickListener listener) {
        lockScreen(null);
        PSNetworkUtil.getInstance().apiGetProductList(getContext(), psProductInfo.getTypeId(), new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String jsonMsg) {
                Log.e(getTAG(), "readyToLoadProdListInfo->onReceiveJsonMsg:" + jsonMsg);
                Gson gson = new Gson();
                BaseResponse baseResponse = null;
                try {
                    baseResponse = gson.fromJson(jsonMsg, BaseResponse.class);
                } catch (Exception e) {
                	Log.e(getTAG(),"readyToLoadProdListInfo->onReceiveJsonMsg:",e);
                }
                // On success the image base URL is stored first, so the row views that prepend it
                // to image paths build their addresses against the latest domain.
                if (baseResponse != null && baseResponse.isSucRsp()) {
                    EchoUserInfoManager.getInstance().saveServerImgBaseUrl(getContext(), baseResponse.getHttpImgDomain());
                    ServerProductListResponse list = null;
                    try {
                        list = gson.fromJson(baseResponse.getRtnValues(), ServerProductListResponse.class);
                    } catch (Exception e) {
                    	Log.e(getTAG(),"readyToLoadProdListInfo->onReceiveJsonMsg:",e);
                    }
                    if(list!= null && list.getPdtList()!=null){
                        List<PSProductInfo> repairList = list.getPdtList();
                        if(repairList!=null && repairList.size()>0){
                            for(PSProductInfo info:repairList){
                                // Copies the server fields imgUrl and price into productImg and
                                // productPrice, which the list rows read, and stamps each
                                // attribute with its product's id and name; getRepairChildView
                                // later prints that attribute product name.
                                info.setProductImg(info.getImgUrl());
                                info.setProductPrice(info.getPrice());
                                List<PSProductAttrInfo> attrList = info.getAttrList();
                                if(attrList!=null && attrList.size()>0){
                                    for(PSProductAttrInfo et:attrList){
                                        et.setProductId(info.getProductId());
                                        et.setProductName(info.getProductName());
                                    }
                                }
                            }
                        }
                    }

                    // A success envelope whose rtnValues fails to parse returns null here, which
                    // the success callback turns into onFailure.
                    return list;
                }
                // A failed or unparsable envelope is passed on as the BaseResponse itself, or as
                // null when even the envelope did not parse.
                return baseResponse;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                releaseScreen();
                Log.e(getTAG(), "readyToLoadProdListInfo->onFailure:" + strMsg);
                Util.showShortToast(getContext(), R.string.failed_to_load_info);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccessAfterJsonParse(Object t) {
                releaseScreen();
                // A null result reuses the failure path for its toast; releaseScreen then runs a
                // second time inside onFailure.
                if (t == null) {
                    onFailure(null, -1, "parse result error.");
                } else if (t instanceof BaseResponse) {
                    BaseResponse r = ((BaseResponse) t);
                    if (TextUtils.isEmpty(r.getMsg())) {
                        String errorMsg = getContext().getString(R.string.failed_to_load_info);
                    }

                } else if (t instanceof ServerProductListResponse) {
                    ServerProductListResponse productListResponse = (ServerProductListResponse) t;
                    // The whole returned list is handed to the dialog together with the original
                    // item and the caller's listener.
                    readyToShowEditRepairServiceDialog(psProductInfo, productListResponse.getPdtList(), listener);
                }
                super.onSuccessAfterJsonParse(t);
            }
        });
    }

    /**
     * The dialog is created once and reused, and its listener is replaced on every call. It
     * receives the result of psProductInfo.clone() rather than the listed object; if cloning
     * throws CloneNotSupportedException, the trace is printed and the dialog is not shown.
     */
    public void readyToShowEditRepairServiceDialog(PSProductInfo psProductInfo,List<PSProductInfo> repairList, PSRepairEditDialog.OnPosBtnClickListener listener){
        if (dialog == null) {
            dialog = new PSRepairEditDialog(getContext());
        }
        dialog.setOnPosBtnClickListener(listener);
        try {
            dialog.setRepairProductInfo((PSProductInfo) psProductInfo.clone());
            dialog.setRepairServiceProdList(repairList);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();return;
        }
        // Shown only when it is not already visible and the activity is not finishing.
        if (dialog != null && !dialog.isShowing() && !isFinishing()) {
            dialog.show();
        }
    }

    /**
     * @desc show delete product from mall dialog
     */
    private void readyToShowDeleteProductDialog(final int position, final PSProductInfo prodInfo) {
        if(deleteProdRemDialog == null) {
            deleteProdRemDialog = new PSCommonRemDialog(getContext());
            deleteProdRemDialog.setDialogTitle(getString(R.string.delete_prod_dialog_title));
            deleteProdRemDialog.setDialogContent(getString(R.string.delete_prod_dialog_message));
            deleteProdRemDialog.setPosBtnText(getString(R.string.delete_prod_dialog_ok));
            deleteProdRemDialog.setNegBtnText(getString(R.string.delete_prod_dialog_cancel));
        }
        // The listener is replaced on each call, so confirming deletes the item captured by this
        // call and not the one from the dialog's first showing.
        deleteProdRemDialog.setOnDialogBtnClickListener(new PSCommonRemDialog.OnDialogBtnClickListener() {
            @Override
            public void onPosBtnClick() {
                readyToDeleteProductFromMall(position, prodInfo); // 去删除商品
            }

            @Override
            public void onNegBtnClick() {
            }
        });
        if(deleteProdRemDialog != null && !getContext().isFinishing() && !deleteProdRemDialog.isShowing()) {
            deleteProdRemDialog.show();
        }
    }

    /**
     * A missing login id sends the user to the login screen and leaves the list unchanged.
     * Otherwise the item is removed in memory and the whole list is persisted; if saving fails,
     * the item is appended back, which puts it at the end of the list instead of its old place,
     * and a toast reports the failure.
     */
    private void readyToDeleteProductFromMall(int position, PSProductInfo info) {
        String loginUserId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
        if(TextUtils.isEmpty(loginUserId)) {
            Log.e(getTAG(), "user has logout. so it need repeat login.");
            startActivityForResult(new Intent(getContext(), PSLoginActivity.class), REQUEST_CODE_FOR_LOGIN);
            return;
        }
        if (this.currProdList != null) {
            // remove(Object) drops the first element equal to info, so identity or equality of
            // PSProductInfo decides which entry goes.
            this.currProdList.remove(info);
        }
        boolean retVal = EchoUserInfoManager.getInstance().saveMallProductInfo(getContext(), loginUserId, true, this.currProdList);
        if(!retVal) { // save failed
            if (this.currProdList != null) {
                this.currProdList.add(info);
            }
            Util.showShortToast(getContext(), R.string.failed_to_delete_prod);
            return;
        }
        // 删除缓存中选中的map
        String typeId = info.getTypeId();
        // Only after a successful save is the item's selection flag dropped; a type left with no
        // children loses its entry as well, so headers and totals no longer see it. Other items
        // keep their selection because resetState is not called.
        Map<String, Boolean> childList = mallAdapter.headerAllSelectMap.get(typeId);
        String localRandomId = info.getLocalRandomId();
        if (childList != null) {
            if (childList.containsKey(localRandomId)) {
                childList.remove(localRandomId);
            }
            if (childList.size() == 0) { // remove header
                mallAdapter.headerAllSelectMap.remove(typeId);
            }
        }
        // The redraw and total recalculation happen only on success; a failed save returns before
        // this line.
        mallAdapter.notifyPriceDataSetChanged();
    }

    /**
     * Persists currProdList after a quantity or attribute change; a missing login id opens the
     * login screen instead, and a failed save is only logged while the in-memory change is kept.
     */
    private void readyToSaveProductMall() {
        String loginUserId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
        if(TextUtils.isEmpty(loginUserId)) {
            Log.e(getTAG(), "user has logout. so it need repeat login.");
            startActivityForResult(new Intent(getContext(), PSLoginActivity.class), REQUEST_CODE_FOR_LOGIN);
            return;
        }
        boolean retVal = EchoUserInfoManager.getInstance().saveMallProductInfo(getContext(), loginUserId, true, this.currProdList);
        if(!retVal) {
            Log.e(getTAG(), "failed to save currProdList");
        }
    }


    /**
     * @desc 进入确认下单
     */
    private void readyToCheckSelectProductAndTakeOrder() {
        // Relies on the total from the last recalculation, so nothing happens when no item is
        // selected or every selected amount is zero.
        if (orderTotalPrice <= 0) {
            return;
        }
        // The order list is built only inside the callback, which runs after the verify reply has
        // refilled currProdList with fresh objects from storage; selection is therefore matched by
        // typeId and localRandomId rather than by object reference.
        readyToVerifyPrice(new OnPriceCheckCompleteListener() {
            @Override
            public void onPriceCheckCompleted() {
                // 遍历当前列表中所有选中的商品
                Map<String, Map<String, Boolean>> headerAllSelect = mallAdapter.headerAllSelectMap;
                // Walking currProdList keeps the order list in display order; an item counts only
                // if its type entry exists and its flag is true.
                List<PSProductInfo> willOrderProdList = new ArrayList<PSProductInfo>(1);
                if (currProdList != null && currProdList.size() > 0) {
                    for (PSProductInfo i : currProdList) {
                        String typeId = i.getTypeId();
                        if (headerAllSelect.containsKey(typeId)) {
                            Map<String, Boolean> previousValue = headerAllSelect.get(typeId);
                            String localRandomId = i.getLocalRandomId();
                            if (previousValue.containsKey(localRandomId) && previousValue.get(localRandomId)) {
                                willOrderProdList.add(i);
                            }
                        }
                    }
                }
                // The result comes back to onActivityResult under REQUEST_CODE_FOR_CONFIRM_ORDER.
                OrderConfirmActivity.actionStart(GSMallActivity.this, willOrderProdList, true, REQUEST_CODE_FOR_CONFIRM_ORDER);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a confirmed order the main screen is started with a marker extra naming this
        // screen, and this activity closes.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_FOR_CONFIRM_ORDER) { // order confirm
            Intent intent = new Intent(getContext(), PSMainActivity.class);
            intent.putExtra("mallFrom", "GSMallActivity");
            startActivity(intent);
            finish();
        }else if (resultCode == RESULT_OK && requestCode == 7001) { // 来自编辑维修单的请求
            // The extra arrives as a deserialized copy, not the listed object. Its attributes and
            // amount are written back onto mOldPsProductInfo, which the row tap stored before
            // launching the editor, or onto the listed item at the same position when that
            // reference was not kept across recreation.
            PSProductInfo oldty = (PSProductInfo)data.getSerializableExtra("oldProductInfo");//新对象，但是对象引用不同
            PSProductInfo target = mOldPsProductInfo;
            if (target == null && currProdList != null && mOldPsProductPosition >= 0
                    && mOldPsProductPosition < currProdList.size()) {
                target = currProdList.get(mOldPsProductPosition);
            }
            // When neither the stored reference nor a valid stored position is available, the
            // edited result is dropped without notice.
            if (target != null) {
                // Only the attribute list and the amount are copied; the list is then redrawn, the
                // total recomputed and the whole list persisted.
                target.setAttrList(oldty.getAttrList());
                target.setProductAmount(oldty.getProductAmount());
                mallAdapter.notifyPriceDataSetChanged();
                readyToSaveProductMall();
            }
        }
    }

    /**
     * Load first so the verify step sees the stored list; it returns early without locking the
     * screen when that list is empty.
     */
    public void readyToLoadMallInfoAndVerifyPrice() {
        readyToLoadMallOrderInfo();
        readyToVerifyPrice(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports RESULT_OK on back like the title-bar arrow, and still passes the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs the deferred first load; message 1 is the only code it acts on.
     */
    private class MsgHandler extends Handler {

        private final WeakReference<GSMallActivity> activities;

        public MsgHandler(GSMallActivity activity) {
            activities = new WeakReference<GSMallActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A message that arrives after finish has begun clears the reference and skips the
            // load and its network call.
            if (activities.get().isFinishing()) {
                activities.clear();
                return;
            }
            switch (msg.what) {
                case 1:
                    readyToLoadMallInfoAndVerifyPrice();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }


    /**
     * Binds rows and headers from currProdList and two state maps. editStateMap holds one edit
     * flag per type id; headerAllSelectMap maps each type id to a map from local random id to that
     * item's checked flag. Every bind reads these maps, and click handlers change them and then
     * call notifyPriceDataSetChanged so the total stays in step.
     */
    public class MallAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        private LayoutInflater inflater;
        /**
         * Needs an entry for every listed item's type id, because the bind and click code unboxes
         * the value into a boolean and a missing key would throw.
         */
        private Map<String, Boolean> editStateMap;
        private boolean isAllTypeSelect = false;
        /**
         * Needs an inner entry for every listed item's local random id for the same unboxing
         * reason; readyToDeleteProductFromMall removes entries as items leave.
         */
        private Map<String, Map<String, Boolean>> headerAllSelectMap;

        public MallAdapter() {
            inflater = LayoutInflater.from(getContext());
            editStateMap = new HashMap<String, Boolean>();
            headerAllSelectMap = new HashMap<String, Map<String, Boolean>>();
        }

        /**
         * Clears and rebuilds both maps from currProdList with every flag false. Items sharing a
         * type id share one inner map, and items with the same local random id inside one type
         * collapse into a single flag. Example: A(type 1, id a), B(type 1, id b), C(type 4, id c)
         * give {1:{a:false,b:false}, 4:{c:false}}.
         */
        public void resetState() {
            editStateMap.clear();
            headerAllSelectMap.clear();
            if (currProdList != null && currProdList.size() > 0) {
                for (PSProductInfo i : currProdList) {
                    String typeId = i.getTypeId();
                    if (!editStateMap.containsKey(typeId)) {
                        editStateMap.put(typeId, false); // now it is not edit state
                    }
                    if (!headerAllSelectMap.containsKey(typeId)) {
                        headerAllSelectMap.put(typeId, new HashMap<String, Boolean>(1)); // 默认未勾选
                    }
                    Map<String, Boolean> childList = headerAllSelectMap.get(typeId);
                    childList.put(i.getLocalRandomId(), false); // 默认未勾选
                }
            }
        }

        /**
         * Copies the edited attributes and amount onto the listed object, redraws with a new
         * total, then persists the list, the same steps as the editor result in onActivityResult.
         */
        public void replaceProductInfo(PSProductInfo oldin,PSProductInfo newin){
            oldin.setAttrList(newin.getAttrList());
            oldin.setProductAmount(newin.getProductAmount());
            notifyPriceDataSetChanged();
            readyToSaveProductMall();
        }

        /**
         * Builds the type header shown above each group of rows. Its views are cached in a
         * HeaderViewHolder stored as the view tag. The label comes from the description's part
         * before "-" plus the type name, and falls back to fixed labels per type id when no
         * description exists.
         */
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            final HeaderViewHolder holder;
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = inflater.inflate(R.layout.mall_header_item_view, null);
                holder.cbHeaderSelect = (CheckBox) convertView.findViewById(R.id.cb_header_select);
                holder.tvType = (TextView) convertView.findViewById(R.id.tv_header_type);
                holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_header_description);
                holder.btnEditState = (TextView) convertView.findViewById(R.id.btn_header_edit_text);
                holder.rltEditState = (RelativeLayout) convertView.findViewById(R.id.btn_header_edit_state);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
            PSProductInfo info = (PSProductInfo) getItem(position);
            // 获取类型描述
            String typeDes = EConstant.getTypeDes(getContext(),info.getTypeId());
            // The description is split on "-": the first part becomes the label, and the second
            // part, parsed as an int below and in getView, picks the row layout and the header
            // hint.
            if(!TextUtils.isEmpty(typeDes)){
                String array[] = typeDes.split("-");
                holder.tvType.setText(array[0] + "(" + info.getTypeName() + ")");
            } else {
                holder.tvType.setText(info.getTypeName());
                // Without a description, type ids "1" to "5" get one of two fixed category labels
                // in front of the name, while "6" and any other id show the name alone.
                if (info.getTypeId().equalsIgnoreCase("1")) {
                    holder.tvType.setText("鞋类" + "(" + info.getTypeName() + ")");
                }else if(info.getTypeId().equalsIgnoreCase("2")){
                    holder.tvType.setText("鞋类" + "(" + info.getTypeName() + ")");
                }else if(info.getTypeId().equalsIgnoreCase("3")){
                    holder.tvType.setText("鞋类" + "(" + info.getTypeName() + ")");
                }else if(info.getTypeId().equalsIgnoreCase("4")){
                    holder.tvType.setText("包类" + "(" + info.getTypeName() + ")");
                }else if(info.getTypeId().equalsIgnoreCase("5")){
                    holder.tvType.setText("包类" + "(" + info.getTypeName() + ")");
                }else if(info.getTypeId().equalsIgnoreCase("6")){
                    holder.tvType.setText(info.getTypeName());
                }
            }

            final String typeId = Util.checkNullStr(info.getTypeId());
            // aware edit state to display or not to display header type description
            if (editStateMap.get(typeId)) {
                // In edit mode the hint text is shown only when the description's number is 1, and
                // the header checkbox is hidden because rows hide their checkboxes in edit mode
                // too.
                if(!TextUtils.isEmpty(typeDes)){ // 根据类型描述处理
                    if(Integer.parseInt(typeDes.split("-")[1])== 1){
                		holder.tvDescription.setText(R.string.repair_mall_type_description);
                	} else{
                        holder.tvDescription.setText("");
                	}
                }
                holder.btnEditState.setText(R.string.mall_edit_state_complete);
                holder.cbHeaderSelect.setVisibility(View.GONE); // hide select all button
            } else {
                holder.tvDescription.setText("");
                holder.btnEditState.setText(R.string.mall_edit_state_edit);

                // The loop stops at the first unchecked child, and an empty type counts as not all
                // selected. Example: {a:true, b:false} ends false on the second key, and {} ends
                // false through the size check.
                Map<String, Boolean> typeAllSelect = headerAllSelectMap.get(typeId);
                if (typeAllSelect != null) {
                    Set<String> keys = typeAllSelect.keySet();
                    boolean isAllSelected = true;
                    int size = 0;
                    for (String i : keys) {
                        ++size;
                        if (isAllSelected && typeAllSelect.get(i)) {
                            isAllSelected = true;
                        } else {
                            isAllSelected = false;
                        }
                        if (!isAllSelected) {
                            break;  // 已经非全选,跳出循环
                        }
                    }
                    if (size == 0) {
                        isAllSelected = false;
                    }
                    holder.cbHeaderSelect.setChecked(isAllSelected);
                    holder.cbHeaderSelect.setVisibility(View.VISIBLE); // show select all button
                }
            }

            // response for click edit button
            holder.rltEditState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!v.isEnabled()) {
                        return;
                    }
                    v.setEnabled(false);
                    try {
                        // Leaving edit mode hides the keyboard from the focused view. A plain
                        // notifyDataSetChanged is enough here because switching mode does not
                        // change the total.
                        boolean afterSelectState = editStateMap.get(typeId);  // last edit state
                        if (afterSelectState) { // hide key board when edit complete
                            InputMethodUtil.hideKeyboard(getContext(), getContext().getCurrentFocus());
                        }
                        editStateMap.put(typeId, !afterSelectState);  // toggle edit state
                        notifyDataSetChanged();
                    } catch (Exception ex) {
                        Log.e(getTAG(), "header select click Exception.", ex);
                    } finally {
                        v.setEnabled(true);
                    }
                }
            });

            // response to select all
            holder.cbHeaderSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!view.isEnabled()) {
                        return;
                    }
                    view.setEnabled(false);
                    try {
                        // Uses the checkbox state after the click, writes it into every child of
                        // this type, then redraws and recomputes the total and the global select
                        // box.
                        boolean checked = ((CheckBox) view).isChecked();
                        Map<String, Boolean> childList = headerAllSelectMap.get(typeId);
                        Set<String> childIds = childList.keySet();
                        for (String j : childIds) {
                            childList.put(j, checked);
                        }
                        notifyPriceDataSetChanged();
                    } catch (Exception ex) {
                        Log.e(getTAG(), "header select click Exception.", ex);
                    } finally {
                        view.setEnabled(true);
                    }
                }
            });
            return convertView;
        }

        /**
         * Each row's header id is its type id parsed as a long, so neighbouring rows of the same
         * type share one header; a type id that does not parse logs the error and yields 0.
         */
        @Override
        public long getHeaderId(int position) {
            PSProductInfo info = currProdList.get(position);
            long typeId = 0;
            try {
                typeId = Long.parseLong(info.getTypeId());
            } catch (Exception ex) {
                Log.e(getTAG(), "getHeaderId", ex);
            }
            return typeId;
        }

        @Override
        public int getCount() {
            // Null-safe, so the list shows nothing until data arrives; getItem assumes the list
            // exists, which holds for any position below this count.
            return currProdList == null ? 0 : currProdList.size();
        }

        @Override
        public Object getItem(int position) {
            return currProdList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Chooses the row layout. The type number is the description's number after "-" when a
         * description exists, otherwise the type id parsed as an int. The repair layout is used
         * for 1 with a description and for 2 without one. Examples: a description ending "-1"
         * gives the repair row, and no description with type id "3" gives the normal row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PSProductInfo item = (PSProductInfo) getItem(position);
            String typeDes  = EConstant.getTypeDes(GSMallActivity.this,item.getTypeId());
            int type = 0;
            if(TextUtils.isEmpty(typeDes)){
                type = Integer.parseInt(item.getTypeId());
            }else{
                type = Integer.parseInt(typeDes.split("-")[1]);
            }
            // A recycled view tagged with a different type number is discarded, because the two
            // layouts hold different views in their holders.
            if (convertView != null) {
                if(type!=(int)convertView.getTag(R.id.mall_prod_item_type)){
                    convertView=null;
                }
            }
            if(!TextUtils.isEmpty(typeDes)){
            	if(type == 1){
                    convertView = getRepairChildView(position, item, convertView, parent);
                }else{
                    convertView = getChildView(position, item, convertView, parent);
                }
            }else{
            	if(type == 2){
                    convertView = getRepairChildView(position, item, convertView, parent);
                }else{
                    convertView = getChildView(position, item, convertView, parent);
                }
            }
            // Every view returned carries this tag, which the check above unboxes on the next
            // recycle.
            convertView.setTag(R.id.mall_prod_item_type,type);
            return convertView;
        }

        /**
         * Binds a normal product row; in display mode it offers a checkbox with price and count,
         * in edit mode a quantity editor and a delete button. The holder is stored under its own
         * tag key so it can sit alongside the type tag set in getView.
         */
        private View getChildView(final int pos, final PSProductInfo productInfo, View convertView, ViewGroup parent) {
            final ChildViewHolder holder;
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = inflater.inflate(R.layout.mall_prod_list_view_item, null);
                holder.ivIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_item_icon);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_title);
                holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_item_remark);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_item_price);
                holder.tvNum = (TextView) convertView.findViewById(R.id.tv_item_total_num);
                holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_item_select);

                holder.amountItemView = convertView.findViewById(R.id.amount_item_view);
                holder.etNum = (EditText) convertView.findViewById(R.id.et_item_num);
                holder.btnAdd = (ImageView) convertView.findViewById(R.id.btn_item_add);
                holder.btnMinus = (ImageView) convertView.findViewById(R.id.btn_item_minus);
                holder.ivDelete = (ImageView) convertView.findViewById(R.id.btn_item_delete_order);
                convertView.setTag(R.id.mall_prod_item_holder, holder);//采用key/value式的存储方式,达到柔性操作各类控件。
            } else {
                holder = (ChildViewHolder) convertView.getTag(R.id.mall_prod_item_holder);
            }

            holder.ref = pos;
            // The previous item's watcher is detached before rebinding, otherwise setting this
            // row's text would fire it and overwrite the earlier item's quantity.
            if (holder.watcher != null) {
                holder.etNum.removeTextChangedListener(holder.watcher);
            }

            // The image address is the stored server base URL followed by the product's image
            // path, each null-safe.
            String productImgUrl = Util.checkNullStr(EchoUserInfoManager.getInstance().getServerImgBaseUrl(getContext()));
            productImgUrl += Util.checkNullStr(productInfo.getProductImg());
            Log.d(getTAG(), "child product img:" + productImgUrl);
            holder.ivIcon.setImageURI(Uri.parse(productImgUrl));

            holder.tvTitle.setText(productInfo.getProductName());
            holder.tvDesc.setText(productInfo.getProductDesc());
            holder.tvPrice.setText("¥" + Util.escapeDecimalForPrice(productInfo.getProductPrice()));
            holder.tvNum.setText("X" + Util.checkNullStr(productInfo.getProductNum()));

            final String typeId = productInfo.getTypeId();
            // Unboxing here assumes resetState registered this type.
            boolean isEdit = editStateMap.get(typeId);
            // set check box initial state
            Map<String, Boolean> childList = headerAllSelectMap.get(typeId);
            if (childList != null) {
                // Unboxing here assumes the item's id is in its type map; rows of a type without a
                // map keep their recycled checkbox state.
                boolean checkedVal = childList.get(productInfo.getLocalRandomId());
                holder.cbSelect.setChecked(checkedVal);
            }

            // set amount for this
            if (!isEdit) { // if it is not edit state
                // Display mode hides the amount editor and the delete button and shows price,
                // count and checkbox.
                holder.ivDelete.setVisibility(View.GONE);
                InputMethodUtil.hideKeyboard(getContext(), holder.etNum);
                holder.amountItemView.setVisibility(View.GONE);
                holder.tvPrice.setVisibility(View.VISIBLE);
                holder.tvNum.setVisibility(View.VISIBLE);
                holder.cbSelect.setVisibility(View.VISIBLE);
                // The tap reads the current flag from the map at click time rather than the value
                // captured during binding, so repeated taps without a rebind still toggle
                // correctly.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(getTAG(), "child item click");
                        Map<String, Boolean> childList = headerAllSelectMap.get(typeId);
                        boolean checkedVal = childList.get(productInfo.getLocalRandomId());
                        childList.put(productInfo.getLocalRandomId(), !checkedVal);
                        notifyPriceDataSetChanged();
                    }
                });
            } else { // if it is edit state
                // Edit mode swaps the checkbox, price and count for the amount editor and the
                // delete button.
                holder.cbSelect.setVisibility(View.GONE);
                holder.tvPrice.setVisibility(View.GONE);
                holder.tvNum.setVisibility(View.GONE);
                holder.amountItemView.setVisibility(View.VISIBLE);
                holder.ivDelete.setVisibility(View.VISIBLE);
                holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!v.isEnabled()) {
                            return;
                        }
                        v.setEnabled(false);
                        try {
                            readyToShowDeleteProductDialog(pos, productInfo);
                        } catch (Exception ex) {
                            Log.e(getTAG(), "delete order exception.", ex);
                        } finally {
                            v.setEnabled(true);
                        }
                    }
                });
                holder.btnMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!v.isEnabled()) {
                            return;
                        }
                        v.setEnabled(false);
                        try {
                            // An empty count counts as 0, and a decrement is only applied when the
                            // result stays at 1 or more. Example: "3" becomes "2", the amount is
                            // recomputed as price times 2, the total refreshes and the list is
                            // saved; "1" would become 0 and is ignored.
                            int ct = !TextUtils.isEmpty(productInfo.getProductNum()) ? Integer.parseInt(productInfo.getProductNum()) : 0;
                            --ct;
                            if (ct >= 1) {
                                productInfo.setProductNum(String.valueOf(ct));
                                productInfo.setProductAmount(calculateProductAmount(productInfo.getProductPrice(), productInfo.getProductNum()));
                                notifyPriceDataSetChanged();
                                readyToSaveProductMall();
                            }
                        } catch (Exception ex) {
                            Log.e(getTAG(), "getView minus count", ex);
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
                            int ct = !TextUtils.isEmpty(productInfo.getProductNum()) ? Integer.parseInt(productInfo.getProductNum()) : 0;
                            ct += 1;
                            // The count is capped at 100: "100" would become 101, so a toast is
                            // shown and nothing changes.
                            if (ct <= 100) {
                                productInfo.setProductNum(String.valueOf(ct));
                                productInfo.setProductAmount(calculateProductAmount(productInfo.getProductPrice(), productInfo.getProductNum()));
                                notifyPriceDataSetChanged();
                                readyToSaveProductMall();
                            } else {
                                Util.showShortToast(getContext(), R.string.add_order_failed_amount_beyond_max);
                            }
                        } catch (Exception ex) {
                            Log.e(getTAG(), "getView add count", ex);
                        } finally {
                            v.setEnabled(true);
                        }
                    }
                });
                // The text is set before the new watcher is attached at the end of this branch, so
                // filling the field does not count as an edit.
                holder.etNum.setText(Util.checkNullStr(productInfo.getProductNum()));
                final EditText tmpETNum = holder.etNum;
                // Stored in the holder so the next bind of this view can remove it.
                holder.watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        String nowCountText = s.toString();
                        // An empty field sets the model quantity to 1 but leaves the field empty.
                        // Only the total is recomputed, without notifying the adapter, so the row
                        // being typed in is not rebound.
                        if (TextUtils.isEmpty(nowCountText)) {
                            productInfo.setProductNum(String.valueOf(1));
                            productInfo.setProductAmount(calculateProductAmount(productInfo.getProductPrice(), productInfo.getProductNum()));
                            readyToCheckAllSelectProdPrice();
                            readyToSaveProductMall();
                        } else {
                            int nowCount = Integer.parseInt(nowCountText);
                            // Out-of-range input shows a toast and writes the previous quantity
                            // back with the cursor at its end. That setText re-enters this watcher
                            // with an in-range value equal to the model, so nothing further
                            // changes. Example: model "5", field edited to "0" gives the
                            // below-zero toast and the field returns to "5".
                            if (nowCount <= 0 || nowCount > 100) {
                                if (nowCount <= 0) {
                                    Util.showShortToast(getContext(), R.string.add_order_failed_amount_below_zero);
                                } else {
                                    Util.showShortToast(getContext(), R.string.add_order_failed_amount_beyond_max);
                                }
                                String prevNum = productInfo.getProductNum();
                                tmpETNum.setText(prevNum);
                                int pos = prevNum != null ? prevNum.length() : 0;
                                if (pos > 0) {
                                    tmpETNum.setSelection(pos);
                                }
                            } else {
                                // Only a real change is stored, which avoids repeated saves.
                                // Example: with the model at "5", typing "05" parses to 5, whose
                                // string "5" matches, so nothing is updated or saved.
                                if (!String.valueOf(nowCount).equalsIgnoreCase(productInfo.getProductNum())) {
                                    productInfo.setProductNum(String.valueOf(nowCount));
                                    productInfo.setProductAmount(calculateProductAmount(productInfo.getProductPrice(), productInfo.getProductNum()));
                                    readyToCheckAllSelectProdPrice();
                                    readyToSaveProductMall();
                                }

                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                };
                holder.etNum.addTextChangedListener(holder.watcher);
                // Clears any display-mode row click so taps in edit mode do not toggle selection.
                convertView.setOnClickListener(null); // clear click listener
            }
            return convertView;
        }

        /**
         * Multiplies the trimmed price by the quantity using BigDecimal and returns it as a plain
         * string with no exponent. Example: "12.50" times "3" gives "37.50". Any failure, such as
         * a null or non-numeric price or quantity, logs and returns "0.00".
         */
        private String calculateProductAmount(String productPrice, String productNum) {
            String proP = "";
            try {
                BigDecimal ct = new BigDecimal(productPrice.trim()).multiply(new BigDecimal(Integer.parseInt(productNum)));
                proP = ct.toPlainString();
            } catch (Exception e) {
                Log.e(getTAG(), "calculateProductAmount", e);
                proP = "0.00";
            }
            return proP;
        }

        /**
         * Binds a repair row: a fixed icon, the chosen attributes as text, the item's amount and,
         * depending on the type's edit flag, a selection checkbox or a delete button with
         * tap-to-edit.
         */
        private View getRepairChildView(final int pos, final PSProductInfo productInfo, View convertView, ViewGroup parent) {
            final ChildViewHolder holder;
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = inflater.inflate(R.layout.mall_prod_repair_list_view_item, null);
                holder.ivIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_item_icon);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_item_price);
                holder.tvRepairContent = (TextView) convertView.findViewById(R.id.tv_item_repair_content);

                holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_item_select);
                holder.ivDelete = (ImageView) convertView.findViewById(R.id.btn_item_delete_order);
                convertView.setTag(R.id.mall_prod_item_holder, holder);//采用key/value式的存储方式,达到柔性操作各类控件。
            } else {
                holder = (ChildViewHolder) convertView.getTag(R.id.mall_prod_item_holder);
            }

            String productImgUrl = Util.checkNullStr(EchoUserInfoManager.getInstance().getServerImgBaseUrl(getContext()));
            productImgUrl += Util.checkNullStr(productInfo.getProductImg());
            Log.d(getTAG(), "child product img:" + productImgUrl);

            // A fixed repair icon resource is set as the background.
            holder.ivIcon.setBackgroundResource(R.mipmap.gs_repair_icon);
            List<PSProductAttrInfo> attrList = productInfo.getAttrList();
            if(attrList!=null && attrList.size()>0){
                StringBuffer buffer = new StringBuffer();
                int size = attrList.size();
                // Each attribute prints as "product-attribute(price)". A tab follows even indexes
                // and a newline follows odd ones, with nothing after the last, so there are two
                // per line. Example with three attributes: "p-x(1)\tp-y(2)\np-z(3)".
                for(int i=0;i<size;i++){
                    PSProductAttrInfo attr = attrList.get(i);
                    buffer.append(Util.checkNullStr(attr.getProductName()));
                    buffer.append("-");
                    buffer.append(Util.checkNullStr(attr.getAttrName()));
                    buffer.append("(");
                    buffer.append(Util.escapeDecimalForPrice(attr.getAttrPrice()));
                    buffer.append(")");
                    // two entries per line
                    if(i%2 != 0 && i != size-1){
                        buffer.append("\n");
                    }else if(i%2 == 0 && i != size-1){
                        buffer.append("\t");
                    }
                }
                holder.tvRepairContent.setText(buffer.toString());
            }

            // Repair rows show the item's total amount instead of a unit price, because their
            // amount is set from the editor result.
            holder.tvPrice.setText("¥" + Util.escapeDecimalForPrice(productInfo.getProductAmount()));

            final String typeId = productInfo.getTypeId();
            boolean isEdit = editStateMap.get(typeId);
            // set check box initial state
            if (!isEdit) {
                holder.ivDelete.setVisibility(View.GONE);
                holder.cbSelect.setVisibility(View.VISIBLE);
                Map<String, Boolean> childList = headerAllSelectMap.get(typeId);
                if (childList != null) {
                    boolean checkedVal = childList.get(productInfo.getLocalRandomId());
                    holder.cbSelect.setChecked(checkedVal);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d(getTAG(), "repair child item click");
                            Map<String, Boolean> childList = headerAllSelectMap.get(typeId);
                            boolean checkedVal = childList.get(productInfo.getLocalRandomId());
                            childList.put(productInfo.getLocalRandomId(), !checkedVal);
                            notifyPriceDataSetChanged();
                        }
                    });
                }
            } else { // if it is edit state
                holder.cbSelect.setVisibility(View.GONE);
                holder.ivDelete.setVisibility(View.VISIBLE);
                holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!v.isEnabled()) {
                            return;
                        }
                        v.setEnabled(false);
                        try {
                            readyToShowDeleteProductDialog(pos, productInfo);
                        } catch (Exception ex) {
                            Log.e(getTAG(), "delete order exception.", ex);
                        } finally {
                            v.setEnabled(true);
                        }
                    }
                });
                // In edit mode a row tap records the item and its position before opening the
                // editor, so onActivityResult can find the target again.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOldPsProductInfo = productInfo;
                        mOldPsProductPosition = pos;
                        readyToEditRepairProductDialog(productInfo);
                    }
                });
            }
            return convertView;
        }

        private void readyToEditRepairProductDialog(PSProductInfo productInfo) {
            Intent intent = new Intent();
            intent.setClass(GSMallActivity.this, RepairEditActivity.class);
            // Sent as a Serializable extra under "oldProductInfo", the same key onActivityResult
            // reads back.
            intent.putExtra("oldProductInfo",productInfo);
            startActivityForResult(intent,7001);
        }


        /**
         * Redraws the rows and then recomputes the total and the global select box; the methods
         * here call it after any change that can affect the price.
         */
        private void notifyPriceDataSetChanged() {
            notifyDataSetChanged();
            readyToCheckAllSelectProdPrice();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }



        /**
         * Adds the amounts of checked items as floats and tracks whether every counted item is
         * checked. Items whose type has no map are skipped entirely, and amounts that fail to
         * parse are logged and left out. Example: checked "10.5" and "4" plus unchecked "7" give
         * 14.5 with all-select false.
         */
        private void readyToCheckAllSelectProdPrice() {
            float orderTotalAmount = 0;
            boolean isAllSelect = true;
            // 获取订单中所有选中商品的价格进行累加
            if (currProdList != null && currProdList.size() > 0) {
                for (PSProductInfo i : currProdList) {
                    String typeId = i.getTypeId();
                    Map<String, Boolean> childList = headerAllSelectMap.get(typeId);
                    if (childList == null) {
                        continue;
                    }
                    // Unboxing assumes the item's id is registered under its type.
                    boolean checkedVal = childList.get(i.getLocalRandomId());
                    if (checkedVal) {
                        String productAmount = i.getProductAmount();
                        try {
                            float value = Float.parseFloat(productAmount);
                            orderTotalAmount += value;
                        } catch (Exception e) {
                            Log.e(getTAG(), "readyToCheckAllSelectProdPrice", e);
                        }
                    }
                    // Once any counted item is unchecked, the flag stays false for the rest of the
                    // loop.
                    if (isAllSelect) {
                        if (checkedVal) {
                            isAllSelect = true;
                        } else {
                            isAllSelect = false;
                        }
                    } else {
                        isAllSelect = false;
                    }
                }
            } else {
                isAllSelect = true;
            }
            // Also feeds the checkout guard in readyToCheckSelectProductAndTakeOrder.
            orderTotalPrice = orderTotalAmount;
            // The float is formatted with String.valueOf, so no rounding to two places is done
            // here.
            tvTotalAmount.setText(getString(R.string.total_amount_text_format, String.valueOf(orderTotalPrice)));
            // 头部view重新判断是不是全部选中
            isAllSelect = orderTotalPrice <= 0 ? false : isAllSelect;
            // Whenever the total is zero or below, this box is unchecked, even if every item is
            // selected but all their amounts are zero, and also for an empty list.
            cbAllSelect.setChecked(isAllSelect);
        }

        /**
         * Caches a header's child views; stored as the plain view tag in getHeaderView.
         */
        class HeaderViewHolder {
            CheckBox cbHeaderSelect;
            TextView tvType;
            TextView tvDescription;
            TextView btnEditState;
            RelativeLayout rltEditState;
        }

        /**
         * Shared by both row layouts; the repair layout fills only the icon, price, repair
         * content, checkbox and delete fields.
         */
        class ChildViewHolder {
            SimpleDraweeView ivIcon;
            TextView tvTitle;
            TextView tvDesc;
            TextView tvPrice;
            TextView tvRepairContent;
            TextView tvNum;

            ImageView ivDelete;
            ImageView btnAdd;
            ImageView btnMinus;
            EditText etNum;
            View amountItemView;
            CheckBox cbSelect;

            /**
             * The watcher currently attached to etNum, kept so the next bind can detach it.
             */
            TextWatcher watcher;
            /**
             * The position this holder was last bound to.
             */
            int ref; // 下标
        }
    }

    /**
     * Callback run only after a verify reply parses as a list and the list has been redrawn with
     * the refreshed prices.
     */
    public interface OnPriceCheckCompleteListener {

        void onPriceCheckCompleted();
    }

    /**
     * Repair edit dialog, created on first use by readyToShowEditRepairServiceDialog and then
     * reused.
     */
    private PSRepairEditDialog dialog;

    /**
     * With an empty or missing list, this returns without locking the screen and without calling
     * cb.
     */
    public void readyToVerifyPrice(final OnPriceCheckCompleteListener cb) {
        if (currProdList == null || currProdList.size() == 0) {
            Log.d(getTAG(), "readyToVerifyPrice->Ignore price verify.");
            return;
        }
        lockScreen(null);
        // Groups items by type id in first-seen order, and one PSProdTypeInfo is built per type.
        // Example: types [1, 4, 1] for items a, b, c give {1:[a,c], 4:[b]} and two request
        // entries.
        LinkedHashMap<String, List<PSProductInfo>> hashMap = new LinkedHashMap<String, List<PSProductInfo>>();
        for (PSProductInfo i : currProdList) {
            String typeId = i.getTypeId();
            if (!hashMap.containsKey(typeId)) {
                hashMap.put(typeId, new ArrayList<PSProductInfo>());
            }
            hashMap.get(typeId).add(i);
        }

        List<PSProdTypeInfo> allTypeResult = new ArrayList<PSProdTypeInfo>();
        Set<String> typeIds = hashMap.keySet();
        for (String typeId : typeIds) {
            PSProdTypeInfo t = new PSProdTypeInfo();
            t.setPdtList(hashMap.get(typeId));
            t.setTypeId(typeId);
            allTypeResult.add(t);
        }

        PSNetworkUtil.getInstance().apiCheckPrice(getContext(), allTypeResult, new AjaxCallBack<String>() {
            // Parses the envelope and, on success, a list of PSCheckPriceRsp. When that list has
            // entries, the new prices are stored for the login user and currProdList is refilled
            // in place from storage. The selection maps are not reset, so existing flags survive
            // as long as the ids are the same.
            @Override
            public Object onReceiveJsonMsg(String jsonMsg) {
                Log.d(getTAG(), "onReceiveJsonMsg->Result:" + jsonMsg);
                Gson gson = new Gson();
                BaseResponse retVal = null;
                try {
                    retVal = gson.fromJson(jsonMsg, BaseResponse.class);
                } catch (Exception e) {
                    Log.e(getTAG(), "onReceiveJsonMsg->Exception", e);
                }
                // A failed or unparsable envelope is returned as is, or as null, for the success
                // callback to sort out.
                if (retVal == null || !retVal.isSucRsp()) {
                    return retVal;
                }
                List<PSCheckPriceRsp> list = null;
                try {
                    list = gson.fromJson(retVal.getRtnValues(), new TypeToken<List<PSCheckPriceRsp>>() {
                    }.getType());
                } catch (Exception ex) {
                    Log.e(getTAG(), "onReceiveJsonMsg->Exception", ex);
                }
                if (list != null && list.size() > 0) { // update product info price in local data
                    String loginUserId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
                    boolean retVal1 = EchoUserInfoManager.getInstance().updatePriceForProductInfo(getContext(), loginUserId, list);
                    if (retVal1) {
                        // refresh currProdList
                        List<PSProductInfo> mallProdList = EchoUserInfoManager.getInstance().getMallProductInfo(getContext(), loginUserId);
                        // The refill keeps the same list instance that the adapter reads.
                        if (currProdList == null) {
                            currProdList = mallProdList;
                        } else {
                            currProdList.clear();
                            currProdList.addAll(mallProdList);
                        }
                    }
                }
                // An empty list still counts as success, so the redraw and callback run without
                // local changes; a list that failed to parse is null and goes to onFailure.
                return list;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.e(getTAG(), "onFailure->ErrorMsg:" + strMsg, t);
                releaseScreen();
                Util.showShortToast(getContext(), R.string.failed_to_check_price);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccessAfterJsonParse(Object t) {
                releaseScreen();
                // The screen is released first, then the result is handled by type: null goes to
                // the failure toast, a BaseResponse means relogin or an error message, and a List
                // means success.
                if (t == null) {
                    onFailure(null, -1, "error parse json.");
                } else if (t instanceof BaseResponse) {
                    BaseResponse r = (BaseResponse) t;
                    // When the server asks for a new login, push delivery is stopped through
                    // JPushInterface, the stored login user is cleared and the login screen opens
                    // for a result.
                    if (r.isNeedRelogin()) {
                        JPushInterface.stopPush(getContext().getApplicationContext()); // stop push message
                        EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null); // clear login user
                        Intent intentLogin = new Intent(getContext(), PSLoginActivity.class);
                        getContext().startActivityForResult(intentLogin, REQUEST_CODE_FOR_LOGIN);
                    } else {
                        String errorMsg = r.getMsg();
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = getString(R.string.failed_to_check_price);
                        }
                        Util.showShortToast(getContext(), errorMsg);
                    }
                } else if (t instanceof List) { // success
                    // refresh ui and calculate again
                    mallAdapter.notifyPriceDataSetChanged();
                    // The checkout callback runs only after the redraw above, so it reads the
                    // refreshed list and flags.
                    if (cb != null) {
                        cb.onPriceCheckCompleted();
                    }
                }
                super.onSuccessAfterJsonParse(t);
            }
        });
    }

    /**
     * @desc 刷新用户账户的基本信息，优惠券数，钱数，订单数。
     */
    public void refreshOrderInfo() {
        // Fetches the balance, coupon count and order count for the current user without locking
        // the screen; failures are only logged.
        String loginUserId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
        PSNetworkUtil.getInstance().apiGetMoneyAndCouponInfo(getContext(), loginUserId, new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String json) {
            	Log.d(getTAG(), "readyToLoadAccountInfo->onReceiveJsonMsg->"+json);
                Gson gson = new Gson();
                BaseResponse retVal = null;
                try {
                    retVal = gson.fromJson(json, BaseResponse.class);
                } catch (Exception ex) {
                    Log.e(getTAG(), "onReceiveJsonMsg", ex);
                }
                // Returns the envelope when the request failed, the parsed AccountMoneyInfo on
                // success, and null when the inner values fail to parse.
                if (retVal == null || !retVal.isSucRsp()) {
                    return retVal;
                }
                try {
                    AccountMoneyInfo info = gson.fromJson(retVal.getRtnValues(), AccountMoneyInfo.class);
                    return info;
                } catch (Exception e) {
                    Log.e(getTAG(), "readyToLoadAccountInfo->onReceiveJsonMsg->Get AccountMoneyInfo.", e);
                }
                return null;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // 获取个人信息失败
                Log.e(getTAG(), "readyToLoadAccountInfo", t);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccessAfterJsonParse(Object t) {
                // Only an AccountMoneyInfo result is stored, as three user settings under fixed
                // keys; any other result is ignored.
                if (t != null && t instanceof AccountMoneyInfo) {
                    AccountMoneyInfo info = (AccountMoneyInfo)t;
                    //save user setting information.
                    String loginUserId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
                    EchoUserInfoManager.getInstance().setUserSettingInfo(getContext(), loginUserId, "key_echo_account_remain", info.getAccountTotal());
                    EchoUserInfoManager.getInstance().setUserSettingInfo(getContext(), loginUserId, "key_echo_account_coupons", info.getCouponsCount());
                    EchoUserInfoManager.getInstance().setUserSettingInfo(getContext(), loginUserId, "key_echo_order_count", info.getOrderCount());
                }
                super.onSuccessAfterJsonParse(t);
            }
        });
    }

    @Override
    public String getPageUmengFlag() {
        return null;
    }
}

/*
 * Shows the logged-in user's addresses and lets the user add, edit, delete or choose a default
 * address, or pick one address to return to the caller. The first onStart fetches the list through
 * PSNetworkUtil. The callback turns the JSON into either a list or an error BaseResponse, and
 * setAddressInfoList puts it into addressInfoList, which AddressAdapter reads for every row. Row
 * buttons open the edit screen, show a confirm dialog that leads to a delete request, or send a
 * default-address update. A successful add, edit or delete reloads the whole list, and each
 * request locks the screen until its callback releases it.
 */
package com.zaltetro.ycx.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltatia.mobile.leviathan.activity.BaseActivity;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.PSAddressInfo;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectListener;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.Restore;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.RestoreInstanceState;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.jaltatia.mobile.leviathan.widget.PSCommonRemDialog;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.network.PSNetworkUtil;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 地址管理activity
 *
 */
@InjectLayout(id = R.layout.activity_address_manage_content_view)
@RestoreInstanceState
@Deprecated
public class PSAddressManageActivity extends BaseActivity {

    @InjectView(id = R.id.lv_address)
    ListView lvAddress;

    /**
     * Its visibility is set by AddressAdapter.getCount: visible while the list is empty, gone
     * otherwise.
     */
    @InjectView(id = R.id.empty_view)
    View emptyView;

    /**
     * Made visible only when the adapter is first attached, which happens on the first successful
     * load.
     */
    @InjectView(id = R.id.address_manager_line)
    private TextView line;

    @InjectView(id = R.id.address_manage_title_bar)
    EaseTitleBar addressManageTitleBar;

    /**
     * The adapter reads this list for every row. It stays null until the first successful load;
     * after that the same list object is refilled in place.
     */
    @Restore
    private List<PSAddressInfo> addressInfoList;

    private AddressAdapter addressAdapter;

    private PSCommonRemDialog commonRemDialog;

    /**
     * When true, tapping a row returns that address to the caller and closes the screen. It is set
     * from the "isSelectAddress" intent extra in initViews.
     */
    @Restore
    private boolean isSelectAddress = false;

    /**
     * Guards onStart so the list is fetched only on the first start, not each time the screen
     * comes back.
     */
    @Restore
    private boolean isFirstLoad = true;

    /**
     * Request codes for child screens. onActivityResult reloads the list after a successful edit
     * or add, and takes no action after login.
     */
    private static final int REQUEST_CODE_FOR_LOGIN = 10001;

    private static final int REQUEST_CODE_FOR_ADDRESS_EDIT = 10002;

    private static final int REQUEST_CODE_FOR_ADDRESS_ADD = 10003;

    /**
     * Starts this screen for a result. Passing true makes a row tap return the chosen address in
     * the "addressInfo" extra with RESULT_OK.
     */
    public static void actionAddressManage(Activity activityContext, boolean isSelectAddressForManage, int requestCode) {
        Intent intent = new Intent(activityContext, PSAddressManageActivity.class);
        intent.putExtra("isSelectAddress", isSelectAddressForManage);
        activityContext.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        addressManageTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The extra is read only when it is present; otherwise the field keeps its default of
        // false.
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("isSelectAddress")) {
            isSelectAddress = intent.getBooleanExtra("isSelectAddress", false);
        }
    }

    /**
     * Opens the edit screen with no address, to add a new one. A RESULT_OK for
     * REQUEST_CODE_FOR_ADDRESS_ADD then triggers a reload.
     */
    @InjectListener(ids = R.id.btn_confirm, isClick = true)
    private void onBtnConfirmClick(final View v) {
        if (!v.isEnabled()) {
            return;
        }
        // Disabling the view drops a repeated click while the call runs. The finally block enables
        // it again even if starting the activity throws.
        v.setEnabled(false);
        try {
            Intent intent = new Intent(getContext(), PSAddressEditActivity.class);
            getContext().startActivityForResult(intent, REQUEST_CODE_FOR_ADDRESS_ADD);
        } catch (Exception e) {
            Log.e(getTAG(), "onBtnConfirmClick Exception.", e);
        } finally {
            v.setEnabled(true);
        }
    }

    @Override
    protected void onStart() {
        // The flag is cleared before the request is sent, so later onStart calls skip the fetch.
        if (isFirstLoad) {
            isFirstLoad = false;
            readyToLoadAddressInfo();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Fetches the address list for the logged-in user id. onReceiveJsonMsg turns the raw JSON into
     * one result object, and onSuccessAfterJsonParse acts on its type: null means a parse failure,
     * a BaseResponse means the server refused, and a List holds the data to show.
     */
    private void readyToLoadAddressInfo() {
        lockScreen(null);
        String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
        PSNetworkUtil.getInstance().apiGetAddressList(getContext(), userId, new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String result) {
                Log.d(getTAG(), "readyToLoadAddressInfo->onReceiveJsonMsg:Result->" + result);
                Gson gson = new Gson();
                BaseResponse baseResponse = null;
                try {
                    baseResponse = gson.fromJson(result, BaseResponse.class);
                } catch (Exception e) {
                    Log.e(getTAG(), "readyToLoadAddressInfo->onReceiveJsonMsg: parse result error.", e);
                }
                // A null response reaches onSuccessAfterJsonParse as null, which treats it as a
                // failure.
                if (baseResponse == null) {
                    return baseResponse;
                }
                // On success the list is decoded from the rtnValues string; if that fails, null is
                // returned and again handled as a failure. A refused response is passed on as the
                // BaseResponse itself, so its message can be shown.
                if (baseResponse.isSucRsp()) {
                    List<PSAddressInfo> addressInfoList = null;
                    try {
                        addressInfoList = gson.fromJson(baseResponse.getRtnValues(), new TypeToken<List<PSAddressInfo>>() {
                        }.getType());
                    } catch (Exception e) {
                        Log.e(getTAG(), "readyToLoadAddressInfo->onReceiveJsonMsg: parse addressInfoList error.", e);
                    }
                    return addressInfoList;
                }
                return baseResponse;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // This runs on a network failure, and also from onSuccessAfterJsonParse with a
                // null throwable and errorNo -1. It releases the screen lock and shows the generic
                // load error.
                Log.e(getTAG(), "readyToLoadAddressInfo->onFailure:ErrorMsg->" + strMsg, t);
                releaseScreen();
                Util.showShortToast(getContext(), R.string.failed_to_load_info);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccessAfterJsonParse(Object result) {
                releaseScreen();
                if (result == null) {
                    onFailure(null, -1, "parse result json error.");
                } else {
                    if (result instanceof BaseResponse) {
                        BaseResponse baseResponse = (BaseResponse) result;
                        String errorMsg = baseResponse.getMsg();
                        // Uses the generic load-error text when the server sends no message.
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = getString(R.string.failed_to_load_info);
                        }
                        Util.showShortToast(getContext(), errorMsg);
                    } else {
                        if (result instanceof List) {
                            List<PSAddressInfo> list = (List<PSAddressInfo>) result;
                            setAddressInfoList(list);
                        }
                    }
                }
                super.onSuccessAfterJsonParse(result);
            }
        });
    }

    /**
     * 设置显示地址列表信息
     *
     * @param addressInfoList
     */
    private void setAddressInfoList(List<PSAddressInfo> addressInfoList) {

        // The first call keeps the given list as the field. Later calls clear and refill the
        // existing list, so the adapter, which reads this field, sees the new rows.
        if (this.addressInfoList == null) {
            this.addressInfoList = addressInfoList;
        } else {
            this.addressInfoList.clear();
            this.addressInfoList.addAll(addressInfoList);
        }
        // The adapter is created and attached only once; later loads just notify it.
        if (addressAdapter == null) {
            addressAdapter = new AddressAdapter();
            lvAddress.setAdapter(addressAdapter);
            line.setVisibility(View.VISIBLE);
        }
        addressAdapter.notifyDataSetChanged();
    }

    private void readyToShowRemoveAddressDialog(final PSAddressInfo addressInfo) {
        // The dialog is built once and reused, and its title and text never change.
        if (commonRemDialog == null) {
            commonRemDialog = new PSCommonRemDialog(getContext());
            commonRemDialog.setDialogTitle(getString(R.string.remove_address_dialog_title));
            commonRemDialog.setDialogContent(getString(R.string.remove_address_dialog_message));
        }
        // The listener is replaced on each call, so the positive button deletes the address of the
        // row tapped last.
        commonRemDialog.setOnDialogBtnClickListener(new PSCommonRemDialog.OnDialogBtnClickListener() {
            @Override
            public void onPosBtnClick() {
                readyToRemoveAddress(addressInfo);
            }

            @Override
            public void onNegBtnClick() {
            }
        });
        // Shows the dialog only while the activity is not finishing and the dialog is not already
        // showing. A second tap while it is open does nothing.
        if (commonRemDialog != null && (!isFinishing() && !commonRemDialog.isShowing())) {
            commonRemDialog.show();
        }
    }

    private void readyToRemoveAddress(final PSAddressInfo addressInfo) {
        lockScreen(null);
        // Deletes the address by its id. onReceiveJsonMsg returns the parsed BaseResponse, or null
        // on a parse error.
        PSNetworkUtil.getInstance().apiDeleteAddress(getContext(), addressInfo.getId(), new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String result) {
                Log.d(getTAG(), "readyToRemoveAddress->result:" + result);
                Gson gson = new Gson();
                BaseResponse baseResponse = null;
                try {
                    baseResponse = gson.fromJson(result, BaseResponse.class);
                } catch (Exception e) {
                    Log.e(getTAG(), "readyToRemoveAddress->onReceiveJsonMsg:parse exception.", e);
                }
                return baseResponse;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.e(getTAG(), "readyToRemoveAddress->onFailure:ErrorMsg->" + strMsg);
                releaseScreen();
                Util.showShortToast(getContext(), R.string.failed_to_del_address);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccessAfterJsonParse(Object result) {
                releaseScreen();
                if (result == null) {
                    onFailure(null, -1, "parse result json error.");
                } else {
                    if (result instanceof BaseResponse) {
                        BaseResponse baseResponse = (BaseResponse) result;
                        // After a delete succeeds, the whole list is fetched again; the row is not
                        // removed locally.
                        if (baseResponse.isSucRsp()) {
                            readyToLoadAddressInfo();
                        } else {
                            // When the server asks for a new login, push is stopped, the stored
                            // login is cleared, and the login screen is started.
                            if (baseResponse.isNeedRelogin()) {
                                JPushInterface.stopPush(getContext().getApplicationContext());
                                EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
                                Intent intent = new Intent(getContext(), PSLoginActivity.class);
                                getContext().startActivityForResult(intent, REQUEST_CODE_FOR_LOGIN);
                            } else {
                                String errorMsg = baseResponse.getMsg();
                                if (TextUtils.isEmpty(errorMsg)) {
                                    errorMsg = getString(R.string.failed_to_del_address);
                                }
                                Util.showShortToast(getContext(), errorMsg);
                            }
                        }
                    }
                }
                super.onSuccessAfterJsonParse(result);
            }
        });
    }

    private void readyToSetDefaultAddress(final PSAddressInfo addressInfo) {
        lockScreen(null);
        // Flag "0" marks the default address, which is how the row checkbox reads it. It is set
        // before the update is sent so the request carries it. Each failure path below sets it
        // back to "1".
        addressInfo.setFlag("0");
        PSNetworkUtil.getInstance().apiUpdateAddress(getContext(), addressInfo, new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String result) {
                Log.d(getTAG(), "readyToSetDefaultAddress->onReceiveJsonMsg:result->" + result);
                Gson gson = new Gson();
                BaseResponse baseResponse = null;
                try {
                    baseResponse = gson.fromJson(result, BaseResponse.class);
                } catch (Exception e) {
                    Log.e(getTAG(), "readyToSetDefaultAddress->onReceiveJsonMsg->Exception.", e);
                }
                return baseResponse;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.e(getTAG(), "readyToSetDefaultAddress->onFailure->ErrorMsg:" + strMsg, t);
                releaseScreen();
                addressInfo.setFlag("1");
                Util.showShortToast(getContext(), R.string.failed_to_set_default_address);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccessAfterJsonParse(Object result) {
                releaseScreen();
                if (result == null) {
                    onFailure(null, -1, "parse result json error.");
                } else {
                    if (result instanceof BaseResponse) {
                        BaseResponse baseResponse = (BaseResponse) result;
                        if (baseResponse.isSucRsp()) {

                            // On success the chosen address moves to the front and every other
                            // address gets "1", so only one shows as default. Example: [A"0",
                            // B"1", C"1"]; choosing C gives [C"0", A"1", B"1"].
                            if (addressInfoList != null && addressInfoList.contains(addressInfo)) {
                                addressInfoList.remove(addressInfo);
                                for (PSAddressInfo item : addressInfoList) {
                                    item.setFlag("1");
                                }
                                addressInfoList.add(0, addressInfo);
                                addressAdapter.notifyDataSetChanged();
                            } else {
                                Log.e(getTAG(), "addressInfoList is null or not contain addressInfo.");
                            }

                        } else {
                            if (baseResponse.isNeedRelogin()) {
                                addressInfo.setFlag("1");
                                JPushInterface.stopPush(getContext().getApplicationContext());
                                EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
                                Intent intent = new Intent(getContext(), PSLoginActivity.class);
                                getContext().startActivityForResult(intent, REQUEST_CODE_FOR_LOGIN);
                            } else {
                                String errorMsg = baseResponse.getMsg();
                                if (TextUtils.isEmpty(errorMsg)) {
                                    errorMsg = getString(R.string.failed_to_set_default_address);
                                }
                                addressInfo.setFlag("1");
                                Util.showShortToast(getContext(), errorMsg);
                            }
                        }
                    }
                }
                super.onSuccessAfterJsonParse(result);
            }
        });
    }

    /**
     * Serves rows straight from the activity's addressInfoList; each item id is just the row
     * position.
     */
    class AddressAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public AddressAdapter() {
            super();
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            // Besides counting, this switches emptyView, so the empty state follows each
            // notifyDataSetChanged.
            int count = addressInfoList == null ? 0 : addressInfoList.size();
            if (count > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return addressInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through a ViewHolder kept in the view tag, so findViewById runs
            // only when a new row is inflated.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.address_list_view_item, null);

                viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_item_user_name);
                viewHolder.tvPhone = (TextView) convertView.findViewById(R.id.tv_item_phone);
                viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tv_item_address);
                viewHolder.cbDefault = (TextView) convertView.findViewById(R.id.cb_item_default);
                viewHolder.btnEdit = (Button) convertView.findViewById(R.id.btn_item_edit);
                viewHolder.btnDel = (Button) convertView.findViewById(R.id.btn_item_delete);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final PSAddressInfo addressInfo = (PSAddressInfo) getItem(position);
            viewHolder.tvUserName.setText(addressInfo.getUserName());
            viewHolder.tvPhone.setText(addressInfo.getPhoneNumber());
            // The parts are joined with no separator. A null part is skipped.
            viewHolder.tvAddress.setText(Util.checkNullStr(addressInfo.getProvince()) + Util.checkNullStr(addressInfo.getCity()) + Util.checkNullStr(addressInfo.getArea()) + Util.checkNullStr(addressInfo.getStreet()) + Util.checkNullStr(addressInfo.getAddress()));
            // A lone address always shows as default; otherwise only an address with flag "0"
            // does.
            viewHolder.cbDefault.setSelected(getCount() == 1 || ("0".equalsIgnoreCase(addressInfo.getFlag())));
            // Listeners are set again on every bind, so a recycled row acts on the address it now
            // shows.
            viewHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!v.isEnabled()) {
                        return;
                    }
                    v.setEnabled(false);
                    try {
                        PSAddressEditActivity.actionEditAddress(getContext(), true, addressInfo, REQUEST_CODE_FOR_ADDRESS_EDIT);
                    } catch (Exception e) {
                        Log.e(getTAG(), "edit address exception.", e);
                    } finally {
                        v.setEnabled(true);
                    }
                }
            });
            viewHolder.btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!v.isEnabled()) {
                        return;
                    }
                    v.setEnabled(false);
                    try {
                        readyToShowRemoveAddressDialog(addressInfo);
                    } catch (Exception e) {
                        Log.e(getTAG(), "del address exception.", e);
                    } finally {
                        v.setEnabled(true);
                    }
                }
            });

            viewHolder.cbDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isDefaultAddress = "0".equalsIgnoreCase(addressInfo.getFlag());
                    if (getCount() == 1 || isDefaultAddress) {
                        //禁止重复设置默认地址，当只有一个地址的时候
                        return;
                    }
                    readyToSetDefaultAddress(addressInfo);
                }
            });
            // Rows do something on tap only in select mode. The address is put into the result
            // intent as the "addressInfo" extra before finish.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //意味着当前是为了选择地址
                    if (isSelectAddress) {
                        Intent intent = new Intent();
                        intent.putExtra("addressInfo", addressInfo);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tvUserName;
            TextView tvPhone;
            TextView tvAddress;
            TextView cbDefault;
            Button btnEdit;
            Button btnDel;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK counts, so a cancelled add or edit leaves the list as it is. A login
        // result takes no action here.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_FOR_LOGIN) {

            } else if (requestCode == REQUEST_CODE_FOR_ADDRESS_EDIT
                    || requestCode == REQUEST_CODE_FOR_ADDRESS_ADD) {
                readyToLoadAddressInfo();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getPageUmengFlag() {
        return "A010";
    }
}

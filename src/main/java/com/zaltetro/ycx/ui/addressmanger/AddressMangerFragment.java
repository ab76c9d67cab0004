/*
 * Shows the signed-in user's saved addresses in a list and lets the user add, edit or delete one,
 * or make one the default. It can also act as a picker. Every data operation goes through the
 * presenter given to setPresenter, and the presenter answers through the View callbacks. These
 * switch the MultiStateView between loading, empty, error and content, or lock the screen over
 * rows already shown. Add, edit and login screens are started for a result, and an OK result from
 * any of them triggers a full reload. In picker mode, tapping a row or setting a default returns
 * that PSAddressInfo under "addressInfo" and finishes the activity.
 */
package com.zaltetro.ycx.ui.addressmanger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.jaltatia.mobile.leviathan.entity.PSAddressInfo;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.jaltatia.mobile.leviathan.widget.PSCommonRemDialog;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.center.PSAddressEditActivity;
import com.zaltetro.ycx.entity.utils.AddressUtils;
import com.zaltetro.ycx.widget.MultiStateView;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址管理Fragment
 */
public class AddressMangerFragment extends BaseFragment implements AddressMangerContract.View {
    /**
     * Picker mode flag, read from the arguments in onViewCreated. When it is true, a tapped row or
     * a newly set default is handed back to the calling activity instead of staying on this
     * screen.
     */
    private boolean isSelectAddress;
    /**
     * This must be set through setPresenter before onViewCreated runs, because that method calls
     * loadAddresses at once. The AddressMangerPresenter constructor sets it.
     */
    private AddressMangerContract.Presenter mPresenter;
    private AddressAdapter mAdapter;
    /**
     * Delete confirmation dialog, created on the first delete tap and reused for every later one.
     */
    private PSCommonRemDialog commonRemDialog;

    /**
     * The request codes tell apart the screens started for a result. onActivityResult reloads on
     * RESULT_OK for all three.
     */
    private final static int REQUEST_CODE_FOR_LOGIN = 10001;
    private static final int REQUEST_CODE_FOR_ADDRESS_EDIT = 10002;
    private static final int REQUEST_CODE_FOR_ADDRESS_ADD = 10003;

    /**
     * Stores the picker flag in the arguments Bundle, which the framework keeps across fragment
     * recreation. onViewCreated reads it back, with false as the default.
     */
    public static AddressMangerFragment newInstance(boolean isSelectAddress) {
        AddressMangerFragment addressMangerFragment = new AddressMangerFragment();
        Bundle args = new Bundle();
        args.putBoolean("isSelectAddress", isSelectAddress);
        addressMangerFragment.setArguments(args);
        return addressMangerFragment;
    }

    @Bind(R.id.address_manage_title_bar)
    EaseTitleBar addressManageTitleBar;

    @Bind(R.id.address_manager_line)
    TextView addressManagerLine;
    @Bind(R.id.lv_address)
    ListView lvAddress;

    @Bind(R.id.btn_confirm)
    Button btnConfirm;

    @Bind(R.id.multiStateView)
    MultiStateView multiStateView;
    TextView tvErrorText;
    TextView tvEmptyText;
    Button btnError;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adress_manger, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is used without a null check, so the fragment must be created with
        // arguments, as newInstance does.
        isSelectAddress = getArguments().getBoolean("isSelectAddress", false);

        tvErrorText = (TextView) multiStateView.findViewById(R.id.tv_text_error);
        tvEmptyText = (TextView) multiStateView.findViewById(R.id.tv_empty);
        tvEmptyText.setText("你还没有添加地址");

        btnError = (Button) multiStateView.findViewById(R.id.btn_error);
        btnError.setText("重试");
        // Retry from the error state repeats the same load as the first one.
        btnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loadAddresses();
            }
        });

        addressManageTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // The adapter starts empty, so the first loadAddresses shows the full loading state rather
        // than a screen lock.
        mAdapter = new AddressAdapter(getActivity());
        lvAddress.setAdapter(mAdapter);

        mPresenter.loadAddresses();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public String getPageUmengFlag() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from login, a saved edit or a new address each trigger a reload.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FOR_LOGIN) {
            mPresenter.loadAddresses();
        } else if (resultCode == Activity.RESULT_OK
                && (requestCode == REQUEST_CODE_FOR_ADDRESS_EDIT
                || requestCode == REQUEST_CODE_FOR_ADDRESS_ADD)) {
            mPresenter.loadAddresses();
        }
    }

    /**
     * The presenter calls this when a request says the session needs a new login. It stops JPush,
     * passes null to setLoginForUser and opens the login screen. A RESULT_OK return reloads the
     * list.
     */
    @Override
    public void navigationToLogin() {
        hideProgress();
        JPushInterface.stopPush(getContext().getApplicationContext());
        EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
        Intent loginIntent = new Intent(getContext(), PSLoginActivity.class);
        startActivityForResult(loginIntent, REQUEST_CODE_FOR_LOGIN);
    }

    @Override
    public void showProgress() {
        // While nothing is listed, the whole content area shows the loading state. Once rows exist
        // they stay visible, and lockScreen blocks input over them instead.
        if (mAdapter.isEmpty()) {
            // loading state
            multiStateView.setViewState(3);
        } else {
            lockScreen(null);
        }
    }

    @Override
    public void hideProgress() {
        // This only releases the screen lock. The loading state is replaced by whichever success
        // or failure callback calls hideProgress and then sets the next state.
        releaseScreen();
    }

    @Override
    public void loadAddressSucceed(List<PSAddressInfo> result) {
        hideProgress();
        // A null or empty result leaves the adapter's previous rows in place behind the empty
        // state. After the last address is deleted, for example, the adapter is still non-empty,
        // so the next showProgress locks the screen instead of showing the loading state.
        if (null == result || result.isEmpty()) {
            // empty state
            multiStateView.setViewState(2);
            return;
        }
        mAdapter.setAddressInfoList(result);
        // content state
        multiStateView.setViewState(0);
    }

    @Override
    public void loadAddressFailure(int errorCode, String message) {
        hideProgress();
        // When rows are already shown, a failed load changes nothing visible, and errorCode and
        // message are not displayed.
        if (mAdapter.isEmpty()) {
            // error state
            multiStateView.setViewState(1);
            return;
        }
    }

    @Override
    public void deleteSucceed() {
        hideProgress();
        // After a delete, the whole list is fetched again rather than the row being removed
        // locally.
        mPresenter.loadAddresses();
    }

    @Override
    public void deleteFailure(int errorCode, String message) {
        hideProgress();
        showToast("删除失败");
    }

    @Override
    public void setDefaultSucceed(PSAddressInfo addressInfo) {
        hideProgress();
        // In picker mode a successful default change also selects that address and closes the
        // screen. Otherwise the row moves to the top as the only default, without a reload.
        if (isSelectAddress) {
            Intent intent = new Intent();
            intent.putExtra("addressInfo", addressInfo);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else {
            // Flag "0" marks the default address everywhere in this class, and "1" marks the
            // others.
            addressInfo.setFlag("0");
            mAdapter.setDefaultAddress(addressInfo);
        }
    }

    @Override
    public void setDefaultFailure(PSAddressInfo addressInfo, int errorCode, String message) {
        hideProgress();
        // Undoes the "0" the presenter set before sending the update, so the row is not drawn as
        // the default.
        addressInfo.setFlag("1");
        showToast("设置默认地址失败");
    }

    @Override
    public void setPresenter(AddressMangerContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Opens the edit screen with no extras, under the add request code. The row's edit button
     * passes isEditAddress and addressInfo instead.
     */
    @OnClick(R.id.btn_confirm)
    public void onClick() {
        Intent addressEditIntent = new Intent(getContext(), PSAddressEditActivity.class);
        startActivityForResult(addressEditIntent, REQUEST_CODE_FOR_ADDRESS_ADD);
    }

    /**
     * Keeps its own list, so setAddressInfoList can clear and refill it without changing the
     * caller's list.
     */
    class AddressAdapter extends BaseAdapter {
        private List<PSAddressInfo> addressInfoList = new ArrayList<>();
        private LayoutInflater inflater;

        public AddressAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setAddressInfoList(List<PSAddressInfo> addressInfoList) {
            this.addressInfoList.clear();
            this.addressInfoList.addAll(addressInfoList);
            notifyDataSetChanged();
        }

        /**
         * Example: for [A "0", B "1", C "1"] with C passed in, C is removed, A and B get "1", and
         * C is inserted at index 0, giving [C, A, B] with only C drawn as default.
         */
        public void setDefaultAddress(PSAddressInfo addressInfo) {
            this.addressInfoList.remove(addressInfo);
            for (PSAddressInfo info : this.addressInfoList) {
                info.setFlag("1");
            }
            this.addressInfoList.add(0, addressInfo);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return addressInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return addressInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change whenever setDefaultAddress reorders the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Rows are inflated once and then recycled. The ViewHolder kept in the tag avoids
                // repeating the findViewById lookups.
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
            viewHolder.tvAddress.setText(AddressUtils.getAddressDescription(addressInfo));
            // A lone address is always drawn as the default, even if its flag is not "0".
            viewHolder.cbDefault.setSelected(getCount() == 1 || "0".equalsIgnoreCase(addressInfo.getFlag()));

            // Listeners are set again on every bind because a recycled row may now show a
            // different address. Each listener captures the final addressInfo for this position.
            viewHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PSAddressEditActivity.class);
                    intent.putExtra("isEditAddress", true);
                    intent.putExtra("addressInfo", addressInfo);
                    startActivityForResult(intent, REQUEST_CODE_FOR_ADDRESS_EDIT);
                }
            });
            viewHolder.btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null == commonRemDialog) {
                        commonRemDialog = new PSCommonRemDialog(getContext());
                        commonRemDialog.setDialogTitle(getString(R.string.remove_address_dialog_title));
                        commonRemDialog.setDialogContent(getString(R.string.remove_address_dialog_message));
                    }
                    // The listener is replaced on each tap, so the shared dialog deletes the
                    // address of the row tapped last.
                    commonRemDialog.setOnDialogBtnClickListener(new PSCommonRemDialog.OnDialogBtnClickListener() {
                        @Override
                        public void onPosBtnClick() {
                            mPresenter.deleteAddress(addressInfo);
                        }

                        @Override
                        public void onNegBtnClick() {
                        }
                    });
                    commonRemDialog.show();
                }
            });
            viewHolder.cbDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isDefault = "0".equalsIgnoreCase(addressInfo.getFlag());
                    // Nothing to do when this address is already the default or is the only one,
                    // which matches how cbDefault is drawn.
                    if (getCount() == 1 || isDefault) {
                        return;
                    }
                    mPresenter.setDefaultAddress(addressInfo);
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside picker mode a row tap does nothing; editing goes only through
                    // btnEdit.
                    if (isSelectAddress) {
                        Intent intent = new Intent();
                        intent.putExtra("addressInfo", addressInfo);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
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

}

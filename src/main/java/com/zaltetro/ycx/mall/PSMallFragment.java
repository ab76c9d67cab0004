/*
 * Shows the logged-in user's saved cart products in a list, grouped under headers by type id, and
 * lets the user select items, change quantities, delete items and reopen repair items for editing,
 * while keeping a running total of the selected amounts. Products are read from
 * EchoUserInfoManager into currProdList. MallAdapter keeps two maps keyed by type id: one holds
 * the edit mode of each type, the other holds the selection of each product by its local random
 * id. Every row, header and the total read these maps. Changes pass through
 * notifyPriceDataSetChanged, which redraws the list and recomputes orderTotalPrice. Edits are
 * written back with saveMallProductInfo. readyToVerifyPrice sends the cart, grouped by type, to a
 * price-check API, reloads the stored prices and then runs an optional callback, which the order
 * button uses.
 */
package com.zaltetro.ycx.mall;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.PSCheckPriceRsp;
import com.jaltatia.mobile.leviathan.entity.PSProdTypeInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductAttrInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Cart screen fragment. The adapter unboxes map entries for every listed type and product, so
 * resetState must be run whenever currProdList gets new contents from storage.
 */
@InjectLayout(id = R.layout.fragment_tab_mall_content_view)
@Deprecated
@RestoreInstanceState
public class PSMallFragment extends BaseFragment {

	/**
	 * Request code checked in onActivityResult; a RESULT_OK result with this code reloads the cart
	 * and can switch the main activity to the order screen.
	 */
	private static final int REQUEST_CODE_FOR_CONFIRM_ORDER = 10001;
	/**
	 * Passed when the price check reports that a new login is needed and the login screen is
	 * opened.
	 */
	private static final int REQUEST_CODE_FOR_LOGIN = 10002;

	/**
	 * Created on the first delete request and kept for later ones; its button listener is replaced
	 * on each request, so confirming deletes the product most recently tapped.
	 */
	private PSCommonRemDialog deleteProdRemDialog;
	@InjectView(id = R.id.mall_title_bar)
	EaseTitleBar mallTitleBar;
	@InjectView(id = R.id.lv_order)
    StickyListHeadersListView lvMall;
	@InjectView(id = R.id.cb_all_select)
	CheckBox cbAllSelect;
	@InjectView(id = R.id.tv_total_amount)
	TextView tvTotalAmount;

	/**
	 * Sum of the selected product amounts, written by readyToCheckAllSelectProdPrice; the order
	 * button does nothing while this is zero or less.
	 */
	@Restore
	private float orderTotalPrice = 0;
	/**
	 * The list the adapter draws. Once it exists, its contents are replaced in place (clear then
	 * addAll) rather than assigning a new list.
	 */
	@Restore
	private List<PSProductInfo> currProdList;

	private MallAdapter mallAdapter;
	/**
	 * Product last opened in the repair editor; onActivityResult copies the edited attributes and
	 * amount onto this object.
	 */
	private PSProductInfo mOldPsProductInfo;
	@Restore
	private int mOldPsProductPosition = -1;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 清空购物车
		MangerShoppingCart mangerShoppingCart = new MangerShoppingCart(getContext());
		// Runs on every view creation, before the adapter is built and before any cart list is
		// loaded.
		mangerShoppingCart.clearShoppingCar();

		initViews();
		// The total reads 0.00 until the first notifyPriceDataSetChanged recomputes it.
		tvTotalAmount.setText(getString(R.string.total_amount_text_format, "0.00"));
	}

	@InjectListener(ids = R.id.btn_order_take, isClick = true)
	public void onBtnOrderTakeClick(View target) {
		// The button is disabled while the handler runs and re-enabled in finally even if it
		// throws. The price check it starts is asynchronous, so the button is enabled again before
		// the server replies.
		if (!target.isEnabled())
			return;
		target.setEnabled(false);
		try {
			readyToCheckSelectProductAndTakeOrder();
		} catch (Exception e) {
			Log.e(getTAG(), "onBtnOrderTakeClick Exception.", e);
		} finally {
			target.setEnabled(true);
		}
	}

	@InjectListener(ids = R.id.btn_all_select, isClick = true)
	public void onBtnAllSelectClick(View target) {
		if (!target.isEnabled())
			return;
		target.setEnabled(false);
		try {
			// The checkbox's current state is copied to every product in every type.
			boolean allSelect = cbAllSelect.isChecked();
			readyToRefreshSelectState(allSelect);
		} catch (Exception e) {
			Log.e(getTAG(), "onBtnAllSelectClick Exception.", e);
		} finally {
			target.setEnabled(true);
		}
	}

	@Override
	public String getPageUmengFlag() {
		return "A007";
	}

	private void initViews() {
		mallTitleBar.setLeftLayoutVisibility(View.GONE);

		// Headers scroll away with their rows instead of pinning to the top.
		lvMall.setAreHeadersSticky(false);
		lvMall.setDrawingListUnderStickyHeader(true);

		mallAdapter = new MallAdapter();
		lvMall.setAdapter(mallAdapter);
		// Only logs and toasts; selecting and editing are handled by click listeners set on each
		// row view in getChildView and getRepairChildView.
		lvMall.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Log.d(getTAG(), "on mall item click");
				Util.showShortToast(getContext(), "item click.");
			}
		});
	}

	/**
	 * 点击了全选按钮
	 */
	private void readyToRefreshSelectState(boolean needSelectAll){
		// The map is type id to (local random id to selected). Only keys that already exist are
		// overwritten, and no entries are added.
		Map<String, Map<String, Boolean>> headerAllSelectMap = mallAdapter.headerAllSelectMap;
		if (null != headerAllSelectMap && headerAllSelectMap.size() > 0) {
			Set<String> typeIdSet = headerAllSelectMap.keySet();
			for (String typeId : typeIdSet) {
				Map<String, Boolean> prodState = headerAllSelectMap.get(typeId);
				Set<String> localRandomIdSet = prodState.keySet();
				for (String localRandomId : localRandomIdSet) {
					prodState.put(localRandomId, needSelectAll);
				}
			}
		}
		// Redraws the rows and headers, then recomputes the total and the select-all box.
		mallAdapter.notifyPriceDataSetChanged();
	}

	/**
	 * 从本地加载订单信息
	 */
	private void readyToLoadMallOrderInfo() {
		// Loads the stored cart of the currently logged-in user.
		String loginUserId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
		List<PSProductInfo> mallInfo = EchoUserInfoManager.getInstance()
				.getMallProductInfo(getContext(), loginUserId);
		setMallDataList(mallInfo);
	}

	private void setMallDataList(List<PSProductInfo> mallInfo) {
		if (currProdList == null) {
			currProdList = mallInfo;
		} else {
			currProdList.clear();
			currProdList.addAll(mallInfo);
		}
		// Rebuilds both adapter maps from the new list: every type leaves edit mode and every
		// product becomes unselected. Without this, rendering would unbox missing map entries.
		mallAdapter.resetState();
		mallAdapter.notifyPriceDataSetChanged();
	}

	private void readyToShowDeleteProductDialog(int position, PSProductInfo prodInfo) {
		if (deleteProdRemDialog == null) {
			deleteProdRemDialog = new PSCommonRemDialog(getContext());
			deleteProdRemDialog.setDialogTitle(getString(R.string.delete_prod_dialog_title));
			deleteProdRemDialog.setDialogContent(getString(R.string.delete_prod_dialog_message));
			deleteProdRemDialog.setPosBtnText(getString(R.string.delete_prod_dialog_ok));
			deleteProdRemDialog.setNegBtnText(getString(R.string.delete_prod_dialog_cancel));
		}
		// The listener is set on every call so that the captured position and prodInfo belong to
		// this tap, not to an earlier one.
		deleteProdRemDialog
				.setOnDialogBtnClickListener(new PSCommonRemDialog.OnDialogBtnClickListener() {

					@Override
					public void onPosBtnClick() {
						readyToDeleteProductFromMall(position, prodInfo);
					}

					@Override
					public void onNegBtnClick() {
					}
				});
		// Shown only while the host activity is not finishing and the dialog is not already up, so
		// repeated taps never stack dialogs.
		if (deleteProdRemDialog != null && !getContext().isFinishing() && !deleteProdRemDialog.isShowing()) {
			deleteProdRemDialog.show();
		}
	}

	/**
	 * Removes the product in memory, then persists the whole list. If the save fails, the product
	 * is re-added and a toast is shown. On success, the product's selection entry is pruned.
	 */
	private void readyToDeleteProductFromMall(int position, PSProductInfo prodInfo) {
		String loginUserId = EchoUserInfoManager.getInstance()
				.getLoginUserId(getContext());
		// With no logged-in user, nothing is removed and the host, cast to PSMainActivity, is sent
		// to login.
		if (TextUtils.isEmpty(loginUserId)) {
			Log.e(getTAG(), "user has logout. so it need repeat login.");
			PSMainActivity ma = (PSMainActivity) getContext();
			ma.skipToLoginApp();
			return;
		}
		if (currProdList != null) {
			currProdList.remove(prodInfo);
		}
		boolean isSuc = EchoUserInfoManager.getInstance()
				.saveMallProductInfo(getContext(), loginUserId, true, currProdList);
		if (!isSuc) {
			if (currProdList != null) {
				// The product is re-added at the end of the list, so after a failed save its
				// position can differ from before.
				currProdList.add(prodInfo);
			}
			Util.showShortToast(getContext(), R.string.failed_to_delete_prod);
			return;
		}

		String typeId = prodInfo.getTypeId();
		Map<String, Boolean> prodStateMap = mallAdapter.headerAllSelectMap.get(typeId);
		if (prodStateMap != null) {
			String localRandomId = prodInfo.getLocalRandomId();
			if (prodStateMap.containsKey(localRandomId)) {
				prodStateMap.remove(localRandomId);
			}
			// A type whose last product is deleted loses its key. For example, with two products
			// under type "3", the first deletion leaves a one-entry map and the second removes "3"
			// altogether.
			if (prodStateMap.size() == 0) {
				mallAdapter.headerAllSelectMap.remove(typeId);
			}
		}
		mallAdapter.notifyPriceDataSetChanged();
	}

	/**
	 * Persists the whole in-memory list for the logged-in user after a quantity or attribute edit.
	 * A failed save is only logged; the in-memory change stays on screen.
	 */
	private void readyToSaveProductMall() {
		String loginUserId = EchoUserInfoManager.getInstance()
				.getLoginUserId(getContext());
		if (TextUtils.isEmpty(loginUserId)) {
			Log.e(getTAG(), "user has logout. so it need repeat login.");
			PSMainActivity ma = (PSMainActivity) getContext();
			ma.skipToLoginApp();
			return;
		}
		boolean isSuc = EchoUserInfoManager.getInstance()
				.saveMallProductInfo(getContext(), loginUserId, true, currProdList);
		if (!isSuc) {
			Log.e(getTAG(), "failed to save currProdList");
		}
	}

	/**
	 * Does nothing when nothing is selected or the selected amounts add up to zero. Otherwise it
	 * verifies prices first, and the callback runs only after a successful check.
	 */
	private void readyToCheckSelectProductAndTakeOrder() {
		if (orderTotalPrice <= 0) {
			return;
		}
		readyToVerifyPrice(new OnPriceCheckCompleteListener() {

			@Override
			public void onPriceCheckCompleted() {
				Map<String, Map<String, Boolean>> selectMap = mallAdapter.headerAllSelectMap;
				// Collects the selected products in currProdList order. A product is skipped if
				// its type has no map or its id has no entry, so it counts only when its entry is
				// true.
				List<PSProductInfo> selectedProdInfoList = new ArrayList<>(1);
				if (currProdList != null && currProdList.size() > 0) {
					String typeId, localRandomId;
					Map<String, Boolean> prodStateMap;
					for (PSProductInfo prodInfo : currProdList) {
						typeId = prodInfo.getTypeId();
						if (!selectMap.containsKey(typeId))
							continue;
						prodStateMap = selectMap.get(typeId);
						localRandomId = prodInfo.getLocalRandomId();
						if (prodStateMap.containsKey(localRandomId)) {
							if (prodStateMap.get(localRandomId)) {
								selectedProdInfoList.add(prodInfo);
							}
						}
					}
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After an order is confirmed, the cart is reloaded from storage, which also clears all
		// selections, and the main activity refreshes its order info.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FOR_CONFIRM_ORDER) {
			readyToLoadMallOrderInfo();
			
			PSMainActivity ma = (PSMainActivity) getContext();
			if (ma != null) {
				ma.refreshOrderInfo();
			}
			// A null intent or a missing extra counts as false.
			boolean isSwitchToOrder = data != null && data.hasExtra("isSwitchToOrder") && data.getBooleanExtra("isSwitchToOrder", false);
			if (isSwitchToOrder && ma != null) {
				ma.switchToCenterAndDelaySkipToOrderManage();
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == 7001) {
			PSProductInfo tmpInfo = (PSProductInfo) data.getSerializableExtra("oldProductInfo");
			// Falls back to looking the product up by its saved index when the object reference is
			// null. The bounds check guards against a shorter list.
			if (mOldPsProductInfo == null && currProdList != null && mOldPsProductPosition >= 0
					&& mOldPsProductPosition < currProdList.size()) {
				mOldPsProductInfo = currProdList.get(mOldPsProductPosition);
			}
			if (mOldPsProductInfo != null) {
				// Only the attribute list and the amount are copied. The held object is still the
				// one in currProdList, so redrawing and saving pick up the change.
				mOldPsProductInfo.setAttrList(tmpInfo.getAttrList());
				mOldPsProductInfo.setProductAmount(tmpInfo.getProductAmount());

				mallAdapter.notifyPriceDataSetChanged();
				readyToSaveProductMall();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Public entry point: reloads the cart, which resets the selections, then verifies prices with
	 * no follow-up callback.
	 */
	public void readyToLoadMallInfoAndVerifyPrice() {
		readyToLoadMallOrderInfo();
		readyToVerifyPrice(null);
	}

	/**
	 * Run only when the price check returns a parsed list, after the list and total have been
	 * refreshed.
	 */
	public interface OnPriceCheckCompleteListener {
		abstract void onPriceCheckCompleted();
	}

	/**
	 * 校验订单价格
	 */
	public void readyToVerifyPrice(final OnPriceCheckCompleteListener completeListener) {
		// Returns before lockScreen, so an empty or null cart needs no matching releaseScreen.
		if (currProdList == null || currProdList.size() == 0) {
			Log.d(getTAG(), "readyToVerifyPrice->Ignore price verify.");
			return;
		}
		// Both onFailure and onSuccessAfterJsonParse call releaseScreen, so each way the request
		// can end unlocks the screen.
		lockScreen(null);
		// LinkedHashMap keeps the groups in the order their type first appears. For example,
		// products typed [2, 1, 2] become 2:[first, third] and 1:[second].
		Map<String, List<PSProductInfo>> pInfoMap = new LinkedHashMap<>();
		String tmpTypeId;
		Iterator<String> iterator;
		for (PSProductInfo pInfo : currProdList) {
			tmpTypeId = pInfo.getTypeId();
			if (!pInfoMap.containsKey(tmpTypeId)) {
				pInfoMap.put(tmpTypeId, new ArrayList<PSProductInfo>());
			}
			pInfoMap.get(tmpTypeId).add(pInfo);
		}

		List<PSProdTypeInfo> psProdTypeInfoList = new ArrayList<>();
		PSProdTypeInfo tmpTypeInfo;
		for (iterator = pInfoMap.keySet().iterator(); iterator.hasNext();) {
			tmpTypeInfo = new PSProdTypeInfo();
			tmpTypeId = iterator.next();
			tmpTypeInfo.setPdtList(pInfoMap.get(tmpTypeId));
			tmpTypeInfo.setTypeId(tmpTypeId);
			psProdTypeInfoList.add(tmpTypeInfo);
		}

		// The request carries one PSProdTypeInfo per type id, each with that type's products.
		PSNetworkUtil.getInstance().apiCheckPrice(getContext(), psProdTypeInfoList,
				new AjaxCallBack<String>() {
					/**
					 * 接收到消息 在这里处理好json解析
					 * 
					 * @return 返回真实数据对象
					 */
					@Override
					public Object onReceiveJsonMsg(String msg) {
						Log.d(getTAG(), "onReceiveJsonMsg->Result:" + msg);
						Gson gson = new Gson();
						BaseResponse baseRsp = null;
						try {
							baseRsp = gson.fromJson(msg, BaseResponse.class);
						} catch (Exception e) {
							Log.e(getTAG(), "onReceiveJsonMsg->Exception", e);
						}
						// On success, the rtnValues payload is parsed as a list of price results.
						// A non-empty list updates the stored prices, then the stored cart is read
						// back into currProdList in place.
						if (baseRsp != null && baseRsp.isSucRsp()) {
							List<PSCheckPriceRsp> checkPriceList = null;
							try {
								checkPriceList = gson.fromJson(baseRsp.getRtnValues(), new TypeToken<List<PSCheckPriceRsp>>() {
								}.getType());
							} catch (Exception e) {
								Log.e(getTAG(), "onReceiveJsonMsg->Exception", e);
							}
							if (checkPriceList != null && checkPriceList.size() > 0) {
								String loginUserId = EchoUserInfoManager.getInstance()
										.getLoginUserId(getContext());
								boolean isSuc = EchoUserInfoManager.getInstance()
										.updatePriceForProductInfo(getContext(), loginUserId, checkPriceList);
								if (isSuc) {
									List<PSProductInfo> mallInfo = EchoUserInfoManager.getInstance()
											.getMallProductInfo(getContext(), loginUserId);
									if (currProdList == null) {
										currProdList = mallInfo;
									} else {
										currProdList.clear();
										currProdList.addAll(mallInfo);
									}
								}
							}
							// Returned even when it is null because parsing failed; that null then
							// takes the failure path. An empty list still counts as success.
							return checkPriceList;
						} else {
							// Either a non-success response or null when the body itself could not
							// be parsed.
							return baseRsp;
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
										  String strMsg) {
						Log.e(getTAG(), "onFailure->ErrorMsg:" + strMsg, t);
						releaseScreen();
						Util.showShortToast(getContext(), R.string.failed_to_check_price);
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccessAfterJsonParse(Object t) {
						releaseScreen();
						if (t == null) {
							// A null result is reported as failure code -1, which also shows the
							// failed-check toast.
							onFailure(null, -1, "error parse json.");
						} else if (t instanceof BaseResponse) {
							BaseResponse baseRsp = (BaseResponse) t;
							// When the server asks for a new login, push is stopped, the stored
							// login is cleared and the login screen is opened with
							// REQUEST_CODE_FOR_LOGIN.
							if (baseRsp.isNeedRelogin()) {
								JPushInterface.stopPush(getContext().getApplicationContext());
								EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
								Intent intent = new Intent(getContext(),PSLoginActivity.class);
								getContext().startActivityForResult(intent,REQUEST_CODE_FOR_LOGIN);
							} else {
								String msg = baseRsp.getMsg();
								// Falls back to the generic failed-check text when the server
								// message is empty.
								if (TextUtils.isEmpty(msg)) {
									msg = getString(R.string.failed_to_check_price);
								}
								Util.showShortToast(getContext(), msg);
							}
						} else if (t instanceof List<?>) {
							// Redraws with the refreshed amounts and recomputes the total before
							// the caller's follow-up runs.
							mallAdapter.notifyPriceDataSetChanged();

							if (completeListener != null) {
								completeListener.onPriceCheckCompleted();
							}
						}
						super.onSuccessAfterJsonParse(t);
					}
				});
	}

	/**
	 * One row per product in currProdList, with a header id taken from the numeric type id; the
	 * sticky-header list draws a header where that id changes between neighbouring rows.
	 */
	public class MallAdapter extends BaseAdapter implements
			StickyListHeadersAdapter {

		private LayoutInflater inflater = LayoutInflater.from(getContext());
		private boolean isAllTypeSelect = false;
		/**
		 * Type id to edit mode. True means that type's rows show delete and quantity controls and
		 * hide the selection box.
		 */
		private Map<String,Boolean> editStateMap = new HashMap<String, Boolean>();
		/**
		 * Type id to (local random id to selected). The fragment's methods read and change this
		 * map directly.
		 */
		private Map<String, Map<String, Boolean>> headerAllSelectMap = 
				new HashMap<String, Map<String, Boolean>>();

		/**
		 * Clears both maps and refills them from currProdList with false values. Products that
		 * share a type id and a local random id collapse into one entry.
		 */
		public void resetState() {
			editStateMap.clear();
			headerAllSelectMap.clear();
			if (currProdList == null || currProdList.size() <= 0)
				return;
			String typeId;
			Map<String, Boolean> prodStates;
			for (PSProductInfo prodInfo : currProdList) {
				typeId = prodInfo.getTypeId();
				if (!editStateMap.containsKey(typeId)) {
					editStateMap.put(typeId, false);
				}
				if (!headerAllSelectMap.containsKey(typeId)) {
					headerAllSelectMap.put(typeId, new HashMap<String, Boolean>(1));
				}
				prodStates = headerAllSelectMap.get(typeId);
				prodStates.put(prodInfo.getLocalRandomId(), false);
			}
		}
		
		/**
		 * Same update as the repair-editor result in onActivityResult: copies attributes and
		 * amount onto the held product, redraws, recomputes and saves.
		 */
		public void replaceProductInfo(PSProductInfo oldProductInfo, PSProductInfo newProductInfo) {
			oldProductInfo.setAttrList(newProductInfo.getAttrList());
			oldProductInfo.setProductAmount(newProductInfo.getProductAmount());
			notifyPriceDataSetChanged();
			readyToSaveProductMall();
		}

		class HeaderViewHolder {
			CheckBox cbHeaderSelect;
			TextView tvType;
			TextView tvDescription;
			TextView btnEditState;
			RelativeLayout rltEditState;
		}

		/**
		 * Used by both row layouts; the repair layout fills only the icon, price, repair content,
		 * checkbox and delete fields, so the rest stay null.
		 */
		class ChildViewHolder {
			SimpleDraweeView ivIcon;
			TextView tvTitle;
			TextView tvDesc;
			TextView tvPrice;
			TextView tvNum;
			TextView tvRepairContent;
			EditText etNum;
			ImageView btnAdd;
			ImageView btnMinus;
			CheckBox cbSelect;
			View amountItemView;
			ImageView ivDelete;
			/**
			 * The watcher currently attached to etNum; it is kept so it can be detached before the
			 * view is bound to another product.
			 */
			TextWatcher watcher;
			/**
			 * Position this holder was last bound to.
			 */
			int ref;
		}

		@Override
		public View getHeaderView(final int position, View convertView,
				ViewGroup parent) {
			HeaderViewHolder holder;
			if (convertView == null) {
				holder = new HeaderViewHolder();
				convertView = inflater.inflate(R.layout.mall_header_item_view,
						null);
				holder.cbHeaderSelect = (CheckBox) convertView
						.findViewById(R.id.cb_header_select);
				holder.tvType = (TextView) convertView
						.findViewById(R.id.tv_header_type);
				holder.tvDescription = (TextView) convertView
						.findViewById(R.id.tv_header_description);
				holder.btnEditState = (TextView) convertView
						.findViewById(R.id.btn_header_edit_text);
				holder.rltEditState = (RelativeLayout) convertView
						.findViewById(R.id.btn_header_edit_state);
				convertView.setTag(holder);
			} else {
				holder = (HeaderViewHolder) convertView.getTag();
			}

			PSProductInfo info = (PSProductInfo) getItem(position);
			String typeName = EConstant.getTypeDes(getContext(), info.getTypeId());
			if(!TextUtils.isEmpty(typeName)){
				// A non-empty description is split on "-": the part before is used as the title
				// here, and getView parses the part after as the row kind.
				String[] typeIdAndName = typeName.split("-");
				String typeTitle = typeIdAndName[0];
				String typeDesc = info.getTypeName();
				holder.tvType.setText(typeTitle+"("+typeDesc+")");
			}else{
				// With no description, the label is chosen from the raw type id "1" to "6"; for
				// any other id the text is not set here.
				if(info.getTypeId().equalsIgnoreCase("1")){
					holder.tvType.setText("鞋类"+"("+info.getTypeName()+")");
				}else if(info.getTypeId().equalsIgnoreCase("2")){
					holder.tvType.setText("鞋类"+"("+info.getTypeName()+")");
				}else if(info.getTypeId().equalsIgnoreCase("3")){
					holder.tvType.setText("鞋类"+"("+info.getTypeName()+")");
				}else if(info.getTypeId().equalsIgnoreCase("4")){
					holder.tvType.setText("包类"+"("+info.getTypeName()+")");
				}else if(info.getTypeId().equalsIgnoreCase("5")){
					holder.tvType.setText("包类"+"("+info.getTypeName()+")");
				}else if(info.getTypeId().equalsIgnoreCase("6")){
					holder.tvType.setText(info.getTypeName());
				}
			}
			// Held final so the click listeners below act on this header's type.
			final String typeId = Util.checkNullStr(info.getTypeId());
			// Unboxes the entry that resetState creates for every type in the list.
			boolean isEdit = editStateMap.get(typeId);
			if (!isEdit) {
				holder.tvDescription.setText("");
				holder.btnEditState.setText(R.string.mall_edit_state_edit);
				Map<String, Boolean> prodSelMap = headerAllSelectMap.get(typeId);
				Iterator<String> iterator = prodSelMap.keySet().iterator();
				int count = 0;
				// The header box is checked only when every product of the type is selected, and
				// the loop stops at the first unselected one. For example, {a:true, b:false} stops
				// at b and leaves it unchecked, and an empty group is also unchecked.
				boolean isAllCheck = true;
				while (iterator.hasNext()) {
					count++;
					String localRandomId = iterator.next();
					isAllCheck = isAllCheck && prodSelMap.get(localRandomId);
					if (!isAllCheck) {
						break;
					}
				}
				if (count == 0) {
					isAllCheck = false;
				}
				holder.cbHeaderSelect.setChecked(isAllCheck);
				holder.cbHeaderSelect.setVisibility(View.VISIBLE);
			} else {
				// In edit mode, only type "2" shows a description line.
				if (String.valueOf(2).equals(typeId)) {
					holder.tvDescription.setText(R.string.repair_mall_type_description);
				} else {
					holder.tvDescription.setText("");
				}
				holder.btnEditState.setText(R.string.mall_edit_state_complete);
				holder.cbHeaderSelect.setVisibility(View.GONE);
			}
			// Toggles the type's edit mode, hiding the keyboard when leaving it. Only
			// notifyDataSetChanged runs because selections and amounts do not change.
			holder.rltEditState.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View target) {
					if (!target.isEnabled())
						return;
					target.setEnabled(false);
					try {
						boolean mCurrEditState = editStateMap.get(typeId);
						if (mCurrEditState) {
							InputMethodUtil.hideKeyboard(getContext(), getContext().getCurrentFocus());
						}
						editStateMap.put(typeId, !mCurrEditState);
						notifyDataSetChanged();
					} catch (Exception e) {
						Log.e(getTAG(), "header select click Exception.", e);
					} finally {
						target.setEnabled(true);
					}
				}
			});

			// Applies the box's new checked state to every product of this type, then recomputes
			// the total.
			holder.cbHeaderSelect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View target) {
					if (!target.isEnabled())
						return;
					target.setEnabled(false);
					try {
						boolean selectState = ((CheckBox) target).isChecked();
						Map<String, Boolean> prodStateMap = headerAllSelectMap.get(typeId);
						String localRandomId;
						for (Iterator<String> iterator = prodStateMap.keySet()
								.iterator(); iterator.hasNext();) {
							localRandomId = iterator.next();
							prodStateMap.put(localRandomId, selectState);
						}
						notifyPriceDataSetChanged();
					} catch (Exception e) {
						Log.e(getTAG(), "header select click Exception.", e);
					} finally {
						target.setEnabled(true);
					}
				}
			});
			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			// A type id that is not numeric gives 0, so all such types share one header id.
			PSProductInfo info = currProdList.get(position);
			long result = 0;
			try {
				result = Long.parseLong(info.getTypeId());
			} catch (Exception e) {
				Log.e(getTAG(), "getHeaderId", e);
			}
			return result;
		}

		@Override
		public int getCount() {
			int count = currProdList == null ? 0 : currProdList.size();
			// Each call, which the list makes whenever it lays out, also asks the main activity to
			// refresh its cart count.
			if (getContext() instanceof PSMainActivity) {
				PSMainActivity ma = (PSMainActivity) getContext();
				ma.refreshMallNumber();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return currProdList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PSProductInfo info = (PSProductInfo) getItem(position);
			String typeName = EConstant.getTypeDes(getContext(), info.getTypeId());
			// The row kind decides the layout. With a description, the number after "-" is used
			// and 1 means repair. Without one, the type id is parsed and 2 means repair.
			int typeId = 0;
			if(TextUtils.isEmpty(typeName)){
			    typeId = Integer.parseInt(info.getTypeId());
			}else{
			    typeId = Integer.parseInt(typeName.split("-")[1]);
			}
			
			// A recycled view whose stored kind differs is discarded, so a repair layout is never
			// rebound as a standard row or the other way round.
			if (convertView != null
					&& typeId != ((Integer) convertView
							.getTag(R.id.mall_prod_item_type))) {
				convertView = null;
			}
			if(!TextUtils.isEmpty(typeName)){
				if (typeId == 1) {
					convertView = getRepairChildView(position, info, convertView, parent);
				} else {
					convertView = getChildView(position, info, convertView, parent);
				}
			}else{
				if(typeId==2){
					convertView = getRepairChildView(position, info, convertView, parent);
					
				}else{
					convertView = getChildView(position, info, convertView, parent);
					
				}
			}
			// The kind is stored on the view for the recycling check above.
			convertView.setTag(R.id.mall_prod_item_type, typeId);
			return convertView;
		}

		private View getChildView(final int position,
				final PSProductInfo productInfo, View convertView,
				ViewGroup parent) {
			final ChildViewHolder holder;
			final String typeId;

			if (convertView == null) {
				holder = new ChildViewHolder();
				convertView = inflater.inflate(
						R.layout.mall_prod_list_view_item, null);
				holder.ivIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_item_icon);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_title);
				holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_item_remark);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_item_price);
				holder.tvNum = (TextView) convertView.findViewById(R.id.tv_item_total_num);
				holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_item_select);

				holder.amountItemView = (View) convertView.findViewById(R.id.amount_item_view);
				holder.etNum = (EditText) convertView.findViewById(R.id.et_item_num);
				holder.btnAdd = (ImageView) convertView.findViewById(R.id.btn_item_add);
				holder.btnMinus = (ImageView) convertView.findViewById(R.id.btn_item_minus);
				holder.ivDelete = (ImageView) convertView.findViewById(R.id.btn_item_delete_order);
				convertView.setTag(R.id.mall_prod_item_holder, holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag(R.id.mall_prod_item_holder);
			}
			holder.ref = position;
			// The old watcher is detached first, or the setText below would fire it and write this
			// text into the previous product.
			if (holder.watcher != null) {
				holder.etNum.removeTextChangedListener(holder.watcher);
			}

			String imgBaseUrl = EchoUserInfoManager.getInstance().getServerImgBaseUrl(getContext());
			String orderImgUrl = Util.checkNullStr(imgBaseUrl) + Util.checkNullStr(productInfo.getProductImg());
			Log.d(getTAG(), "child product img:" + orderImgUrl);
			holder.ivIcon.setImageURI(Uri.parse(orderImgUrl));
			holder.tvTitle.setText(productInfo.getProductName());
			holder.tvDesc.setText(productInfo.getProductDesc());
			holder.tvPrice.setText("¥" + Util.escapeDecimalForPrice(productInfo.getProductPrice()));
			holder.tvNum.setText("X" + Util.checkNullStr(productInfo.getProductNum()));

			typeId = productInfo.getTypeId();
			// Unboxes the entry that resetState creates for every type in the list.
			boolean isEdit = editStateMap.get(typeId);
			Map<String, Boolean> prodStateMap = headerAllSelectMap.get(typeId);
			if (prodStateMap != null) {
				boolean isSelect = prodStateMap.get(productInfo.getLocalRandomId());
				holder.cbSelect.setChecked(isSelect);
			}
			// View mode: hides the quantity controls and the keyboard, shows price, count and
			// checkbox, and a row tap flips the product's selection and recomputes the total.
			if (!isEdit) {
				holder.ivDelete.setVisibility(View.GONE);
				InputMethodUtil.hideKeyboard(getContext(), holder.etNum);
				holder.amountItemView.setVisibility(View.GONE);
				holder.tvPrice.setVisibility(View.VISIBLE);
				holder.tvNum.setVisibility(View.VISIBLE);
				holder.cbSelect.setVisibility(View.VISIBLE);
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View target) {
						Log.d(getTAG(), "child item click");
						Map<String, Boolean> prodStateMap = headerAllSelectMap.get(typeId);
						boolean selectState = prodStateMap.get(productInfo.getLocalRandomId());
						prodStateMap.put(productInfo.getLocalRandomId(), !selectState);
						notifyPriceDataSetChanged();
					}
				});
			} else {
				holder.cbSelect.setVisibility(View.GONE);
				holder.tvPrice.setVisibility(View.GONE);
				holder.tvNum.setVisibility(View.GONE);
				holder.amountItemView.setVisibility(View.VISIBLE);
				holder.ivDelete.setVisibility(View.VISIBLE);
				holder.ivDelete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View target) {
						if (!target.isEnabled())
							return;
						target.setEnabled(false);
						try {
							readyToShowDeleteProductDialog(position, productInfo);
						} catch (Exception e) {
							Log.e(getTAG(), "delete order exception.", e);
						} finally {
							target.setEnabled(true);
						}
					}
				});
				holder.btnMinus.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View target) {
						if (!target.isEnabled())
							return;
						target.setEnabled(false);
						try {
							// An empty quantity counts as 0. The decrease applies only when the
							// result is at least 1, so "1" stays "1".
							int count = 0;
							String currNum = productInfo.getProductNum();
							if (!TextUtils.isEmpty(currNum)) {
								count = Integer.parseInt(currNum);
							}
							count = count - 1;
							if (count >= 1) {
								productInfo.setProductNum(String.valueOf(count));
								String newAmount = calculateProductAmount(
										productInfo.getProductPrice(),
										productInfo.getProductNum());
								productInfo.setProductAmount(newAmount);
								notifyPriceDataSetChanged();
								readyToSaveProductMall();
							}
						} catch (Exception e) {
							Log.e(getTAG(), "getView minus count", e);
						} finally {
							target.setEnabled(true);
						}
					}
				});
				holder.btnAdd.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View target) {
						if (!target.isEnabled())
							return;
						target.setEnabled(false);
						try {
							int count = 0;
							String currNum = productInfo.getProductNum();
							if (!TextUtils.isEmpty(currNum)) {
								count = Integer.parseInt(currNum);
							}
							count = count + 1;
							// The limit is 100: "100" would become 101, so a toast is shown and
							// nothing changes.
							if (count <= 100) {
								productInfo.setProductNum(String.valueOf(count));
								String newAmount = calculateProductAmount(
										productInfo.getProductPrice(),
										productInfo.getProductNum());
								productInfo.setProductAmount(newAmount);
								notifyPriceDataSetChanged();
								readyToSaveProductMall();
							} else {
								Util.showShortToast(getContext(), 
										R.string.add_order_failed_amount_beyond_max);
							}
						} catch (Exception e) {
							Log.e(getTAG(), "getView add count", e);
						} finally {
							target.setEnabled(true);
						}
					}
				});

				// The text is set before the watcher is attached, so filling the field does not
				// trigger it.
				holder.etNum.setText(Util.checkNullStr(productInfo.getProductNum()));
				final EditText tmpETNum = holder.etNum;
				holder.watcher = new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// An empty field sets the stored quantity to 1 while the field stays
						// empty. It calls readyToCheckAllSelectProdPrice rather than
						// notifyPriceDataSetChanged, so the list is not redrawn while the field is
						// being typed in.
						String numStr = s.toString();
						if (TextUtils.isEmpty(numStr)) {
							productInfo.setProductNum(String.valueOf(1));
							String newAmount = calculateProductAmount(
									productInfo.getProductPrice(),
									productInfo.getProductNum());
							productInfo.setProductAmount(newAmount);
							readyToCheckAllSelectProdPrice();
							readyToSaveProductMall();
						} else {
							int num = Integer.parseInt(numStr);
							if (num > 0 && num <= 100) {
								String numStr2 = String.valueOf(num);
								// Writes and saves only when the value differs from the stored
								// one. For example, typing "07" stores "7" once, and the setText
								// below, which echoes the same value back, changes nothing.
								if (!numStr2.equalsIgnoreCase(productInfo.getProductNum())) {
									productInfo.setProductNum(numStr2);
									String newAmount = calculateProductAmount(
											productInfo.getProductPrice(),
											productInfo.getProductNum());
									productInfo.setProductAmount(newAmount);
									readyToCheckAllSelectProdPrice();
									readyToSaveProductMall();
								}
							} else {
								int msgStrId;
								if (num <= 0) {
									msgStrId = R.string.add_order_failed_amount_below_zero;
								} else {
									msgStrId = R.string.add_order_failed_amount_beyond_max;
								}
								// An out-of-range value (0 or over 100) shows a toast and puts the
								// stored quantity back, with the cursor at its end. That setText
								// runs this watcher again with an unchanged value.
								Util.showShortToast(getContext(), msgStrId);
								String oldNum = productInfo.getProductNum();
								tmpETNum.setText(oldNum);
								int oldNumSize = oldNum == null ? 0 : oldNum
										.length();
								if (oldNumSize > 0)
									tmpETNum.setSelection(oldNumSize);
							}
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				};
				holder.etNum.addTextChangedListener(holder.watcher);
				// In edit mode, tapping the row does nothing.
				convertView.setOnClickListener(null);
			}

			return convertView;
		}

		/**
		 * Multiplies the unit price by the quantity with BigDecimal and returns a plain string
		 * without exponent notation. A null price or quantity also falls into the catch and gives
		 * "0.00".
		 */
		private String calculateProductAmount(String price, String num) {
			String result = "0.00";
			try {
				// The price keeps its fractional part when multiplying. Price "12.5" with num "3"
				// gives "37.5". Any parse failure returns "0.00".
				BigDecimal priceDec = new BigDecimal(price.trim());
				int numInt = Integer.parseInt(num);
				result = priceDec.multiply(BigDecimal.valueOf(numInt)).toPlainString();
			} catch (Exception e) {
				Log.e(getTAG(), "calculateProductAmount", e);
			}
			return result;
		}

		// 维修商品
		private View getRepairChildView(final int position,final PSProductInfo productInfo, View convertView,
				ViewGroup parent) {

			final ChildViewHolder holder;
			final String typeId;

			if (convertView == null) {
				holder = new ChildViewHolder();
				convertView = inflater.inflate(R.layout.mall_prod_repair_list_view_item, null);
				holder.ivIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_item_icon);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_item_price);
				holder.tvRepairContent = (TextView) convertView.findViewById(R.id.tv_item_repair_content);
				holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_item_select);
				holder.ivDelete = (ImageView) convertView.findViewById(R.id.btn_item_delete_order);

				convertView.setTag(R.id.mall_prod_item_holder, holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag(R.id.mall_prod_item_holder);
			}
			

			String imgBaseUrl = EchoUserInfoManager.getInstance().getServerImgBaseUrl(getContext());
			String orderImgUrl = Util.checkNullStr(imgBaseUrl) + Util.checkNullStr(productInfo.getProductImg());
			Log.d(getTAG(), "child product img:" + orderImgUrl);
			// Repair rows always show a fixed icon resource.
			holder.ivIcon.setBackgroundResource(R.mipmap.gs_repair_icon);
			
			List<PSProductAttrInfo> attrInfoList = productInfo.getAttrList();
			if (attrInfoList != null && attrInfoList.size() > 0) {
			StringBuffer sb = new StringBuffer();
			PSProductAttrInfo attrInfo;
			int attrSize = attrInfoList.size();
			// Each attribute becomes "name-attr(price)", two per line: a tab follows an even index
			// and a newline follows an odd one, with nothing after the last. Three attributes give
			// "A\tB\nC". With no attributes, the text is not set here.
			for (int k = 0; k < attrSize; k++) {
                  attrInfo = attrInfoList.get(k);
                  sb.append(Util.checkNullStr(attrInfo.getProductName()));
                  sb.append("-");
                  sb.append(Util.checkNullStr(attrInfo.getAttrName()));
                  sb.append("(");
                  sb.append(Util.escapeDecimalForPrice(attrInfo.getAttrPrice()));
                  sb.append(")");
				if (k % 2 != 0 && (k != attrSize - 1)) {
                       sb.append("\n");
               } else if (k % 2 == 0 && (k != attrSize - 1)) {
                       sb.append("\t");
                   }
                   
			}
			holder.tvRepairContent.setText(sb.toString());
	   }
			
			// Repair rows show the product's total amount rather than its unit price.
			holder.tvPrice.setText("¥"+ Util.escapeDecimalForPrice(productInfo.getProductAmount()));

			typeId = productInfo.getTypeId();
			boolean isEdit = editStateMap.get(typeId);
			// View mode: shows the checkbox, and a row tap flips this product's selection and
			// recomputes the total.
			if(!isEdit){
				holder.ivDelete.setVisibility(View.GONE);
				holder.cbSelect.setVisibility(View.VISIBLE);
				Map<String, Boolean> prodStateMap = headerAllSelectMap.get(typeId);
				boolean isSelect = prodStateMap.get(productInfo.getLocalRandomId());
				holder.cbSelect.setChecked(isSelect);
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Log.d(getTAG(), "repair child item click");
						Map<String, Boolean> prodStateMap = headerAllSelectMap.get(typeId);
						boolean selectState = prodStateMap.get(productInfo.getLocalRandomId());
						prodStateMap.put(productInfo.getLocalRandomId(), !selectState);
						notifyPriceDataSetChanged();
					}
				});
			}else{
				holder.cbSelect.setVisibility(View.GONE);
				holder.ivDelete.setVisibility(View.VISIBLE);
				holder.ivDelete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View target) {
						if (!target.isEnabled())
							return;
						target.setEnabled(false);
						try {
							readyToShowDeleteProductDialog(position, productInfo);
						} catch (Exception e) {
							Log.e(getTAG(), "delete order exception.", e);
						} finally {
							target.setEnabled(true);
						}
					}
				});
				// Edit mode: a row tap remembers the product and its index, then opens the repair
				// editor; onActivityResult applies the result to them.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View target) {
						mOldPsProductInfo = productInfo;
						mOldPsProductPosition = position;
						readyToEditRepairProductDialog(productInfo);
					}
				});
			}
			
			
			return convertView;
		}
		
		/**
		 * 编辑维修订单
		 */
		private void readyToEditRepairProductDialog(PSProductInfo productInfo) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), RepairEditActivity.class);
			intent.putExtra("oldProductInfo", productInfo);
			startActivityForResult(intent, 7001);
		}

		/**
		 * Used after any change to selections or amounts: redraws the list, then recomputes the
		 * total and the select-all box.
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
		 * 计算选中的商品总价格
		 */
		private void readyToCheckAllSelectProdPrice() {
			float totalPrice = 0.0f;
			boolean isAllSelect = true;
			if (currProdList != null && currProdList.size() > 0) {
				String typeId, productForm;
				String localRandomId;
				Map<String, Boolean> prodStateMap;
				for (PSProductInfo prodInfo : currProdList) {
					typeId = prodInfo.getTypeId();
					prodStateMap = headerAllSelectMap.get(typeId);
					if (prodStateMap == null)
						continue;
					localRandomId = prodInfo.getLocalRandomId();
					if (prodStateMap.get(localRandomId) == null)
						continue;
					boolean isCurrSelect = prodStateMap.get(localRandomId).booleanValue();
					if (isCurrSelect) {
						productForm = prodInfo.getProductAmount();
						try {
							float amount = Float.parseFloat(productForm);
							totalPrice += amount;
						} catch (Exception e) {
							Log.e(getTAG(), "readyToCheckAllSelectProdPrice", e);
						}
					}
					isAllSelect = isAllSelect && isCurrSelect;
				}
			}
			orderTotalPrice = totalPrice;
			// String.valueOf prints the raw float. For example, selected amounts "37.5" and "12"
			// show as 49.5, not 49.50.
			String priceFormat = getString(R.string.total_amount_text_format,
					String.valueOf(totalPrice));
			tvTotalAmount.setText(priceFormat);

			// The select-all box stays unchecked when the total is zero, including for an empty
			// cart, even if every entry is true.
			if (orderTotalPrice <= 0) {
				isAllSelect = false;
			}
			cbAllSelect.setChecked(isAllSelect);
		}
	}

}

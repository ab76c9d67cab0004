/*
 * Lets the user add a new address record or change an existing one (area, detail text, contact
 * name, phone and gender), submits it to the server and returns the saved record to the caller as
 * the activity result. Every path writes into one shared currAddressInfo. onCreate seeds it from
 * the intent or with defaults. The area search screen, the AMap one-shot location fix and the area
 * wheel dialog each overwrite parts of it, and the save button copies the validated form fields
 * into it before calling the update or add API. The server area list is fetched once, on the first
 * onStart, while the screen is locked. The POI and geocode helpers fill latitude and longitude
 * through a chain of fallbacks and report back through the callback they are given.
 */
package com.zaltetro.ycx.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.activity.BaseActivity;
import com.jaltatia.mobile.leviathan.entity.AddressEntity;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.PSAddressInfo;
import com.jaltatia.mobile.leviathan.entity.PSAreaInfo;
import com.jaltatia.mobile.leviathan.entity.PSUserInfo;
import com.jaltatia.mobile.leviathan.entity.ServerAreaConfigResponse;
import com.jaltatia.mobile.leviathan.entity.WheelDataInterface;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectListener;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.Restore;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.RestoreInstanceState;
import com.jaltatia.mobile.leviathan.utils.TelephonyUtil;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.jaltatia.mobile.leviathan.widget.PSWheelLoopSelectDialog;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.network.PSNetworkUtil;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Description:新增|编辑地址页面
 */
@InjectLayout(id = R.layout.activity_address_edit_content_view)
@RestoreInstanceState
public class PSAddressEditActivity extends BaseActivity {
    /**
     * Request code for the login screen, which is opened when the server answers a submit with a
     * relogin demand. onActivityResult has no branch for this code.
     */
    private static final int REQUEST_CODE_FOR_LOGIN = 10001;
    /**
     * Request code for the address search list; onActivityResult applies a result only when it
     * comes back under this code.
     */
    private static final int REQUEST_FOR_RELATIVE_ADDRESS = 10002;
    /**
     * Result code the search list must return for its chosen AddressEntity to be applied. It has
     * the same value as REQUEST_CODE_FOR_LOGIN, but it is only ever compared with resultCode.
     */
    private static final int RESULT_FOR_ADDRESS_ENSURE = 10001;

    /**
     * When true, the title shows the update text, the page flag is A012 and saving calls the
     * update API; when false, saving calls the add API.
     */
    @Restore
    private boolean                 isEditAddress     = false;
    /**
     * Cleared on the first onStart so the area configuration request runs once per screen
     * instance.
     */
    @Restore
    private boolean                 isFirstLoad       = true;
    /**
     * Position in currAreaInfoList whose area name matches currAddressInfo's area. It stays 0, the
     * first entry, when nothing matches, and it is handed to the wheel dialog as its initial
     * selection.
     */
    @Restore
    private int                     selectAreaIndex   = 0;
    /**
     * Area list from the server. It is null until the first successful area configuration
     * response.
     */
    @Restore
    private List<PSAreaInfo>        currAreaInfoList;
    /**
     * The record being edited. It is never null after onCreate, and it is put into the result
     * intent both on back and on a successful update.
     */
    @Restore
    private PSAddressInfo           currAddressInfo;
    /**
     * Created on first use and shared by both geocode helpers; each helper installs its own
     * listener on it before it starts a query.
     */
    private GeocodeSearch           geocodeSearch;
    //选择地区的滚轮dialog
    private PSWheelLoopSelectDialog wheelSelectDialog;

    @InjectView(id = R.id.address_edit_title_bar)
    EaseTitleBar addressEditTitleBar;

    @InjectView(id = R.id.et_address_detail_info)
    AutoCompleteTextView etAddressDetail;
    @InjectView(id = R.id.et_address_username)
    EditText             etAddressUserName;
    @InjectView(id = R.id.et_address_phone)
    EditText             etAddressPhone;
    @InjectView(id = R.id.gender_male)
    RadioButton          maleGenderView;
    @InjectView(id = R.id.gender_female)
    RadioButton          femaleGenderView;
    @InjectView(id = R.id.tv_address_city_area)
    TextView             tvArea;

    /**
     * Starts this screen for a result. Pass isEdit=false with a null addressInfo to add a new
     * address: the extra is still present but reads back as null, so onCreate takes the
     * new-address branch.
     */
    public static void actionEditAddress(Activity activity, boolean isEdit, PSAddressInfo addressInfo,
                                         int requestCode) {
        Intent intent = new Intent(activity, PSAddressEditActivity.class);
        intent.putExtra("isEditAddress", isEdit);
        intent.putExtra("addressInfo", addressInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back returns RESULT_CANCELED but still carries currAddressInfo, which may already hold
        // area, location or form changes made on this screen.
        addressEditTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                //返回,本次不更新
                Intent returnIntent = new Intent();
                returnIntent.putExtra("addressInfo", currAddressInfo);
                setResult(Activity.RESULT_CANCELED, returnIntent);
                finish();
            }
        });
        // Both extras are read only when present, so a launch without them behaves as adding with
        // isEditAddress left false.
        Intent startIntent = getIntent();
        if (startIntent != null && startIntent.hasExtra("isEditAddress")) {
            isEditAddress = startIntent.getBooleanExtra("isEditAddress", false);
        }
        if (startIntent != null && startIntent.hasExtra("addressInfo")) {
            currAddressInfo = (PSAddressInfo) startIntent.getSerializableExtra("addressInfo");
        }
        if (isEditAddress) {
            addressEditTitleBar.setTitle(getString(R.string.address_update_title));
        } else {
            addressEditTitleBar.setTitle(getString(R.string.address_edit_title));
        }
        // No record was passed in, so a new one is seeded with the login user id, the default
        // province and city strings and the stored user's phone. Only the phone field is filled on
        // screen; otherwise refreshCurrentUI copies the existing record into all fields.
        if (currAddressInfo == null) {
            //新增状态
            currAddressInfo = new PSAddressInfo();
            String loginUserId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
            currAddressInfo.setUserId(loginUserId);
            currAddressInfo.setProvince(getString(R.string.default_province_text));
            currAddressInfo.setCity(getString(R.string.default_city_text));
            //默认武汉市
            currAddressInfo.setCityCode("027");
            //默认非单位地址，住宅地址
            currAddressInfo.setFlag("1");
            PSUserInfo psUserInfo = EchoUserInfoManager.getInstance().getUserInfo(getContext(), loginUserId);
            // With no stored user info the phone starts empty, and the save check for an empty
            // phone will then stop submission until the user types one.
            String defPhone = (psUserInfo != null) ? psUserInfo.getPhoneNumber() : "";
            currAddressInfo.setPhoneNumber(defPhone);
            etAddressPhone.setText(currAddressInfo.getPhoneNumber());
        } else {
            //编辑现有地址页面
            refreshCurrentUI();
        }
    }

    /**
     * Page flag chosen by mode: A012 while editing, A011 while adding.
     */
    @Override public String getPageUmengFlag() {
        return isEditAddress ? "A012" : "A011";
    }

    /**
     * Builds the area label by joining province, city, area and street in that order, then fills
     * the edit fields. A gender other than "0", including null, checks the female button, so a
     * record with no gender shows female.
     */
    private void refreshCurrentUI() {
        //显示地区
        String showProvince = Util.checkNullStr(currAddressInfo.getProvince());
        String showCity = Util.checkNullStr(currAddressInfo.getCity());
        String showArea = Util.checkNullStr(currAddressInfo.getArea()) + Util.checkNullStr(currAddressInfo.getStreet());
        String totalShow = showProvince + showCity + showArea;
        tvArea.setText(totalShow);

        etAddressDetail.setText(currAddressInfo.getAddress());
        etAddressUserName.setText(currAddressInfo.getUserName());
        etAddressPhone.setText(currAddressInfo.getPhoneNumber());
        //gender
        if ("0".equalsIgnoreCase(currAddressInfo.getGender())) {
            maleGenderView.setChecked(true);
        } else {
            femaleGenderView.setChecked(true);
        }
    }

    /**
     * isFirstLoad is cleared before the request starts, so returning from the search list or the
     * login screen does not fetch the area list again.
     */
    @Override protected void onStart() {
        if (isFirstLoad) {
            isFirstLoad = false;
            readyToGetAreaConfig();
        }
        super.onStart();
    }

    /**
     * Opens the address search list, passing the current street as "address" when it is not empty.
     * The chosen entity comes back through onActivityResult. The view is enabled again in finally
     * right after startActivityForResult returns, so the guard only blocks re-entry during this
     * synchronous call.
     */
    @InjectListener(ids = { R.id.tv_address_city_area }, isClick = true) private void
            onAddressCityAreaClick(View clickView) {
        //打开搜索地址列表页面
        if (!clickView.isEnabled()) {
            return;
        }
        clickView.setEnabled(false);
        try {
            Intent intent = new Intent(getContext(), GSRelativeAddressListActivity.class);
            if (currAddressInfo != null && !TextUtils.isEmpty(currAddressInfo.getStreet())) {
                intent.putExtra("address", currAddressInfo.getStreet());
            }
            startActivityForResult(intent, REQUEST_FOR_RELATIVE_ADDRESS);
        } catch (Exception e) {
            Log.e(getTAG(), "onAddressCityAreaClick exception.", e);
        } finally {
            clickView.setEnabled(true);
        }
    }

    /**
     * The dialog is built once, using the list and selectAreaIndex as they are at that moment;
     * later calls only show it again. Picking an item writes the area name and code into
     * currAddressInfo and rebuilds the label from the default province and city strings, not from
     * the record's own province and city.
     */
    private void readyToShowSelectAreaDialog() {
        if (wheelSelectDialog == null) {
            wheelSelectDialog = new PSWheelLoopSelectDialog(getContext());
            wheelSelectDialog.setDataList(currAreaInfoList);
            wheelSelectDialog.setSelectItem(selectAreaIndex);
            wheelSelectDialog.setOnItemSelectListener(new PSWheelLoopSelectDialog.OnItemSelectListener() {
                @Override public void onItemSelect(int index, WheelDataInterface selectData) {
                    //选择对应Area
                    PSAreaInfo selectAreaInfo = (PSAreaInfo) selectData;
                    if (currAddressInfo != null) {
                        currAddressInfo.setArea(selectAreaInfo.getAreaName());
                        currAddressInfo.setAreaCode(selectAreaInfo.getAreaCode());
                    }
                    String selectAreaProvince = getString(R.string.default_province_text);
                    String selectAreaCity = getString(R.string.default_city_text);
                    String selectAreaText = Util.checkNullStr(selectAreaInfo.getAreaName());
                    String selectAreaTextFullLable = selectAreaProvince + selectAreaCity + selectAreaText;
                    tvArea.setText(selectAreaTextFullLable);
                }
            });
        }
        // Shown only when not already visible and the activity is not finishing, so no dialog
        // window is attached to an activity that is going away.
        if (wheelSelectDialog != null && !wheelSelectDialog.isShowing() && !isFinishing()) {
            wheelSelectDialog.show();
        }
    }

    /**
     * Starts a one-shot location request; exceptions thrown while the client is set up are printed
     * and swallowed.
     */
    @InjectListener(ids = { R.id.ll_location_layout }, isClick = true) private void
            onLocationClick(View clickView) {
        //启动自动定位
        if (!clickView.isEnabled()) {
            clickView.setEnabled(false);
        }
        try {
            readyToLocate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a located entity into currAddressInfo. The label is built from currAddressInfo before
     * the copy; in the location flow the listener has already written province, city, area and
     * street, so the label shows the located street even though street is cleared further down.
     */
    private void applyLocatedEntity(AddressEntity locatedEntity) {
        try {
            tempEntity = locatedEntity;
            if (null != tempEntity) {
                TextView tv_address_city_area = (TextView) findViewById(R.id.tv_address_city_area);
                tv_address_city_area.setText(
                        Util.checkNullStr(currAddressInfo.getProvince()) + Util.checkNullStr(currAddressInfo.getCity()) + Util.checkNullStr(currAddressInfo.getArea())
                                + Util.checkNullStr(currAddressInfo.getStreet()));

                currAddressInfo.setProvince(tempEntity.getProvinceName());
                currAddressInfo.setCity(tempEntity.getCityName());
                currAddressInfo.setCityCode(tempEntity.getCityCode());

                // The area is replaced only by a non-empty name, so an empty district keeps the
                // previous area, while the area code is always overwritten.
                if (null != tempEntity.getAreaName() && !TextUtils.isEmpty(tempEntity.getAreaName())) {
                    currAddressInfo.setArea(tempEntity.getAreaName());
                }
                currAddressInfo.setAreaCode(tempEntity.getAreaCode());
                // Coordinates are stored as decimal strings; for example, a latitude of 30.5
                // becomes "30.5".
                currAddressInfo.setAddressLat(String.valueOf(tempEntity.getLat()));
                currAddressInfo.setAddressLng(String.valueOf(tempEntity.getLng()));
                // The location listener passes an empty detail, so the stored address becomes
                // empty here. The detail edit text is not touched, and checkAndSubmitAddressInfo
                // overwrites address from that edit text on save.
                currAddressInfo.setAddress(tempEntity.getDetailAddressInfo());
                currAddressInfo.setStreet("");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Locks the screen and requests the area configuration. The response is parsed in two stages:
     * first the outer BaseResponse, then its rtnValues as a ServerAreaConfigResponse.
     */
    private void readyToGetAreaConfig() {
        lockScreen(null);
        PSNetworkUtil.getInstance().apiGetAreaConfig(getContext(), new AjaxCallBack<String>() {
            @Override public Object onReceiveJsonMsg(String resultJson) {
                Log.d(getTAG(), "readyToGetAreaConfig->onReceiveJsonMsg->ResultJson:" + resultJson);
                //解析Area
                BaseResponse baseRsp = null;
                Gson gson = new Gson();
                try {
                    baseRsp = gson.fromJson(resultJson, BaseResponse.class);
                } catch (Exception e) {
                    Log.e(getTAG(), "onReceiveJsonMsg->parse Exception.", e);
                }
                if (baseRsp != null && baseRsp.isSucRsp()) {
                    ServerAreaConfigResponse areaConfigResponse = null;
                    try {
                        // Returns the config on success, or null if the inner parse fails; the
                        // caller below then shows the generic load-failure toast for null.
                        areaConfigResponse = gson.fromJson(baseRsp.getRtnValues(), ServerAreaConfigResponse.class);
                    } catch (Exception e) {
                        Log.e(getTAG(), "onReceiveJsonMsg->parse areaConfigResponse Exception.", e);
                    }
                    return areaConfigResponse;
                }
                // Either a non-success BaseResponse or null when the outer JSON could not be
                // parsed; onSuccessAfterJsonParse tells these cases apart by type.
                return baseRsp;
            }

            // The screen lock is released first so a network failure does not leave the screen
            // blocked.
            @Override public void onFailure(Throwable t, int strMsg, String errorMsg) {
                releaseScreen();
                Log.e(getTAG(), "onFailure->errorNo:" + String.valueOf(strMsg) + ",ErrorMsg:" + errorMsg, t);
                Util.showShortToast(getContext(), R.string.failed_to_load_info);
                super.onFailure(t, strMsg, errorMsg);
            }

            @Override public void onSuccessAfterJsonParse(Object t) {
                releaseScreen();
                // Null and BaseResponse both end in a toast. Null, or a response with an empty
                // message, shows failed_to_load_info; otherwise the server's message is shown.
                if (t == null || t instanceof BaseResponse) {
                    String rtnMsg;
                    if (t != null) {
                        rtnMsg = ((BaseResponse) t).getMsg();
                    } else {
                        rtnMsg = getString(R.string.failed_to_load_info);
                    }
                    if (TextUtils.isEmpty(rtnMsg)) {
                        rtnMsg = getString(R.string.failed_to_load_info);
                    }
                    Util.showShortToast(getContext(), rtnMsg);
                } else if (t instanceof ServerAreaConfigResponse) {
                    ServerAreaConfigResponse areaConfigResponse = (ServerAreaConfigResponse) t;
                    //更新弹出列表显示
                    refreshAreaList(areaConfigResponse.getAreaList());
                }
                super.onSuccessAfterJsonParse(t);
            }
        });
    }

    /**
     * The first call keeps the given list object. Later calls clear and refill the existing list,
     * so anything holding that reference sees the new contents.
     */
    private void refreshAreaList(List<PSAreaInfo> areaInfoList) {
        if (currAreaInfoList == null) {
            currAreaInfoList = areaInfoList;
        } else {
            currAreaInfoList.clear();
            currAreaInfoList.addAll(areaInfoList);
        }
        // A null list counts as 0 entries, so the search loop is skipped.
        int areaTotal = (currAreaInfoList != null) ? currAreaInfoList.size() : 0;
        // With no area on the record, selectAreaIndex keeps its current value.
        if (currAddressInfo == null || TextUtils.isEmpty(currAddressInfo.getArea())) {
            //currArea没有选中值
            return;
        }
        String currProvinceCode = currAddressInfo.getArea();
        // The area name is matched case-insensitively, and the first match wins. For example, if
        // the record's area matches entry 3, selectAreaIndex becomes 3; with no match it is left
        // unchanged.
        for (int codeIndex = 0; codeIndex < areaTotal; codeIndex++) {
            String tmpAreaName = currAreaInfoList.get(codeIndex).getAreaName();
            if (currProvinceCode.equalsIgnoreCase(tmpAreaName)) {
                selectAreaIndex = codeIndex;
                break;
            }
        }
    }

    /**
     * @param pretendCallback 当次callback触发的callBack
     */

    private void startGetCurrentLatAndLonInfo(String province, String city, String roadInfo, String tmpRoadInfo,
                                              AjaxCallBack pretendCallback) {
        //使用大地图获取经纬度信息
        String keywords = Util.checkNullStr(roadInfo) + Util.checkNullStr(tmpRoadInfo);
        // keywords, the road texts joined, feed the POI search. allKeywords adds province and city
        // in front and feeds the first geocode fallback. The order of tries is: POI search on
        // keywords, then geocode of allKeywords, then geocode of tmpRoadInfo alone.
        String allKeywords = Util.checkNullStr(province) + Util.checkNullStr(city) + keywords;
        final AjaxCallBack callback = pretendCallback;
        Log.d(getTAG(), "startGetCurrentLatAndLonInfo->keywords query:" + keywords);
        startGetCurrentLatAndLonInfo(keywords, new PoiSearch.OnPoiSearchListener() {
            @Override public void onPoiSearched(PoiResult poiResult, int index) {
                List<PoiItem> poiItemList = null;
                if (poiResult == null) {
                    poiItemList = null;
                } else {
                    poiItemList = poiResult.getPois();
                }
                // Only result code 0 with at least one POI counts as a hit, and only the first POI
                // of the page is used; anything else falls through to the geocode of allKeywords.
                if (index == 0 && poiItemList != null && poiItemList.size() != 0) {
                    PoiItem poiItem = poiItemList.get(0);
                    currAddressInfo.setAddressLat(String.valueOf(poiItem.getLatLonPoint().getLatitude()));
                    currAddressInfo.setAddressLng(String.valueOf(poiItem.getLatLonPoint().getLongitude()));
                    //使用确定的经纬度信息
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else {
                    Log.d(getTAG(),
                            "startGetCurrentLatAndLonInfo->keywords query failed:" + "start query " + allKeywords);
                    startGeoCodeSearchAddress(allKeywords, tmpRoadInfo, callback);
                }
            }
        });

    }

    /**
     * Geocodes the full keyword string and accepts the first address only if its level is not
     * default_area_text. On an error, an empty list or a rejected level, it falls back to
     * geocoding tmpRoadInfo alone.
     */
    private void startGeoCodeSearchAddress(final String allKeywords, final String tmpRoadInfo,
                                           final AjaxCallBack pretendCallback) {
        if (geocodeSearch == null) {
            geocodeSearch = new GeocodeSearch(getContext());
        }
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

            }

            @Override public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                boolean isUseGeoInfo = false;
                if (i == 0 && geocodeResult != null) {
                    List<GeocodeAddress> geocodeAddressList = geocodeResult.getGeocodeAddressList();
                    if (geocodeAddressList != null && geocodeAddressList.size() > 0) {
                        GeocodeAddress address = geocodeAddressList.get(0);
                        // An address whose level equals default_area_text is not used, and
                        // isUseGeoInfo stays false, which triggers the fallback.
                        if (address != null && !address.getLevel()
                                .equalsIgnoreCase(getString(R.string.default_area_text))) {
                            currAddressInfo.setAddressLat(String.valueOf(address.getLatLonPoint().getLatitude()));
                            currAddressInfo.setAddressLng(String.valueOf(address.getLatLonPoint().getLongitude()));
                            isUseGeoInfo = true;
                        }
                    }
                } else {
                    Log.e(getTAG(),
                            "startGetCurrentLatAndLonInfo->allKeywords query failed " + String.valueOf(i));
                }
                if (!isUseGeoInfo) {
                    // The fallback installs its own listener on the shared geocodeSearch,
                    // replacing this one.
                    startGeoCodeSearchAddress(tmpRoadInfo, pretendCallback);
                } else if (pretendCallback != null) {
                    pretendCallback.onSuccess(null);
                }
            }
        });
        // The query is limited to city "027", the same city code a new address is seeded with in
        // onCreate.
        GeocodeQuery geocodeQuery = new GeocodeQuery(allKeywords, "027");
        geocodeSearch.getFromLocationNameAsyn(geocodeQuery);
    }

    /**
     * Last step of the chain. It walks all returned addresses and takes the first whose level is
     * not default_area_text. Each path calls the callback exactly once: onSuccess after the
     * coordinates are written, or onFailure with code -1 on an error code, an empty list or no
     * usable level.
     */
    private void startGeoCodeSearchAddress(String address, final AjaxCallBack pretendCallback) {
        Log.d(getTAG(), "startGeoCodeSearchAddress->roadInfo parse begin:" + address);
        if (geocodeSearch == null) {
            geocodeSearch = new GeocodeSearch(getContext());
        }
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

            }

            @Override public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                if (i != 0) {
                    Log.e(getTAG(), "startGeoCodeSearchAddress->roadInfo parse result failure code:" + String.valueOf(i));
                } else {
                    List<GeocodeAddress> addressList = geocodeResult.getGeocodeAddressList();
                    if (addressList == null || addressList.size() == 0) {
                        Log.e(getTAG(), "startGeoCodeSearchAddress->roadInfo parse result failure " +
                                "addressList is empty");
                    } else {
                        Log.d(getTAG(), "startGeoCodeSearchAddress->roadInfo parse result " +
                                "addressList has a few.");
                        for (GeocodeAddress address : addressList) {
                            String level = address.getLevel();
                            Log.e(getTAG(), "startGeoCodeSearchAddress->poi address:" + address.getLevel() + "," + address
                                    .getFormatAddress());
                            // An address at the default_area_text level is skipped and the loop
                            // moves on to the next one.
                            if (!level.equalsIgnoreCase(getString(R.string.default_area_text))) {
                                //非-区级别的获取值
                                currAddressInfo.setAddressLat(String.valueOf(address.getLatLonPoint().getLatitude()));
                                currAddressInfo.setAddressLng(String.valueOf(address.getLatLonPoint().getLongitude()));
                                if (pretendCallback != null) {
                                    pretendCallback.onSuccess(null);
                                }
                                return;
                            }
                        }
                        Log.e(getTAG(),
                                "startGeoCodeSearchAddress->roadInfo parse result addressList not contain area info" +
                                        ".");
                    }
                }
                // Reached by every path that did not return early after a match.
                if (pretendCallback != null) {
                    pretendCallback.onFailure(null, -1, "Failed to geocode search address.");
                }
            }
        });
        GeocodeQuery geocodeQuery = new GeocodeQuery(address, "027");
        geocodeSearch.getFromLocationNameAsyn(geocodeQuery);
    }

    /**
     * 获取调用对应String，返回经纬度信息
     *
     * @param keywords
     * @param searchListener
     */
    private void startGetCurrentLatAndLonInfo(String keywords, final PoiSearch.OnPoiSearchListener searchListener) {
        // POI search within city "027" with no category filter; results arrive asynchronously in
        // searchListener.
        PoiSearch.Query query = new PoiSearch.Query(keywords, null, "027");
        //设置每页最多返回多少条poiitem
        query.setPageSize(10);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(searchListener);
        poiSearch.searchPOIAsyn();
    }

    private void readyToLocate() {
        // Each call releases the previous client before creating a new one, and onDestroy stops
        // the client held in the field.
        if (null != client) {
            client.stopLocation();
            client.onDestroy();
        }
        // A new client is created for each locate request and kept in the field so onDestroy can
        // release it.
        client = new AMapLocationClient(getContext());
        //初始化定位参数
        AMapLocationClientOption client_option = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
        client_option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //AMapLocation是定位结果信息类。
        AMapLocationListener client_listener = new AMapLocationListener() {

            // Error code 0 means a fix: province, city, city code, district, area code and street
            // are written into currAddressInfo, then an AddressEntity with empty title and detail
            // is passed to applyLocatedEntity. A non-zero code is only logged, and a null result
            // is ignored.
            @Override public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        //定位成功回调信息，设置相关消息
                        int locationType = amapLocation.getLocationType();

                        double latitude = amapLocation.getLatitude();

                        double longitude = amapLocation.getLongitude();

                        String provinceName = amapLocation.getProvince();

                        String cityName = amapLocation.getCity();

                        String cityCode = amapLocation.getCityCode();

                        String areaName = amapLocation.getDistrict();

                        String areaCode = amapLocation.getAdCode();

                        String street = amapLocation.getStreet();

                        String title = "";

                        String detailAddressInfo = "";
                        // The constructor takes cityCode before cityName and areaCode before
                        // areaName, so keep this argument order if the fields change.
                        addressEntity = new AddressEntity(title, detailAddressInfo, provinceName, cityCode, cityName,
                                areaCode, areaName, latitude, longitude, street);
                        // This street is cleared again by applyLocatedEntity; after a fix it
                        // survives only in the area label.
                        currAddressInfo.setStreet(street);
                        currAddressInfo.setProvince(provinceName);
                        currAddressInfo.setCity(cityName);
                        currAddressInfo.setCityCode(cityCode);
                        currAddressInfo.setArea(areaName);
                        currAddressInfo.setAreaCode(areaCode);
                        applyLocatedEntity(addressEntity);

                    } else {
                        //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                        Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());

                    }
                }
            }
        };

        //强制更新WIFI。
        client.setLocationListener(client_listener);
        // Address output must be requested, or the province, city, district and street read in the
        // listener would not be filled.
        client_option.setNeedAddress(true);
        // Once mode: a single fix is delivered and written into currAddressInfo.
        client_option.setOnceLocation(true);
        client_option.setWifiActiveScan(true);
        client_option.setMockEnable(false);
        client_option.setInterval(2000);
        client.setLocationOption(client_option);
        // Starts the request; the result is delivered to client_listener.
        client.startLocation();

    }

    /**
     * The button is enabled again once checkAndSubmitAddressInfo returns, which is before the
     * asynchronous submit request completes.
     */
    @InjectListener(ids = { R.id.ensure_modify }, isClick = true) private void
            onBtnSaveClick(View clickView) {
        if (!clickView.isEnabled()) {
            return;
        }
        clickView.setEnabled(false);
        try {
            checkAndSubmitAddressInfo();
        } catch (Exception e) {
            Log.e(getTAG(), "onBtnSaveClick", e);
        } finally {
            clickView.setEnabled(true);
        }
    }

    /**
     * Checks run in order: area chosen, name not empty, phone not empty, phone a mobile or
     * landline number. Each failure shows a toast and returns without submitting. The detail
     * address may be empty.
     */
    private void checkAndSubmitAddressInfo() {
        //检查地区
        String selectArea = currAddressInfo.getArea();
        if (TextUtils.isEmpty(selectArea)) {
            Util.showShortToast(getContext(), R.string.area_not_select_rem);
            return;
        }
        //详细地址
        String addressDetailInfo = etAddressDetail.getText().toString();
        //收货人
        String addressUserName = etAddressUserName.getText().toString();
        if (TextUtils.isEmpty(addressUserName)) {
            Util.showShortToast(getContext(), R.string.address_username_not_empty_rem);
            return;
        }
        // User id, name and detail are written before the phone checks, so a rejected phone still
        // leaves them on currAddressInfo, and a later back press returns them with
        // RESULT_CANCELED.
        currAddressInfo.setUserId(EchoUserInfoManager.getInstance().getLoginUserId(getContext()));
        currAddressInfo.setUserName(addressUserName);
        currAddressInfo.setAddress(addressDetailInfo);
        //联系方式
        String contactPhone = etAddressPhone.getText().toString();
        if (TextUtils.isEmpty(contactPhone)) {
            Util.showShortToast(getContext(), R.string.address_phone_not_empty_rem);
            return;
        }
        // The phone is rejected only when it passes neither the mobile check nor the landline
        // check.
        if (!TelephonyUtil.isMobileNumber(contactPhone) && !TelephonyUtil.isNormalNumber(contactPhone)) {
            //判断是否是手机号码和一般的座机号码
            Util.showShortToast(getContext(), R.string.address_phone_format_not_incorrect_rem);
            return;
        }
        currAddressInfo.setPhoneNumber(contactPhone);
        //性别,男为0,女为1
        currAddressInfo.setGender(maleGenderView.isChecked() ? "0" : "1");
        //地区
        String sProvince = getString(R.string.default_province_text);
        String sCity = getString(R.string.default_city_text);
        readyToSubmitAddressInfo();
    }

    /**
     * Locks the screen and submits. Editing sends the whole record to the update API, while adding
     * sends its fields one by one to the add API. Each callback releases the lock and either
     * finishes with RESULT_OK, sends the user to login, or shows a toast.
     */
    private void readyToSubmitAddressInfo() {
        lockScreen(null);
        if (isEditAddress) {
            //执行编辑地址
            PSNetworkUtil.getInstance().apiUpdateAddress(getContext(), currAddressInfo, new AjaxCallBack<String>() {
                @Override public Object onReceiveJsonMsg(String resultJson) {
                    Log.d(getTAG(), "readyToSubmitAddressInfo->onReceiveJsonMsg:result->" + resultJson);
                    BaseResponse baseResponse = null;
                    Gson gson = new Gson();
                    try {
                        baseResponse = gson.fromJson(resultJson, BaseResponse.class);
                    } catch (Exception e) {
                        Log.e(getTAG(), "readyToSubmitAddressInfo->onReceiveJsonMsg: result json parse error.", e);
                    }
                    return baseResponse;
                }

                @Override public void onFailure(Throwable t, int strMsg, String errorMsg) {
                    Log.e(getTAG(), "onFailure->ErrorMsg:" + errorMsg, t);
                    releaseScreen();
                    Util.showShortToast(getContext(), R.string.failed_to_submit_address);
                    super.onFailure(t, strMsg, errorMsg);
                }

                @Override public void onSuccessAfterJsonParse(Object t) {
                    //更新完成
                    releaseScreen();
                    // An unparsable response is handled as a failure with code -1, which shows the
                    // submit-failure toast.
                    if (t == null) {
                        onFailure(null, -1, "parse result json exception.");
                    } else if (t instanceof BaseResponse) {
                        BaseResponse baseRsp = (BaseResponse) t;
                        // On success the local currAddressInfo, not a server copy, is returned to
                        // the caller.
                        if (baseRsp.isSucRsp()) {
                            Intent intent = new Intent();
                            intent.putExtra("addressInfo", currAddressInfo);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else if (baseRsp.isNeedRelogin()) {
                            JPushInterface.stopPush(getContext().getApplicationContext());
                            EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
                            Intent intent = new Intent(getContext(), PSLoginActivity.class);
                            getContext().startActivityForResult(intent, REQUEST_CODE_FOR_LOGIN);
                        } else {
                            String rtnMsg = baseRsp.getMsg();
                            if (TextUtils.isEmpty(rtnMsg)) {
                                rtnMsg = getString(R.string.failed_to_submit_address);
                            }
                            Util.showShortToast(getContext(), rtnMsg);
                        }
                    }
                    super.onSuccessAfterJsonParse(t);
                }
            });
        } else {
            //新增地址
            PSNetworkUtil.getInstance()
                    .apiAddAddress(getContext(), currAddressInfo.getUserId(), currAddressInfo.getUserName(),
                            currAddressInfo.getGender(), currAddressInfo.getPhoneNumber(),
                            currAddressInfo.getProvince(), currAddressInfo.getCity(),
                            currAddressInfo.getCityCode(), currAddressInfo.getArea(),
                            currAddressInfo.getAreaCode(), currAddressInfo.getStreet(),
                            currAddressInfo.getAddress(), currAddressInfo.getFlag(),
                            currAddressInfo.getAddressLng(), currAddressInfo.getAddressLat(),
                            new AjaxCallBack<String>() {
                                @Override public Object onReceiveJsonMsg(String resultJson) {
                                    Log.d(getTAG(), "readyToSubmitAddressInfo->onReceiveJsonMsg:result->" + resultJson);
                                    BaseResponse baseResponse = null;
                                    Gson gson = new Gson();
                                    try {
                                        baseResponse = gson.fromJson(resultJson, BaseResponse.class);
                                    } catch (Exception e) {
                                        Log.e(getTAG(), "readyToSubmitAddressInfo->onReceiveJsonMsg: result json " +
                                                "parse error.", e);
                                    }
                                    // On success the full response text, not its rtnValues, is
                                    // parsed as a PSAddressInfo. If that parse fails, null is
                                    // returned and treated as a failure below.
                                    if (baseResponse != null && baseResponse.isSucRsp()) {
                                        PSAddressInfo resultInfo = null;
                                        try {
                                            resultInfo = gson.fromJson(resultJson, PSAddressInfo.class);
                                        } catch (Exception e) {
                                            Log.e(getTAG(),
                                                    "readyToSubmitAddressInfo->onReceiveJsonMsg: result json " +
                                                            "parse error.", e);
                                        }
                                        return resultInfo;
                                    }
                                    return baseResponse;
                                }

                                @Override public void onFailure(Throwable t, int strMsg, String errorMsg) {
                                    Log.e(getTAG(), "onFailure->ErrorMsg:" + errorMsg, t);
                                    releaseScreen();
                                    Util.showShortToast(getContext(), R.string.failed_to_submit_address);
                                    super.onFailure(t, strMsg, errorMsg);
                                }

                                @Override public void onSuccessAfterJsonParse(Object t) {
                                    //更新完成
                                    releaseScreen();
                                    if (t == null) {
                                        onFailure(null, -1, "parse result json exception.");
                                    } else if (t instanceof BaseResponse) {
                                        BaseResponse baseRsp = (BaseResponse) t;
                                        // Here a BaseResponse is never a success, because a
                                        // successful parse returns a PSAddressInfo or null, so
                                        // only relogin or an error message remains.
                                        if (baseRsp.isNeedRelogin()) {
                                            JPushInterface.stopPush(getContext().getApplicationContext());
                                            EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
                                            Intent intent = new Intent(getContext(), PSLoginActivity.class);
                                            getContext().startActivityForResult(intent, REQUEST_CODE_FOR_LOGIN);
                                        } else {
                                            String rtnMsg = baseRsp.getMsg();
                                            if (TextUtils.isEmpty(rtnMsg)) {
                                                rtnMsg = getString(R.string.failed_to_submit_address);
                                            }
                                            Util.showShortToast(getContext(), rtnMsg);
                                        }
                                    } else if (t instanceof PSAddressInfo) {
                                        // The server-parsed record becomes the result, not the
                                        // local currAddressInfo.
                                        PSAddressInfo resultInfo = (PSAddressInfo) t;
                                        Intent intent = new Intent();
                                        intent.putExtra("addressInfo", resultInfo);
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();
                                    }
                                    super.onSuccessAfterJsonParse(t);
                                }
                            });
        }
    }

    /**
     * Last entity passed to applyLocatedEntity.
     */
    private AddressEntity tempEntity;
    /**
     * Current location client; it is replaced on each locate request and released in onDestroy.
     */
    private AMapLocationClient client = null;

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only a result from the address search list that carries the confirm code and
        // data. Province, city, codes and coordinates come from the entity, street comes from its
        // title and the label comes from its text. The detail edit text and selectAreaIndex are
        // left as they are.
        if (requestCode == REQUEST_FOR_RELATIVE_ADDRESS && resultCode == RESULT_FOR_ADDRESS_ENSURE && null != data) {
            entity = (AddressEntity) data.getSerializableExtra("AddressEntity");
            currAddressInfo.setProvince(entity.getProvinceName());
            currAddressInfo.setCity(entity.getCityName());
            currAddressInfo.setCityCode(entity.getCityCode());
            currAddressInfo.setArea(entity.getAreaName());
            currAddressInfo.setAreaCode(entity.getAreaCode());
            currAddressInfo.setAddressLat(String.valueOf(entity.getLat()));
            currAddressInfo.setAddressLng(String.valueOf(entity.getLng()));
            currAddressInfo.setStreet(entity.getTitle());
            TextView address = (TextView) findViewById(R.id.tv_address_city_area);
            address.setText(entity.getText());
        }
    }

    /**
     * Last entity built from a successful location fix.
     */
    private AddressEntity addressEntity = null;
    /**
     * Last entity received from the address search list.
     */
    private AddressEntity entity;

    @Override protected void onDestroy() {
        super.onDestroy();
        // The client is stopped and released if one was created.
        if (null != client) {
            client.stopLocation();
            client.onDestroy();
        }
    }
}

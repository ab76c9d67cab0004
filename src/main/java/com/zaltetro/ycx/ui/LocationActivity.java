/*
 * Lets the user pick a city from an indexed, searchable list read from the cities.json asset, with
 * rows for the device's current location and for a fixed set of hot cities at the top. onCreate
 * registers for location updates and starts locating, then loads the asset on a background task,
 * whose onPostExecute stores the parsed cities, locates again and builds a SortAdapter from
 * disposeData. Location results arrive in onChangeLocation and go to the adapter, and the fields
 * they set also feed later rebuilds of the list. Typing in the filter box rebuilds the list from
 * the stored cities through filterData, and the side letter bar jumps to a section.
 */
package com.zaltetro.ycx.ui;

import android.Manifest;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltatia.mobile.leviathan.activity.BaseFragmentActivity;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.LocationCityModel;
import com.zaltetro.ycx.entity.SortModel;
import com.zaltetro.ycx.model.LocationService;
import com.zaltetro.ycx.ui.adapter.SortAdapter;
import com.zaltetro.ycx.util.AndroidUtils;
import com.zaltetro.ycx.util.PinyinUtils;
import com.zaltetro.ycx.widget.SideBar;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationActivity extends BaseFragmentActivity implements View.OnClickListener, LocationService.OnLocationChangeListener {
    /**
     * Request code that grantPermissionsFailure checks to single out this location-permission
     * request.
     */
    public static final int REQUEST_CODE_PERMISSIO = 23;

    private TextView tv_title_name;
    private TextView tv_letter;
    private ImageView iv_back;
    private ListView lv_cities;
    private SideBar sideBar;
    private EditText et_filter;
    private ProgressBar pb_loading;
    private FrameLayout fl_city_content;
    private TextView tv_no_result;
    /**
     * Read from the launching intent's "tag" extra and handed unchanged to every SortAdapter built
     * here; it is null when the extra is absent.
     */
    private String tag;
    private Gson mGson;
    private SortAdapter adapter;
    private LocationService mLocationService;
    private String province;
    /**
     * Set by onChangeLocation; while non-empty, disposeData(..., true) shows this city as the
     * first row instead of the locating placeholder.
     */
    private String locationCity;
    private String locationCityCode;
    public static final String CITY_NAME = "cityName";
    public static final String CITY_CODE = "cityId";
    public static final String AREA = "area";
    public static final String PROVINCE = "province";
    /**
     * Starts empty and is replaced by the parsed asset list; filterData always rebuilds from it,
     * so typing before the load finishes leads to the no-result message.
     */
    private List<LocationCityModel> cityModels = new ArrayList<LocationCityModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        mLocationService = LocationService.getInstance(getApplicationContext());
        // The listener is set before startLocation so the first result reaches onChangeLocation.
        mLocationService.setOnLocationChangeListener(LocationActivity.this);
        mLocationService.startLocation();
        tag = getIntent().getStringExtra("tag");
        mGson = new Gson();
        initViews();
        initData();
        // Asks for both location permissions when either one is missing; a refusal comes back
        // through grantPermissionsFailure.
        if (!AndroidUtils.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                || !AndroidUtils.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestAppPermissions(new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_CODE_PERMISSIO);
        }
    }

    @Override
    protected void grantPermissionsFailure(int requestCode) {
        super.grantPermissionsFailure(requestCode);
        // Only this request's refusal shows the warning toast; other codes get just the base
        // handling.
        if (requestCode == REQUEST_CODE_PERMISSIO)

            showToast("由于没有开启位置权限，将影响某些功能的使用");

    }

    public void startLocation() {
        mLocationService.startLocation();
    }

    private void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        iv_back.setOnClickListener(this);
        tv_title_name.setText("请选择城市");

        et_filter = (EditText) findViewById(R.id.et_filter);
        lv_cities = (ListView) findViewById(R.id.lv_cities);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        tv_letter = (TextView) findViewById(R.id.tv_letter);
        sideBar.setTextView(tv_letter);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
        fl_city_content = (FrameLayout) findViewById(R.id.fl_city_content);
        tv_no_result = (TextView) findViewById(R.id.tv_no_result);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // charAt(0) needs a non-empty letter from the side bar; -1 means the adapter has
                // no section for it, and the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    lv_cities.setSelection(position);
                }
            }
        });

        et_filter.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, including deleting back to empty, which restores the
                // full list with its top rows.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {
        new AsyncTask<Void, Void, List<LocationCityModel>>() {

            @Override
            protected List<LocationCityModel> doInBackground(Void... params) {
                // Runs off the main thread; an empty string means the asset could not be read, and
                // returning null sends onPostExecute down its failure branch.
                String jsonElt = getTextFromAssets(LocationActivity.this, "cities.json");
                if (TextUtils.isEmpty(jsonElt)) {
                    return null;
                }

                try {
                    JSONObject joCities = new JSONObject(jsonElt);
                    // The asset must be a JSON object whose "cities" member is an array of city
                    // objects that Gson maps onto LocationCityModel.
                    String jsonCities = joCities.getString("cities");
                    List<LocationCityModel> cities = mGson.fromJson(jsonCities, new TypeToken<List<LocationCityModel>>() {
                    }.getType());

                    for (LocationCityModel locationCityModel : cities) {
                        // Stores each city's pinyin initials, which filterData later matches by
                        // prefix.
                        locationCityModel.setPyHead(PinyinUtils.getPinYinHeadChar(locationCityModel.getCity()));
                    }
                    return cities;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<LocationCityModel> result) {
                super.onPostExecute(result);
                if (result == null) {
                    tv_no_result.setText("信息加载失败！");
                    tv_no_result.setVisibility(View.VISIBLE);
                    pb_loading.setVisibility(View.GONE);
                    fl_city_content.setVisibility(View.GONE);
                    return;
                }
                // The cities are stored before the list is built so that later filtering works
                // from the full set.
                setCityModels(result);
                startLocation();
                pb_loading.setVisibility(View.GONE);
                fl_city_content.setVisibility(View.VISIBLE);
                // disposeData with true puts the location row at index 0 and the hot-city row at
                // index 1, ahead of the sorted cities.
                adapter = new SortAdapter(LocationActivity.this, disposeData(result, true), tag);
                lv_cities.setAdapter(adapter);
            }

        }.execute();
    }

    public List<LocationCityModel> getCityModels() {
        return cityModels;
    }

    public void setCityModels(List<LocationCityModel> cityModels) {
        this.cityModels = cityModels;
    }

    /**
     * Converts cities into SortModel rows sorted in SortModel's natural order; each py must be
     * non-empty, because its first character, upper-cased, becomes the row's section letter. With
     * locationing true, two rows then go on top, so 3 cities yield 5 rows with the cities at
     * indexes 2 to 4.
     */
    private List<SortModel> disposeData(List<LocationCityModel> results, boolean locationing) {
        List<SortModel> sortModels = new ArrayList<SortModel>();
        for (int i = 0; i < results.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setCityId(results.get(i).getCode());
            sortModel.setCityName(results.get(i).getCity());
            sortModel.setPy(results.get(i).getPy());
            sortModel.setFirstLetter(results.get(i).getPy().substring(0, 1).toUpperCase());
            sortModel.setPyHead(results.get(i).getPyHead());
            sortModels.add(sortModel);
        }
        // Sorting happens before the top rows are inserted, so they stay first whatever the sort
        // order.
        Collections.sort(sortModels);
        if (locationing) {
            SortModel sortModel = new SortModel();
            // Until onChangeLocation has stored a city name, row 0 is a locating placeholder;
            // after that it carries the stored province, code and name.
            if (TextUtils.isEmpty(locationCity)) {
                sortModel.setCityId("1111");
                sortModel.setCityName("定位中...");
                sortModel.setFirstLetter("当前定位城市");
                sortModels.add(0, sortModel);
            } else {
                sortModel.setProvince(province);
                sortModel.setCityId(locationCityCode);
                sortModel.setCityName(locationCity);
                sortModel.setFirstLetter("当前定位城市");
                sortModels.add(0, sortModel);
            }
            // The hot-city section is a single row whose cities list holds the fixed cities below,
            // in this order.
            SortModel hotSortModel = new SortModel();
            hotSortModel.setCityId("0000");
            hotSortModel.setCityName("热门城市");
            hotSortModel.setFirstLetter("热门城市");

            List<LocationCityModel> locationCityModels = new ArrayList<>();
            LocationCityModel locationCityModel = new LocationCityModel();
            locationCityModel.setCity("上海");
            locationCityModel.setCode("021");
            locationCityModels.add(locationCityModel);

            locationCityModel = new LocationCityModel();
            locationCityModel.setCity("北京");
            locationCityModel.setCode("010");
            locationCityModels.add(locationCityModel);

            locationCityModel = new LocationCityModel();
            locationCityModel.setCity("广州");
            locationCityModel.setCode("020");
            locationCityModels.add(locationCityModel);

            locationCityModel = new LocationCityModel();
            locationCityModel.setCity("深圳");
            locationCityModel.setCode("0755");
            locationCityModels.add(locationCityModel);

            locationCityModel = new LocationCityModel();
            locationCityModel.setCity("武汉");
            locationCityModel.setCode("027");
            locationCityModels.add(locationCityModel);

            locationCityModel = new LocationCityModel();
            locationCityModel.setCity("天津");
            locationCityModel.setCode("022");
            locationCityModels.add(locationCityModel);

            locationCityModel = new LocationCityModel();
            locationCityModel.setCity("西安");
            locationCityModel.setCode("029");
            locationCityModels.add(locationCityModel);

            locationCityModel = new LocationCityModel();
            locationCityModel.setCity("南京");
            locationCityModel.setCode("025");
            locationCityModels.add(locationCityModel);

            locationCityModel = new LocationCityModel();
            locationCityModel.setCity("杭州");
            locationCityModel.setCode("0571");
            locationCityModels.add(locationCityModel);

            locationCityModel = new LocationCityModel();
            locationCityModel.setCity("成都");
            locationCityModel.setCode("028");
            locationCityModels.add(locationCityModel);

            locationCityModel = new LocationCityModel();
            locationCityModel.setCity("重庆");
            locationCityModel.setCode("023");
            locationCityModels.add(locationCityModel);

            hotSortModel.setCities(locationCityModels);
            // Inserted at index 1, just after the location row placed at 0.
            sortModels.add(1, hotSortModel);
        }

        return sortModels;
    }

    /**
     * An empty filter restores the full list with both top rows; otherwise only city rows are
     * built, and each is kept when the text appears in the city name, or its lower-cased form
     * appears in the pinyin or starts the pinyin initials. E.g. typing "BJ" is compared as "bj"
     * with py and pyHead, but as "BJ" with the Chinese name.
     */
    private void filterData(String filterStr) {
        List<SortModel> filterDateList = new ArrayList<SortModel>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = disposeData(getCityModels(), true);
        } else {
            filterDateList.clear();
            for (SortModel sortModel : disposeData(getCityModels(), false)) {
                String py = sortModel.getPy();
                String city = sortModel.getCityName();
                String pyHead = sortModel.getPyHead();
                if (city.indexOf(filterStr.toString()) != -1 || city.startsWith(filterStr.toString())
                        || py.indexOf(filterStr.toString().toLowerCase()) != -1
                        || py.startsWith(filterStr.toString().toLowerCase())
                        || pyHead.startsWith(filterStr.toString().toLowerCase())) {
                    filterDateList.add(sortModel);
                }
            }
            Collections.sort(filterDateList);
        }

        // No match hides the list and shows the no-result message; the adapter still receives the
        // empty list below.
        if (filterDateList.size() <= 0) {
            fl_city_content.setVisibility(View.GONE);
            tv_no_result.setVisibility(View.VISIBLE);
            tv_no_result.setText("无搜索结果");
        } else {
            fl_city_content.setVisibility(View.VISIBLE);
            tv_no_result.setVisibility(View.GONE);
        }
        // adapter is null until the asset has loaded, so filtering before then changes only which
        // views are visible.
        if (adapter != null)
            adapter.updateListView(filterDateList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location service, which was obtained with the application context in
        // onCreate.
        mLocationService.destroy();
    }

    @Override
    public void onChangeLocation(AMapLocation location) {
        // A fix before the list has loaded has no row to show in; onPostExecute locates again.
        if (adapter == null) {
            return;
        }
        // Error code 0 marks a successful result; any other code, or a null location, adds the
        // retry row in the else branch.
        if (location != null && location.getErrorCode() == 0) {
            // Strips the suffix 市 from the city name, e.g. 上海市 becomes 上海; the stored name and
            // code feed later disposeData calls.
            locationCity = location.getCity().replace("市", "");
            locationCityCode = location.getCityCode();
            // A successful result without a city name or code is treated as a failure and adds the
            // retry row; locationCity may now be empty, so later rebuilds show the locating
            // placeholder again.
            if (TextUtils.isEmpty(locationCity) || TextUtils.isEmpty(locationCityCode)) {
                SortModel sortModel = new SortModel();
                sortModel.setCityId("2222");
                sortModel.setCityName("定位失败，点击重试");
                sortModel.setFirstLetter("定位");
                adapter.add(sortModel);
                return;
            }

            // Besides the province, city code and name, the row carries the result's
            // administrative area code.
            SortModel sortModel = new SortModel();
            sortModel.setProvince(location.getProvince());
            sortModel.setArea(location.getAdCode());
            sortModel.setCityId(location.getCityCode());
            sortModel.setCityName(location.getCity().replace("市", ""));
            sortModel.setFirstLetter("定位");
            adapter.add(sortModel);
        } else {
            SortModel sortModel = new SortModel();
            sortModel.setCityId("2222");
            sortModel.setCityName("定位失败，点击重试");
            sortModel.setFirstLetter("定位");
            adapter.add(sortModel);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Reads a whole asset as UTF-8 text; any exception is printed and gives back the empty string,
     * which initData treats as a load failure.
     */
    public static String getTextFromAssets(Context context, String fileName) {

        String result = "";
        try {
            InputStream is = context.getResources().getAssets().open(fileName);
            // The buffer size comes from available(), which is taken here as the full asset
            // length.
            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            result = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }
}

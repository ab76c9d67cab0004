/*
 * Lets the user pick an address by typing a keyword and choosing from AMap POI search results,
 * then returns the choice to the caller. Each edit of the search box calls search, which clears
 * both lists and starts an asynchronous query. When the matching reply arrives, the listener fills
 * items with raw PoiItems and addressList with display rows in the same order, then posts a
 * message so the handler binds or appends the adapter. A row tap reads the PoiItem at the same
 * position, packs it into an AddressEntity and finishes with result code 10001.
 */
package com.zaltetro.ycx.center;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullableListView;
import com.jaltatia.mobile.leviathan.activity.BaseActivity;
import com.jaltatia.mobile.leviathan.entity.AddressEntity;
import com.jaltatia.mobile.leviathan.entity.RelativeAddressEntity;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能简介：服务地址选择
 * 包名： com.zaltetro.ycx.center
 *
 */
@InjectLayout(id = R.layout.activity_relateve_address)
public class GSRelativeAddressListActivity extends BaseActivity implements PullToRefreshLayout.OnPullListener{
	@InjectView(id = R.id.address_edit_title_bar)
	private EaseTitleBar titleBar;
	@InjectView(id = R.id.search_keyWord_EditText)
	private EditText searchKeyWordEditText;
	@InjectView(id = R.id.address_layout)
	private PullToRefreshLayout layout;
	@InjectView(id = R.id.relative_address_listview)
	private PullableListView addressListView;
	private RelativeAddressAdapter adapter;
	/**
	 * Raw POIs kept in the same order as addressList, so a list row's position also indexes the
	 * PoiItem it came from.
	 */
	private List<PoiItem> items;
	private List<RelativeAddressEntity> addressList;
	private static final int UPDATE_UI_HANDLER = 10000;
	/**
	 * Result code handed to setResult when an address is chosen; the caller reads the
	 * "AddressEntity" extra under it.
	 */
	private static final int RESULT_FOR_ADDRESS_ENSURE = 10001;
	private String keyWord; 
	/**
	 * Zero-based page number for the next query; only onLoadMore raises it and nothing here resets
	 * it, so later keyword searches keep the advanced page.
	 */
	private int currentPage = 0;
	/**
	 * Picks the handler's branch: false builds a fresh adapter, true appends to the current one;
	 * only onLoadMore sets it, and nothing here sets it back to false.
	 */
	private boolean loadMore;
	private String provinceCode;
	private String provinceName;
	private String cityCode;
	private String cityName;
	private String areaCode;
	private String areaName;
	private double lat;
	private double lng;
	private String detailAddress;
	private String title;
	private String intentAddress;
	/**
	 * Most recently started query; replies are matched to it by reference so an older, slower
	 * reply cannot overwrite newer results.
	 */
	private PoiSearch.Query currentQuery;
	/**
	 * Created during field initialisation, so it posts to the thread that built the activity,
	 * which lets the search callback touch the list view through it.
	 */
	private Handler updateUIHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == UPDATE_UI_HANDLER){
					if(!loadMore){
						// The adapter wraps addressList itself, so the clear in search also
						// empties the rows on screen.
						adapter = new RelativeAddressAdapter(addressList);
						addressListView.setAdapter(adapter);
					} else {
						adapter.appendDataList(addressList);
					}
				}
		}
	};
	/**
	 * Lists start empty rather than null, so search and the click listener can use them before any
	 * result arrives.
	 */
	public GSRelativeAddressListActivity(){
		super();
		keyWord = "";
		loadMore = false;
		items = new ArrayList<PoiItem>();
		addressList = new ArrayList<RelativeAddressEntity>();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initValues();
		setListener();
		
	}
	private void initValues() {
		// Pull-up is turned off before the optional search, so it cannot trigger onLoadMore while
		// the first results load.
		layout.setPullUpEnable(false);
		if(getIntent() != null){
			intentAddress = getIntent().getStringExtra("address");
			if(intentAddress != null && !TextUtils.isEmpty(intentAddress)){
				// The text watcher is added later in setListener, so this setText does not fire a
				// search; search is called once explicitly below.
				searchKeyWordEditText.setText(intentAddress);
				searchKeyWordEditText.setSelection(intentAddress.length());	
				search(intentAddress);
			}
		}
		
	}
	private void setListener() {
		layout.setOnPullListener(this);
		layout.setPullUpEnable(false);
		layout.setPullDownEnable(false);
		searchKeyWordEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every change runs a new query; typing "a" then "ab" starts two, and currentQuery
				// makes only the "ab" reply count.
				keyWord = String.valueOf(s);
				Log.i("TAG", "searchKeyWord");
				search(keyWord);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The bound check guards against taps that land while items is being cleared or
				// refilled by a newer search.
				if(items!= null && items.size() > position){
					PoiItem item = items.get(position);
					LatLonPoint latLonPoint = item.getLatLonPoint();
					provinceCode = item.getProvinceCode();
					provinceName = item.getProvinceName();
					cityCode = item.getCityCode();
					cityName = item.getCityName();
					areaCode = item.getAdCode();
					areaName = item.getAdName();
					lat = latLonPoint.getLatitude();
					lng = latLonPoint.getLongitude();
					detailAddress = item.getSnippet();
					title = item.getTitle();
					AddressEntity addressEntity = new AddressEntity(title, provinceCode, provinceName, cityCode, cityName, areaCode, areaName, lat, lng, detailAddress);
					Intent intent = new Intent();
					intent.putExtra("AddressEntity", addressEntity);
					// Result code 10001 plus the extra is what the caller receives; back from the
					// title bar finishes with no result set.
					setResult(RESULT_FOR_ADDRESS_ENSURE, intent);
					finish();
				}
			}
		});
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GSRelativeAddressListActivity.this.finish();
			}
		});
	}
	@Override
	public String getPageUmengFlag() {
		return null;
	}

	private void search(String keyWord){
		// Clearing first and notifying the adapter shows an empty list until the new reply
		// arrives.
		if(addressList != null && addressList.size()> 0){
			addressList.clear();
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		}
		if(items != null && items.size() > 0){
			items.clear();
		}
		// Null POI type and a fixed city string narrow the search; the page comes from currentPage
		// with 20 results per page.
		final PoiSearch.Query query = new PoiSearch.Query(keyWord,null,"武汉市");
		currentQuery = query;
		query.setPageNum(currentPage);
		query.setPageSize(20);
		PoiSearch poiSearch = new PoiSearch(GSRelativeAddressListActivity.this, query);
		poiSearch.searchPOIAsyn();
		poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
			@Override
			public void onPoiSearched(PoiResult poiResult, int onNum) {
				// Reference comparison: any query other than the latest one set in search is
				// ignored.
				if(query != currentQuery){
					return;
				}
				List<PoiItem> addressItems = new ArrayList<PoiItem>();
				// A null result leaves items empty, but the handler message is still sent, so the
				// list is rebound with no rows.
				addressItems = poiResult != null ? poiResult.getPois() : null;
				if(addressItems != null){
					items.addAll(addressItems);
				}
				if(items!= null && items.size() > 0){
					int itemsSize = items.size();
					for(int i = 0; i < itemsSize; i ++){
						PoiItem item = items.get(i);
						// When the district name differs from the snippet it is put in front with
						// no separator, e.g. district "X" and snippet "Y Rd 5" give "XY Rd 5";
						// when they match, the snippet alone avoids repeating it.
						if(!item.getAdName().equalsIgnoreCase(item.getSnippet())){
							RelativeAddressEntity entity = new RelativeAddressEntity(item.getTitle(), item.getAdName()+item.getSnippet());
							addressList.add(entity);
						} else {
							RelativeAddressEntity entity = new RelativeAddressEntity(item.getTitle(), item.getSnippet());
							addressList.add(entity);
						}
					}
				}
				// The UI update goes through the handler rather than touching the adapter directly
				// in this callback.
				Message message = new Message();
				message.what = UPDATE_UI_HANDLER;
				updateUIHandler.sendMessage(message);
			}
		});
		
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		
	}
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Moves to the next page and switches the handler to append mode before searching;
		// scrolling uses the row count as it is before the new reply arrives.
		currentPage++;
		loadMore = true;
		search(keyWord);
		addressListView.smoothScrollToPosition(adapter.getCount() - 1);
		layout.loadmoreFinish(0);
	}
	/**
	 * Adapter over a shared list of RelativeAddressEntity that reuses rows through a tag-stored
	 * holder.
	 */
	private class RelativeAddressAdapter extends BaseAdapter{
		private List<RelativeAddressEntity> entities;
		public RelativeAddressAdapter(List<RelativeAddressEntity> entities) {
			this.entities = entities;
		}
		@Override
		public int getCount() {
			if(entities != null){
				return entities.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if(entities != null){
				return entities.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AddressHoldView addressHoldView = null;
			View view = null;
			// New rows are inflated once and their two TextViews cached in the tag; recycled rows
			// fetch the holder instead of searching the view tree again.
			if(convertView == null){
				addressHoldView = new AddressHoldView();
				view = LayoutInflater.from(getContext()).inflate(R.layout.activity_relative_address_item, null);
				addressHoldView.title = (TextView)view.findViewById(R.id.relative_address_title);
				addressHoldView.snippet = (TextView)view.findViewById(R.id.relative_address_snippet);
				view.setTag(addressHoldView);
			} else {
				view = convertView;
				addressHoldView = (AddressHoldView)convertView.getTag();
			}
			RelativeAddressEntity entity = (RelativeAddressEntity)getItem(position);
			if(entity != null){
				if(entity.getStreet() != null && !TextUtils.isEmpty(entity.getStreet())){
					// recycled rows may have been hidden before
					addressHoldView.title.setVisibility(View.VISIBLE);
					addressHoldView.title.setText(entity.getStreet());
				} else {
					// An empty street hides the title line; because rows are recycled, each branch
					// must set visibility explicitly.
					addressHoldView.title.setVisibility(View.GONE);
				}
				if(entity.getStreetDetail() != null && !TextUtils.isEmpty(entity.getStreetDetail())){
					addressHoldView.snippet.setVisibility(View.VISIBLE);
					addressHoldView.snippet.setText(entity.getStreetDetail());
				} else {
					addressHoldView.snippet.setVisibility(View.GONE);
				}
			}
			return view;
		}
		class AddressHoldView{
			TextView title;
			TextView snippet;
		}
		public void appendDataList(List<RelativeAddressEntity> addAddressList) {
			if(entities != null){
				// New rows go in at index size()-1, just before the current last row; with 3 rows
				// they start at index 2.
				entities.addAll(entities.size()-1, addAddressList);
				notifyDataSetChanged();
			}
		}
	}
}

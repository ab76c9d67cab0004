/*
 * Backs the city-picker list in LocationActivity: each SortModel row gets a letter header when its
 * first letter differs from the row above, then either a grid of hot cities or a single city
 * title. Rows whose city id is "0000" show the grid; the other rows show the title. Tapping a city
 * puts its name and id (plus province and area for title rows) into the activity's result and
 * finishes it. Ids "1111" and "2222" call startLocation instead. SectionIndexer support maps
 * letters to character codes and scans for the first row whose letter matches.
 */
package com.zaltetro.ycx.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.LocationCityModel;
import com.zaltetro.ycx.entity.SortModel;
import com.zaltetro.ycx.ui.LocationActivity;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Host activity, used both as the inflation context and as the target of setResult, finish and
     * startLocation from the click handlers.
     */
    private LocationActivity mContext;
    private List<SortModel> list = null;
    private String tag;

    public SortAdapter(LocationActivity mContext, List<SortModel> list, String tag) {
        this.mContext = mContext;
        this.list = list;
        this.tag = tag;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(List<SortModel> list) {
        // Stores the given list itself rather than a copy, then redraws every row.
        this.list = list;
        notifyDataSetChanged();
    }

    public void add(SortModel item) {
        // Swaps the first entry for the item, so the count is unchanged; the list must be
        // non-empty, because remove(0) fails on an empty list.
        list.remove(0);
        list.add(0, item);
        notifyDataSetChanged();
    }

    public int getCount() {
        // A null list shows as zero rows instead of failing.
        return this.list == null ? 0 : this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup arg2) {
        final SortModel sortModel = list.get(position);
        final ViewHolder viewHolder;
        // Inflates and caches child views only for a new row view; recycled views reuse the
        // ViewHolder stored in their tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.lv_item_selected_city, null);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.gv_cities = (GridView) view.findViewById(R.id.gv_cities);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        //当前位置的首字母
        String catalog = "";
        try {
            // Any failure reading the letter falls back to "", so the comparison below still runs.
            catalog = list.get(position).getFirstLetter();
        } catch (Exception e) {
            catalog = "";
        }

        //上一项的首字母，如果不存在为""

        String lastCatalog = "";

        try {
            // At position 0 the index is -1, the get throws, and lastCatalog stays "", so the
            // first row shows its header. For letters A, A, B, headers appear at rows 0 and 2
            // only.
            lastCatalog = list.get(position - 1).getFirstLetter();
        } catch (Exception e) {
            lastCatalog = "";
        }
        //与上一项首字母相同时隐藏字母标题，否则认为是该分类第一次出现
        if (catalog.equals(lastCatalog)) {
            viewHolder.tvLetter.setVisibility(View.GONE);
        } else {
            viewHolder.tvLetter.setText(sortModel.getFirstLetter());
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
        }

        // The "0000" row hides its title and shows the hot-city grid, with a fresh CityHotAdapter
        // built on every bind.
        if (TextUtils.equals(sortModel.getCityId(), "0000")) {
            viewHolder.tvTitle.setVisibility(View.GONE);
            final List<LocationCityModel> cityModels = sortModel.getCities();
            viewHolder.gv_cities.setVisibility(View.VISIBLE);
            CityHotAdapter cityHotAdapter = new CityHotAdapter(mContext, cityModels);
            viewHolder.gv_cities.setAdapter(cityHotAdapter);
            viewHolder.gv_cities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    // The grid position indexes cityModels directly, so the grid adapter must keep
                    // the same order as that list.
                    intent.putExtra("cityName", cityModels.get(position).getCity());
                    intent.putExtra("cityId", cityModels.get(position).getCode());
                    mContext.setResult(Activity.RESULT_OK, intent);
                    mContext.finish();
                }
            });
        } else {
            viewHolder.tvTitle.setVisibility(View.VISIBLE);
            viewHolder.gv_cities.setVisibility(View.GONE);
            viewHolder.tvTitle.setText(this.list.get(position).getCityName());
        }

        // The listener is attached on every bind, including "0000" rows whose title is hidden, and
        // it replaces the one from the row's earlier use.
        viewHolder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //1111和2222时重新定位，否则返回所选城市
                if (TextUtils.equals(sortModel.getCityId(), "1111") || TextUtils.equals(sortModel.getCityId(), "2222")) {
                    mContext.startLocation();
                } else {
                    Intent intent = new Intent();
                    // Title rows return province and area in addition to the name and id that the
                    // grid path returns.
                    intent.putExtra("cityName", sortModel.getCityName());
                    intent.putExtra("cityId", sortModel.getCityId());
                    intent.putExtra("province", sortModel.getProvince());
                    intent.putExtra("area", sortModel.getArea());
                    mContext.setResult(Activity.RESULT_OK, intent);
                    mContext.finish();
                    if (TextUtils.equals(tag, "update")) {
                    } else {
                    }
                }
            }
        });
        return view;
    }

    /**
     * Holds one row's letter header, title and hot-city grid so that getView skips findViewById on
     * recycled views.
     */
    static final class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        GridView gv_cities;
    }

    public Object[] getSections() {
        // With null sections, no section labels are offered to the list.
        return null;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the raw character code of the first letter without uppercasing, e.g. "B" gives
        // 66. It fails on a null or empty letter.
        return list.get(position).getFirstLetter().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Linear scan that returns the first matching row, or -1 when no row matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getFirstLetter();
            //特殊字符
            if (TextUtils.equals(sortStr, "\u70ed\u95e8\u57ce\u5e02") || TextUtils.equals(sortStr, "\u5f53\u524d\u5b9a\u4f4d\u57ce\u5e02")) {
                // These two labels are treated as '#', so a lookup for section '#' (35) lands on
                // them.
                sortStr = "#";
            }
            // Uppercasing means a stored "b" still matches section 66.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }
}

/*
 * Turns a list of LocationCityModel into grid cells showing the city name. Each cell is a centered
 * TextView, 36 dp tall and as wide as its column, with dark gray text on white. Cells are reused
 * through convertView, so on scroll only the text changes.
 */
package com.zaltetro.ycx.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltetro.ycx.entity.LocationCityModel;

import java.util.List;

/**
 * Grid cells of the hot cities, each showing the city name.
 */
public class CityHotAdapter extends BaseAdapter {

    private Context mContext;
    private List<LocationCityModel> mCities;

    public CityHotAdapter(Context context, List<LocationCityModel> cities) {
        mContext = context;
        mCities = cities;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows nothing and getItem and getView are never
        // called for it.
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public Object getItem(int position) {
        return mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id stays with its city only as long as the list
        // order does not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This adapter has one view type, so convertView can only be a cell made below and the
        // cast holds.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            float density = mContext.getResources().getDisplayMetrics().density;
            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    (int) (36 * density)));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setBackgroundColor(Color.WHITE);
        }
        textView.setText(mCities.get(position).getCity());
        return textView;
    }
}

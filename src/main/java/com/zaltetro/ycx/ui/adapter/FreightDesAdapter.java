/*
 * Lists freight tiers as sentences, one row per Freight, kept in ascending order of their minimum
 * order amount. add appends the new tiers, re-sorts the whole list and redraws. getView recycles
 * rows through a tagged ViewHolder and fills the single text view with getDes. getDes writes
 * Chinese text for one of two tier shapes: an open-ended tier when max is empty, or a bounded
 * range otherwise. It states free shipping when the freight is zero or less.
 */
package com.zaltetro.ycx.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.order.Freight;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.util.FormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FreightDesAdapter extends BaseAdapter {

    private List<Freight> mFreights = new ArrayList<>();
    private LayoutInflater mLayoutInflater;

    public FreightDesAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void add(List<Freight> freights) {
        mFreights.addAll(freights);
        // Sorting after each add keeps every tier ordered by min even when batches arrive out of
        // order; for lhs min "20" and rhs min "10" the comparator returns 10, so the 10 tier comes
        // first.
        Collections.sort(mFreights, new Comparator<Freight>() {
            @Override
            public int compare(Freight lhs, Freight rhs) {
                return (int) (EUtils.checkFloatValue(lhs.getMin()) - EUtils.checkFloatValue(rhs.getMin()));
            }
        });
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFreights.size();
    }

    @Override
    public Freight getItem(int position) {
        // No empty-list guard here: a position outside the list throws IndexOutOfBoundsException.
        return mFreights.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        @Bind(R.id.tv_text)
        TextView tvText;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layou_freight_des, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Freight freight = getItem(position);
        holder.tvText.setText(getDes(freight));

        return convertView;
    }


    private String getDes(Freight freight) {
        String min = freight.getMin();
        String max = freight.getMax();
        String freiFreight = freight.getFreight();
        StringBuilder stringBuilder = new StringBuilder();
        // A null or empty max marks the top tier with no upper bound, phrased as at least min
        // yuan; otherwise the text states the range min~max yuan.
        if (TextUtils.isEmpty(max)) {
            stringBuilder.append("用户的商品金额满");
            stringBuilder.append(FormatUtils.getMoneyFormat(min));
            stringBuilder.append("元及以上");
            // A freight of zero or below reads as free shipping; a freight of "8" instead appends
            // the formatted 8 followed by yuan.
            if (EUtils.checkFloatValue(freiFreight) <= 0) {
                stringBuilder.append("免运费");
            } else {
                stringBuilder.append(",运费为");
                stringBuilder.append(FormatUtils.getMoneyFormat(freiFreight));
                stringBuilder.append("元");
            }
        } else {
            stringBuilder.append("用户的商品金额达");
            stringBuilder.append(FormatUtils.getMoneyFormat(min));
            stringBuilder.append("~");
            stringBuilder.append(FormatUtils.getMoneyFormat(max));
            stringBuilder.append("元");
            if (EUtils.checkFloatValue(freiFreight) <= 0) {
                stringBuilder.append("免运费");
            } else {
                stringBuilder.append(",运费为");
                stringBuilder.append(FormatUtils.getMoneyFormat(freiFreight));
                stringBuilder.append("元");
            }
        }
        return stringBuilder.toString();
    }
}

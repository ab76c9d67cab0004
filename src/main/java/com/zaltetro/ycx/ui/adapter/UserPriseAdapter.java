/*
 * Shows user ratings (GSRateInfo) in a list. Items are appended with addAll or replaced with
 * addRefresh, and getQueryId reports the first item's rate id. Each row shows phone, order-type
 * label, time and content. Comma-separated image names become prefixed URLs in a horizontal
 * RecyclerView fed by a new UserPrisePictureAdapter.
 */
package com.zaltetro.ycx.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltatia.mobile.leviathan.entity.GSRateInfo;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.R;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class UserPriseAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Owned by the adapter and starting empty; callers' lists are only copied into it.
     */
    private List<GSRateInfo> mRateInfoList = new ArrayList<>();
    private LayoutInflater mLayoutInflater;

    public UserPriseAdapter(Context mContext) {
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void addAll(List<GSRateInfo> list) {
        // Null or empty input changes nothing and skips the redraw.
        if (list != null && !list.isEmpty()) {
            mRateInfoList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void addRefresh(List<GSRateInfo> list){
        // Unlike addAll, an empty or null refresh keeps the old items but still redraws.
        if (list != null && !list.isEmpty()) {
            mRateInfoList.clear();
            mRateInfoList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public String getQueryId() {
        // getItem(0) yields null on an empty list, so this returns null there.
        GSRateInfo rateInfo = getItem(0);
        if (rateInfo == null)
            return null;
        else
            return rateInfo.getRateId();
    }

    @Override
    public int getCount() {
        return mRateInfoList.size();
    }

    @Override
    public GSRateInfo getItem(int i) {
        // Null only when empty; an out-of-range index on a non-empty list still throws.
        return mRateInfoList.isEmpty() ? null : mRateInfoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private String getOrderTypeText(String type) {
        String text = "";
        // Codes "1" to "5" map to fixed labels; any other code leaves the label empty.
        if (type.equalsIgnoreCase("1"))
            text = "\u978b\u7c7b(\u6d17\u62a4)";
        else if (type.equalsIgnoreCase("2"))
            text = "\u978b\u7c7b(\u7ef4\u4fee)";
        else if (type.equalsIgnoreCase("3"))
            text = "\u978b\u7c7b(\u7ffb\u65b0)";
        else if (type.equalsIgnoreCase("4"))
            text = "\u5305\u7c7b(\u6d17\u62a4)";
        else if (type.equalsIgnoreCase("5"))
            text = "\u5305\u7c7b(\u7ffb\u65b0)";
        return text;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(view == null){
            view = mLayoutInflater.inflate(R.layout.layout_item_user_prise,null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The list only asks for positions below getCount, so rateInfo is non-null here.
        GSRateInfo rateInfo = getItem(i);
        String phone = rateInfo.getPhoneNumber();
        viewHolder.tvRateItemPhoneNumber.setText(phone);
        String type = rateInfo.getTypeName();
        if (!TextUtils.isEmpty(type)) {
            viewHolder.homeRateItemType.setText(getOrderTypeText(type));
        } else {
            viewHolder.homeRateItemType.setText("");
        }
        viewHolder.tvRateItemTime.setText(rateInfo.getCreateTime());
        viewHolder.tvRateItemContent.setText(rateInfo.getContent());
        String imgUrl = rateInfo.getImgUrls();
        if (!TextUtils.isEmpty(imgUrl)) {
            viewHolder.gvPicture.setVisibility(View.VISIBLE);
            // "a.jpg,b.jpg" becomes two entries, each the fixed base address followed by the name.
            String[] urlArray = imgUrl.split(",");
            List<String> list = new ArrayList<>();
            for (String str : urlArray) {
                list.add("http://media-bucket.example/" + str);
            }
            // The adapter is attached before addAll, so its data-change notice reaches the
            // RecyclerView.
            UserPrisePictureAdapter pictureAdapter = new UserPrisePictureAdapter(mContext);
            viewHolder.gvPicture.setAdapter(pictureAdapter);
            pictureAdapter.addAll(list);
        } else {
            viewHolder.gvPicture.setVisibility(View.GONE);
        }

        return view;
    }

    static class ViewHolder{
        @Bind(R.id.tv_rate_item_phoneNumber)
        TextView tvRateItemPhoneNumber;
        @Bind(R.id.tv_rate_item_time)
        TextView tvRateItemTime;
        @Bind(R.id.home_rate_item_type)
        TextView homeRateItemType;
        @Bind(R.id.tv_rate_item_content)
        TextView tvRateItemContent;
        @Bind(R.id.gv_picture)
        RecyclerView gvPicture;

        /**
         * Binding must come first: gvPicture is null until ButterKnife fills it, and only then can
         * it get its horizontal layout manager.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(PSApplication.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            gvPicture.setLayoutManager(layoutManager);
        }
    }
}

/*
 * Supplies the rows of a list of buyer comments. Each row shows the commenter's phone, a service
 * rating, the text, the date, a server-name line and an optional horizontal strip of pictures.
 * Data arrives through addToFirst, which replaces the list, or addAll, which appends, and both
 * trigger a redraw. getView recycles rows through a tagged ViewHolder. The holder gives its
 * picture RecyclerView a horizontal layout manager once, when the row is first inflated.
 */
package com.zaltetro.ycx.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltatia.mobile.leviathan.utils.Util;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.RateInfo;
import com.zaltetro.ycx.util.EUtils;

import java.util.ArrayList;
import java.util.List;

public class BuyerCommentAdapter extends BaseAdapter {

    private List<RateInfo> mComments = new ArrayList<>();
    private Fragment mFragment;
    private LayoutInflater mLayoutInflater;

    public BuyerCommentAdapter(Fragment fragment) {
        mFragment = fragment;
        mLayoutInflater = LayoutInflater.from(fragment.getContext());
    }

    /**
     * Clears the list before adding, so the given comments replace everything shown rather than
     * being put in front.
     */
    public void addToFirst(List<RateInfo> comments) {
        mComments.clear();
        mComments.addAll(comments);
        notifyDataSetChanged();
    }

    public void addAll(List<RateInfo> comments) {
        mComments.addAll(comments);
        notifyDataSetChanged();
    }

    /**
     * Returns the rate id of the first comment, or null when no comments are loaded, because
     * getItem returns null on an empty list.
     */
    public String getQueryId() {
        RateInfo rateInfo = getItem(0);
        if (rateInfo == null) return null;

        return rateInfo.getRateId();
    }

    @Override
    public int getCount() {
        return mComments.size();
    }

    @Override
    public RateInfo getItem(int position) {
        // Returns null only when the list is empty; on a non-empty list an out-of-range position
        // still throws IndexOutOfBoundsException.
        return mComments.isEmpty() ? null : mComments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        @Bind(R.id.tv_phone)
        TextView tvPhone;
        @Bind(R.id.service_rating_bar)
        RatingBar serviceRatingBar;
        @Bind(R.id.tv_content)
        TextView tvContent;
        @Bind(R.id.tv_datetime)
        TextView tvDatetime;
        @Bind(R.id.tv_server_name)
        TextView tvServerName;
        @Bind(R.id.recyclerView_picture)
        RecyclerView recyclerViewPicture;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // Runs once per inflated row, so recycled rows keep this horizontal layout manager and
            // getView only has to swap the adapter.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PSApplication.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerViewPicture.setLayoutManager(linearLayoutManager);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_buyer_comment_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RateInfo info = getItem(position);

        String phoneNumber = info.getPhoneNumber();
        holder.tvPhone.setText(phoneNumber);
        holder.serviceRatingBar.setRating(EUtils.checkFloatValue(info.getProductQa()));
        holder.tvContent.setText(Util.checkNullStr(info.getContent()));
        String createTime = info.getCreateTime();
        // Show only the date part of the timestamp
        String date = "";
        if (!TextUtils.isEmpty(createTime)) {
            // Keeps the text before the first space, so a value such as "d t" shows "d"; a value
            // with no space is shown whole.
            date = createTime.split(" ")[0];
        }
        holder.tvDatetime.setText(Util.checkNullStr(date));
        holder.tvServerName.setText(
                mFragment.getString(R.string.comment_server_name,
                        Util.checkNullStr(info.getTypeName()),
                        Util.checkNullStr(info.getFirstTypeName()))
        );
        String imgUrl = info.getImgUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            holder.recyclerViewPicture.setVisibility(View.VISIBLE);
            // String.split drops trailing empty strings, so "a.jpg,b.jpg," yields two names and
            // two full URLs, each the storage base followed by the name.
            String[] array = imgUrl.split(",");
            ArrayList<String> list = new ArrayList<String>();
            for (String img : array) {
                list.add("http://cdn-storage.example/" + img);
            }
            // A new picture adapter is built on every bind, so a recycled row never shows the
            // previous comment's pictures.
            BuyerCommentPictureAdapter adapter = new BuyerCommentPictureAdapter(mFragment.getContext());
            holder.recyclerViewPicture.setAdapter(adapter);
            adapter.addAll(list);
        } else {
            // GONE removes the strip from the layout, so rows without pictures take no space for
            // it.
            holder.recyclerViewPicture.setVisibility(View.GONE);
        }
        return convertView;
    }
}

/*
 * Backs a list of luxury categories by flattening one LuxuryInfo into LuxuryItem rows and loading
 * each row's image with Glide. setLuxuryInfo replaces the rows and notifies the attached list
 * view. getView then reads rows through getItem. Image requests are tied to the owning fragment's
 * lifecycle.
 */
package com.zaltetro.ycx.ui.luxury;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.LuxuryInfo;
import com.zaltetro.ycx.util.EUtils;

import java.util.ArrayList;
import java.util.List;

public class Luxury2Adapter extends BaseAdapter {

    /**
     * Rows are kept in a fixed order: shoes, bag, clothes, ornaments. A category appears only if
     * its id is non-empty, so the list holds zero to four items.
     */
    private List<LuxuryItem> mLuxuryItems;

    private Fragment mFragment;

    private LayoutInflater mLayoutInflater;

    public Luxury2Adapter(Fragment fragment) {
        mLuxuryItems = new ArrayList<>();
        this.mFragment = fragment;
        // The inflater comes from the fragment's activity, so the fragment must be attached when
        // this adapter is built.
        mLayoutInflater = LayoutInflater.from(fragment.getActivity());
    }

    /**
     * A null info keeps the current rows and sends no notification; otherwise the list is rebuilt
     * from scratch. Example: if shoes and ornaments ids are set and the bag and clothes ids are
     * null or empty, there are two rows, with position 0 for shoes and position 1 for ornaments.
     */
    public void setLuxuryInfo(LuxuryInfo luxuryInfo) {
        if (luxuryInfo != null) {
            mLuxuryItems.clear();
            if (!TextUtils.isEmpty(luxuryInfo.getLuxuryShoesId())) {
                LuxuryItem luxuryItem = new LuxuryItem();
                luxuryItem.setId(luxuryInfo.getLuxuryShoesId());
                luxuryItem.setImageUrl(luxuryInfo.getLuxuryShoesUrl());
                luxuryItem.setName(luxuryInfo.getLuxuryShoesName());
                mLuxuryItems.add(luxuryItem);
            }
            if (!TextUtils.isEmpty(luxuryInfo.getLuxuryBagId())) {
                LuxuryItem luxuryItem = new LuxuryItem();
                luxuryItem.setId(luxuryInfo.getLuxuryBagId());
                luxuryItem.setName(luxuryInfo.getLuxuryBagName());
                luxuryItem.setImageUrl(luxuryInfo.getLuxuryBagUrl());
                mLuxuryItems.add(luxuryItem);
            }
            if (!TextUtils.isEmpty(luxuryInfo.getLuxuryClothesId())) {
                LuxuryItem luxuryItem = new LuxuryItem();
                luxuryItem.setId(luxuryInfo.getLuxuryClothesId());
                luxuryItem.setName(luxuryInfo.getLuxuryClothesName());
                luxuryItem.setImageUrl(luxuryInfo.getLuxuryClothesUrl());
                mLuxuryItems.add(luxuryItem);
            }
            if (!TextUtils.isEmpty(luxuryInfo.getLuxuryOrnamentsId())) {
                LuxuryItem luxuryItem = new LuxuryItem();
                luxuryItem.setId(luxuryInfo.getLuxuryOrnamentsId());
                luxuryItem.setName(luxuryInfo.getLuxuryOrnamentsName());
                luxuryItem.setImageUrl(luxuryInfo.getLuxuryOrnamentsUrl());
                mLuxuryItems.add(luxuryItem);
            }
            // Notification comes once, after all rows are built, so the list redraws a single
            // time.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mLuxuryItems.size();
    }

    @Override
    public LuxuryItem getItem(int position) {
        // The position must lie in 0..getCount()-1, or the list's get throws.
        return mLuxuryItems == null ? null : mLuxuryItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the rows are rebuilt.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_luxury_item, null);
            // The ImageView itself is cached in the tag, so recycled rows skip findViewById.
            convertView.setTag((ImageView) convertView.findViewById(R.id.iv_luxury_image));
        }

        ImageView img = (ImageView) convertView.getTag();

        LuxuryItem luxuryItem = getItem(position);

        // Recycled rows still start a new load into the same ImageView. The stored URL passes
        // through EUtils.getImageUrl first, and the placeholder shows until the image arrives.
        Glide.with(mFragment)
                .load(EUtils.getImageUrl(luxuryItem.getImageUrl()))
                .placeholder(R.drawable.image_background_fallback)
                .into(img);

        return convertView;
    }

    /**
     * Holds one row. The fragment reads id when a row is tapped, and getView reads imageUrl.
     */
    static class LuxuryItem {
        private String id;
        private String imageUrl;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

}

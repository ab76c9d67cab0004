/*
 * Builds the category header of shoe, bag, clothing, ornament and luxury images, filling each from
 * the ServerItem of the matching type. One view and its ViewHolder are created on the first
 * getView and reused afterwards, with the holder kept in the view's tag. A tap on a category image
 * opens goods details for the first item of that type; the luxury image opens Luxury2Activity with
 * the current location. The location setters also update a shared AddressParams, so they need to
 * run before a luxury tap.
 */
package com.zaltetro.ycx.widget.headview;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.ServerItem;
import com.zaltetro.ycx.entity.params.AddressParams;
import com.zaltetro.ycx.entity.params.GetProductParams;
import com.zaltetro.ycx.ui.gooddetails.GoodsDetailsActivity;
import com.zaltetro.ycx.ui.luxury.Luxury2Activity;
import com.zaltetro.ycx.util.EUtils;

import java.util.List;

public class HeadViewServerItem extends HeaderViewInterface<List<ServerItem>> implements View.OnClickListener {

    /**
     * Inflated once; later getView calls refill the same view.
     */
    private View mView;
    /**
     * Latest list, searched by getFirstType when a category image is tapped.
     */
    private List<ServerItem> mServerItems;
    private Fragment mFragemnt;
    private String cityCode;
    private String province;
    private String area;
    /**
     * Kept in step with the three location setters and handed to Luxury2Activity.
     */
    private AddressParams addressParams = new AddressParams();


    public HeadViewServerItem(Context context) {
        super(context);
    }

    public HeadViewServerItem(Fragment fragment) {
        super(fragment.getContext());
        this.mFragemnt = fragment;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
        addressParams.setCity(cityCode);
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
        addressParams.setProvince(province);
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
        addressParams.setArea(area);
    }

    @Override
    protected View getView(List<ServerItem> entity, ListView view) {
        mServerItems = entity;
        ViewHolder holder = null;
        if (mView == null) {
            mView = mInflate.inflate(R.layout.layout_server_item, view, false);
            holder = new ViewHolder(mView);
            mView.setTag(holder);
        } else {
            holder = (ViewHolder) mView.getTag();
        }

        // A type with no item keeps whatever image it already had; if a type appears twice, the
        // later item's image is loaded last.
        for (ServerItem serverItem : entity) {
            switch (serverItem.getType()) {
                case SHOE:
                    loadImage(serverItem, holder.ivItemShoe, R.mipmap.hompage_fallback_top);
                    break;
                case BAG:
                    loadImage(serverItem, holder.ivItemBag, R.mipmap.homapge_fallback_middle);
                    break;
                case CLOTHES:
                    loadImage(serverItem, holder.ivItemFur, R.mipmap.hompage_fallback_bottom);
                    break;
                case ORNAMENTS:
                    loadImage(serverItem, holder.ivDecorate, R.mipmap.hompage_fallback_rigth_bottom);
                    break;
                case LUXURY:
                    loadImage(serverItem, holder.ivLuxury, R.drawable.image_background_fallback);
                    break;
            }
        }

        // All five images share this class's onClick, which tells them apart by view id.
        holder.ivDecorate.setOnClickListener(this);
        holder.ivItemBag.setOnClickListener(this);
        holder.ivItemFur.setOnClickListener(this);
        holder.ivItemShoe.setOnClickListener(this);
        holder.ivLuxury.setOnClickListener(this);
        return mView;
    }

    /**
     * Uses the fragment's Glide scope when one exists, else the image's context; one drawable
     * serves as placeholder, null-URL fallback and error image.
     */
    private void loadImage(ServerItem serverItem, ImageView imageView, int fallback) {
        (mFragemnt != null ? Glide.with(mFragemnt) : Glide.with(imageView.getContext()))
                .load(EUtils.getImageUrl(serverItem.getImageUrl()))
                .placeholder(fallback)
                .fallback(fallback)
                .error(fallback)
                .into(imageView);
    }

    @Override
    public void onClick(View v) {

        // Each category id maps to its ServerItemType; luxury skips the lookup and goes straight
        // to Luxury2Activity.
        switch (v.getId()) {
            case R.id.iv_decorate:
                navigationToDetail(getFirstType(ServerItem.ServerItemType.ORNAMENTS));
                break;
            case R.id.iv_item_bag:
                navigationToDetail(getFirstType(ServerItem.ServerItemType.BAG));
                break;
            case R.id.iv_item_fur:
                navigationToDetail(getFirstType(ServerItem.ServerItemType.CLOTHES));
                break;
            case R.id.iv_item_shoe:
                navigationToDetail(getFirstType(ServerItem.ServerItemType.SHOE));
                break;
            case R.id.iv_luxury:
                Intent intent = new Intent(mContext, Luxury2Activity.class);
                intent.putExtra("addressParams",addressParams);
                launch(intent);
                break;
        }
    }

    private void launch(Intent intent) {
        if (mFragemnt != null) {
            mFragemnt.startActivity(intent);
        } else {
            mContext.startActivity(intent);
        }
    }

    private void navigationToDetail(String id) {
        // No item of the tapped type, or one with an empty id, means the tap does nothing.
        if (TextUtils.isEmpty(id))
            return;
        GetProductParams params = new GetProductParams();
        params.setArea(getArea());
        params.setProvince(getProvince());
        params.setCity(getCityCode());
        params.setFirstTypeId(id);

        Intent intent = new Intent();
        intent.setClass(mContext, GoodsDetailsActivity.class);
        intent.putExtra("getProductParams", params);
        launch(intent);
    }

    /**
     * Linear search returning the first item of the type's server id, or null when none matches;
     * depends on getView having set mServerItems.
     */
    private String getFirstType(ServerItem.ServerItemType serverType) {
        for (ServerItem serverItem : mServerItems) {
            if (serverItem.getType() == serverType) {
                return serverItem.getServerId();
            }
        }
        return null;
    }

    static class ViewHolder {

        @Bind(R.id.iv_item_shoe)
        ImageView ivItemShoe;
        @Bind(R.id.iv_item_bag)
        ImageView ivItemBag;
        @Bind(R.id.iv_item_fur)
        ImageView ivItemFur;
        @Bind(R.id.iv_luxury)
        ImageView ivLuxury;
        @Bind(R.id.iv_decorate)
        ImageView ivDecorate;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

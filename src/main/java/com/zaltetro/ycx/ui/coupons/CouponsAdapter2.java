/*
 * Shows the coupon list in a RecyclerView, with one row layout per coupon. addAllCoupons replaces
 * the data set, and onBindViewHolder turns each coupon into a description with its usage
 * conditions, a validity period, an amount and a discount or cash label. The fragment calls
 * isEmpty to decide whether progress and errors replace the whole list or only overlay it.
 */
package com.zaltetro.ycx.ui.coupons;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltatia.mobile.leviathan.entity.PSCouponInfo;
import com.jaltatia.mobile.leviathan.utils.DateTimeUtils;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.util.CouponUtils2;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠卷适配器
 *
 */
public class CouponsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;
    private List<PSCouponInfo> mPsCouponInfos = new ArrayList<>();
    private LayoutInflater mLayoutInflater;

    public CouponsAdapter2(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Replaces all rows with a copy of the given list and redraws the entire list, so calling it
     * again never adds duplicate rows.
     */
    public void addAllCoupons(List<PSCouponInfo> psCoupons) {
        mPsCouponInfos.clear();
        mPsCouponInfos.addAll(psCoupons);
        notifyDataSetChanged();
    }

    /**
     * Reports whether no coupons are held at the moment, which is true before the first successful
     * load.
     */
    public boolean isEmpty() {
        return mPsCouponInfos.isEmpty();
    }

    public PSCouponInfo getItem(int position) {
        return mPsCouponInfos.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.layout_item_coupons, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        // All holders come from onCreateViewHolder, so this cast always succeeds.
        ViewHolder vh = (ViewHolder) holder1;
        PSCouponInfo entity = getItem(position);
        String couponDescription = entity.getCoDesc();
        // A coupon that needs at least two items of the same service type gets a note added. For
        // example, a product number of 2 adds "   (同服务类型)2件及2件以上使用".
        if (EUtils.checkIntValue(entity.getProductNumber()) >= 2){
            couponDescription += "   " + "(同服务类型)" + entity.getProductNumber()
                    + "件及"+entity.getProductNumber()+"件以上使用";
        }

        // A discount-money value greater than zero is shown as the amount that can be taken off; a
        // value that is present but not greater than zero is shown as having no upper limit, and
        // an empty one adds nothing.
        if (!TextUtils.isEmpty(entity.getDiscountMoney())) {
            if (EUtils.checkFloatValue(entity.getDiscountMoney()) > 0) {
                couponDescription += "  " + "可减免金额：" + entity.getDiscountMoney();
            } else {
                couponDescription += " " + "无减免上限";
            }
        }
        vh.tvCouponDescription.setText(couponDescription);

        String startTime = DateTimeUtils.formatDate(entity.getStartTime(),"yyyy-MM-dd");
        String endTime = DateTimeUtils.formatDate(entity.getEndTime(),"yyyy-MM-dd");
        vh.tvExpirationDate.setText(mContext.getString(R.string.coupon_valid_date_format,startTime,endTime));

        // Rows are reused, so both labels are reset before the one that matches this coupon is
        // shown.
        vh.tvTextDiscount.setVisibility(View.GONE);
        vh.tvTextMoney.setVisibility(View.GONE);
        // A discount coupon shows its money value passed through FormatUtils.getDiscountResult
        // next to the discount label, while a cash coupon shows the raw money value next to the
        // cash label.
        if (entity.isDiscount()){
            //折扣
            vh.tvCoupontMoney.setText(FormatUtils.getDiscountResult(entity.getMoney()));
            vh.tvTextDiscount.setVisibility(View.VISIBLE);
        } else {
            // 现金劵
            vh.tvCoupontMoney.setText(entity.getMoney());
            vh.tvTextMoney.setVisibility(View.VISIBLE);
        }

        String couponName = CouponUtils2.getCouponNameDescription(entity);
        vh.tvCouponName.setText(couponName);
    }

    @Override
    public int getItemCount() {
        return mPsCouponInfos.size();
    }

    /**
     * The annotated fields are filled by the ButterKnife view binder when the holder is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_coupont_name)
        TextView tvCouponName;
        @Bind(R.id.tv_expiration_date)
        TextView tvExpirationDate;
        @Bind(R.id.tv_text_money)
        TextView tvTextMoney;
        @Bind(R.id.tv_text_discount)
        TextView tvTextDiscount;
        @Bind(R.id.tv_coupont_money)
        TextView tvCoupontMoney;
        @Bind(R.id.tv_coupon_description)
        TextView tvCouponDescription;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}

/*
 * Fills rows of a list view from a list of coupons, using the older adapter API that recycles row
 * views by hand. addAllCoupons replaces the whole data set, and getView turns each coupon into a
 * row: a description with usage conditions appended, the amount, the validity period and either a
 * discount or a cash label. The row text is built the same way as in CouponsAdapter2, except that
 * the amount is always shown as it is stored.
 */
package com.zaltetro.ycx.ui.coupons;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltatia.mobile.leviathan.entity.PSCouponInfo;
import com.jaltatia.mobile.leviathan.utils.DateTimeUtils;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.util.CouponUtils2;
import com.zaltetro.ycx.util.EUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠卷适配器
 *
 * 已过时
 *
 */
@Deprecated
public class CouponsAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Owned by the adapter and never replaced, so callers' lists are copied in rather than kept.
     */
    private List<PSCouponInfo> mPsCouponInfos = new ArrayList<>();
    private LayoutInflater mLayoutInflater;

    public CouponsAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Clears the current rows before copying, so each call replaces the list instead of extending
     * it, and then asks the list to redraw.
     */
    public void addAllCoupons(List<PSCouponInfo> psCoupons) {
        mPsCouponInfos.clear();
        mPsCouponInfos.addAll(psCoupons);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPsCouponInfos.size();
    }

    @Override
    public PSCouponInfo getItem(int position) {
        return mPsCouponInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable id of their own, so the position stands in for one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        // A row view is inflated and given a holder only the first time; a recycled view brings
        // its holder back through its tag, which saves repeated view lookups.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_item_coupons,null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        PSCouponInfo entity = getItem(position);
        String couponDescription = entity.getCoDesc();
        // Coupons that need several items get a usage note. For example, a product number of 3
        // appends "   (同服务类型)3件及3件以上使用" to the description; numbers below 2 add nothing.
        if (EUtils.checkIntValue(entity.getProductNumber()) >= 2){
            couponDescription += "   " + "(同服务类型)"+entity.getProductNumber()
                    + "件及"+entity.getProductNumber()+"件以上使用";
        }

        // An empty discount-money field adds nothing. A positive value appends the amount that can
        // be taken off, such as "  可减免金额：20" for 20, and any other value appends the text saying
        // there is no upper limit.
        if (!TextUtils.isEmpty(entity.getDiscountMoney())) {
            if (EUtils.checkFloatValue(entity.getDiscountMoney()) > 0) {
                couponDescription += "  " + "可减免金额：" + entity.getDiscountMoney();
            } else {
                couponDescription += " " + "无减免上限";
            }
        }
        vh.tvCouponDescription.setText(couponDescription);

        vh.tvCoupontMoney.setText(entity.getMoney());
        // Both dates are formatted as year-month-day and then placed into the validity string
        // resource, which takes the start date first and the end date second.
        String startTime = DateTimeUtils.formatDate(entity.getStartTime(),"yyyy-MM-dd");
        String endTime = DateTimeUtils.formatDate(entity.getEndTime(),"yyyy-MM-dd");
        vh.tvExpirationDate.setText(mContext.getString(R.string.coupon_valid_date_format,startTime,endTime));

        // Both type labels are hidden first because a recycled row may still show the label of the
        // coupon it displayed before; only the one that matches this coupon is shown again.
        vh.tvTextDiscount.setVisibility(View.GONE);
        vh.tvTextMoney.setVisibility(View.GONE);
        if (entity.isDiscount()){
            // 折扣
            vh.tvTextDiscount.setVisibility(View.VISIBLE);
        } else {
            // 现金劵
            vh.tvTextMoney.setVisibility(View.VISIBLE);
        }

        String couponName = CouponUtils2.getCouponNameDescription(entity);
        vh.tvCouponName.setText(couponName);
        Log.e("xx", "绘制");
        return convertView;
    }

    /**
     * Holds the six text views of one row, looked up once when the row is inflated.
     */
    class ViewHolder {
        public TextView tvCouponName;
        public TextView tvExpirationDate;
        public TextView tvTextMoney;
        public TextView tvTextDiscount;
        public TextView tvCoupontMoney;
        public TextView tvCouponDescription;

        public ViewHolder(View itemView) {
            tvCouponDescription = (TextView) itemView.findViewById(R.id.tv_coupon_description);
            tvCouponName = (TextView) itemView.findViewById(R.id.tv_coupont_name);
            tvCoupontMoney = (TextView) itemView.findViewById(R.id.tv_coupont_money);
            tvExpirationDate = (TextView) itemView.findViewById(R.id.tv_expiration_date);
            tvTextMoney = (TextView) itemView.findViewById(R.id.tv_text_money);
            tvTextDiscount = (TextView) itemView.findViewById(R.id.tv_text_discount);
        }
    }

}

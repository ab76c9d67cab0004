/*
 * Builds the promotion header from a list of ActivityProduct: exactly two products get a
 * side-by-side layout, any other count gets a single-product layout showing only the first. Each
 * product image carries its product in a view tag, and one shared click listener reads that tag to
 * open goods details, today's recommendation or the weekly sale screen by product type. A
 * limited-time product also gets a countdown that ticks every 100 ms, stops when the header leaves
 * the window and restarts when it returns. The location fields are read only at click time, so
 * setters may run after getView.
 */
package com.zaltetro.ycx.widget.headview;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.ActivityProduct;
import com.zaltetro.ycx.entity.params.AddressParams;
import com.zaltetro.ycx.entity.params.GetProductParams;
import com.zaltetro.ycx.ui.gooddetails.GoodsDetailsActivity;
import com.zaltetro.ycx.ui.recommend.TodayRecommendActivity;
import com.zaltetro.ycx.ui.weeklysale.WeeklySaleActivity;
import com.zaltetro.ycx.util.EUtils;

import java.util.List;

public class HeadViewSalesPromotion extends HeaderViewInterface<List<ActivityProduct>> {
    private Fragment fragment;

    /**
     * Only one countdown is tracked; starting a new one cancels the previous, and in the
     * two-product layout only the first product starts one.
     */
    private CountDownTimer mCountDownTimer;
    private String cityCode;
    private String province;
    private String area;

    public HeadViewSalesPromotion(Context context) {
        super(context);
    }

    /**
     * Glide.with(fragment) and the click navigation use fragment; the Context constructor leaves
     * it null, and they then use that context.
     */
    public HeadViewSalesPromotion(Fragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    @Override
    protected View getView(List<ActivityProduct> entity, ListView listView) {
        View rootView = null;
        // fillView has already rejected null and empty lists, so entity holds at least one product
        // here.
        if (entity.size() == 2) {
            rootView = mInflate.inflate(R.layout.layout_sales_two_item_timer_timer, listView, false);
            ImageView ivProduct1 = (ImageView) rootView.findViewById(R.id.iv_product_1);
            ImageView ivProduct2 = (ImageView) rootView.findViewById(R.id.iv_product_2);
            // The timer row starts hidden; countDownTimer shows it again only for a LIMIT product
            // with a non-empty end time.
            rootView.findViewById(R.id.ll_timer).setVisibility(View.GONE);

            ActivityProduct activityProduct1 = entity.get(0);
            ActivityProduct activityProduct2 = entity.get(1);

            // The product travels in tag_1 so the shared listener can tell which image was tapped.
            ivProduct1.setTag(R.id.tag_1, activityProduct1);
            ivProduct2.setTag(R.id.tag_1, activityProduct2);

            ivProduct1.setOnClickListener(listener);
            ivProduct2.setOnClickListener(listener);

            // Only the first product drives this layout's countdown; the second product's end time
            // is not shown.
            if (activityProduct1.getType() == ActivityProduct.ActivityProductType.LIMIT) {
                countDownTimer(rootView, activityProduct1.getEndTime());
            }

            (fragment != null ? Glide.with(fragment) : Glide.with(mContext))
                    .load(EUtils.getImageUrl(activityProduct1.getImageUrl()))
                    .fallback(R.drawable.iv_background_fallback)
                    .error(R.drawable.iv_background_error)
                    .into(ivProduct1);

            (fragment != null ? Glide.with(fragment) : Glide.with(mContext))
                    .load(EUtils.getImageUrl(activityProduct2.getImageUrl()))
                    .fallback(R.drawable.iv_background_fallback)
                    .error(R.drawable.iv_background_error)
                    .into(ivProduct2);
        } else {
            // Used for one product and also for three or more, in which case products after the
            // first are not shown.
            rootView = mInflate.inflate(R.layout.layout_sales_one_item_noraml_timer, listView, false);
            ImageView ivPic = (ImageView) rootView.findViewById(R.id.iv_pic);
            rootView.findViewById(R.id.ll_timer).setVisibility(View.GONE);
            ActivityProduct activityProduct = entity.get(0);
            ivPic.setTag(R.id.tag_1, activityProduct);
            ivPic.setOnClickListener(listener);
            if (activityProduct.getType() == ActivityProduct.ActivityProductType.LIMIT) {
                countDownTimer(rootView, activityProduct.getEndTime());
            }

            (fragment != null ? Glide.with(fragment) : Glide.with(mContext))
                    .load(EUtils.getImageUrl(activityProduct.getImageUrl()))
                    .fallback(R.drawable.iv_background_fallback)
                    .error(R.drawable.iv_background_error)
                    .into(ivPic);
        }
        return rootView;
    }

    /**
     * Fills the timer row with a live countdown to endTime. An empty endTime hides the row; a -1
     * from EUtils.getDateTime shows the timeout image and hides the row; any other value starts a
     * 100 ms CountDownTimer whose length comes from EUtils.getAwayNowTime.
     */
    private void countDownTimer(View rootView, String endTime) {
        final ImageView ivTimeOut = (ImageView) rootView.findViewById(R.id.iv_product_timeout);
        // Reset to hidden on each call so a rerun after reattaching starts from the counting
        // state.
        ivTimeOut.setVisibility(View.INVISIBLE);
        final View timeLayout = rootView.findViewById(R.id.ll_timer);
        final TextView tvHour = (TextView) rootView.findViewById(R.id.tv_timer_hour);
        final TextView tvMinute = (TextView) rootView.findViewById(R.id.tv_timer_minute);
        final TextView tvSecond = (TextView) rootView.findViewById(R.id.tv_timer_second);
        final TextView tvMillsSencond = (TextView) rootView.findViewById(R.id.tv_timer_millsecond);

        if (TextUtils.isEmpty(endTime)) {
            timeLayout.setVisibility(View.INVISIBLE);
        } else {
            timeLayout.setVisibility(View.VISIBLE);

            long time = EUtils.getDateTime(endTime);
            // Passed to CountDownTimer as its total duration, so it is taken as milliseconds.
            long awayNowTime = EUtils.getAwayNowTime(time);
            if (time == -1) {
                ivTimeOut.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.INVISIBLE);
            } else {
                // Cancel the earlier timer before the field is overwritten.
                if (mCountDownTimer != null)
                    mCountDownTimer.cancel();
                mCountDownTimer = new CountDownTimer(awayNowTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Elements 0 to 3 go to the hour, minute, second and millisecond views in
                        // that order.
                        String[] datas = EUtils.getCountDown(millisUntilFinished);
                        tvHour.setText(datas[0]);
                        tvMinute.setText(datas[1]);
                        tvSecond.setText(datas[2]);
                        tvMillsSencond.setText(datas[3]);
                    }

                    @Override
                    public void onFinish() {
                        ivTimeOut.setVisibility(View.VISIBLE);
                        timeLayout.setVisibility(View.INVISIBLE);
                        tvHour.setText("00");
                        tvMinute.setText("00");
                        tvSecond.setText("00");
                        tvMillsSencond.setText("00");
                    }
                };
                mCountDownTimer.start();
                // The timer runs only while the row is attached; attaching again recounts to endTime.
                final CountDownTimer timer = mCountDownTimer;
                final String end = endTime;
                // rootView is inflated unattached, so its first attach after being added as a
                // header also runs this and restarts the count from the current time.
                rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        // Removing this listener first keeps listeners from piling up, since the
                        // recursive call registers a fresh one.
                        v.removeOnAttachStateChangeListener(this);
                        countDownTimer(v, end);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        timer.cancel();
                    }
                });
            }
        }
    }

    /**
     * Starts through the fragment when one was given, otherwise through the context.
     */
    private void launch(Intent intent) {
        if (fragment != null) {
            fragment.startActivity(intent);
        } else {
            mContext.startActivity(intent);
        }
    }

    /**
     * Shared by all product images; reads the product from tag_1 and picks the screen by type, and
     * types other than these three do nothing.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityProduct activityProduct = (ActivityProduct) v.getTag(R.id.tag_1);
            if (ActivityProduct.ActivityProductType.LIMIT == activityProduct.getType()) {
                EUtils.getDateTime(activityProduct.getEndTime());

                // The detail screen gets the location plus the product's category, type, product
                // and attribute ids and its end time.
                GetProductParams params = new GetProductParams();
                params.setArea(getArea());
                params.setProvince(getProvince());
                params.setCity(getCityCode());
                params.setFirstTypeId(activityProduct.getFirstTypeId());
                params.setTypeId(activityProduct.getTypeId());
                params.setProductId(activityProduct.getProductId());
                params.setEndTime(activityProduct.getEndTime());
                params.setProductAttrId(activityProduct.getProductAttrId());

                Intent intent = new Intent();
                intent.setClass(mContext, GoodsDetailsActivity.class);
                intent.putExtra("getProductParams", params);
                launch(intent);

            } else if (ActivityProduct.ActivityProductType.TODAY_RECOMMEND ==
                    activityProduct.getType()) {

                Intent intent = new Intent();
                intent.setClass(mContext, TodayRecommendActivity.class);
                intent.putExtra("today_recommend", activityProduct);
                // The recommendation and weekly sale screens get the whole product plus an
                // AddressParams holding the same location.
                AddressParams addressParams = new AddressParams();
                addressParams.setArea(getArea());
                addressParams.setCity(getCityCode());
                addressParams.setProvince(getProvince());
                intent.putExtra("address_params",addressParams);
                launch(intent);
            } else if (ActivityProduct.ActivityProductType.WEEKLY ==
                    activityProduct.getType()) {
                Intent intent = new Intent();
                intent.setClass(mContext, WeeklySaleActivity.class);
                intent.putExtra("weekly_sale", activityProduct);

                AddressParams addressParams = new AddressParams();
                addressParams.setArea(getArea());
                addressParams.setCity(getCityCode());
                addressParams.setProvince(getProvince());

                intent.putExtra("address_params",addressParams);
                launch(intent);
            }
        }
    };
}

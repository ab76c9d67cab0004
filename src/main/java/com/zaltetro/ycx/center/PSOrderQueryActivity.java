/*
 * Shows the user's orders on two pages, in-progress and completed, in a ViewPager paired with a
 * two-button RadioGroup that is built in code. onCreate builds the buttons first, then sets the
 * pager adapter, then attaches listeners, because setListener dereferences both buttons and the
 * pager. Selecting a page asks the matching fragment to reload its list and restyles the buttons,
 * and onActivityResult reloads both lists. The adapter keeps the two typed fragment fields aimed
 * at whatever instances the FragmentManager holds. The two exit methods finish with an Intent
 * whose extras tell the caller what to open next.
 */
package com.zaltetro.ycx.center;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.activity.BaseFragmentActivity;
import com.jaltatia.mobile.leviathan.entity.AccountMoneyInfo;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.Restore;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.RestoreInstanceState;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.util.DensityUtil;

@InjectLayout(id = R.layout.activity_order_query_content_view)
@RestoreInstanceState
public class PSOrderQueryActivity extends BaseFragmentActivity {

    @InjectView(id = R.id.order_view_pager)
    ViewPager orderViewPager;
    private OrderPageAdapter orderPageAdapter;
    private RadioButton unComplete;
    private RadioButton complete;
    /**
     * One flag per pager position; when a position's flag is true, instantiateItem replaces the
     * fragment the FragmentManager holds with the one stored in fragments at that index.
     */
    private boolean[] fragmentsUpdateFlag = new boolean[]{false, false};
    private PSOrderUnCompleteFragment orderUnCompleteFragment = new PSOrderUnCompleteFragment();
    private PSOrderCompletedFragment orderCompletedFragment = new PSOrderCompletedFragment();
    /**
     * Array index equals pager position: 0 holds the in-progress fragment and 1 the completed one.
     * The adapter writes back into this array, so after recreation it can hold restored instances
     * instead of the two created by the field initializers.
     */
    private Fragment fragments[] = {orderUnCompleteFragment, orderCompletedFragment};
    @InjectView(id = R.id.order_tab_bar)
    private RadioGroup mRadioGroup;
    /**
     * Used as the view ids of the two generated radio buttons, so the RadioGroup can tell them
     * apart when tracking the checked one.
     */
    private static final int ID_FOR_ONLINE_RECHARGE = 10001;
    private static final int ID_FOR_CARD_RECHARGE = 10002;

    /**
     * Restored across recreation; both exit methods use it to pick RESULT_OK or RESULT_CANCELED,
     * and they send their Intent extras with either code.
     */
    @Restore
    public boolean isExitResultOK = false;

    @InjectView(id = R.id.order_query_back)
    RelativeLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The buttons must exist before setListener attaches their click handlers, and initViews
        // must set the adapter before the pager can report page changes.
        initRadioGroup();
        initViews();
        setListener();
    }

    private void initViews() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        orderPageAdapter = new OrderPageAdapter(getSupportFragmentManager());
        orderViewPager.setAdapter(orderPageAdapter);
    }

    /**
     * Finishes with isSwitchToHome set to true for the caller to read.
     */
    public void startToTakeOrder() {
        Intent intent = new Intent();
        intent.putExtra("isSwitchToHome", true);
        setResult(isExitResultOK ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Finishes with isSwitchToHome false and isSwitchToHomeChild true, plus the given id and name
     * as typeId and typeName, for the caller to read.
     */
    public void switchToProdctList(String id, String name) {
        Intent intent = new Intent();
        intent.putExtra("isSwitchToHome", false);
        intent.putExtra("isSwitchToHomeChild", true);
        intent.putExtra("typeId", id);
        intent.putExtra("typeName", name);
        setResult(isExitResultOK ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*刷新账户的“余额”、“优惠券数量”和“订单数量”*/
    public void updateAccountInfo() {

        // apiGetMoneyAndCouponInfo returns the reply as a String, which is parsed in two stages:
        // first the envelope as BaseResponse, then its rtnValues as AccountMoneyInfo. Bad JSON, a
        // null result or a non-success reply returns early without touching any stored setting.
        final String loginUserId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
        String result = PSNetworkUtil.getInstance().apiGetMoneyAndCouponInfo(getContext(), loginUserId);
        Gson gson = new Gson();
        BaseResponse response = null;
        Log.d(getTAG(), "readyToLoadAccountInfo->onReceiveJsonMsg->" + result);
        try {
            response = gson.fromJson(result, BaseResponse.class);
        } catch (Exception e) {
            Log.e(getTAG(), "onReceiveJsonMsg", e);
        }
        // A failed first parse leaves response null, so this single check covers both unreadable
        // JSON and a failure reply.
        if (response == null || !response.isSucRsp()) {
            return;
        }
        AccountMoneyInfo accountMoneyInfo;
        try {
            accountMoneyInfo = gson.fromJson(response.getRtnValues(), AccountMoneyInfo.class);
            if (accountMoneyInfo == null) {
                return;
            }
        } catch (Exception e) {
            Log.e(getTAG(), "readyToLoadAccountInfo->onReceiveJsonMsg->Get AccountMoneyInfo.", e);
            return;
        }
        // The three writes run only after both parses succeed, so the stored balance, coupon count
        // and order count for this user are updated together or not at all.
        EchoUserInfoManager.getInstance().setUserSettingInfo(getContext(), loginUserId, "key_echo_account_remain", accountMoneyInfo.getAccountTotal());
        EchoUserInfoManager.getInstance().setUserSettingInfo(getContext(), loginUserId, "key_echo_account_coupons", accountMoneyInfo.getCouponsCount());
        EchoUserInfoManager.getInstance().setUserSettingInfo(getContext(), loginUserId, "key_echo_order_count", accountMoneyInfo.getOrderCount());
    }

    private void setListener() {

        // Loading is driven from here: each page selection calls the fragment's load method with
        // the arguments 0, 10 and an empty string.
        orderViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {

                // Indexes follow the order of fragments; any index other than 0 or 1 does nothing.
                if (index == 0) {

                    orderUnCompleteFragment.readyToLoadNotCompleteOrderList(0, 10, "");

                    setRadioButtonUnCheckedStyle(0);

                    // Both buttons are set here so the checked state follows a swipe as well as a
                    // tap.
                    unComplete.setChecked(true);
                    complete.setChecked(false);
                } else if (index == 1) {

                    orderCompletedFragment.readyToLoadCompletedOrderList(0, 10, "");

                    setRadioButtonUnCheckedStyle(1);

                    unComplete.setChecked(false);
                    complete.setChecked(true);
                }


            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A tap only moves the pager; the reload happens in onPageSelected. ViewPager calls that
        // only when the page actually changes, so tapping the tab already shown restyles the
        // buttons without reloading.
        unComplete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                unComplete.setChecked(true);
                unComplete.setChecked(false);

                orderViewPager.setCurrentItem(0);
                setRadioButtonUnCheckedStyle(0);
            }
        });

        complete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                complete.setChecked(false);
                complete.setChecked(true);

                orderViewPager.setCurrentItem(1);
                setRadioButtonUnCheckedStyle(1);
            }
        });
    }

    /**
     * FragmentPagerAdapter keeps the fragments it creates in the FragmentManager under a tag and
     * reuses them on later calls, including after recreation. Because of that, the pager may show
     * restored instances rather than the ones this activity built, and instantiateItem reconciles
     * the two.
     */
    private class OrderPageAdapter extends FragmentPagerAdapter {

        public OrderPageAdapter(FragmentManager fragmentManager) {

            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {

            // The modulo keeps any position inside the two-element array; for example, position 3
            // maps to index 1.
            return fragments[position % fragments.length];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // super returns the fragment the FragmentManager already holds for this position, or
            // calls getItem when it holds none.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            String tag = fragment.getTag();
            if (fragmentsUpdateFlag[position % fragmentsUpdateFlag.length]) {

                // The held fragment is removed and the array's fragment is added to the pager's
                // container under the same tag, so later tag lookups by the base adapter find the
                // replacement.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(fragment);

                fragment = fragments[position % fragments.length];
                ft.add(container.getId(), fragment, tag);
                ft.attach(fragment);
                ft.commit();

            }
            // Keep the fields pointing at the fragment the pager actually shows.
            fragments[position % fragments.length] = fragment;
            // onPageSelected and onActivityResult call the load methods through these typed
            // fields.
            if (fragment instanceof PSOrderUnCompleteFragment) {
                orderUnCompleteFragment = (PSOrderUnCompleteFragment) fragment;
            } else if (fragment instanceof PSOrderCompletedFragment) {
                orderCompletedFragment = (PSOrderCompletedFragment) fragment;
            }
            return fragment;

        }

        @Override
        public CharSequence getPageTitle(int position) {

            String title = null;
            switch (position) {

                case 0:

                    title = getString(R.string.order_uncomplete_title);
                    break;

                case 1:

                    title = getString(R.string.order_completed_title);
                    break;

                default:

                    break;
            }

            // Positions other than 0 and 1 leave title null and get the fallback text.
            return title == null ? "UnKnown" : title;
        }

        @Override
        public int getCount() {

            // Always 2, so positions passed to the adapter stay within 0 and 1.
            return fragments.length;
        }
    }

    private void initRadioGroup() {

        // Both buttons hide the radio circle with a transparent drawable, center their text and
        // share one LayoutParams of 67 by 30 dp, converted to pixels by DensityUtil. The first
        // button starts with the tab background and white text, and the second with grey text and
        // no background, matching page 0.
        unComplete = new RadioButton(this.getContext());
        unComplete.setText("服务中");
        unComplete.setTextColor(Color.parseColor("#FFFFFF"));
        unComplete.setTextSize(13);
        unComplete.setBackgroundResource(R.mipmap.ps_shoeandbag_tab_background);
        unComplete.setId(ID_FOR_ONLINE_RECHARGE);
        RadioGroup.LayoutParams mRadioButtonLayoutParams = new RadioGroup.LayoutParams(DensityUtil.dip2px(getContext(), 67), DensityUtil.dip2px(getContext(), 30));
        mRadioButtonLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        unComplete.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        unComplete.setGravity(Gravity.CENTER);
        mRadioGroup.addView(unComplete, mRadioButtonLayoutParams);

        complete = new RadioButton(this.getContext());
        complete.setText("已完成");
        complete.setTextColor(Color.parseColor("#b1b1b1"));
        complete.setTextSize(13);
        complete.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        complete.setId(ID_FOR_CARD_RECHARGE);
        complete.setGravity(Gravity.CENTER);
        mRadioGroup.addView(complete, mRadioButtonLayoutParams);

        mRadioGroup.setBackgroundResource(R.mipmap.ps_shoeandbag_radiogroup_background_2);
    }

    /**
     * Gives the button for the given position the tab background and white text, and gives the
     * other button grey text and clears its background with resource id 0. Any position other than
     * 0 is handled as 1.
     */
    private void setRadioButtonUnCheckedStyle(int position) {
        if (position == 0) {

            unComplete.setBackgroundResource(R.mipmap.ps_shoeandbag_tab_background);
            unComplete.setTextColor(Color.parseColor("#FFFFFF"));
            complete.setTextColor(Color.parseColor("#b1b1b1"));
            complete.setBackgroundResource(0);
        } else {

            complete.setBackgroundResource(R.mipmap.ps_shoeandbag_tab_background);
            complete.setTextColor(Color.parseColor("#FFFFFF"));
            unComplete.setTextColor(Color.parseColor("#b1b1b1"));
            unComplete.setBackgroundResource(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for every returning activity, whatever the request or result code, and reloads both
        // lists with the same arguments a page switch uses.
        orderCompletedFragment.readyToLoadCompletedOrderList(0, 10, "");
        orderUnCompleteFragment.readyToLoadNotCompleteOrderList(0, 10, "");
    }
}

/*
 * Recharge screen that holds two pages, online recharge and card recharge, in a ViewPager under a
 * RadioGroup of two tab buttons built in code. The tabs and the pager keep each other in step.
 * Checking a button moves the pager and restyles the tabs, and swiping a page fires
 * onPageSelected, which checks the matching button and restyles the tabs. The adapter serves pages
 * from fragmentList, so the list order is the page order. accountRemain is held only for callers
 * through its getter and setter; nothing in this class reads it.
 */
package com.zaltetro.ycx.home;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.jaltatia.mobile.leviathan.activity.BaseFragmentActivity;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页充值界面
 */
@Deprecated
@InjectLayout(id = R.layout.activity_chongzhi)
public class PSChongzhiActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {

    /**
     * View ids given to the two tab buttons so onCheckedChanged can tell which one was checked;
     * the two values must differ.
     */
    private static final int ID_FOR_ONLINE_RECHARGE = 10001;
    private static final int ID_FOR_CARD_RECHARGE = 10002;

    @InjectView(id = R.id.chongzhi_backImage)
    private RelativeLayout backImage;
    @InjectView(id = R.id.chongzhi_radioGroup)
    private RadioGroup mRadioGroup;
    @InjectView(id = R.id.chongzhi_viewpager)
    private ViewPager viewPager;
    private RadioButton onlineRadioButton;          // 在线充值
    private RadioButton cardRadioButton;            // 充值卡

    /**
     * Index 0 is the online page and index 1 the card page; onPageSelected, the check listener and
     * setRadioButtonUnCheckedStyle all assume this order.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();
    private PSOnlineRechargeFragment onlineRechargeFragment = new PSOnlineRechargeFragment();
    private PSCardRechargeFragment cardRechargeFragment = new PSCardRechargeFragment();

    /**
     * Empty until setAccountRemain is called.
     */
    private String accountRemain = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        setListener();
    }

    public void setAccountRemain(String accountRemain) {
        this.accountRemain = accountRemain;
    }

    public String getAccountRemain() {
        return accountRemain;
    }

    private void init(){
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //在线充值
        onlineRadioButton = new RadioButton(getContext());
        // The online tab starts with the white text and tab background that match page 0 as the
        // first page shown.
        onlineRadioButton.setText("在线充值");
        onlineRadioButton.setTextColor(Color.parseColor("#FFFFFF"));
        onlineRadioButton.setTextSize(13);
        onlineRadioButton.setBackgroundResource(R.mipmap.ps_shoeandbag_tab_background);
        onlineRadioButton.setId(ID_FOR_ONLINE_RECHARGE);
        // A 67 by 30 dp size converted to pixels. The same params object is reused for the card
        // tab, so both tabs share that size and vertical centring.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(DensityUtil.dip2px(getContext(), 67), DensityUtil.dip2px(getContext(), 30));
        params.gravity = Gravity.CENTER_VERTICAL;
        // A fully transparent drawable replaces the radio circle, so only the text and background
        // mark the tab.
        onlineRadioButton.setButtonDrawable(new ColorDrawable(0));
        onlineRadioButton.setGravity(Gravity.CENTER);
        mRadioGroup.addView(onlineRadioButton, params);

        //充值卡
        cardRadioButton = new RadioButton(getContext());
        cardRadioButton.setText("充值卡");
        // The card tab starts grey with no background, the inactive look that
        // setRadioButtonUnCheckedStyle gives the tab not shown.
        cardRadioButton.setTextColor(Color.parseColor("#b1b1b1"));
        cardRadioButton.setTextSize(13);
        cardRadioButton.setButtonDrawable(new ColorDrawable(0));
        cardRadioButton.setId(ID_FOR_CARD_RECHARGE);
        cardRadioButton.setGravity(Gravity.CENTER);
        mRadioGroup.addView(cardRadioButton, params);
        mRadioGroup.setBackgroundResource(R.mipmap.ps_shoeandbag_radiogroup_background_2);

        fragmentList.add(onlineRechargeFragment);
        fragmentList.add(cardRechargeFragment);

        // The adapter receives the same list object the activity fills, so getItem and getCount
        // both see it.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(),fragmentList);
        viewPager.setAdapter(adapter);
    }

    private void setListener(){
        viewPager.addOnPageChangeListener(this);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == ID_FOR_ONLINE_RECHARGE){
                    onlineRadioButton.setChecked(true);
                    cardRadioButton.setChecked(false);
                    // Changing the page here also fires onPageSelected, which applies the same
                    // checked states and styling, so both paths end in the same state.
                    viewPager.setCurrentItem(0);
                    setRadioButtonUnCheckedStyle(0);
                }else if(checkedId == ID_FOR_CARD_RECHARGE){
                    onlineRadioButton.setChecked(false);
                    cardRadioButton.setChecked(true);
                    viewPager.setCurrentItem(1);
                    setRadioButtonUnCheckedStyle(1);
                }
            }
        });

    }


    class ViewPagerAdapter extends FragmentPagerAdapter{
        private List<BaseFragment> fragments;

        public ViewPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment frag = null;
            // Reads the activity's fragmentList; the constructor was given that same list, so it
            // matches the list getCount measures.
            if (fragmentList.size() > position) {
                frag = fragmentList.get(position);
                if (frag != null) {
                    return frag;
                }
            }
            // Pads with nulls for out-of-range positions. With two pages and position 3, two nulls
            // are added, the size becomes 4, and null is returned.
            while (position >= fragmentList.size()) {
                fragmentList.add(null);
            }
            return frag;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return fragments != null ? fragments.size() : 0;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only positions 0 and 1 exist; any other value changes nothing.
        if(position == 0){
            onlineRadioButton.setChecked(true);
            cardRadioButton.setChecked(false);
            setRadioButtonUnCheckedStyle(0);
        }else if(position == 1){
            setRadioButtonUnCheckedStyle(1);
            cardRadioButton.setChecked(true);
            onlineRadioButton.setChecked(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * The index names the tab being shown. That tab gets the tab background and white text; the
     * other turns grey and loses its background through resource 0.
     */
    private void setRadioButtonUnCheckedStyle(int index){
        if(index == 0){
            onlineRadioButton.setBackgroundResource(R.mipmap.ps_shoeandbag_tab_background);
            onlineRadioButton.setTextColor(Color.parseColor("#FFFFFF"));
            cardRadioButton.setTextColor(Color.parseColor("#b1b1b1"));
            cardRadioButton.setBackgroundResource(0);
        }else{
            cardRadioButton.setBackgroundResource(R.mipmap.ps_shoeandbag_tab_background);
            cardRadioButton.setTextColor(Color.parseColor("#FFFFFF"));
            onlineRadioButton.setTextColor(Color.parseColor("#b1b1b1"));
            onlineRadioButton.setBackgroundResource(0);
        }
    }
}

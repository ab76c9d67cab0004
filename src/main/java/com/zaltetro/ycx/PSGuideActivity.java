/*
 * Decides between the guide and the main screen at launch. onCreate asks EchoUserInfoManager
 * whether this is the first load. If it is not, it forwards to PSMainActivity and finishes;
 * otherwise it fills the ViewPager with guide fragments.
 */
package com.zaltetro.ycx;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.jaltatia.mobile.leviathan.activity.BaseFragmentActivity;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;

/**
 * The launcher. On the first start it pages through the guide, whose last page opens the main
 * screen and clears the first-load flag; after that it opens the main screen at once.
 */
@InjectLayout(id = R.layout.activity_guide)
public class PSGuideActivity extends BaseFragmentActivity {

    /**
     * The adapter offers pages 0 to 4, one PSGuideFragment per position.
     */
    private static final int GUIDE_PAGE_COUNT = 5;

    @InjectView(id = R.id.guide_pager)
    private ViewPager guidePager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EchoUserInfoManager.getInstance().getIsFirstLoad(this)) {
            startActivity(new Intent(this, PSMainActivity.class));
            // finish removes the launcher from the back stack, so Back from the main screen does
            // not come back here; return skips setting up the pager.
            finish();
            return;
        }
        // FragmentPagerAdapter keeps the pages it has created in the FragmentManager and calls
        // getItem only for a position it has not made yet.
        guidePager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return PSGuideFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return GUIDE_PAGE_COUNT;
            }
        });
    }
}

/*
 * Shows the coupon screen by hosting one coupons fragment in the activity's container and pairing
 * it with a new presenter every time the activity is created.
 */
package com.zaltetro.ycx.ui.coupons;

import android.os.Bundle;

import com.jaltatia.mobile.leviathan.activity.BaseFragmentActivity;
import com.zaltetro.ycx.R;

/**
 * 优惠卷页面
 *
 */
public class CouponsActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coupons);

        // After the activity is recreated, the fragment manager may already hold the fragment, so
        // a new one is added only when none is found; either way the presenter below gets the
        // fragment that is actually shown.
        CouponsFragment couponsFragment = (CouponsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (couponsFragment == null){
            couponsFragment = CouponsFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,couponsFragment).commit();
        }

        new CouponsPresenter(couponsFragment);
    }
}

/*
 * Hosts a WeeklySaleFragment in R.id.fragment_container, built from the ActivityProduct and
 * AddressParams that the starting intent carries under WEEKLY_SALE and ADDRESS_PARAMS. The
 * fragment is created only when the container is empty, so after the activity is recreated the
 * fragment manager's restored instance is kept instead of a second one being added.
 */
package com.zaltetro.ycx.ui.weeklysale;

import android.os.Bundle;

import com.jaltatia.mobile.leviathan.activity.BaseFragmentActivity;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.ActivityProduct;
import com.zaltetro.ycx.entity.params.AddressParams;

public class WeeklySaleActivity extends BaseFragmentActivity {

    public static final String WEEKLY_SALE = "weekly_sale";
    public static final String ADDRESS_PARAMS = "address_params";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_sale);
        // The intent is expected to carry a WEEKLY_SALE extra, because getProductId is called on
        // it whenever a new fragment is created.
        ActivityProduct activityProduct = (ActivityProduct) getIntent().getSerializableExtra(
                WEEKLY_SALE);
        AddressParams addressParams = (AddressParams) getIntent().getSerializableExtra(ADDRESS_PARAMS);
        WeeklySaleFragment weeklySaleFragment =  (WeeklySaleFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (weeklySaleFragment == null) {
            weeklySaleFragment = WeeklySaleFragment.newInstance(activityProduct.getProductId(),
                    addressParams);
            getSupportFragmentManager().beginTransaction().add(
                    R.id.fragment_container, weeklySaleFragment).commit();
        }
    }
}

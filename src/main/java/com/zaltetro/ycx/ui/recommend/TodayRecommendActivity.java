/*
 * Hosts the today-recommend list: it reads the selected ActivityProduct and the AddressParams from
 * the launching intent and adds a list fragment built from the product's id and the address. The
 * fragment is created only when the container is empty, so after a recreation the fragment that
 * the manager restored is kept and a second one is not stacked on it.
 */
package com.zaltetro.ycx.ui.recommend;

import android.os.Bundle;

import com.jaltatia.mobile.leviathan.activity.BaseFragmentActivity;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.ActivityProduct;
import com.zaltetro.ycx.entity.params.AddressParams;

public class TodayRecommendActivity extends BaseFragmentActivity{

    public static final String TODAY_RECOMMEND = "today_recommend";
    public static final String ADDRESS_PARAMS = "address_params";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_recommend);

        ActivityProduct saleProduct = (ActivityProduct) getIntent().getSerializableExtra(TODAY_RECOMMEND);
        AddressParams addressParams = (AddressParams) getIntent().getSerializableExtra(ADDRESS_PARAMS);
        TodayRecommendListFragment fragment = (TodayRecommendListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        if(fragment == null){
            fragment = TodayRecommendListFragment.newInstance(saleProduct.getProductId(), addressParams);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
        }
    }
}

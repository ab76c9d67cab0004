/*
 * Builds the goods-details screen from the launching Intent. It reads the product query and a
 * from-class flag and places a GoodsClassDetailsFragment2 built from them into
 * R.id.fragment_container. The fragment is created only when the container holds none, so a
 * fragment the system restores is reused rather than duplicated.
 */
package com.zaltetro.ycx.ui.gooddetails;

import android.os.Bundle;
import android.util.Log;

import com.jaltatia.mobile.leviathan.activity.BaseFragmentActivity;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.params.GetProductParams;

public class GoodsDetailsActivity extends BaseFragmentActivity {
    public static final String GET_PRODUCT_PARAMS = "getProductParams";
    public static final String COME_FROM_CLASS = "come_from_class";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_details);

        // Both extras are read by the public constants declared above. A missing from-class extra
        // defaults to false, and a missing params extra reaches the fragment as null.
        GetProductParams getProductParams = (GetProductParams) getIntent().getSerializableExtra(GET_PRODUCT_PARAMS);
        boolean comeFromClass = getIntent().getBooleanExtra(COME_FROM_CLASS, false);

        GoodsClassDetailsFragment2 classDetailsFragment = (GoodsClassDetailsFragment2)
                getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        // Null on first creation. After the activity is recreated, the fragment manager already
        // holds the restored fragment, and adding another would stack a second copy in the
        // container.
        if (classDetailsFragment == null) {
            GoodsClassDetailsFragment2 detailsFragment = GoodsClassDetailsFragment2.newInstance(
                    getProductParams, comeFromClass);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, detailsFragment)
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("DES", "回收");
    }
}

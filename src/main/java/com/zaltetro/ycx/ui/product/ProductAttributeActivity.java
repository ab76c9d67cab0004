/*
 * Hosts ProductAttributeFragment2 in contentFrame and pairs it with a ProductAttributePresenter.
 * The fragment is built from the intent's productListType and isLuxury extras only when the
 * fragment manager has none, so a restored one is reused. A new presenter is created on every
 * onCreate, given the fragment and both product list loaders.
 */
package com.zaltetro.ycx.ui.product;

import android.os.Bundle;

import com.zaltetro.ycx.R;
import com.zaltetro.ycx.network2.task.imp.GetProductListImp;
import com.zaltetro.ycx.network2.task.imp.GetProductListV4Imp;
import com.zaltetro.ycx.ui.BaseActivity;

public class ProductAttributeActivity extends BaseActivity {

    /**
     * Intent extra keys read in onCreate, so any caller opening this screen must use these names.
     */
    public static final String PRODUCT_LIST_TYPE = "productListType";
    public static final String IS_LUXURY = "isLuxury";

    public static final int FLAG_SHOES = 0;     //普通鞋子
    public static final int FLAG_BAG = 1;       //普通包包
    public static final int FLAG_FUR = 2;       //普通皮草
    public static final int FLAG_LUXURY_SHOE = 3;       //奢侈品鞋子
    public static final int FLAG_LUXURY_BAG = 4;        //奢侈品包包
    /**
     * Its value lies between the luxury bag and luxury fur flags, which is why FLAG_LUXURY_FUR is
     * 6 rather than 5.
     */
    public static final int FLAG_ACTICITY = 5;

    public static final int FLAG_LUXURY_FUR = 6;    //奢侈品皮草

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_attribute);

        ProductAttributeFragment2 fragment =
                (ProductAttributeFragment2) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (fragment == null) {
            // Create the fragment
            int type = getIntent().getIntExtra(PRODUCT_LIST_TYPE, 0);
            boolean isLuxury = getIntent().getBooleanExtra(IS_LUXURY, false);
            fragment = ProductAttributeFragment2.newInstance(type, isLuxury);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.contentFrame, fragment).commit();
        }
        // Create the presenter
        new ProductAttributePresenter(fragment, new GetProductListV4Imp(), new GetProductListImp());
    }
}

/*
 * Shows PurchaseChoiceFragment in a window that spans the full screen width and sits at the
 * bottom. It passes on the product type list, the query parameters and the choice type read from
 * the launching intent. Callers supply these under the key constants declared here.
 */
package com.zaltetro.ycx.ui.purchasechoice;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.jaltatia.mobile.leviathan.activity.BaseFragmentActivity;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.ProductType;
import com.zaltetro.ycx.entity.params.GetProductParams;

import java.util.List;

/**
 * Description: 选择商品  重点弹出框
 */
public class PurchaseChoiceActivity extends BaseFragmentActivity {

    public static final String RESULT_PROUDCT = "result_product";//查看并传到结果

    public static final String CHOICE_TYPE = "choice_type";//选择的方式
    //选择的方式 2、选择并下单 3、选择获取放入清单 4、选择并下单（购物）
    public static final int CHOICE_ORDER = 2;
    public static final int CHOICE_SHOPPING_CART = 3;
    public static final int CHOICE_ORDER_SHOPPING = 4;

    public static final String GET_PARAMS = "get_params";//查询参数
    public static final String PRODUCT_TYPE_LIST = "product_type_list";//品类集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_choice);

        Window window = getWindow();
        // Removing the decor view padding lets the MATCH_PARENT width reach the screen edges
        // instead of being inset.
        window.getDecorView().setPadding(0, 0, 0, 0);

        //--- 获取窗体的布局参数
        WindowManager.LayoutParams lp = window.getAttributes();
        //--- 设置窗口宽度铺满，贴底显示
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        //--- 获取传入的品类集合
        List<ProductType> productTypeList = (List<ProductType>) getIntent().getSerializableExtra(PRODUCT_TYPE_LIST);
        // If the intent has no choice type, CHOICE_SHOPPING_CART (3) is used.
        int choiceType = getIntent().getIntExtra(CHOICE_TYPE, CHOICE_SHOPPING_CART);
        // If the extra is absent this is null, and it is passed to the fragment unchanged.
        GetProductParams getProductParams = (GetProductParams) getIntent().getSerializableExtra(GET_PARAMS);//查询参数

        // A new fragment is created only when the container is empty. After the activity is
        // recreated, the restored fragment is kept rather than a second one being added with fresh
        // arguments.
        PurchaseChoiceFragment purchaseChoiceFragment = (PurchaseChoiceFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (purchaseChoiceFragment == null) {
            purchaseChoiceFragment = PurchaseChoiceFragment.newInstance(productTypeList, getProductParams, choiceType);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, purchaseChoiceFragment).commit();
        }
    }


}

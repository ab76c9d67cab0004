/*
 * Shows the cart item edit screen as a full-width panel pinned to the bottom of the window, 52 dp
 * above the bottom edge. It passes the OrderProduct from its launching Intent to a single
 * ShoppingCartEditFragment. That fragment reports back through setResult with RESULT_CODE_DELETE,
 * RESULT_OK or RESULT_CANCELED and then finishes this activity.
 */
package com.zaltetro.ycx.ui.editchoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jaltatia.mobile.leviathan.activity.BaseFragmentActivity;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.order.OrderProduct;
import com.zaltetro.ycx.util.EUtils;

/**
 * 维修选择界面
 */
public class ShoppingCartEditActivity extends BaseFragmentActivity {
    /**
     * Key under which both the launching Intent and the fragment's arguments carry the serialized
     * OrderProduct.
     */
    public static final String ORDER_PRODUCT = "order_product";
    public static final int RESULT_CODE_DELETE = 10002;// 删除
    public static final int RESULT_CODE_UPDATE = 10003;//更新


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart_edit);

        Window window = getWindow();
        // Removing the decor padding lets the MATCH_PARENT width reach both screen edges instead
        // of stopping inside the window's default inset.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        // With BOTTOM gravity, y moves the window up from the bottom edge, so the panel sits 52 dp
        // above it.
        params.y = EUtils.dip2px(getContext(), 52);
        window.setAttributes(params);

        Intent intent = getIntent();
        OrderProduct orderProduct = (OrderProduct) intent.getSerializableExtra(ORDER_PRODUCT);


        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only when none is found; without this check a second copy would be created and
        // replace the restored one.
        ShoppingCartEditFragment shoppingCartEditFragment = (ShoppingCartEditFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (shoppingCartEditFragment == null) {
            shoppingCartEditFragment = ShoppingCartEditFragment.newInstance(orderProduct);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, shoppingCartEditFragment).commit();
        }


    }
}

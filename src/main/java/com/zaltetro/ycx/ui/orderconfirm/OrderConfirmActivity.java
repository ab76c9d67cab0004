/*
 * Hosts the order-confirmation screen. Static actionStart helpers pack the chosen products into an
 * order object and start this activity for a result. onCreate reads that object back, shows it in
 * an OrderConfirmFragment and creates a presenter with the address, freight and submit tasks. The
 * order travels as a serializable extra under CONFIRM_ORDER, next to a flag telling whether the
 * user came from the shopping cart. onCreate accepts only a ConfirmOrder under that key and
 * finishes at once otherwise.
 */
package com.zaltetro.ycx.ui.orderconfirm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jaltatia.mobile.leviathan.activity.BaseFragmentActivity;
import com.jaltatia.mobile.leviathan.entity.PSConfirmOrder;
import com.jaltatia.mobile.leviathan.entity.PSProdTypeInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.order.ConfirmOrder;
import com.zaltetro.ycx.entity.order.OrderProduct;
import com.zaltetro.ycx.entity.order.OrderUtils;
import com.zaltetro.ycx.network2.task.imp.GetAddressesImp;
import com.zaltetro.ycx.network2.task.imp.GetLadderFreightImp;
import com.zaltetro.ycx.network2.task.imp.OrderSubmitImp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class OrderConfirmActivity extends BaseFragmentActivity {
    /**
     * Intent extra keys shared by the start helpers and onCreate; both sides must use the same
     * strings.
     */
    public static final String IS_COME_FROM_SHOPPING_CART = "is_come_from_shopping_cart";
    public static final String CONFIRM_ORDER = "PSConfirmOrder";

    @Deprecated
    public static void actionStart(Activity activity, List<PSProductInfo> orders, boolean isFromShoppingCart, int reqCode) {
        Intent intent = new Intent(activity, OrderConfirmActivity.class);
        PSConfirmOrder confirmOrder = new PSConfirmOrder();
        LinkedHashMap<String, List<PSProductInfo>> map = new LinkedHashMap<>();
        for (PSProductInfo temp : orders) {
            String key = temp.getTypeId();
            if (!map.containsKey(key)) {
                map.put(key, new ArrayList<PSProductInfo>());
            }

            List<PSProductInfo> list_temp = map.get(key);
            list_temp.add(temp);
        }

        List<PSProdTypeInfo> typeInfos = new ArrayList<>();
        for (String key : map.keySet()) {
            PSProdTypeInfo typeInfo = new PSProdTypeInfo();
            typeInfo.setPdtList(map.get(key));
            typeInfo.setTypeId(key);
            typeInfos.add(typeInfo);
        }

        confirmOrder.setPdtTypeList(typeInfos);
        // Orders built by this helper always carry payment type "0".
        confirmOrder.setPayType("0");

        intent.putExtra(CONFIRM_ORDER, confirmOrder);
        intent.putExtra(IS_COME_FROM_SHOPPING_CART, isFromShoppingCart);
        activity.startActivityForResult(intent, reqCode);
    }

    public static void actionStart(Fragment fragment, List<OrderProduct> orders, boolean isFromShoppingCart, int code) {
        OrderUtils.unifiedNumber(orders);
        ConfirmOrder confirmOrder = OrderUtils.getConfirmProduct(orders);

        Intent intent = new Intent(fragment.getActivity(), OrderConfirmActivity.class);
        intent.putExtra(CONFIRM_ORDER, confirmOrder);
        intent.putExtra(IS_COME_FROM_SHOPPING_CART, isFromShoppingCart);
        // Started from the fragment so the result is delivered to that fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);

        // getSerializableExtra gives null when the key is absent, and the instanceof check also
        // turns an extra of any other class into null.
        Object extra = getIntent().getSerializableExtra(CONFIRM_ORDER);
        ConfirmOrder confirmOrder = extra instanceof ConfirmOrder ? (ConfirmOrder) extra : null;
        boolean isComeFromShoppingCart = getIntent().getBooleanExtra(IS_COME_FROM_SHOPPING_CART, false);
        // With no order there is nothing to confirm, so the activity closes before any fragment is
        // created.
        if (confirmOrder == null) {
            finish();
            return;
        }

        // After a configuration change the fragment manager restores the earlier fragment. A new
        // one is added only when the container is empty, which keeps a single fragment in it.
        OrderConfirmFragment orderConfirmFragment = (OrderConfirmFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (orderConfirmFragment == null) {
            orderConfirmFragment = OrderConfirmFragment.newFragment(confirmOrder, isComeFromShoppingCart);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, orderConfirmFragment).commit();
        }

        // The presenter attaches itself to the fragment in its constructor
        new OrderConfirmPresenter(orderConfirmFragment, new GetAddressesImp(),
                new GetLadderFreightImp(), new OrderSubmitImp());
    }
}

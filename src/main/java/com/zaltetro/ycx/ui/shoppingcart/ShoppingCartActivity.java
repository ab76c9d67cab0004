/*
 * Shows the shopping cart screen by inflating a layout and putting a ShoppingCartFragment, with
 * its back button enabled, into the fragment container.
 */
package com.zaltetro.ycx.ui.shoppingcart;

import android.os.Bundle;

import com.jaltatia.mobile.leviathan.activity.BaseFragmentActivity;
import com.zaltetro.ycx.R;

public class ShoppingCartActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);


        ShoppingCartFragment frag = (ShoppingCartFragment) getSupportFragmentManager().findFragmentById(
                R.id.fragment_container);

        // After a recreation the fragment manager has already restored the fragment, so one is
        // created and added only when the container is empty; this avoids stacking duplicates.
        if (frag == null) {
            frag = ShoppingCartFragment.newInstance(true);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, frag)
                    .commit();
        }
    }
}

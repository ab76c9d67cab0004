/*
 * Hosts the address-management screen, reusing the fragment in fragment_container if one exists,
 * otherwise creating it from the isSelectAddress extra (default false). A new
 * AddressMangerPresenter is then built around that fragment on every onCreate, including
 * recreation.
 */
package com.zaltetro.ycx.ui.addressmanger;

import android.os.Bundle;

import com.jaltatia.mobile.leviathan.activity.BaseFragmentActivity;
import com.zaltetro.ycx.R;

public class AddressMangerActivity extends BaseFragmentActivity {
    /**
     * Intent extra key that tells the fragment whether it is picking an address.
     */
    public static final String IS_SELECT_ADDRESS = "isSelectAddress";
    public static final String RESULT_ADDRESS = "addressInfo";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manger);
        AddressMangerFragment addressMangerFragment =
                (AddressMangerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // After recreation, the fragment manager restores the fragment, so a second copy is not
        // added.
        if(addressMangerFragment == null){
            addressMangerFragment = AddressMangerFragment.newInstance(getIntent().getBooleanExtra(IS_SELECT_ADDRESS,false));
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, addressMangerFragment).commit();
        }
        new AddressMangerPresenter(addressMangerFragment);
    }
}

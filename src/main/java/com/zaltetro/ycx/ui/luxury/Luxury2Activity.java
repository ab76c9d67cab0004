/*
 * Hosts the luxury list screen: it reads the AddressParams extra from the launching intent and
 * places a Luxury2Fragment built from it into the fragment container.
 */
package com.zaltetro.ycx.ui.luxury;

import android.os.Bundle;

import com.jaltatia.mobile.leviathan.activity.BaseFragmentActivity;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.params.AddressParams;

public class Luxury2Activity extends BaseFragmentActivity {

    public static final String ADDRESS_PARAMS = "addressParams";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luxury2);
        AddressParams addressParams = (AddressParams) getIntent().getSerializableExtra(ADDRESS_PARAMS);

        Luxury2Fragment luxuryFragment = (Luxury2Fragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only when none is attached; adding it every time would stack a second copy.
        if (luxuryFragment == null) {
            luxuryFragment = Luxury2Fragment.newInstance(addressParams);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, luxuryFragment)
                    .commit();
        }


    }
}

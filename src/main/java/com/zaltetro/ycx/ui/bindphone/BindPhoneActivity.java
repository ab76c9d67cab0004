/*
 * Hosts the phone-binding screen. It inflates a layout with a fragment container and reuses the
 * fragment already in that container, or adds a new one. It then wires a new presenter to the
 * fragment along with the verify-code and bind-confirm network tasks.
 */
package com.zaltetro.ycx.ui.bindphone;

import android.os.Bundle;

import com.jaltatia.mobile.leviathan.activity.BaseFragmentActivity;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.network2.task.imp.BindPhoneConfirmImp;
import com.zaltetro.ycx.network2.task.imp.GetVerfyCodeForBindPhoneImp;

public class BindPhoneActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);

        // Looking up the container first stops a second fragment being stacked when the framework
        // has already restored one after recreation.
        BindPhoneFragment bindPhoneFragment = (BindPhoneFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (bindPhoneFragment == null) {
            bindPhoneFragment = BindPhoneFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,bindPhoneFragment).commit();
        }

        // The presenter is not kept here. Its constructor calls setPresenter, so the fragment
        // holds the reference, and each onCreate gives even a restored fragment a fresh presenter.
        new BindPhonePresenter(bindPhoneFragment,new GetVerfyCodeForBindPhoneImp(),new BindPhoneConfirmImp());
    }
}
